/*
 * Runs a lyric fetch, meant for a background thread, and reports to a Handler: run() searches by
 * title when songId is null, else looks up by source and id, then sends what=1 with the container
 * or what=0 when none is found.
 */
package com.calnerel.main;

import android.os.Handler;

import com.calnerel.entity.LyricContainer;
import com.calnerel.lyric.LyricProvider;

public class LyricLoader implements Runnable{

    private String title;
    private String artist;
    private String source;
    private String songId;
    private boolean cancelled;

    private Handler handler;



    public LyricLoader(Handler handler, String songTitle, String artist) {
        this.handler = handler;
        this.title = songTitle;
        this.artist = artist;
    }
    public LyricLoader(Handler handler, String source,String songId, String artist) {
        this.handler = handler;
        this.source = source;
        this.songId = songId;
        this.artist = artist;
    }
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {

        LyricContainer lyricContainer = null;
        // The title constructor leaves songId null, which chooses the default-source search.
        if(songId==null) {
            lyricContainer = LyricProvider.searchLyric(LyricProvider.defaultSource, title, artist);
        } else {
            lyricContainer=LyricProvider.getLyricById(source,songId,artist);
        }

        // Cancelling skips the message but not the fetch.
        if (cancelled) { return; }
        if (lyricContainer != null) {
            handler.sendMessage(handler.obtainMessage(1, lyricContainer));
        } else {
            handler.sendMessage(handler.obtainMessage(0));
        }
    }
}
