/*
 * Checks the language choice on WelcomeActivity. choose sets the first bundled server and the app
 * name, picks a radio button and taps start. English asks for confirmation first, while
 * traditional Chinese proceeds at once. Both choices store a language and a locale in the default
 * shared preferences, load the playlist in that language and open the player.
 */
package com.calnerel.main;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import com.calnerel.entity.ServerEntity;
import com.minyue.dixiaoqu3.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class WelcomeActivityTest extends AppTest {

    private WelcomeActivity choose(int radioId) {
        appState.serverEntity = ServerEntity.getServerList(AppExtend.appContext).get(0);
        appState.appName = "DiXiaoQu";
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(radioId).performClick();
        welcome.findViewById(R.id.startBtn).performClick();
        return welcome;
    }

    @Test
    public void englishIsConfirmedThenLoadsTheEnglishPlaylist() throws Exception {
        WelcomeActivity welcome = choose(R.id.rbEnglish);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the confirmation stores "en" as both the language and the locale.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(welcome::isFinishing);
        assertEquals("en", appState.language);
        assertEquals("en", PreferenceManager.getDefaultSharedPreferences(welcome).getString("curLang", null));
        assertEquals("en", PreferenceManager.getDefaultSharedPreferences(welcome).getString("curLocal", null));
        assertEquals("Gusu Journey|Dizi solo", appState.playlist.get(0).getTitle());
        assertEquals(PlayerActivity.class.getName(), screenOf(nextStarted(welcome).intent));
    }

    @Test
    public void traditionalChineseLoadsItsPlaylistWithoutAsking() throws Exception {
        WelcomeActivity welcome = choose(R.id.rbTraditional);

        waitFor(welcome::isFinishing);
        // For this choice the stored language code is zh_TR while the locale is zh_TW, so the two
        // keys hold different values.
        assertEquals("zh_TR", PreferenceManager.getDefaultSharedPreferences(welcome).getString("curLang", null));
        assertEquals("zh_TW", PreferenceManager.getDefaultSharedPreferences(welcome).getString("curLocal", null));
        assertEquals("姑蘇行|笛子獨奏", appState.playlist.get(0).getTitle());
        assertEquals(PlayerActivity.class.getName(), screenOf(nextStarted(welcome).intent));
    }
}
