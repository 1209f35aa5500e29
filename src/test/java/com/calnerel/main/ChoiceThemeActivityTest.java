/*
 * Opens the theme screen against the stub server, picks the first theme and confirms it in the
 * dialog. It then checks that the screen finishes and returns that theme in the form
 * PlayerActivity reads.
 */
package com.calnerel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.calnerel.entity.ServerEntity;
import com.calnerel.entity.ThemeEntity;
import com.minyue.dixiaoqu3.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ChoiceThemeActivityTest extends AppTest {

    @Test
    public void theListIsShownAndAConfirmedThemeIsReturned() throws Exception {
        appState.serverEntity = ServerEntity.getServerList(AppExtend.appContext).get(0);
        ChoiceThemeActivity choice = Robolectric.buildActivity(ChoiceThemeActivity.class).setup().get();
        RecyclerView grid = choice.findViewById(R.id.rv_theme);

        // The grid fills asynchronously, so the test waits until it shows the stub server's two
        // themes.
        waitFor(() -> grid.getChildCount() == 2);
        TextView name = grid.getChildAt(0).findViewById(R.id.tv_theme_name);
        // Each item view carries its ThemeEntity as its tag, which supplies the name and image
        // count to compare.
        ThemeEntity shown = (ThemeEntity) grid.getChildAt(0).getTag();
        assertEquals(shown.name, name.getText().toString());
        grid.getChildAt(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation message includes the theme's image count.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains(String.valueOf(shown.Size())));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(choice::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(choice).getResultCode());
        // The result extra "data" is the key that PlayerActivity's theme branch reads.
        assertEquals(shown.name, ((ThemeEntity) shadowOf(choice).getResultIntent().getSerializableExtra("data")).name);
    }
}
