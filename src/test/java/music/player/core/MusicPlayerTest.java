/*
 * Tests MusicPlayer directly on the two-song bundled playlist and records every PlaybackInfo it
 * reports in changes. setUp boots the host and loads the playlist before each test. The player's
 * private mediaPlayer field is read by reflection, so Robolectric's shadow can fire completion and
 * show which data source was set.
 */
package music.player.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import app.network.api.PlaylistRequest;

import com.calnerel.core.Song;
import com.calnerel.main.AppExtend;
import com.calnerel.main.Helper;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
    /**
     * The player's listener appends each reported change here, and last() reads the newest one.
     */
    final List<PlaybackInfo> changes = new ArrayList<>();
    MusicPlayer player;
    List<Song> songs;

    @Before
    public void setUp() throws Exception {
        Host.boot(null);
        songs = new PlaylistRequest().loadPlaylist(AppExtend.appContext);
        player = new MusicPlayer(AppExtend.appContext, changes::add);
        player.setPlaylist(songs);
    }

    private PlaybackInfo last() {
        return changes.get(changes.size() - 1);
    }

    @Test
    public void nextAndPreviousWrapAtTheEndsUnlessRepeatIsOff() throws Exception {
        // With repeat on by default, next from index 1 wraps to 0 and previous from 0 wraps back
        // to 1.
        player.playAt(1);
        player.playNext();
        assertEquals(0, player.getCurrentIndex());
        player.playPrevious();
        assertEquals(1, player.getCurrentIndex());

        // With repeat off, next at the last song and previous at the first return false and leave
        // the index at its end.
        player.setRepeat(false);
        assertFalse(player.playNext());
        player.playAt(0);
        assertFalse(player.playPrevious());
        assertEquals(0, player.getCurrentIndex());
    }

    @Test
    public void aFinishedSongMovesOnToTheNext() throws Exception {
        player.playAt(0);
        // Waits up to 5000 ms for the playing state before completion is fired.
        assertTrue(Host.waitFor(() -> player.getPlayState() == MusicPlayer.STATE_PLAYING, 5000));
        ShadowMediaPlayer mediaPlayer = shadowOf(mediaPlayer());
        mediaPlayer.invokeCompletionListener();
        assertEquals(1, player.getCurrentIndex());
        // Completion advances to index 1 and reports it as preparing, with the second song,
        // qiusi.mp3.
        assertEquals(MusicPlayer.STATE_PREPARING, last().getState());
        assertEquals("qiusi.mp3", last().getSong().getFileName());
    }

    @Test
    public void theLocalFileIsPlayedWhenPresentElseTheUrl() throws Exception {
        // Creates an empty qiusi.mp3 in the main folder, so the first song is played from its file
        // location and the second from that local file.
        new FileWriter(new File(Helper.getMainFolder(), "qiusi.mp3")).close();
        player.playAt(0);
        assertEquals(DataSource.toDataSource(songs.get(0).getFileLocation()), shadowOf(mediaPlayer()).getDataSource());
        player.playAt(1);
        assertEquals(DataSource.toDataSource(Helper.getMainFolder() + "qiusi.mp3"), shadowOf(mediaPlayer()).getDataSource());
    }

    private MediaPlayer mediaPlayer() throws ReflectiveOperationException {
        java.lang.reflect.Field field = MusicPlayer.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(player);
    }
}
