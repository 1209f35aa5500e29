/*
 * Drives playback of appState.playlist through the shared MusicPlayer and reacts to the player's
 * state broadcasts. onCreate wires the buttons, loads the user, asks for the version, fills an
 * empty playlist, registers the receiver and starts the song named by the intent. Each broadcast
 * updates the button and title. When a new song starts, it counts a play in the history and loads
 * the lyrics on a worker thread, which reports back through handler. The playlist, timer and theme
 * screens return through onActivityResult, which tells them apart by their request codes.
 */
package com.calnerel.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.anim.AnimationHelper;
import app.network.ResultCallback;
import app.network.api.PlaylistRequest;
import app.network.api.VersionRequest;

import com.calnerel.core.Song;
import com.calnerel.entity.LyricContainer;
import com.calnerel.entity.ThemeEntity;
import com.calnerel.entity.User;
import com.calnerel.lyric.LyricLine;
import com.calnerel.lyric.LyricProvider;
import com.calnerel.service.MusicPlayer;
import com.minyue.dixiaoqu3.R;
import com.nostra13.universalimageloader.core.ImageLoader;


/**
 * The player: plays appState.playlist through MLPlayService and opens the screens around it.
 */
public class PlayerActivity extends Activity implements ResultCallback {
    /**
     * Request codes for startActivityForResult; onActivityResult checks each together with its
     * screen's own result code.
     */
    static final int REQUEST_PLAYLIST = 1;
    static final int REQUEST_TIMER = 2;
    static final int REQUEST_THEME = 3;

    AppState appState = AppState.getInstance();
    MusicPlayer musicPlayer;
    private TextView titleView;
    private TextView lyricView;
    private Button playButton;
    private ImageView backgroundView;
    private LyricLoader lyricLoader;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A message with what 1 carries a LyricContainer whose lines are joined one per row;
            // any other what shows the no-lyrics text.
            if (msg.what == 1) {
                StringBuilder text = new StringBuilder();
                for (LyricLine line : ((LyricContainer) msg.obj).getLines()) {
                    text.append(line.getText()).append('\n');
                }
                lyricView.setText(text.toString().trim());
            } else {
                lyricView.setText(R.string.no_lyrics);
            }
        }
    };
    /**
     * Posted with a delay by the timer result; it stops playback when it runs.
     */
    private final Runnable sleepTimer = new Runnable() {
        @Override
        public void run() {
            musicPlayer.stop();
        }
    };

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra("PLAY_STATE_NAME", -1);
            // State 2 is treated as playing: the button then shows the pause sign, and any other
            // state shows the play sign.
            playButton.setText(state == 2 ? "||" : "▶");
            Bundle bundle = intent.getBundleExtra("MusicData");
            // Without a song bundle, only the button changes.
            if (bundle == null) return;
            // The bundle must be given the app's class loader before the Song parcelable can be
            // read back from it.
            bundle.setClassLoader(Song.class.getClassLoader());
            Song song = bundle.getParcelable("MusicData");
            appState.currentSong = song;
            appState.currentPosition = intent.getIntExtra("PLAY_MUSIC_INDEX", 0);
            titleView.setText(shortTitle(song));
            // Play history and lyrics change only when the player is playing and MUSIC_OTHER_SONG
            // is 1, so a broadcast that only reports state does not count another play.
            if (state == 2 && intent.getIntExtra("MUSIC_OTHER_SONG", 0) == 1) {
                onSongStarted(song);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        titleView = findViewById(R.id.tvTitle);
        lyricView = findViewById(R.id.tvLyric);
        playButton = findViewById(R.id.btnPlay);
        backgroundView = findViewById(R.id.ivBackground);
        playButton.setOnClickListener(v -> musicPlayer.pause());
        findViewById(R.id.btnPrevious).setOnClickListener(v -> musicPlayer.playPrevious());
        findViewById(R.id.btnNext).setOnClickListener(v -> musicPlayer.playNext());
        findViewById(R.id.btnFavorite).setOnClickListener(this::addFavorite);
        findViewById(R.id.btnPlaylist).setOnClickListener(v -> open(PlayListActivity.class, REQUEST_PLAYLIST));
        findViewById(R.id.btnTimer).setOnClickListener(v -> open(TimerStopActivity.class, REQUEST_TIMER));
        findViewById(R.id.btnTheme).setOnClickListener(v -> open(ChoiceThemeActivity.class, REQUEST_THEME));
        findViewById(R.id.btnCut).setOnClickListener(v -> openFileCut());
        lyricView.setOnClickListener(v -> openLyricsPage());

        appState.user = new User().getUser();
        new VersionRequest(this, this).fetchVersion();
        // A non-empty playlist already held in AppState is reused rather than loaded again.
        if (appState.playlist.size() == 0) {
            appState.playlist = new PlaylistRequest().loadPlaylist(this);
        }
        // Registered before playback starts, so the broadcasts for the first song reach this
        // screen; onDestroy unregisters it.
        registerReceiver(stateReceiver, new IntentFilter(ResponseParser.playerStateAction));
        musicPlayer = MusicPlayer.getInstance();
        musicPlayer.setPlaylist(appState.playlist);
        playFromIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        playFromIntent(intent);
    }

    // Plays the song named by a "FileName" extra, else the first song
    private void playFromIntent(Intent intent) {
        String fileName = intent.getStringExtra("FileName");
        int index = 0;
        for (int i = 0; i < appState.playlist.size(); i++) {
            // The last match wins. A missing extra gives null, which matches no name, so index
            // stays 0.
            if (appState.playlist.get(i).getFileName().equals(fileName)) index = i;
        }
        musicPlayer.playAt(index);
    }

    /**
     * Counts a play of song in the history. An entry with the same file name gets its count raised
     * and keeps its place; a song not yet there is put first. The history is then saved.
     */
    private void onSongStarted(Song song) {
        Song played = song;
        for (Song s : appState.playHistory) {
            if (s.getFileName().equals(song.getFileName())) played = s;
        }
        // played is compared by reference, so it is still song only when no entry matched.
        if (played == song) appState.playHistory.add(0, song);
        played.setPlayCount(played.getPlayCount() + 1);
        Helper.SavePlayHistory();

        // The previous loader is cancelled before a new one starts for this song.
        if (lyricLoader != null) lyricLoader.cancel();
        lyricLoader = new LyricLoader(handler, shortTitle(song), song.getAppName());
        new Thread(lyricLoader).start();
    }

    // The part of a title before "|"
    private static String shortTitle(Song song) {
        // The bar is escaped because split takes a regex, where a bare bar would split between
        // every character. "Title|Artist" gives "Title", and a title without a bar comes back
        // whole.
        return song.getTitle().split("\\|")[0];
    }

    private void open(Class<?> screen, int requestCode) {
        startActivityForResult(new Intent(this, screen), requestCode);
    }

    private void openLyricsPage() {
        // Nothing opens until a broadcast has reported a current song.
        if (appState.currentSong == null) return;
        Intent intent = new Intent(this, MyLyricsActivity.class);
        intent.putExtra("MyGeci_Url", LyricProvider.getLyricUrl(LyricProvider.defaultSource, shortTitle(appState.currentSong)));
        startActivity(intent);
    }

    private void openFileCut() {
        Song song = appState.currentSong;
        // The cut screen needs the song's file in the main folder; the path passed on is the
        // folder and the file name joined.
        if (song == null || !Helper.checkFileExists(song.getFileName())) {
            Toast.makeText(this, R.string.no_local_file, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(this, FileCutActivity.class);
        intent.putExtra("path", Helper.getMainFolder() + song.getFileName());
        intent.putExtra("title", shortTitle(song));
        startActivity(intent);
    }

    private void addFavorite(View button) {
        Song song = appState.currentSong;
        if (song == null) return;
        for (Song s : appState.favorites) {
            // A song already in favorites, matched by file name, is neither added again nor
            // animated.
            if (s.getFileName().equals(song.getFileName())) return;
        }
        appState.favorites.add(song);
        Helper.SaveFavorite();

        // A play icon flies in an overlay from the title's window position to the pressed button's
        // position; when the animation ends, the icon is removed from the overlay.
        int[] start = new int[2];
        int[] end = new int[2];
        titleView.getLocationInWindow(start);
        button.getLocationInWindow(end);
        final ViewGroup overlay = AnimationHelper.createOverlayLayout(this);
        final ImageView flying = new ImageView(this);
        flying.setImageResource(R.drawable.ic_play_arrow);
        AnimationHelper.animateToPosition(this, overlay, flying, start, end, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                overlay.removeView(flying);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A screen that returned no data changes nothing, whatever its result code.
        if (data == null) return;
        // The playlist screen reports a chosen song with result code 101 and its index in
        // "songIndex".
        if (requestCode == REQUEST_PLAYLIST && resultCode == 101) {
            musicPlayer.playAt(data.getIntExtra("songIndex", 0));
        } else if (requestCode == REQUEST_TIMER && resultCode == RESULT_OK) {
            // Removing the old callback first keeps only one timer pending. The minutes are
            // multiplied as a long, so 30 gives 1,800,000 ms, and a missing "time" stops playback
            // almost at once.
            handler.removeCallbacks(sleepTimer);
            handler.postDelayed(sleepTimer, data.getIntExtra("time", 0) * 60000L);
        } else if (requestCode == REQUEST_THEME && resultCode == RESULT_OK) {
            // The theme screen returns its ThemeEntity as "data", and that theme's first image
            // becomes the background.
            ThemeEntity theme = (ThemeEntity) data.getSerializableExtra("data");
            ImageLoader.getInstance().displayImage(theme.getFirstImage(), backgroundView);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(stateReceiver);
        super.onDestroy();
    }

    @Override
    public void onSuccess(Object response) {
        // Logs the version held in appState, not the response object.
        Log.i("PlayerActivity", "version " + appState.version.getVersion());
    }

    @Override
    public void onFailure(Object error) {
        Log.i("PlayerActivity", String.valueOf(error));
    }
}
