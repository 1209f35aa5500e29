/*
 * An immutable lyric line: its text and the time it is shown, in the milliseconds that
 * LyricProvider.parse computes.
 */
package com.calnerel.lyric;

import java.io.Serializable;

public class LyricLine implements Serializable {
    private final long time;
    private final String text;

    public LyricLine(long time, String text) {
        this.time = time;
        this.text = text;
    }

    public long getTime() {
        return time;
    }

    public String getText() {
        return text;
    }
}
