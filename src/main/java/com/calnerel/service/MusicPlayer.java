/*
 * Until the service connects, keeps the latest playlist and the index from the last playAt call,
 * then passes both to the binder once it connects. Other calls are dropped while no binder is
 * held, and getState then gives -1.
 */
package com.calnerel.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.calnerel.core.Song;
import com.calnerel.main.AppExtend;

import java.util.ArrayList;
import java.util.List;

import music.player.core.PlayerControls;

/**
 * The app's side of MLPlayService: binds it on first use and hands each call to its binder.
 */
public class MusicPlayer {
    private static MusicPlayer instance;
    private PlayerControls.PlayerCallback player;
    private List<Song> playlist = new ArrayList<>();
    /**
     * -1 means no play request is waiting.
     */
    private int pendingIndex = -1;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The service's binder must implement PlayerCallback, or this cast throws.
            player = (PlayerControls.PlayerCallback) service;
            player.setPlaylist(playlist);
            if (pendingIndex >= 0) player.playAt(pendingIndex);
            pendingIndex = -1;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // From here on, calls are again held or dropped as they were before the connection.
            player = null;
        }
    };

    public static synchronized MusicPlayer getInstance() {
        if (instance == null) {
            instance = new MusicPlayer();
        }
        return instance;
    }

    private MusicPlayer() {
        Context context = AppExtend.appContext;
        // AppExtend.appContext must be set before the first getInstance call. BIND_AUTO_CREATE
        // creates the service if it isn't running.
        context.bindService(new Intent(context, MLPlayService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public void setPlaylist(List<Song> list) {
        // The list is held by reference, so changes made to it later are also sent when the
        // service connects.
        playlist = list;
        if (player != null) player.setPlaylist(list);
    }

    public void playAt(int index) {
        if (player != null) player.playAt(index);
        else pendingIndex = index;
    }

    public void playNext() {
        if (player != null) player.playNext();
    }

    public void playPrevious() {
        if (player != null) player.playPrevious();
    }

    public void pause() {
        if (player != null) player.pause();
    }

    public void stop() {
        if (player != null) player.stop();
    }

    public int getState() {
        return player == null ? -1 : player.getState();
    }
}
