/*
 * Checks LyricProvider.parse on small LRC texts: which timed lines it keeps, their order and
 * times, and the null it returns when nothing is timed.
 */
package com.calnerel.lyric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calnerel.entity.LyricContainer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LyricProviderTest {

    @Test
    public void timeTagsAreReadInOrderAndLinesWithoutTimeAreLeftOut() {
        // Two tags on one line give two entries, sorted by time. [00:01.50] is 1500 ms, [00:03] is
        // 3000 ms with empty text, and [01:02.3] is 62300 ms; the title tag and the untimed line
        // are dropped.
        List<LyricLine> lines = LyricProvider.parse("[ti:Song]\n[01:02.3][00:01.50]again\nno time\n[00:03]\n").getLines();
        assertEquals(3, lines.size());
        assertEquals(1500, lines.get(0).getTime());
        assertEquals("again", lines.get(0).getText());
        assertEquals(3000, lines.get(1).getTime());
        assertEquals("", lines.get(1).getText());
        assertEquals(62300, lines.get(2).getTime());
        assertEquals("again", lines.get(2).getText());
    }

    @Test
    public void aTextWithoutTimedLinesHasNoLyrics() {
        assertNull(LyricProvider.parse(""));
        LyricContainer none = LyricProvider.parse("[ar:Someone]\nplain words");
        assertNull(none);
    }
}
