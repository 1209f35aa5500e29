/*
 * Runs at startup: records the file path and package name, applies the saved locale, loads the
 * server config and fetches Firebase Remote Config to decide whether ads are disabled. onResume
 * settles the language, orders the server list by time zone and requests the playlist, or moves on
 * at once if a playlist is already loaded. A playlist success waits out a countdown, then shows an
 * interstitial before navigating; a failure retries with the next server until the retries run
 * out. The navigated flag allows only one navigation, and onStop clears it while the activity is
 * not finishing.
 */
package com.calnerel.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.network.api.PlaylistRequest;
import app.network.ResultCallback;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.calnerel.core.ServerConfig;
import com.calnerel.entity.AdConfig;
import com.calnerel.entity.RequestType;
import com.calnerel.entity.ServerEntity;
import com.minyue.dixiaoqu3.R;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

/**
 * Splash screen shown at startup: sets up remote config and ads, picks a server
 * and loads the playlist before moving on to the next screen.
 */
public class SplashActivity extends Activity implements ResultCallback, OnAdsLoadedListener
{

    /**
     * Rebuilt on every resume; playlistIndex is the position of the server currently being tried.
     */
    List<ServerEntity> serverList;
    int playlistIndex = 0;
    private AppState appState = AppState.getInstance();
    private TextView infoText;
    String country = "";
    /**
     * Seconds left in the post-success countdown, set to 0 when it ends.
     */
    double countdownSeconds;
    String language = null;
    private boolean navigated = false;
    /**
     * Read from appState.playerConfig after ServerConfig.load in onCreate; onResume and the
     * remote-config callback depend on it.
     */
    private AdConfig config = null;

    private void hideSystemUi() {
        int version = Build.VERSION.SDK_INT;
        // Between Honeycomb and KitKat (both excluded), bars are hidden without sticky mode.
        // KitKat and later use sticky immersive mode. Honeycomb and earlier are left unchanged.
        if (version > Build.VERSION_CODES.HONEYCOMB && version < Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (version >= Build.VERSION_CODES.KITKAT) {
            // Sticky immersive mode
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    // Hide the status bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    // Hide the navigation bar
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Ad loading does not gate navigation, so nothing happens here.
     */
    @Override
    public void onAdsLoaded() { }

    /**
     * On a playlist failure, retry with the next server; once the retries run out,
     * go on to the next screen.
     */
    @Override
    public void onFailure(Object requestType) {
        // Failures of other request types are ignored.
        if (requestType.equals(RequestType.Playlist)) {
            // If run out of scheduled retries, enter the player activity directly
            if (playlistIndex < (serverList.size() - 3)) {
                playlistIndex++;
                // The server in app state is switched before the next request is made.
                appState.serverEntity = serverList.get(playlistIndex);
                new PlaylistRequest(this, this).refreshPlaylist();
            } else {
                goToNextScreen();
            }
        }
    }

    @Override
    public void onSuccess(Object requestType) {
        Log.i("Splash Actvity", "Splash List success");
        if (requestType.equals(RequestType.Playlist)) {
            // 3800 ms with 1000 ms ticks; for example, 2800 ms remaining gives countdownSeconds of
            // 2.8.
            new CountDownTimer(3800, 1000) {
                @Override
                public void onFinish() {
                    countdownSeconds = 0;

                    // Inside the anonymous timer, this::goToNextScreen refers to the timer's own
                    // helper below. The interstitial manager receives it as the callback for
                    // navigation.
                    InterstitialAdManager.getInstance().show(this::goToNextScreen, SplashActivity.this);
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    countdownSeconds = 0.001 * millisUntilFinished;
                }

                // Needed because "this" inside the anonymous class is the timer, not the activity.
                private void goToNextScreen() {
                    SplashActivity.this.goToNextScreen();
                }
            }.start();
        }
    }

    /**
     * Returns the same intent after adding model=splash and copying selected extras from the
     * launching intent. A NewMarketUrl containing "http" is also opened straight away through
     * IntentUtil. App, FileName and Title are copied only when non-empty.
     */
    Intent forwardExtras(Intent intent) {
        Intent extra=getIntent();
        intent.putExtra("model","splash");
        if (extra != null && extra.getExtras() != null) {
            String NewMarketUrl=extra.getStringExtra("NewMarketUrl");
            if(NewMarketUrl!=null && NewMarketUrl.contains("http"))
            {
                IntentUtil.openUrl(this,NewMarketUrl);
                intent.putExtra("NewMarketUrl",NewMarketUrl);
            }

            String app=extra.getStringExtra("App");
            if(app!=null && !app.isEmpty())
            {
                intent.putExtra("App",app);
            }
            String download_filename=extra.getStringExtra("FileName");
            if(download_filename!=null && !download_filename.isEmpty())
            {
                intent.putExtra("FileName",download_filename);
            }
            String download_filetitle=extra.getStringExtra("Title");
            if(download_filetitle!=null && !download_filetitle.isEmpty())
            {
                intent.putExtra("Title",download_filetitle);
            }
        }

        return intent;
    }

    void goToNextScreen() {
        // Success callbacks, the failure path and the resume shortcut can all reach this, so only
        // the first call navigates.
        if (navigated) return;
        navigated = true;

        Helper helper = new Helper(this, this);
        // The fetched playlist is kept as onlineSongs before any offline replacement.
        appState.onlineSongs = appState.playlist;
        // Offline, list mode 1 is set and the filtered favorites become the playlist.
        if (!helper.isNetworkAvailable()) {
            appState.listMode = 1;
            appState.favorites = Helper.filterPlaylist(appState.favorites);
            appState.playlist = appState.favorites;
        }

        boolean showLang = false;
        String refreshLang = PreferenceManager.getDefaultSharedPreferences(this).getString("curLang", "");
        String lang = Locale.getDefault().toString();
        // The language screen appears only when no "curLang" is saved and the device locale lacks
        // "zh": "en_US" with nothing saved opens Welcome, while "zh_CN" goes to the player.
        showLang = refreshLang.isEmpty() && !lang.contains("zh");

        if (showLang) {
            startActivity(new Intent(SplashActivity.this, WelcomeActivity.class));
        } else {
            Intent intent = new Intent(SplashActivity.this, PlayerActivity.class);
            intent = forwardExtras(intent);
            startActivity(intent);
        }
        // Finishing removes the splash from the back stack.
        finish();
        Log.d("SplashActivity", "Go to player");
    }

    public void applyLocale()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String locale = prefs.getString("curLocal", null);
        // With nothing saved, the system locale is left as it is.
        if (locale == null) {
            return;
        }
        // Saved values other than zh_CN, zh_TW and en fall back to Simplified Chinese.
        Locale resLocale = Locale.SIMPLIFIED_CHINESE;
        if (locale.equalsIgnoreCase("zh_CN")) {
            resLocale = Locale.SIMPLIFIED_CHINESE;
        } else if (locale.equalsIgnoreCase("zh_TW")) {
            resLocale = Locale.TRADITIONAL_CHINESE;
        } else if (locale.equalsIgnoreCase("en")) {
            resLocale = Locale.ENGLISH;
        }
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        configuration.locale = resLocale;
        resources.updateConfiguration(configuration, displayMetrics);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        infoText = findViewById(R.id.tvInfo);
        findViewById(R.id.lllogo).setVisibility(View.GONE);
        // We need to set up the environment variables of file path and package name

        File defultPath = this.getFilesDir();
        // App-state paths are set before config loading and requests run.
        appState.filesPath = defultPath.toString();
        appState.packageName = getPackageName();

        applyLocale();
        ServerConfig serverConfig = new ServerConfig(this, ResponseParser.debugMode);
        // Must run before the next line, which copies the config this call leaves in
        // appState.playerConfig.
        serverConfig.load(getPackageName());
        config = appState.playerConfig;

        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder configSettings =
                new FirebaseRemoteConfigSettings.Builder();
        // A fetch reaches the server at most once per 3600 seconds; within that window, cached
        // values are used.
        configSettings.setMinimumFetchIntervalInSeconds(3600L);
        remoteConfig.setConfigSettingsAsync(configSettings.build());
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    // The flag key is the app name, "_DisableAds_" and the app key joined
                    // together. A failed fetch leaves adsDisabled at its previous value and only
                    // shows a toast.
                    boolean disableAds = remoteConfig.getBoolean(config.getApp() + "_DisableAds_" + IntentUtil.getAppKey(SplashActivity.this));
                    appState.adsDisabled = disableAds;
                } else {
                    Toast.makeText(SplashActivity.this, "Fetch failed",
                            Toast.LENGTH_SHORT).show();
                }
                // The interstitial manager is attached after either fetch outcome, but only while
                // ads are not disabled.
                if (!appState.adsDisabled) {
                    InterstitialAdManager.getInstance().attachActivity(SplashActivity.this);
                }
            }
        });
        infoText.setVisibility(View.GONE);
        hideSystemUi();
        // Load the native ads
        NativeAdLoader nativeAdLoader = new NativeAdLoader(SplashActivity.this, this);
        nativeAdLoader.loadAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String curLocal = prefs.getString("curLocal", null);
        // A saved "curLocal" overrides the device locale. "zh" or anything containing "Hans"
        // becomes "zh"; "Hant", zh_TW, zh_HK and zh_MO become "zh_TR". For example, "zh_HK"
        // becomes "zh_TR", and "en_US" is left as it is.
        language = Locale.getDefault().toString();
        if (curLocal != null) language = curLocal;
        if (language.equals("zh") || language.contains("Hans")) {
            language = "zh";
        } else if (language.contains("Hant")) {
            language = "zh_TR";
        } else if (language.equals("zh_TW") || language.contains("zh_TW") || language.contains("zh_HK") || language.contains("zh_MO")) {
            language = "zh_TR";
        }
        if (language.contains("en")) {
            // For "en_US", app language becomes "en" when the config lists "en"; the check below
            // then also looks for "en_US" itself.
            if (config.getLangs().contains("en"))
                appState.language = "en";
        }
        if (language.equals("zh")) {
            // Simplified Chinese is stored as an empty app language.
            appState.language = "";
        } else {
            if (config.getLangs().contains(language))
                appState.language = language;
        }
        country = Locale.getDefault().getCountry();
        appState.country = country;

        serverList = ServerEntity.getServerList(this);
        // A playlist that is already loaded and non-empty skips the request entirely.
        if (appState.playlistLoaded && appState.playlist.size() != 0) {
            // Here we skip the playlist loading and immediately go to Player to play
            goToNextScreen();
        } else {
            appState.appName = config.getApp();
            PlaylistRequest.playlistFileName = "Playlist_" + appState.playerConfig.getApp();
            String timezone = TimeZone.getDefault().getID();
            appState.timeZone = timezone;
            // Swap the server suited to the device's time zone into first place
            if (serverList.size() > 4) {
                int index = 4;
                if (timezone.equals("Asia/Kuala_Lumpur")) {
                    // For Malaysia
                    index = 3;
                } else if (timezone.equals("Asia/Shanghai")) {
                    // Randomly pick server 0 or 2
                    Random generator = new Random();
                    int n = 5;
                    int i = generator.nextInt(n);
                    if (i >= 3) {
                        index = 0;
                    } else {
                        index = 2;
                    }
                } else if (timezone.equals("Asia/Hong_Kong")) {
                    // Randomly pick server 0 or 2
                    Random generator = new Random();
                    int n = 5;
                    int i = generator.nextInt(n);
                    if (i >= 3) {
                        index = 0;
                    } else {
                        index = 2;
                    }
                } else if (timezone.contains("Toronto") || timezone.contains("Europe")) {
                    index = 1;
                } else if (timezone.contains("America") || timezone.equals("America/Montevideo")) {
                    index = 4;
                } else if (timezone.contains("Australia")) {
                    index = 1;
                } else {
                    index = 0;
                }

                ServerEntity firstServer = serverList.get(0);
                ServerEntity chosenServer = serverList.get(index);

                serverList.set(0, chosenServer);
                serverList.set(index, firstServer);
            }

            // The first playlist request uses position 0, which onFailure then advances from.
            appState.serverEntity = serverList.get(0);
            String infoMessage = language + " Connecting to " + appState.serverEntity.getServerURL();
            infoText.setText(infoMessage);
            Log.d("SplashActivity", language);
            new PlaylistRequest(this, this).refreshPlaylist();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // If the activity stops without finishing, navigation is allowed again on a later resume.
        if (!isFinishing()) navigated = false;
    }
}
