/*
 * Owns at most one MediaPlayer at a time: playAt releases the old one and prepares a new one
 * asynchronously for the chosen song, and onPrepared starts it. Every state change passes through
 * changeState, which stores the state and sends the listener a PlaybackInfo with the current index
 * and song. When a song ends, single mode replays it and list mode moves on, wrapping to the first
 * song only while repeat is on. Only the first PLAYING report after each playAt is marked as a
 * different song.
 */
package music.player.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.calnerel.core.Song;
import com.calnerel.main.Helper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays a playlist on android.media.MediaPlayer and tells its listener of every change.
 */
public class MusicPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    public static final int STATE_NONE = -1;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_CLOSED = 4;
    public static final int MODE_LIST = 0;
    public static final int MODE_SINGLE = 1;

    private PlayerListener listener;
    /**
     * setPlaylist copies into this list, so later changes to the caller's list don't reach the
     * player, while getPlaylist returns this list itself.
     */
    private final List<Song> playlist = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private int state = STATE_NONE;
    /**
     * -1 until the first playAt, after which it keeps the last chosen position, even after stop or
     * an error.
     */
    private int index = -1;
    private boolean repeat = true;
    private int playMode = MODE_LIST;
    private boolean newSong;

    public MusicPlayer(Context context, PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * index is left alone, so a shorter list can leave it past the end, where getCurrentSong gives
     * null.
     */
    public void setPlaylist(List<Song> list) {
        playlist.clear();
        playlist.addAll(list);
    }

    public List<Song> getPlaylist() {
        return playlist;
    }

    public boolean playAt(int position) {
        // An out-of-range position, which includes any position on an empty list, returns false
        // and leaves the current song playing.
        if (position < 0 || position >= playlist.size()) return false;
        releasePlayer();
        index = position;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(getSource(playlist.get(index)));
            // Returns at once; onPrepared starts playback later, or onError reports a failure.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e("MusicPlayer", e.toString());
            // By now index already names the failed song, and the report carries statusChanged
            // false.
            changeState(STATE_NONE, false);
            return false;
        }
        // Set only once setup succeeds, so changeState flags the next PLAYING state as a new song.
        newSong = true;
        changeState(STATE_PREPARING, true);
        return true;
    }

    // The downloaded file when there is one, else the song's URL
    private String getSource(Song song) {
        return Helper.checkFileExists(song.getFileName()) ? Helper.getMainFolder() + song.getFileName() : song.getFileLocation();
    }

    /**
     * Songs match by FileName: one already in the list plays at its position, and any other is
     * appended and played.
     */
    public boolean playSong(Song song) {
        for (int i = 0; i < playlist.size(); i++) {
            if (playlist.get(i).getFileName().equals(song.getFileName())) return playAt(i);
        }
        playlist.add(song);
        return playAt(playlist.size() - 1);
    }

    public boolean playNext() {
        int next = index + 1;
        // From index -1 the next position is 0. Past the end, repeat wraps to 0; otherwise nothing
        // changes and false is returned.
        if (next >= playlist.size()) {
            if (!repeat) return false;
            next = 0;
        }
        return playAt(next);
    }

    public boolean playPrevious() {
        int previous = index - 1;
        // On an empty list the wrap gives -1, which playAt refuses.
        if (previous < 0) {
            if (!repeat) return false;
            previous = playlist.size() - 1;
        }
        return playAt(previous);
    }

    /** Pauses a playing song or resumes a paused one; true when it plays afterwards. */
    public boolean pause() {
        if (state == STATE_PLAYING) {
            mediaPlayer.pause();
            changeState(STATE_PAUSED, true);
        } else if (state == STATE_PAUSED) {
            mediaPlayer.start();
            changeState(STATE_PLAYING, true);
        }
        return state == STATE_PLAYING;
    }

    public boolean playOrPause() {
        if (state == STATE_PLAYING || state == STATE_PAUSED) return pause();
        // In any other state, including while preparing, starts the current index over, or the
        // first song if none was chosen.
        return playAt(Math.max(index, 0));
    }

    public boolean stop() {
        if (mediaPlayer == null) return false;
        releasePlayer();
        changeState(STATE_CLOSED, true);
        return true;
    }

    public boolean seekTo(int msec) {
        if (!isReady()) return false;
        mediaPlayer.seekTo(msec);
        return true;
    }

    public boolean isReady() {
        return state == STATE_PLAYING || state == STATE_PAUSED;
    }

    public int getPlayState() {
        return state;
    }

    public int getCurrentIndex() {
        return index;
    }

    public int getPlayIndex() {
        return index;
    }

    public Song getCurrentSong() {
        return index >= 0 && index < playlist.size() ? playlist.get(index) : null;
    }

    public int getCurrentPosition() {
        return isReady() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return isReady() ? mediaPlayer.getDuration() : 0;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public void release() {
        releasePlayer();
        changeState(STATE_NONE, true);
    }

    /**
     * Drops the listener without a final report, so later state changes go unheard.
     */
    public void destroy() {
        releasePlayer();
        listener = null;
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void changeState(int newState, boolean statusChanged) {
        state = newState;
        boolean otherSong = newSong && newState == STATE_PLAYING;
        if (otherSong) newSong = false;
        if (listener != null) {
            listener.onStateChanged(new PlaybackInfo(state, index, statusChanged, otherSong, getCurrentSong()));
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        changeState(STATE_PLAYING, true);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Single mode ignores repeat. In list mode, the end of the last song with repeat off
        // reports STATE_CLOSED.
        if (playMode == MODE_SINGLE) {
            playAt(index);
        } else if (!playNext()) {
            changeState(STATE_CLOSED, true);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("MusicPlayer", "error " + what + "/" + extra);
        releasePlayer();
        changeState(STATE_NONE, true);
        // Returning true marks the error as handled, so MediaPlayer won't also call onCompletion.
        return true;
    }
}
