/*
 * An immutable report sent to PlayerListener on each state change. It carries the state, the
 * playlist index, whether the status changed and whether a different song just started, plus the
 * current song, which is null when the index is outside the playlist.
 */
package music.player.core;

import com.calnerel.core.Song;

public class PlaybackInfo {
    private final int state;
    private final int index;
    private final boolean statusChanged;
    private final boolean otherSong;
    private final Song song;

    public PlaybackInfo(int state, int index, boolean statusChanged, boolean otherSong, Song song) {
        this.state = state;
        this.index = index;
        this.statusChanged = statusChanged;
        this.otherSong = otherSong;
        this.song = song;
    }

    public int getState() {
        return state;
    }

    public int getIndex() {
        return index;
    }

    public boolean isStatusChanged() {
        return statusChanged;
    }

    public boolean isOtherSong() {
        return otherSong;
    }

    public Song getSong() {
        return song;
    }
}
