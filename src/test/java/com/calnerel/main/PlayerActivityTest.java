/*
 * Drives PlayerActivity through its own buttons and through control broadcasts, checking the shown
 * title, the play button's label and the shared app state. Each test builds a fresh activity and
 * waits for the first song's title before acting. The play button reads "||" while a song plays
 * and "▶" once playback is paused or stopped.
 */
package com.calnerel.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import app.network.api.PlaylistRequest;

import com.minyue.dixiaoqu3.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.Host;

public class PlayerActivityTest extends AppTest {

    /**
     * Reads the title view as a plain string so wait conditions can compare it with a song title.
     */
    private String title(PlayerActivity player) {
        return ((TextView) player.findViewById(R.id.tvTitle)).getText().toString();
    }

    private String playButton(PlayerActivity player) {
        return ((TextView) player.findViewById(R.id.btnPlay)).getText().toString();
    }

    @Test
    public void playsTheListSkipsAndPauses() throws Exception {
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        // Playback starts without any tap, so the first title appears and the button already shows
        // the pause label.
        waitFor(() -> title(player).equals("牧民新歌") && playButton(player).equals("||"));

        player.findViewById(R.id.btnNext).performClick();
        // Skipping records the new song in the play history, which then holds two entries with the
        // newest at index 0 and a play count of 1.
        waitFor(() -> title(player).equals("妆台秋思") && appState.playHistory.size() == 2);
        assertEquals("qiusi.mp3", appState.playHistory.get(0).getFileName());
        assertEquals(1, appState.playHistory.get(0).getPlayCount());

        player.findViewById(R.id.btnPlay).performClick();
        waitFor(() -> playButton(player).equals("▶"));
    }

    @Test
    public void aFileNameExtraPlaysThatSong() throws Exception {
        // The playlist is loaded before the activity is built so that the FileName extra can be
        // matched against it.
        appState.playlist = new PlaylistRequest().loadPlaylist(AppExtend.appContext);
        Intent intent = new Intent(AppExtend.appContext, PlayerActivity.class).putExtra("FileName", "qiusi.mp3");
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        waitFor(() -> title(player).equals("妆台秋思"));
    }

    @Test
    public void theNotificationButtonsDriveThePlayer() throws Exception {
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        waitFor(() -> title(player).equals("牧民新歌"));

        // Status 3 acts like the notification's next button and status -1 like its close button;
        // the close stops the play service by itself, and the last broadcast then reports play
        // state 4.
        player.sendBroadcast(new Intent(ResponseParser.notifyControlAction).putExtra("status", 3));
        waitFor(() -> title(player).equals("妆台秋思"));
        player.sendBroadcast(new Intent(ResponseParser.notifyControlAction).putExtra("status", -1));
        waitFor(() -> shadowOf(Host.playService).isStoppedBySelf());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(4, sent.get(sent.size() - 1).getIntExtra("PLAY_STATE_NAME", 0));
        assertEquals("▶", playButton(player));
    }
}
