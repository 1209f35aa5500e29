/*
 * Drives LoginActivity through Robolectric against the stub server. It covers input checks that
 * fail before any request, a successful login that finishes with RESULT_OK and saves the user, and
 * a wrong password that leaves the screen open with a failure dialog. It also covers the
 * permission request that sends the user to the system page for writing settings.
 */
package com.calnerel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.os.Process;
import android.provider.Settings;
import android.widget.EditText;

import com.calnerel.entity.Permission;
import com.calnerel.entity.User;
import com.minyue.dixiaoqu3.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    /**
     * Each call builds a new activity, types both fields and presses login, then returns the
     * activity so its result can be checked.
     */
    private LoginActivity login(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_name)).setText(email);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void badInputIsRefusedBeforeAnyRequest() {
        login("not-an-email", "secret1");
        assertEquals(AppExtend.appContext.getString(R.string.msg_invalidemail), ShadowToast.getTextOfLatestToast());
        // A well-formed address with a three-letter password gets the too-simple message instead.
        login("fan@example.com", "abc");
        assertEquals(AppExtend.appContext.getString(R.string.msg_passwordtoosimple), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRegisteredUserLogsInAndIsSaved() throws Exception {
        // The server keeps the Helper.sha256 digest of the password, so only the matching typed
        // password logs in.
        server.register(Map.of("Email", "fan@example.com", "Password", Helper.sha256("secret1"), "MemType", "1", "Status", "1"));
        LoginActivity login = login("fan@example.com", "secret1");

        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("fan@example.com", appState.user.getEmail());
        // A new User read through getUser returns the same address, so the login was stored and
        // not only kept in memory.
        assertEquals("fan@example.com", new User().getUser().getEmail());
    }

    @Test
    public void writingSettingsIsAskedForOnTheSystemPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Setting the write-settings app op to errored makes the app lack that permission, so
        // PermissionRequest must send the user to the system page.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        PermissionRequest.create(Permission.WRITE_SETTINGS, activity, null);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aWrongPasswordShowsTheLoginFailure() throws Exception {
        server.register(Map.of("Email", "fan@example.com", "Password", Helper.sha256("secret1"), "MemType", "1", "Status", "1"));
        LoginActivity login = login("fan@example.com", "secret2");

        String expected = AppExtend.appContext.getString(R.string.loginfailed);
        // The failure dialog appears only after the server replies, so the test waits for one
        // showing the login-failed message.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && expected.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertTrue(!login.isFinishing());
    }
}
