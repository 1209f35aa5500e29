/*
 * Shows the shared play list as a searchable list and lets the user pick a song or switch to
 * another list through a side menu and a drop-down popup of sub-options. onCreate copies the
 * current list out of AppState into songs, wires the views, may show one-time search or rating
 * hints keyed by saved flags, and builds the menu rows. Menu and popup clicks replace
 * appState.playlist and songs, refill the adapter and hand the new list to MusicPlayer, while
 * typing in the search box runs searchSongs over appState.queue. Picking a song returns its index
 * in the result intent and closes the screen through the interstitial callback. Cloud sync goes
 * through the login screen and a FavoritesRequest whose ResultCallback methods report the outcome.
 */
package com.calnerel.main;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import app.network.api.FavoritesRequest;
import app.network.ResultCallback;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.calnerel.core.LocalStore;
import com.calnerel.core.Song;
import com.calnerel.entity.AdConfig;
import com.calnerel.entity.MenuData;
import com.calnerel.entity.SettingKeys;
import com.calnerel.service.MusicPlayer;
import com.minyue.dixiaoqu3.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class PlayListActivity extends ListActivity implements ResultCallback, OnAdsLoadedListener {

    /**
     * Object returned by AppState.getInstance(); most handlers here read and reassign its list
     * fields (playlist, favorites, playHistory, todaySongs), so those changes remain after this
     * activity closes.
     */
    AppState appState = AppState.getInstance();
    boolean networkAvailable = true;
    /**
     * Whole days between the saved first-run date and now, set in onCreate; it gates the search
     * box, the search hint and which network results searchSongs keeps.
     */
    int daysSinceFirstRun;
    /**
     * Captured once when the activity is built, so a later reassignment of appState.playerConfig
     * is not seen by this field.
     */
    AdConfig adConfig = appState.playerConfig;

    /**
     * Makes sure at most one no-result keyword is logged for each activity instance.
     */
    boolean searchKeywordLogged = false;
    private TextView logoTextView = null;

    /**
     * Unfiltered contents of the current list; menu handlers clear and refill this same object
     * instead of replacing it.
     */
    public List<Song> songs = new ArrayList<>();//当前列表对象
    public List<Song> filteredSongs = new ArrayList<>();//当前过滤列表
    private ProgressDialog progressDialog = null;
    private ListView songListView = null;
    private SongListAdapter songListAdapter = null;
    private Button playerButton;
    private Button playlistButton;
    SearchView searchView;
    /**
     * Both counters are loaded from saved settings in onCreate and used only as thresholds for the
     * hints and the searchSongs filters.
     */
    int ringToneCount = 0;
    int loopButton = 0;

    /**
     * Popup sub-option rows, indexed by the position of the tapped main menu entry;
     * buildMenuOptions overwrites rows 1 to 3 when online and swaps in a two-row array when
     * offline, so a menu position must have a row here before its popup opens.
     */
    private String[][] menuOptions = new String[][]{{}, {"香港", "澳门"},
            {"哈尔滨", "齐齐哈尔", "牡丹江", "大庆", "伊春", "双鸭山", "鹤岗", "鸡西", "佳木斯", "七台河", "黑河", "绥化", "大兴安岭"}, {}, {}};

    private PopupWindow popupWindow;
    private ListView popupListView;
    /**
     * Kept so popupItemClickListener can find the row that the open popup was filled from.
     */
    private int selectedMenuIndex = 0;

    private FirebaseAnalytics analytics;

    /**
     * Text of the last tapped main menu entry; popupItemClickListener compares it to decide which
     * list to load.
     */
    private CharSequence selectedMenuText = "";

    private Context appContext;

    /**
     * The only startActivityForResult call in this class opens LoginActivity; requestCode is not
     * checked, so any RESULT_OK that reaches here starts a favorites sync.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 检查登录是否成功
        if (resultCode == RESULT_OK) {
            Log.i("Tag", "Going to sync");
            startSync();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Order matters: locale first, then list contents, then setupViews, which creates the adapter,
     * list view and searchView that every later step uses, then hints, click wiring, menu building
     * and the banner.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        setContentView(R.layout.playlist);
        // Changes the resources' locale before setupViews sets the button and logo texts from
        // string resources.
        applyLocale();
        musicPlayer = MusicPlayer.getInstance();
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("App", appState.appName);
        analytics.logEvent("Playlist_Activity", bundle);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        helper = new Helper(this, this);
        Intent intent = getIntent();
        boolean openMenu = intent.getBooleanExtra("ShowTodayMenu", false);
        Date start = helper.readFirstRunDate(); // 取初次启动的时间
        Date today = new Date();
        daysSinceFirstRun = Helper.getDaysDifference(start, today); // 初次启动距今的天数
        //防止空值
        if (appState.version.getNotGoodStar().equals("")) {
            appState.version.setNotGoodStar(ResponseParser.uploadUrl + ResponseParser.tokenKey);
        }
        networkAvailable = helper.isNetworkAvailable();

        ringToneCount = helper.loadIntData(SettingKeys.ringToneCountKey);
        loopButton = helper.loadIntData(SettingKeys.loopButtonKey);

        // finish() only schedules the close, so the rest of onCreate still runs and must cope with
        // an empty list.
        if (appState.playlist.size() == 0) {
            finish();
        }
        // With ShowTodayMenu, appState.playlist is set to the songs object itself, so later
        // clear/addAll calls on songs also change the global playlist until a menu handler
        // reassigns it.
        if (openMenu) {
            songs.addAll(appState.todaySongs);
            appState.playlist = songs;
        }
        if (!openMenu) songs.addAll(appState.playlist);

        String s0 = helper.loadStringData("S0");
        setupViews();
        // The search box is made visible only when online and either past the first day or with
        // the config flag off; otherwise it keeps the visibility from the layout.
        if (networkAvailable && (daysSinceFirstRun >= 1 || !adConfig.isDefaultShowLrcWin()))//平台控制显示 // 一天后搜索教程
            searchView.setVisibility(View.VISIBLE);

        String n3 = helper.loadStringData("N3");
        // The else-if is reached only when this outer test fails, so while N3 is unset after day
        // one the S0 hint is skipped even if the inner test holds the first hint back.
        if (searchView.getVisibility() != View.GONE && n3.equals("") && daysSinceFirstRun > 1) {
            // Example: with isTwoDays false the hint appears on day two; with it true the hint
            // waits until ringToneCount reaches ResponseParser.retryTimes.
            if (!adConfig.isTwoDays() || ringToneCount >= ResponseParser.retryTimes) {
                // The '#' placeholder in the localized message is replaced by the app name.
                String msg = ResourceUtils.getLocalizedString(R.string.searchAlert, this)
                        .replace("#", ResourceUtils.getLocalizedString(R.string.app_name, this));
                ResponseParser.showTitledDialog(ResourceUtils.getLocalizedString(R.string.NewFeature, this), msg, this);
                helper.saveStringData("N3", "showed");
                Bundle twodays = new Bundle();
                twodays.putString("App", appState.appName);
                analytics.logEvent("TwoDaysShowSearch", twodays);
            }
        } else if (searchView.getVisibility() != View.GONE && s0.isEmpty() && appState.playHistory.size() > ResponseParser.maxItems) {
            String msg = ResourceUtils.getLocalizedString(R.string.searchAlert0, this);
            // Packages whose name contains "haige" get an OK button that opens the store page for
            // rating; others get the plain titled dialog.
            if (getPackageName().contains("haige")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PlayListActivity.this);
                // The themed builder is used on API levels above KITKAT_WATCH, i.e. 21 and up.
                if (ResourceUtils.getSdkVersion() > Build.VERSION_CODES.KITKAT_WATCH) {
                    builder = new AlertDialog.Builder(PlayListActivity.this, R.style.AlertTheme);
                }
                builder.setMessage(msg);
                builder.setTitle(null);
                builder.setPositiveButton(getString(R.string.alert_ok_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openMarketForRating();
                    }
                });
                builder.setNegativeButton(getString(R.string.text_button_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            } else
                ResponseParser.showTitledDialog(ResourceUtils.getLocalizedString(R.string.NewFeature, this), msg, this);
            // S0 is saved whichever dialog was shown and whatever the user taps, so this hint
            // appears once.
            helper.saveStringData("S0", "showed");
        }
        // Both the ListView listener and the adapter's own listener route to playSong; the
        // position indexes the adapter's current, possibly filtered, list.
        songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                playSong(pos);
            }
        });
        songListAdapter.setItemClickListener(new SongListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                playSong(position);
            }
        });

        playerButton.setOnClickListener(v -> onBackClicked(v));

        int count = songs.size();
        int currentPosition = appState.currentPosition;
        // Scrolls to the playing index only when it lies inside the list; for example 10 songs
        // with currentPosition 12 leaves the list unscrolled.
        if (count > currentPosition) {
            songListView.setSelection(currentPosition);
        }

        playlistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("function_name", "more playlist clicked");
                analytics.logEvent("more_playlist_button", bundle);
                toggleMenuList();
                updateSystemUi();
            }
        });

        ImageView imageView = findViewById(R.id.backgroundImageView);
        // The background image is dimmed only for this one package.
        if (getPackageName().contains("com.minyue.haoge118")) {
            float transparencyValue = 0.7f; // 这个值应该在 0.0f（完全透明）到 1.0f（完全不透明）的范围内
            // 设置 ImageView 的透明度
            imageView.setAlpha(transparencyValue);
        }

        // Row 1 gets default options here; buildMenuOptions below overwrites it again when online.
        menuOptions[1] = new String[]{"全部", "网络歌曲", "笛子"};

        /* Menu Options */
        menuListView = findViewById(R.id.pop_ListView_1);
        // The kids array is used for package names containing "shaoer", and the offline array
        // replaces either one when there is no network.
        String[] itemArray = getResources().getStringArray(R.array.moreList);
        if (this.getPackageName().contains("shaoer"))
            itemArray = getResources().getStringArray(R.array.moreList_kids);
        if (!helper.isNetworkAvailable())
            itemArray = getResources().getStringArray(R.array.moreList_offline);

        List<String> tempItems = new ArrayList<>();
        for (int i = 0; i != itemArray.length; ++i) { //最后一项"同步本地歌曲"，在没下载歌曲时不出现
            if (i == itemArray.length - 1) {
                if (appState.downloadedSongs.size() != 0)
                    tempItems.add(itemArray[i]);
            } else tempItems.add(itemArray[i]);
        }
        menuListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, tempItems));

        menuListView.setOnItemClickListener(menuItemClickListener);
        //判断离线启动
        if (!helper.isNetworkAvailable()) {
            // Offline, favorites are replaced by Helper.filterPlaylist's result and row 0 gets the
            // favorite app names, but only while appState.offlineListFiltered is false; going
            // online resets the flag.
            if (!appState.offlineListFiltered) { //仅出现一次
                appState.favorites = Helper.filterPlaylist(appState.favorites);
                menuOptions[0] = appState.favoriteAppNames.toArray(new String[appState.favoriteAppNames.size()]);
            }
        } else appState.offlineListFiltered = false;
        // Runs after the offline block; offline it rebuilds menuOptions as two rows and fills row
        // 0 again from favoriteAppNames.
        buildMenuOptions();
        // With ShowTodayMenu and at least four entries, opens the menu and fakes a tap on entry 3;
        // getView supplies a fresh item view whose text menuItemClickListener reads to choose the
        // branch.
        if (openMenu && menuListView.getCount() > 3) {
            toggleMenuList();
            menuListView.performItemClick(menuListView.getAdapter().getView(3, null, menuListView), 3, 3);
        } else if (!appState.menuShown) {
            toggleMenuList();
            appState.menuShown = true;
        }

        // Returning false lets the list still scroll and receive clicks after the keyboard is
        // hidden.
        songListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 获取InputMethodManager，并隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                return false;
            }
        });

        LinearLayout linearLayout = findViewById(R.id.llAds);
        BannerAdHelper bannerAdHelper = new BannerAdHelper(this, linearLayout);
        bannerAdHelper.showBanner(songListView, false, 0.0F);
    }

    private void closeScreen() {
        finish();
    }

    private void openLoginScreen() {
        openLoginActivity();
    }

    private void onBackClicked(View view) {
        // This method is for back event.
        finish();
    }

    /**
     * Gives MusicPlayer the adapter's current list so songIndex refers to the same list the user
     * tapped, returns the index in the launching intent, and hands closeScreen to the interstitial
     * manager as its callback.
     */
    private void playSong(int songIndex) {
        // Guards the get(songIndex) below against an empty adapter.
        if (songListAdapter.getSongs().size() == 0) {
            Toast.makeText(this, "有点不对劲，退出重新打开试试", Toast.LENGTH_LONG).show();
            return;
        }

        Song song = songListAdapter.getSongs().get(songIndex);

        musicPlayer.setPlaylist(songListAdapter.getSongs());
        Intent resultIntent = getIntent();
        resultIntent.putExtra("songIndex", songIndex);
        // The result has to be set before finish for the caller to receive the index.
        setResult(101, resultIntent);

        InterstitialAdManager.getInstance().show(() -> closeScreen(), this);

        Bundle bundle = new Bundle();
        // List mode 3 logs under one fixed key; other modes prefix the key with the song's app.
        if (appState.listMode == 3)
            bundle.putString("Local_HotSongs", song.getTitle());
        else
            bundle.putString(song.getApp() + "_HotSongs", song.getTitle());
        analytics.logEvent("search_song", bundle);
    }

    /**
     * Built once from setupViews; the popup list is refilled on each menu tap rather than rebuilt.
     */
    private void setupPopupWindow() {
        // 加载模版文件
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        LinearLayout mLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.popupwindow, null);

        // 填充listview
        popupListView = mLayout.findViewById(R.id.popu_listView);
        popupListView.setOnItemClickListener(popupItemClickListener);

        // popupWindow 的宽高
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The cast truncates: 1080 px wide gives 324, 720 px gives 216; the height follows the
        // content.
        int width = (int) (dm.widthPixels * 0.30);
        popupWindow = new PopupWindow(mLayout, width, WindowManager.LayoutParams.WRAP_CONTENT);

        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));//这时候的颜色就是透明的，就是被背景颜色覆盖了
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // This branch decides focusability, superseding the setFocusable(false) call above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setFocusable(true);
        } else {
            popupWindow.setFocusable(false);
        }

    }

    /**
     * Must run before anything touches songListAdapter, songListView or searchView; the adapter is
     * built over songs.
     */
    private void setupViews() {
        playerButton = findViewById(R.id.btnPlayer);
        playlistButton = findViewById(R.id.btnPlaylist);
        logoTextView = findViewById(R.id.xueFengLogoTextView);
        Typeface typeface = AppState.loadTypeface(this);
        logoTextView.setTypeface(typeface);
        playerButton.setText(R.string.player);
        logoTextView.setText(R.string.xuefengmusic);
        playlistButton.setText(R.string.play_list);
        if (songs.size() == 0)
            Toast.makeText(getApplicationContext(), getString(R.string.NoMusic), Toast.LENGTH_LONG).show();

        songListAdapter = new SongListAdapter(songs, this, networkAvailable);
        songListView = findViewById(android.R.id.list);
        songListView.setAdapter(songListAdapter);

        searchView = findViewById(R.id.searchBox);
        // Reaching the search icon assumes child 0 is a LinearLayout whose child 1 is an
        // ImageView.
        LinearLayout linearLayoutSearchView = (LinearLayout) searchView.getChildAt(0);
        ImageView searchIcon = (ImageView) linearLayoutSearchView.getChildAt(1);
        searchIcon.setColorFilter(ResourceUtils.getColor(this, R.color.searchColor));
        // Opening the search field closes the main menu and the popup.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopups();
            }
        });

        // Submit only hides the keyboard; each text change searches appState.queue for network
        // matches while local matches come from songs.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                return true;
            }

            public void filterSongs(String query, List<Song> songs) {
                searchSongs(query, songs);
            }


            @Override
            public boolean onQueryTextChange(String newText) {
                filterSongs(newText, appState.queue);
                return true;
            }
        });

        setupPopupWindow();
    }

    /**
     * Request code 0; the result arrives in onActivityResult.
     */
    void openLoginActivity() {
        Intent startIntent = new Intent(this, LoginActivity.class);
        startActivityForResult(startIntent, 0);
    }

    /**
     * The progress dialog opened here is closed in onSuccess or onFailure, because this activity
     * is passed as the request's ResultCallback.
     */
    private void startSync() {
        showProgress("Sync...");
        FavoritesRequest request = new FavoritesRequest(this.appContext, this);
        request.syncFavorites();
    }

    /**
     * Without a saved password the first time shows an explanation whose OK opens login after an
     * interstitial and saves Sync1; later taps go to login after an interstitial directly. With a
     * password the sync starts at once.
     */
    private void sync() {
        if (appState.user.getPassword().equals("")) {
            if (helper.loadStringData("Sync1").equals("")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PlayListActivity.this);
                if (ResourceUtils.getSdkVersion() > Build.VERSION_CODES.KITKAT_WATCH) {
                    builder = new AlertDialog.Builder(PlayListActivity.this, R.style.AlertTheme);
                }
                builder.setTitle(R.string.cloudsync)
                        .setMessage(R.string.syncinfo)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            private void openLoginFromDialog() { //云同步
                                openLoginActivity();
                            }

                            public void onClick(DialogInterface dialog, int id) {
                                InterstitialAdManager.getInstance().show(() -> openLoginFromDialog(), PlayListActivity.this);
                                helper.saveStringData("Sync1", "showed");
                            }
                        })
                        .show();
            } else {
                InterstitialAdManager.getInstance().show(() -> openLoginScreen(), this);
            }
        } else {
            // 开始同步
            startSync();
        }
    }

    /**
     * Hides both the popup and the main menu list, so toggleMenuList and the menu handlers close
     * them together.
     */
    private void dismissPopups() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        menuListView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the LocalStore instance obtained with the application context.
        LocalStore.getInstance(this.appContext).close();
    }

    /**
     * Set in onNewIntent; onResume only resets it.
     */
    private boolean newIntentReceived;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("test", "onNewIntent is working");
        newIntentReceived = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A new native ad load starts on every pause, with this activity as the listener.
        new NativeAdLoader(this, this).loadAds();
        // Paired with the increment in onResume, so each visible period is counted once.
        AppExtend.decrementRefCount();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (newIntentReceived) {
            newIntentReceived = false;
        }
        AppExtend.incrementRefCount();
        // The hidden system bars are reapplied on every resume.
        updateSystemUi();
    }

    @Override
    protected void onStop() {
        super.onStop();
        dismissPopups();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * The response object is not read; after a sync the favorites become the active list in mode
     * 1, the menu rows are rebuilt and the player gets the new list.
     */
    @Override
    public void onSuccess(Object response) {
        dismissProgress();
        buildMenuOptions();
        ResponseParser.showHintDialog(R.string.syncsuccess, this);
        songListAdapter.setSongs(appState.favorites);
        appState.listMode = 1;
        appState.playlist = appState.favorites;
        musicPlayer.setPlaylist(appState.playlist);
    }

    public void showSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        view.requestFocus();
        imm.showSoftInput(view, 0);
    }

    /**
     * Reuses an existing dialog if one is held; it cannot be cancelled by the user.
     */
    public void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.ProgressDialogTheme);
        }
        progressDialog.setCancelable(false);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) progressDialog.dismiss();
        }
        // Clearing the reference makes the next showProgress build a new dialog.
        progressDialog = null;
    }

    /// 搜索
    void searchSongs(String filter, List<Song> songs) {
        // A whitespace-only filter returns early, leaving the list unchanged and logging nothing;
        // an empty filter restores the full songs list in the else branch.
        if (filter.length() > 0) {
            filter = filter.trim();
            if (filter.length() == 0) return;
            filteredSongs.clear();
            int maxDisplayItems;
            // Caps counted network matches at 150 when ringToneCount is above 1, otherwise 30.
            if (ringToneCount > 1)
                maxDisplayItems = 150;
            else
                maxDisplayItems = 30;

            //1. 过滤本地中满足条件的歌曲
            List<Song> localMatches = new ArrayList<>(); //temp
            // Matching is a case-insensitive substring test on title plus app name, e.g. filter
            // "abc" matches a title "ABC-x"; this pass always scans this.songs, not the songs
            // parameter.
            for (int i = 0; i < this.songs.size(); i++) {
                Song song = this.songs.get(i);
                if ((song.getTitle() + song.getAppName()).toLowerCase().contains(filter.toLowerCase())) {
                    localMatches.add(song);
                }
            }
            //2. 过滤网络中满足条件的歌曲
            List<Song> networkMatches = new ArrayList<>(); //temp
            if (helper.isNetworkAvailable()) {
                int count = 0;
                for (int iSong = 0; iSong < songs.size(); iSong++) {
                    Song song = songs.get(iSong);
                    // Skips songs of type 2 or more when the config flag is on, the package name
                    // lacks "chinastore", and any one of the three thresholds is still unmet.
                    if (adConfig.isDefaultShowLrcWin() && !appState.packageName.contains("chinastore") && song.getType() >= 2 && (ringToneCount < ResponseParser.retryTimes || appState.favorites.size() < ResponseParser.cacheDays || daysSinceFirstRun < 2))
                        continue; //平台控制
                    // 标题按 "-" 拆分为前后两部分
                    String str = song.getTitle().replace("－", "-");
                    // Example: "A - B - C" gives str1 "A" and str2 "B"; a title with no dash gives
                    // the whole title and "@".
                    String str1 = str.split("-")[0].trim();
                    String str2 = "@";
                    String[] parts = str.split("-");
                    if (parts.length > 1) {
                        str2 = str.split("-")[1].trim();
                    }
                    if ((song.getTitle() + song.getAppName()).toLowerCase().contains(filter.toLowerCase())) {
                        // A song is flagged when the stored string contains either title part;
                        // flagged songs are dropped unless interval holds.
                        boolean lack = (appState.version.getNotGoodStar().contains(str1) || appState.version.getNotGoodStar().contains(str2));
                        boolean interval = false;
                        // Since && binds tighter than ||, interval is true for package names with
                        // "wangye" or "chinastore", or when every && condition holds together.
                        if (getPackageName().contains("wangye") || getPackageName().contains("chinastore") ||
                                (!appState.version.isCopyRight() && daysSinceFirstRun >= 3)
                                    && appState.playHistory.size() >= ResponseParser.maxItems && loopButton >= ResponseParser.loopButtonLimit && (ringToneCount >= ResponseParser.retryTimes && appState.favorites.size() >= ResponseParser.cacheDays)
                        )
                            interval = true;
                        if (!lack || interval)
                            networkMatches.add(song);
                        // The counter counts every match, including dropped ones, so the cap
                        // limits matches examined, not songs added.
                        count++;
                        if (count == maxDisplayItems)
                            break;
                    }
                }
            }
            // Merges local matches first, then network ones, dropping duplicates as Song's equals
            // and hashCode define while keeping insertion order.
            Set<Song> set = new LinkedHashSet<>(localMatches);
            set.addAll(networkMatches);
            // filteredSongs becomes a new list object here, so older references to it stop
            // following it.
            filteredSongs = new ArrayList<>(set);

            songListAdapter.setSongsWithAppFlag(filteredSongs, true);
            songListView.smoothScrollToPosition(0);
        } else { //seachString=0 列表初始化
            filteredSongs.clear();
            songListAdapter.setSongs(this.songs);
        }
        //需要放在filteredSongs清空和filteredSongs赋值之后
        if (filter.length() >= 2 && filteredSongs.size() == 0 && !searchKeywordLogged) {
            searchKeywordLogged = true;
            Bundle bundle = new Bundle();
            bundle.putString("search_keyword", filter);
            analytics.logEvent("search_song", bundle);
        }

    }

    void openMarketForRating() {
        appState.isOffline = false;
        // The no-more-reminders flag is saved before the store is opened, so it is kept even if
        // opening fails.
        helper.saveIntData("review" + appState.packageName, 1); // 下次不再提醒评论
        try {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            // Reached only when startActivity did not throw; with no app to open the market link
            // the catch shows a toast instead.
            appState.hasUpdate = true;
        } catch (Exception e) {
            Toast.makeText(PlayListActivity.this, "不可用 not available", Toast.LENGTH_LONG).show();
        }
    }

    private MusicPlayer musicPlayer;

    private ListView menuListView;
    Helper helper;


    public void applyLocale() {
        // With no saved setting the locale is left as the system gives it; an unrecognized value
        // falls back to simplified Chinese.
        String setting = PreferenceManager.getDefaultSharedPreferences(this).getString("curLocal", null);
        if (setting == null) {
            return;
        }
        Locale locale_new = Locale.SIMPLIFIED_CHINESE;//default is cn
        if (setting.equalsIgnoreCase("zh_CN")) {
            locale_new = Locale.SIMPLIFIED_CHINESE;
        } else if (setting.equalsIgnoreCase("zh_TW")) {
            locale_new = Locale.TRADITIONAL_CHINESE;
        } else if (setting.equalsIgnoreCase("en")) {
            locale_new = Locale.ENGLISH;
        }

        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        config.locale = locale_new;
        resources.updateConfiguration(config, dm);
    }

    private void updateSystemUi() {
        // API 12 to 18 hide the navigation and status bars; 19 and up also make them sticky
        // immersive; 11 and below are left alone.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public void toggleMenuList() {
        if (menuListView == null) return;
        if (menuListView.getVisibility() == View.VISIBLE) {
            // Hiding goes through dismissPopups so the popup closes along with the menu.
            dismissPopups();
        } else {
            menuListView.setVisibility(View.VISIBLE);
        }
    }

    private AdapterView.OnItemClickListener menuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            System.out.println(position);
            appState.localListShown = false;
            songListView.dispatchSetSelected(false);
            TextView textView = (TextView) view;
            Bundle bundle = new Bundle();
            selectedMenuText = textView.getText();
            if (selectedMenuText.equals(ResourceUtils.getLocalizedString(R.string.function_OnlineList, PlayListActivity.this))) {
                appState.listMode = 0;
                appState.playlist = appState.onlineSongs;
                songs.clear();
                songs.addAll(appState.playlist);
                bundle.putString("function_name", getString(R.string.function_OnlineList));
                analytics.logEvent("more_list_online", bundle);
            } else if (selectedMenuText.equals(ResourceUtils.getLocalizedString(R.string.function_FavoriteList, PlayListActivity.this))) {
                bundle.putString("function_name", getString(R.string.function_FavoriteList));
                analytics.logEvent("more_list_favorite", bundle);

                // An empty favorites list shows a hint and returns before search, player and popup
                // are touched.
                if (appState.favorites.size() == 0) {
                    ResponseParser.showHintDialog(R.string.text_favoriteisempty, PlayListActivity.this);
                    return;
                }
            } else if (selectedMenuText.equals(ResourceUtils.getLocalizedString(R.string.function_HistoryList, PlayListActivity.this))) {
                bundle.putString("function_name", getString(R.string.function_HistoryList));
                analytics.logEvent("more_list_history", bundle);

                songs.clear();
                songs.addAll(appState.playHistory);
                appState.listMode = 3;
                appState.playlist = appState.playHistory;
            } else if (selectedMenuText.equals(getString(R.string.function_Sync))) {
                sync();
                return;
            } else if (selectedMenuText.equals(ResourceUtils.getLocalizedString(R.string.function_LocalList, PlayListActivity.this))) {
                appState.listMode = 3;
                appState.playlist = appState.downloadedSongs;
                songs.clear();
                songs.addAll(appState.playlist);
                appState.localListShown = true;
                bundle.putString("function_name", getString(R.string.function_LocalList));
                analytics.logEvent("more_list_local", bundle);

            } else if (selectedMenuText.equals(ResourceUtils.getLocalizedString(R.string.function_RecentNews, PlayListActivity.this))) {
                appState.listMode = 4;
                appState.playlist = appState.recentNews;
                songs.clear();
                songs.addAll(appState.playlist);
                bundle.putString("function_name", getString(R.string.function_todaynews));
                analytics.logEvent("more_list_recentnews", bundle);
            }
            // Runs for every branch that did not return: clears the search, gives the player
            // appState.playlist and sets the page size.
            filteredSongs.clear();//搜索列表清空
            searchView.setQuery("", false);
            searchView.clearFocus();
            musicPlayer.setPlaylist(appState.playlist);
            appState.pageSize = 1000; //页容量

            selectedMenuIndex = position;

            // Favorites, history and today open the popup filled from row menuOptions[position],
            // placed to the right of the tapped item and shifted up by the menu's height.
            if (selectedMenuText.equals(ResourceUtils.getLocalizedString(R.string.function_FavoriteList, PlayListActivity.this))
                    || selectedMenuText.equals(ResourceUtils.getLocalizedString(R.string.function_HistoryList, PlayListActivity.this))
                    || selectedMenuText.equals(ResourceUtils.getLocalizedString(R.string.function_TodayList, PlayListActivity.this))) {

                popupListView.setVisibility(View.GONE);
                popupListView.setAdapter(new ArrayAdapter<String>(PlayListActivity.this, android.R.layout.simple_list_item_1, menuOptions[position]));

                popupWindow.showAsDropDown(menuListView, view.getMeasuredWidth(), -menuListView.getMeasuredHeight());
                popupListView.setVisibility(View.VISIBLE);

                updateSystemUi();
            } else {
                dismissPopups();
            }

            // Today only logs; online, local and history refresh the adapter from songs, while
            // favorites keeps the old adapter contents until a popup option is chosen.
            if (selectedMenuText.equals(ResourceUtils.getLocalizedString(R.string.function_TodayList, PlayListActivity.this))) {
                bundle.putString("function_name", getString(R.string.function_TodayList));
                analytics.logEvent("more_list_todaylist", bundle);
            } else if (selectedMenuText.equals(ResourceUtils.getLocalizedString(R.string.function_OnlineList, PlayListActivity.this))
                    || selectedMenuText.equals(ResourceUtils.getLocalizedString(R.string.function_LocalList, PlayListActivity.this))
                    || selectedMenuText.equals(ResourceUtils.getLocalizedString(R.string.function_HistoryList, PlayListActivity.this))) {
                songListAdapter.setSongs(songs);
            }
        }

        ;
    };

    // 二级菜单：按所选选项过滤当前列表
    private AdapterView.OnItemClickListener popupItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle bundle = new Bundle();
            // Reads the row chosen by the last main menu tap, so the popup must have been opened
            // from that same entry.
            String option = menuOptions[selectedMenuIndex][position];
            dismissPopups();
            menuListView.setVisibility(View.GONE);
            // The localized "all" option becomes an empty filter, which shows the whole list.
            if (option.equals(ResourceUtils.getLocalizedString(R.string.text_all, PlayListActivity.this))) {
                option = "";
            }
            if (selectedMenuText.equals(ResourceUtils.getLocalizedString(R.string.function_FavoriteList, PlayListActivity.this))) {
                appState.listMode = 1;
                appState.playlist = appState.favorites;
                songs.clear();
                songs.addAll(appState.playlist);
            } else if (selectedMenuText.equals(ResourceUtils.getLocalizedString(R.string.function_HistoryList, PlayListActivity.this))) {
                appState.listMode = 2;
                appState.playlist = appState.playHistory;
                songs.clear();
                songs.addAll(appState.playHistory);
            }
            // The today list is shown or searched from appState.todaySongs; other lists use songs,
            // though searchSongs' local pass still scans this.songs.
            if (selectedMenuText.equals(ResourceUtils.getLocalizedString(R.string.function_TodayList, PlayListActivity.this))) {
                if (option.isEmpty()) {
                    songListAdapter.setSongsWithAppFlag(appState.todaySongs, true);
                } else {
                    searchSongs(option, appState.todaySongs);
                }
            } else if (option.isEmpty()) {
                songListAdapter.setSongsWithAppFlag(songs, true);
            } else {
                searchSongs(option, songs);
            }
            // The playlist becomes whatever the adapter now shows, so indexes from playSong match
            // MusicPlayer's list.
            appState.playlist = songListAdapter.getSongs();
            musicPlayer.setPlaylist(appState.playlist);
            bundle.putString("menu_option", option);
            analytics.logEvent("Menu_Two", bundle);
        }
    };

    void buildMenuOptions() { //update platlist Data
        // Called before reading appState.favoriteAppNames and historyAppNames below.
        MenuData.getApplistFromFavorite();
        if (helper.isNetworkAvailable()) {
            // Online, rows 1 to 3 become favorite app names, history app names and category names;
            // rows 0 and 4 are left as they are.
            menuOptions[1] = appState.favoriteAppNames.toArray(new String[appState.favoriteAppNames.size()]);
            menuOptions[2] = appState.historyAppNames.toArray(new String[appState.historyAppNames.size()]);
            List<String> sourceList = new ArrayList<>();
            for (int i = 0; i != appState.categories.size(); ++i) {
                sourceList.add(appState.categories.get(i).getCategory());
            }
            menuOptions[3] = sourceList.toArray(new String[sourceList.size()]);
        } else {
            // Offline the array is replaced by two rows, with only row 0 filled.
            menuOptions = new String[][]{{}, {}};
            menuOptions[0] = appState.favoriteAppNames.toArray(new String[appState.favoriteAppNames.size()]);
        }
    }

    @Override
    public void onFailure(Object error) {
        dismissProgress();
        // Shows the error's text when there is one, otherwise a generic try-again message.
        if (error != null) {
            ResponseParser.showErrorDialog(error.toString(), this);
        } else {
            ResponseParser.showErrorDialog(getString(R.string.text_tryagainlater), this);
        }
    }

    @Override
    public void onAdsLoaded() {
    }
}
