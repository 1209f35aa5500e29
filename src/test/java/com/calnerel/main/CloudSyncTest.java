/*
 * Walks the sync flow from the playlist screen's menu. Confirming the sync first starts
 * LoginActivity for a result; a successful login result then lets the sync upload the favorites
 * and history and read both back. The test checks the replaced lists, that the original Song
 * object keeps its file location, and that both lists are saved as JSON files in the main folder.
 */
package com.calnerel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;

import app.network.api.PlaylistRequest;

import com.calnerel.core.Song;
import com.calnerel.entity.User;
import com.minyue.dixiaoqu3.R;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class CloudSyncTest extends AppTest {

    @Test
    public void syncAsksForLoginThenUploadsAndReadsBackBothLists() throws Exception {
        appState.playlist = new PlaylistRequest().loadPlaylist(AppExtend.appContext);
        Song favourite = appState.playlist.get(0);
        String location = favourite.getFileLocation();
        appState.favorites.add(favourite);
        appState.playHistory.add(appState.playlist.get(1));
        PlayListActivity playList = Robolectric.buildActivity(PlayListActivity.class).setup().get();
        ListView menu = playList.findViewById(R.id.pop_ListView_1);
        // Sync is the fifth menu entry; the assertion catches that index drifting if the menu
        // changes.
        int sync = 4;
        assertEquals(AppExtend.appContext.getString(R.string.function_Sync), menu.getAdapter().getItem(sync));

        menu.performItemClick(menu.getAdapter().getView(sync, null, menu), sync, sync);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(playList).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult login = nextStarted(playList);
        assertEquals(LoginActivity.class.getName(), screenOf(login.intent));

        // The user is registered directly on the stub server and put in appState, in place of
        // typing it into the login screen.
        JSONObject user = server.register(Map.of("Email", "fan@example.com", "Password", "hash", "MemType", "1", "Status", "1")).getJSONObject("Result");
        appState.user = new User(user);
        // The list held before the result is kept, so the wait below can tell when sync has put a
        // new list in its place.
        List<Song> uploaded = appState.favorites;
        shadowOf(playList).receiveResult(login.intent, Activity.RESULT_OK, null);

        waitFor(() -> appState.favorites != uploaded);
        assertEquals(1, appState.favorites.size());
        assertEquals("mumin.mp3", appState.favorites.get(0).getFileName());
        // The downloaded favorite is a new object; the playlist's song keeps its own file
        // location.
        assertEquals(location, favourite.getFileLocation());
        assertEquals(1, appState.playHistory.size());
        assertEquals("qiusi.mp3", appState.playHistory.get(0).getFileName());
        assertTrue(new File(Helper.getMainFolder(), "Favorite.json").isFile());
        assertTrue(new File(Helper.getMainFolder(), "PlayHistorylist.json").isFile());
    }
}
