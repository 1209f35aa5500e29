/*
 * Declares, as an abstract Binder, the playback operations a music service offers its bound
 * clients: setting and copying the playlist, play, pause, seek, stop, play order and state
 * queries. Because it is nested in an interface, the class is implicitly public and static.
 */
package music.player.core;

import android.os.Binder;

import com.calnerel.core.Song;

import java.util.List;

public interface PlayerControls {

    /** The binder a music service hands to its clients. */
    abstract class PlayerCallback extends Binder {
        public abstract void setPlaylist(List<Song> list);
        public abstract int getState();
        public abstract int getPosition();
        public abstract boolean playNext();
        public abstract boolean pause();
        public abstract boolean isReady();
        public abstract int getDuration();
        public abstract void stopPlayback();
        public abstract void disableRepeat();
        public abstract void setPlayMode(int playMode);
        public abstract boolean playPrevious();
        public abstract int getIndex();
        public abstract void copyPlaylist(List<Song> copy);
        public abstract boolean playAt(int index);
        public abstract boolean seekTo(int msec);
        public abstract boolean stop();
        public abstract boolean playSong(Song song);
    }
}
