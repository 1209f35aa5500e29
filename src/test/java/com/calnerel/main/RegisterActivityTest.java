/*
 * Drives RegisterActivity's form. Each input check refuses its input with its own toast, and a new
 * email registers and hands the password back as the result. An email the stub server already
 * knows raises an alert, and a Google account fills the email field once contacts may be read.
 * register builds a fresh activity for each call, fills the three fields and taps register, so
 * every attempt starts from an empty screen.
 */
package com.calnerel.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.minyue.dixiaoqu3.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTest {

    private RegisterActivity register(String email, String password, String again) {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.edt_name)).setText(email);
        ((EditText) register.findViewById(R.id.edt_password)).setText(password);
        ((EditText) register.findViewById(R.id.edt_re_password)).setText(again);
        register.findViewById(R.id.btn_register).performClick();
        return register;
    }

    private static String text(int id) {
        return AppExtend.appContext.getString(id);
    }

    @Test
    public void eachCheckRefusesItsInput() {
        // "fan" fails the email check, "abc" is too simple a password, and two different passwords
        // fail the match; each result is read from the latest toast.
        register("fan", "secret1", "secret1");
        assertEquals(text(R.string.msg_invalidemail), ShadowToast.getTextOfLatestToast());
        register("fan@example.com", "abc", "abc");
        assertEquals(text(R.string.msg_passwordtoosimple), ShadowToast.getTextOfLatestToast());
        register("fan@example.com", "secret1", "secret2");
        assertEquals(text(R.string.msg_twopasswordnotmatch), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewUserIsRegisteredAndThePasswordGoesBack() throws Exception {
        RegisterActivity register = register("new@example.com", "secret1", "secret1");

        waitFor(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // The result intent carries the entered password under the Password extra.
        assertEquals("secret1", shadowOf(register).getResultIntent().getStringExtra("Password"));
    }

    @Test
    public void aKnownEmailIsRefused() throws Exception {
        // Records a member with this email on the stub server before the registration is tried.
        server.register(Map.of("Email", "fan@example.com", "Password", "x", "MemType", "1", "Status", "1"));
        register("fan@example.com", "secret1", "secret1");

        // String.valueOf turns a null message into text, so the comparison can run before the
        // message is set.
        waitFor(() -> text(R.string.msg_userexists).equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    @Test
    public void theEmailIsFilledFromTheGoogleAccountOnceContactsMayBeRead() throws Exception {
        shadowOf(AccountManager.get(AppExtend.appContext)).addAccount(new Account("fan@gmail.com", "com.google"));
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // With a Google account present and READ_CONTACTS granted, the activity first shows a
        // dialog, and accepting it fills the email field.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> "fan@gmail.com".equals(((EditText) register.findViewById(R.id.edt_name)).getText().toString()));
    }
}
