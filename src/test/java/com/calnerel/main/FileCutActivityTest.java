/*
 * Runs the whole cut path. One hundred frames are written as the song's file, and the player's cut
 * button opens FileCutActivity. An inverted range is refused, while a valid one is saved both in
 * the app's folder and through the media store and becomes the default ringtone.
 */
package com.calnerel.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.calnerel.cut.FileCutterTest;
import com.calnerel.entity.SettingKeys;
import com.minyue.dixiaoqu3.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FileCutActivityTest extends AppTest {

    @Test
    public void aCutOfTheCurrentSongBecomesTheRingtone() throws Exception {
        byte[][] frames = new byte[100][];
        // Each frame is 417 bytes at 128 kbit/s and 44100 Hz and is filled with its own index, so
        // the cut's bytes show which frames were kept.
        for (int i = 0; i < frames.length; i++) frames[i] = FileCutterTest.frame(0xfb, 0x90, 417, i);
        FileCutterTest.write(new File(Helper.getMainFolder(), "mumin.mp3"), frames);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        // The cut button opens the cutter only because the started song's file exists in the main
        // folder.
        waitFor(() -> appState.currentSong != null);
        player.findViewById(R.id.btnCut).performClick();
        Intent intent = nextStarted(player).intent;
        FileCutActivity cut = Robolectric.buildActivity(FileCutActivity.class, intent).setup().get();
        waitFor(() -> cut.fileCutter != null);

        ((EditText) cut.findViewById(R.id.edt_start)).setText("2");
        ((EditText) cut.findViewById(R.id.edt_end)).setText("1");
        cut.findViewById(R.id.btn_save).performClick();
        // Start 2 and end 1 fail the end-after-start check, so only the toast appears and no file
        // is written.
        assertEquals(cut.getString(R.string.invalid_no), ShadowToast.getTextOfLatestToast());
        File ringtone = new File(cut.getFilesDir(), "牧民新歌.mp3");
        assertFalse(ringtone.exists());

        // This is the URI the shadow resolver gives the first inserted row; output written there
        // is captured in stored.
        Uri published = Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/1");
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        shadowOf(cut.getContentResolver()).registerOutputStream(published, stored);
        ((EditText) cut.findViewById(R.id.edt_start)).setText("1");
        ((EditText) cut.findViewById(R.id.edt_end)).setText("2");
        cut.findViewById(R.id.btn_save).performClick();
        Helper helper = new Helper(cut, cut);
        // The counter reaching 1 shows that onCutSaved ran.
        waitFor(() -> helper.loadIntData(SettingKeys.ringToneCountKey) == 1);
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        for (int i = 38; i < 77; i++) expected.write(frames[i]); // 1 s and 2 s at 1152 samples of 44100 Hz a frame
        assertArrayEquals(expected.toByteArray(), Files.readAllBytes(ringtone.toPath()));
        assertArrayEquals(expected.toByteArray(), stored.toByteArray());
        // No kind was picked, so the radio group's default selection must be the ringtone.
        assertEquals(published, RingtoneManager.getActualDefaultRingtoneUri(cut, RingtoneManager.TYPE_RINGTONE));
    }
}
