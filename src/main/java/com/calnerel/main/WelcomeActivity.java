/*
 * A first-run language chooser: the checked radio button's tag selects Simplified Chinese,
 * Traditional Chinese, or English after a confirmation. The choice sets the app-state language and
 * the resources locale, saves "curLang" and reloads the playlist. Either outcome of that request
 * ends in goToPlayer, which logs the choice to Firebase Analytics, saves "curLocal" and opens the
 * player.
 */
package com.calnerel.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.network.api.PlaylistRequest;
import app.network.ResultCallback;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.minyue.dixiaoqu3.R;

import java.util.Locale;

public class WelcomeActivity extends Activity implements ResultCallback {
    private RadioGroup languageGroup;
    private Button startButton;
    /**
     * Holds zh_CN, zh_TW or en once normalized; goToPlayer saves it as "curLocal" for
     * SplashActivity.applyLocale.
     */
    private String selectedLanguage;
    FirebaseAnalytics analytics;
    ProgressDialog progressDialog;
    AppState appState = AppState.getInstance();

    @Override
    public void onFailure(Object error) {
        hideProgress();
        ResponseParser.showErrorDialog(error.toString(), this);
        // A failed load still continues to the player after the error dialog.
        goToPlayer();
    }

    void saveLanguageAndLoad() {
        Helper helper = new Helper(this, this);
        // Saves the app-state language: "" for Simplified Chinese, "zh_TR" or "en". SplashActivity
        // reads "curLang" to decide whether to show this screen.
        helper.saveStringData("curLang", appState.language);
        showProgress("Loading...");
        new PlaylistRequest(this, this).refreshPlaylist();
    }

    public void hideProgress() {
        // Calling this when no dialog is up does nothing, so both the callbacks and onDestroy can
        // use it.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    void goToPlayer() {
        Helper helper = new Helper(this, this);
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("YuYan", selectedLanguage);
        analytics.logEvent("Lang_Choice_2020", bundle);
        helper.saveStringData("curLocal", selectedLanguage);
        startActivity(new Intent(WelcomeActivity.this, PlayerActivity.class));
        finish();
    }

    public void showProgress(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.ProgressDialogTheme);
        }
        progressDialog.setCancelable(false);
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public void setLocale(Locale locale) {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Strings loaded from these resources afterwards use the new locale.
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        languageGroup = findViewById(R.id.welcomeSelLanguage);
        startButton = findViewById(R.id.startBtn);
        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // get selected radio button from radioGroup
                int selectedId = languageGroup.getCheckedRadioButtonId();
                // find the radiobutton by returned id
                RadioButton radioButton = findViewById(selectedId);
                // Tags are compared without regard to case, then reset to the exact casing that is
                // saved.
                selectedLanguage = radioButton.getTag().toString();
                if (selectedLanguage.equalsIgnoreCase("zh_CN")) {
                    appState.language = "";
                    selectedLanguage = "zh_CN";
                    setLocale(Locale.SIMPLIFIED_CHINESE);
                    saveLanguageAndLoad();
                } else if (selectedLanguage.equalsIgnoreCase("zh_TW")) {
                    appState.language = "zh_TR";
                    selectedLanguage = "zh_TW";
                    setLocale(Locale.TRADITIONAL_CHINESE);
                    saveLanguageAndLoad();
                } else if (selectedLanguage.equalsIgnoreCase("en")) {
                    // English needs confirmation; cancel leaves the screen as it was, so another
                    // language can be chosen.
                    AlertDialog.Builder builder = new AlertDialog.Builder(WelcomeActivity.this);
                    if (ResourceUtils.getSdkVersion() > Build.VERSION_CODES.KITKAT_WATCH) {
                        builder = new AlertDialog.Builder(WelcomeActivity.this, R.style.AlertTheme);
                    }
                    builder.setTitle(null);
                    builder.setMessage(R.string.text_youarechoseEn);
                    builder.setCancelable(true);
                    builder.setNegativeButton(R.string.text_button_cancel,
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });

                    builder.setPositiveButton(R.string.text_button_confirm,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    appState.language = "en";
                                    selectedLanguage = "en";
                                    setLocale(Locale.ENGLISH);
                                    saveLanguageAndLoad();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog before destruction avoids leaking its window.
        hideProgress();
        super.onDestroy();
    }

    @Override
    public void onSuccess(Object response) {
        // After a successful load, the dialog is dismissed and the player opens.
        hideProgress();
        goToPlayer();
    }
}
