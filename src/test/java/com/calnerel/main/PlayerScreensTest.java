/*
 * Checks the screens reached from the player: the playlist with its search and favourite filter,
 * the today list, the ad rows of the song list, the heart animation, the sleep timer, the theme
 * chooser and the lyrics page. A screen started for a result is built by hand from the intent the
 * player sent. Its result code and data are then fed back to the player, as the system would
 * deliver them. startPlayer sets the first bundled server on the shared state and waits for the
 * first song before any test acts.
 */
package com.calnerel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import app.anim.AnimationHelper;
import app.network.api.PlaylistRequest;

import com.calnerel.core.Song;
import com.calnerel.entity.ServerEntity;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.NativeAd;
import com.calnerel.entity.ThemeEntity;
import com.minyue.dixiaoqu3.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.StubServer;

public class PlayerScreensTest extends AppTest {

    /**
     * The server must be set before the activity is built, and the method returns only once the
     * first song's title is shown.
     */
    private PlayerActivity startPlayer() throws Exception {
        appState.serverEntity = ServerEntity.getServerList(AppExtend.appContext).get(0);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        waitFor(() -> title(player).equals("牧民新歌"));
        return player;
    }

    private static String title(Activity player) {
        return ((TextView) player.findViewById(R.id.tvTitle)).getText().toString();
    }

    // Taps a button of the player and starts the screen it asks for, as the system would
    private <T extends Activity> ActivityController<T> open(PlayerActivity player, int button, Class<T> screen, ShadowActivity.IntentForResult[] request) {
        // The request slot works as an out-parameter, so the caller can later hand the screen's
        // result back through returnResult.
        player.findViewById(button).performClick();
        request[0] = nextStarted(player);
        // Fails early if the button opened a different screen from the one the test is about to
        // build.
        assertEquals(screen.getName(), screenOf(request[0].intent));
        return Robolectric.buildActivity(screen, request[0].intent).setup();
    }

    private static void returnResult(PlayerActivity player, ShadowActivity.IntentForResult request, Activity screen) {
        // Delivers the result code and intent that the finished screen set to the player's result
        // handling, matched to the original request.
        shadowOf(player).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void aSongPickedInThePlaylistIsPlayed() throws Exception {
        PlayerActivity player = startPlayer();
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        PlayListActivity playList = open(player, R.id.btnPlaylist, PlayListActivity.class, request).get();
        ListView songs = playList.findViewById(android.R.id.list);
        // Both bundled songs are listed before any filter is applied.
        assertEquals(2, songs.getAdapter().getCount());

        ((SearchView) playList.findViewById(R.id.searchBox)).setQuery("秋思", false);
        // Setting the query without submitting still filters the list at once, leaving only the
        // matching song.
        assertEquals(1, songs.getAdapter().getCount());
        songs.performItemClick(songs.getAdapter().getView(0, null, songs), 0, 0);
        waitFor(playList::isFinishing);
        // Picking a song finishes the playlist screen with result code 101, and the player answers
        // that result by playing the picked song.
        assertEquals(101, shadowOf(playList).getResultCode());
        returnResult(player, request[0], playList);
        waitFor(() -> title(player).equals("妆台秋思"));
    }

    @Test
    public void favouritesAreAddedOnceAndTheirPopupFiltersByApp() throws Exception {
        PlayerActivity player = startPlayer();
        player.findViewById(R.id.btnFavorite).performClick();
        // The second tap on the same song does not add a duplicate favourite.
        player.findViewById(R.id.btnFavorite).performClick();
        assertEquals(1, appState.favorites.size());
        player.findViewById(R.id.btnNext).performClick();
        waitFor(() -> title(player).equals("妆台秋思"));
        player.findViewById(R.id.btnFavorite).performClick();
        assertEquals(2, appState.favorites.size());
        // Favourites are written to Favorite.json in the main folder, and reading them back
        // through a new Song yields both entries.
        File saved = new File(Helper.getMainFolder(), "Favorite.json");
        assertEquals(2, new Song().getFavoriteList().size());
        List<String> open = new ArrayList<>();
        // Lists the canonical paths of this process's open file descriptors to check that the
        // favourites file was closed after it was written.
        for (File fd : new File("/proc/self/fd").listFiles()) open.add(fd.getCanonicalPath());
        assertFalse(open.contains(saved.getCanonicalPath()));

        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        PlayListActivity playList = open(player, R.id.btnPlaylist, PlayListActivity.class, request).get();
        ListView menu = playList.findViewById(R.id.pop_ListView_1);
        // Choosing item 1 of the menu fills the favourites' app names, headed by the all entry,
        // and opens a popup listing them.
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        assertEquals(List.of("全部", "笛子", "箫"), appState.favoriteAppNames);
        ListView popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popu_listView);
        // Picking the second app name leaves one row in the song list, and the shared playlist
        // then starts with mumin.mp3.
        popup.performItemClick(popup.getAdapter().getView(1, null, popup), 1, 1);
        ListView songs = playList.findViewById(android.R.id.list);
        assertEquals(1, songs.getAdapter().getCount());
        assertEquals("mumin.mp3", appState.playlist.get(0).getFileName());
    }

    @Test
    public void theTodayMenuExtraShowsTheTodayListOnce() {
        appState.playlist = new PlaylistRequest().loadPlaylist(AppExtend.appContext);
        // Every loaded song is also put in the today list, so the today menu shows two rows.
        appState.todaySongs.addAll(appState.playlist);
        Intent intent = new Intent(AppExtend.appContext, PlayListActivity.class).putExtra("ShowTodayMenu", true);
        PlayListActivity playList = Robolectric.buildActivity(PlayListActivity.class, intent).setup().get();
        assertEquals(2, ((ListView) playList.findViewById(android.R.id.list)).getAdapter().getCount());
        ListView popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popu_listView);
        // The popup opened for the today menu lists the first category's name as its first item.
        assertEquals(appState.categories.get(0).getCategory(), popup.getAdapter().getItem(0));
    }

    @Test
    public void anAdRowShowsTheAdsThatArriveAfterItWasFirstShown() {
        List<Song> songs = new PlaylistRequest().loadPlaylist(AppExtend.appContext);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The adapter is built with its flag set, and row 0 is drawn once before any ad exists.
        SongListAdapter adapter = new SongListAdapter(songs, activity, true);
        adapter.setSongsWithAppFlag(songs, true);
        ListView list = new ListView(activity);
        View row = adapter.getView(0, null, list);
        // The ad is added to the loader's shared list only after the row was first drawn, so
        // rebinding the recycled row must pick it up and show the ad area.
        NativeAdLoader.Companion.getNativeAds().add(new NativeAd() {
            public String getHeadline() {
                return "Flutes";
            }

            public String getCallToAction() {
                return "Open";
            }

            public MediaContent getMediaContent() {
                return null;
            }
        });
        try {
            adapter.getView(0, row, list);
            assertEquals(View.VISIBLE, row.findViewById(R.id.llAds).getVisibility());
        } finally {
            // The ad list belongs to the companion object and outlives this test, so it is cleared
            // even when the assertion fails.
            NativeAdLoader.Companion.getNativeAds().clear();
        }
    }

    @Test
    public void theFlyingHeartMovesFromItsStartToItsEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View heart = new View(activity);
        AnimationHelper.animateToPosition(activity, AnimationHelper.createOverlayLayout(activity), heart, new int[]{40, 10}, new int[]{100, 70}, null);
        // The third animation of the set is the move, which is initialised with unit sizes and
        // sampled at its full duration from a start time of 0.
        Animation move = ((AnimationSet) heart.getAnimation()).getAnimations().get(2);
        move.initialize(1, 1, 1, 1);
        move.setStartTime(0);
        Transformation end = new Transformation();
        move.getTransformation(AnimationHelper.ANIMATION_DURATION, end);
        float[] values = new float[9];
        end.getMatrix().getValues(values);
        // Moving from (40, 10) to (100, 70) ends as a translation of 60 on each axis.
        assertEquals(60, values[Matrix.MTRANS_X], 0.01);
        assertEquals(60, values[Matrix.MTRANS_Y], 0.01);
    }

    @Test
    public void theSleepTimerStopsPlaybackThatManyMinutesLater() throws Exception {
        PlayerActivity player = startPlayer();
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        TimerStopActivity timer = open(player, R.id.btnTimer, TimerStopActivity.class, request).get();
        ((EditText) timer.findViewById(R.id.tv_custom)).setText("soon");
        timer.onBackPressed();
        assertEquals(timer.getString(R.string.invalid_no), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((EditText) timer.findViewById(R.id.tv_custom)).setText("");
        timer.onBackPressed();
        assertTrue(timer.isFinishing());
        // The ten-minute choice sets the result that is then handed back to the player.
        timer.findViewById(R.id.tv_timer_10).performClick();
        returnResult(player, request[0], timer);
        // Advancing the main looper by ten minutes fires the timer, after which the last broadcast
        // reports play state 4 and the button shows play.
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(4, sent.get(sent.size() - 1).getIntExtra("PLAY_STATE_NAME", 0));
        assertEquals("▶", ((TextView) player.findViewById(R.id.btnPlay)).getText().toString());
    }

    @Test
    public void aChosenThemeBecomesTheBackground() throws Exception {
        PlayerActivity player = startPlayer();
        player.findViewById(R.id.btnTheme).performClick();
        // The theme chooser is not built; its result is faked with a ThemeEntity holding one image
        // address.
        ShadowActivity.IntentForResult request = nextStarted(player);
        assertEquals(ChoiceThemeActivity.class.getName(), screenOf(request.intent));
        ThemeEntity theme = new ThemeEntity();
        theme.images = List.of("http://music-files.example/playerbgimages/bamboo1.jpg");
        shadowOf(player).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("data", theme));
        ImageView background = player.findViewById(R.id.ivBackground);
        String loading = ImageLoader.getInstance().getLoadingUriForView(background);
        // The image loader's key for the view is the first image address followed by an underscore
        // and a suffix.
        assertTrue(loading.startsWith(theme.getFirstImage() + "_"));
        waitFor(() -> background.getDrawable() instanceof BitmapDrawable);
        Bitmap served = BitmapFactory.decodeFile(new File(StubServer.dataDir, "playerbgimages/bamboo1.jpg").getPath());
        // The shown bitmap must match the file the stub server holds for that path, compared on
        // its first pixel.
        assertEquals(served.getPixel(0, 0), ((BitmapDrawable) background.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void theLyricsAreShownAndOpenTheirPage() throws Exception {
        PlayerActivity player = startPlayer();
        TextView lyrics = player.findViewById(R.id.tvLyric);
        // The first song's lyrics text has two lines, the first being its title.
        waitFor(() -> lyrics.getText().toString().equals("牧民新歌\n笛子独奏"));
        lyrics.performClick();
        Intent page = nextStarted(player).intent;
        assertEquals(MyLyricsActivity.class.getName(), screenOf(page));
        MyLyricsActivity lyricsPage = Robolectric.buildActivity(MyLyricsActivity.class, page).setup().get();
        WebView web = lyricsPage.findViewById(R.id.web_view);
        // The lyrics page loads the URI-encoded title with a .lrc ending under the lyrics path.
        assertEquals("http://music-service.example/LRCProject/LRC/" + Uri.encode("牧民新歌") + ".lrc", shadowOf(web).getLastLoadedUrl());

        player.findViewById(R.id.btnNext).performClick();
        // The second song has no lyrics, so the no-lyrics text replaces the old lines.
        waitFor(() -> lyrics.getText().toString().equals(player.getString(R.string.no_lyrics)));
    }

    @Test
    public void theLyricsPageKeepsItsPageAndLoadsANewAddress() {
        Intent intent = new Intent(AppExtend.appContext, MyLyricsActivity.class).putExtra("MyGeci_Url", "http://music-service.example/LRCProject/LRC/a.lrc");
        ActivityController<MyLyricsActivity> lyricsPage = Robolectric.buildActivity(MyLyricsActivity.class, intent).setup();
        WebView web = lyricsPage.get().findViewById(R.id.web_view);
        // A page reached inside the web view survives pause and resume instead of being reset to
        // the extra's address.
        web.loadUrl("http://music-service.example/LRCProject/LRC/b.lrc");
        lyricsPage.pause().resume();
        assertEquals("http://music-service.example/LRCProject/LRC/b.lrc", shadowOf(web).getLastLoadedUrl());

        // A new intent with another MyGeci_Url is loaded when the page resumes.
        lyricsPage.pause().newIntent(new Intent(intent).putExtra("MyGeci_Url", "http://music-service.example/LRCProject/LRC/c.lrc")).resume();
        assertEquals("http://music-service.example/LRCProject/LRC/c.lrc", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theLyricsPageLoadsOnlyWebAddresses() {
        Intent intent = new Intent(AppExtend.appContext, MyLyricsActivity.class).putExtra("MyGeci_Url", "file:///data/secret.txt");
        MyLyricsActivity lyricsPage = Robolectric.buildActivity(MyLyricsActivity.class, intent).setup().get();
        // A file: address given in the extra is not loaded, so the web view has no last loaded
        // URL.
        assertNull(shadowOf((WebView) lyricsPage.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
