/*
 * Checks SplashActivity's start-up. It picks a server by the time zone, moves on when a host
 * fails, loads and caches the playlist, then opens WelcomeActivity. Further tests check that a
 * playlist answer arriving after the screen stopped opens nothing, and that with every server
 * failing the app still reaches the language choice.
 */
package com.calnerel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import app.network.api.PlaylistRequest;

import com.calnerel.entity.RequestType;
import com.minyue.dixiaoqu3.R;

import java.io.File;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

public class SplashActivityTest extends AppTest {

    @Test
    public void startPicksTheTimeZonesServerFailsOverAndCachesThePlaylist() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kuala_Lumpur")); // server 4 first
        // With server 4 failing, start-up moves on to server 2, whose address becomes the selected
        // server URL.
        server.failingHosts.add("server4.music-files.example");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        waitFor(splash::isFinishing);
        assertEquals("DiXiaoQu", appState.playerConfig.getApp());
        assertEquals("http://server2.music-files.example/", appState.serverEntity.getServerURL());
        assertEquals(2, appState.playlist.size());
        assertEquals("Gusu Journey|Dizi solo", appState.playlist.get(0).getTitle());
        // The loaded playlist is cached in the main folder under the name Playlist_DiXiaoQu.
        assertTrue(new File(Helper.getMainFolder(), PlaylistRequest.playlistFileName).isFile());
        assertEquals("Playlist_DiXiaoQu", PlaylistRequest.playlistFileName);
        assertEquals(WelcomeActivity.class.getName(), screenOf(nextStarted(splash).intent));
    }

    @Test
    public void aLatePlaylistAnswerAfterLeavingStartsNothing() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        waitFor(splash::isFinishing);
        // Consumes the welcome screen's start, so the final check sees only what the late answer
        // might start.
        nextStarted(splash);
        controller.pause().stop();

        splash.onSuccess(RequestType.Playlist);
        // A playlist success arrives after pause and stop, and the main looper is run for four
        // seconds so any delayed start would have been posted by then.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull(nextStarted(splash));
    }

    @Test
    public void startWithoutServersStillReachesLanguageChoice() throws Exception {
        // Hosts server1 through server5 all fail.
        for (int i = 1; i <= 5; i++) server.failingHosts.add("server" + i + ".music-files.example");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        waitFor(splash::isFinishing);
        Intent next = nextStarted(splash).intent;
        assertEquals(WelcomeActivity.class.getName(), screenOf(next));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        // English is still offered, and tagged "en", without any server answer.
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.rbEnglish).getVisibility());
        assertEquals("en", welcome.findViewById(R.id.rbEnglish).getTag());
    }
}
