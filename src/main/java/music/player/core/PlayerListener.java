/*
 * Called by the core MusicPlayer with a PlaybackInfo on each state change.
 */
package music.player.core;

public interface PlayerListener {
    void onStateChanged(PlaybackInfo info);
}
