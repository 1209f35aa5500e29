/*
 * Lets the user cut a span of an MP3 file into a sound the system uses by default. onCreate reads
 * the "path" and "title" extras and parses the file into a FileCutter on a worker thread, then
 * posts the result to the main thread. save checks the typed start and end seconds against that
 * cutter and hands the frame range to a CutWriteThread. onCutSaved publishes a written cut through
 * the media store and makes it the default for the chosen kind; handleError logs a failure from
 * either step and shows a dialog.
 */
package com.calnerel.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calnerel.cut.FileCutter;
import com.calnerel.entity.SettingKeys;
import com.minyue.dixiaoqu3.R;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Cuts a part of a song's MP3 file into a ringtone, a notification or an alarm sound.
 */
public class FileCutActivity extends Activity {
    FileCutter fileCutter;
    ProgressDialog progressDialog;
    /**
     * Bound to the main looper, so runnables posted from the worker thread run on the UI thread,
     * where fileCutter and the dialogs are used.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    private EditText startEdit;
    private EditText endEdit;
    private EditText titleEdit;
    private RadioGroup kindGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_cut);
        startEdit = findViewById(R.id.edt_start);
        endEdit = findViewById(R.id.edt_end);
        titleEdit = findViewById(R.id.edt_title);
        kindGroup = findViewById(R.id.rg_kind);
        ((TextView) findViewById(R.id.tv_song)).setText(getIntent().getStringExtra("title"));
        titleEdit.setText(getIntent().getStringExtra("title"));
        findViewById(R.id.btn_save).setOnClickListener(v -> save());

        final String path = getIntent().getStringExtra("path");
        progressDialog = ProgressDialog.show(this, null, "Loading...", true, false);
        new Thread(() -> {
            try {
                // The callback returns false once the activity is finishing, which ends the read
                // early; the tests show cutFile then returns null, so fileCutter stays null.
                final FileCutter cutter = FileCutter.cutFile(path, elapsedSeconds -> !isFinishing());
                handler.post(() -> fileCutter = cutter);
            } catch (Exception e) {
                handler.post(() -> handleError("ReadError", getText(R.string.write_error), e));
            }
            progressDialog.dismiss();
        }).start();
    }

    private void save() {
        double start;
        double end;
        try {
            start = Double.parseDouble(startEdit.getText().toString());
            end = Double.parseDouble(endEdit.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(this, R.string.invalid_no, Toast.LENGTH_LONG).show();
            return;
        }
        // A null fileCutter means the file is still loading or failed to load. The end may not
        // pass the file's full length in seconds, which comes from its frame count. For example,
        // start 2 and end 1 fail end <= start and show the invalid-number toast.
        if (fileCutter == null || start < 0 || end <= start || end > fileCutter.framesToSeconds(fileCutter.getNumFrames())) {
            Toast.makeText(this, R.string.invalid_no, Toast.LENGTH_LONG).show();
            return;
        }
        CharSequence title = titleEdit.getText();
        // The checked radio button's tag holds the sound kind as a number; onCutSaved compares it
        // with the RingtoneManager TYPE constants.
        int format = Integer.parseInt(findViewById(kindGroup.getCheckedRadioButtonId()).getTag().toString());
        // The cut is written to the app's own files folder and named after the title typed in.
        String path = new File(getFilesDir(), title + ".mp3").getPath();
        progressDialog = ProgressDialog.show(this, null, "Saving...", true, false);
        // Seconds become frame indexes here; the activity test expects start 1 and end 2 on a
        // 44100 Hz, 128 kbit/s file to keep frames 38 through 76.
        new CutWriteThread(this, path, fileCutter.secondsToFrames(start), fileCutter.secondsToFrames(end), title, format).start();
    }

    void onCutSaved(CharSequence title, String path, File file, int format) {
        Helper helper = new Helper(this, this);
        // The saved-cut counter goes up before publishing, so it counts a cut even when the copy
        // below fails.
        helper.saveIntData(SettingKeys.ringToneCountKey, helper.loadIntData(SettingKeys.ringToneCountKey) + 1);
        // The system plays the default sound from the media store; a file of this app's own folder is out of its reach
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, format == RingtoneManager.TYPE_RINGTONE);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, format == RingtoneManager.TYPE_NOTIFICATION);
        values.put(MediaStore.Audio.Media.IS_ALARM, format == RingtoneManager.TYPE_ALARM);
        Uri uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = getContentResolver().openOutputStream(uri)) {
            Files.copy(file.toPath(), out);
        } catch (IOException e) {
            handleError("WriteError", getText(R.string.write_error), e);
            return;
        }
        // This is reached only after a full copy. format doubles as the RingtoneManager type, so
        // one call sets the ringtone, notification or alarm default.
        RingtoneManager.setActualDefaultRingtoneUri(this, format, uri);
        Toast.makeText(this, getString(R.string.cut_saved) + " " + path, Toast.LENGTH_LONG).show();
        Log.i("FileCutActivity", title + " saved to " + path);
    }

    void handleError(String tag, CharSequence message, Exception e) {
        Log.e(tag, String.valueOf(e));
        ResponseParser.showErrorDialog(message.toString(), this);
    }
}
