/*
 * Builds a lyric URL from the current server's service URL, fetches it through the shared Volley
 * queue and parses the text into time-sorted lines. load blocks for up to 20 seconds, so it must
 * not run on the main thread, where Volley delivers its responses.
 */
package com.calnerel.lyric;

import android.net.Uri;
import android.util.Log;

import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.calnerel.entity.LyricContainer;
import com.calnerel.main.AppExtend;
import com.calnerel.main.AppState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fetches LRC lyrics from the server (through Volley) and parses their [mm:ss.xx] lines.
 */
public class LyricProvider {
    public static final String defaultSource = "LRC";
    private static final Pattern timeTag = Pattern.compile("\\[(\\d+):(\\d+)(?:\\.(\\d+))?]");

    public static String getLyricUrl(String source, String name) {
        // The name is encoded as one path segment: source LRC and name My Song end in
        // LRCProject/LRC/My%20Song.lrc.
        return AppState.getInstance().serverEntity.getServiceURL() + "LRCProject/" + source + "/" + Uri.encode(name) + ".lrc";
    }

    public static LyricContainer searchLyric(String source, String title, String artist) {
        return load(getLyricUrl(source, title));
    }

    public static LyricContainer getLyricById(String source, String id, String artist) {
        return load(getLyricUrl(source, id));
    }

    private static LyricContainer load(String url) {
        RequestFuture<String> future = RequestFuture.newFuture();
        AppExtend.getRequestQueue().add(new StringRequest(url, future, future));
        try {
            // A timeout, an HTTP error or a parse exception is logged and gives null, and so does
            // text with no time tags.
            return parse(future.get(20, TimeUnit.SECONDS));
        } catch (Exception e) {
            Log.i("LyricProvider", url + " " + e);
            return null;
        }
    }

    public static LyricContainer parse(String text) {
        List<LyricLine> lines = new ArrayList<>();
        for (String row : text.split("\\r?\\n")) {
            Matcher m = timeTag.matcher(row);
            int end = 0;
            List<Long> times = new ArrayList<>();
            // Only tags packed at the start of the row count. The loop stops at the first match
            // that doesn't begin where the last one ended, so a later tag stays in the words, and
            // a row without a leading tag adds nothing.
            while (m.find() && m.start() == end) {
                // The fraction is padded or cut to three digits of milliseconds, so [01:23.45]
                // gives 60000 + 23000 + 450 = 83450.
                String fraction = m.group(3) == null ? "0" : (m.group(3) + "00").substring(0, 3);
                times.add(Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000 + Long.parseLong(fraction));
                end = m.end();
            }
            String words = row.substring(end).trim();
            for (long time : times) {
                lines.add(new LyricLine(time, words));
            }
        }
        if (lines.isEmpty()) return null;
        // Collections.sort is stable, so lines with equal times keep their order from the text.
        Collections.sort(lines, new Comparator<LyricLine>() {
            @Override
            public int compare(LyricLine a, LyricLine b) {
                return Long.compare(a.getTime(), b.getTime());
            }
        });
        LyricContainer container = new LyricContainer();
        container.setLines(lines);
        container.setText(text);
        return container;
    }
}
