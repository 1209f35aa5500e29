/*
 * Runs music playback as a foreground service. A MusicPlayer does the playing, the binder returned
 * from onBind forwards client calls to it, and its listener turns each state change into a
 * broadcast on the player-state action. An ongoing custom notification shows the app name and
 * current song title, with play/pause, previous, next and close buttons. Each button sends a
 * broadcast on the notify action, which ControlReceiver maps to a player call. onCreate must run
 * first, since it creates the player, receivers, Wi-Fi lock and notification the other methods
 * use. releaseResources undoes that setup and stops the service.
 */
package com.calnerel.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.calnerel.core.Song;
import com.calnerel.main.PlayerActivity;
import com.calnerel.main.ResponseParser;
import com.minyue.dixiaoqu3.R;

import java.util.List;

import music.player.core.MusicPlayer;
import music.player.core.PlaybackInfo;
import music.player.core.PlayerControls;
import music.player.core.PlayerListener;

public class MLPlayService extends Service {

    /**
     * Used as the notification channel id, the builder's channel and the broadcast action of the
     * notification buttons and ControlReceiver's filter, so all of these stay in step through this
     * one value.
     */
    public static final String notifyAction = ResponseParser.notifyControlAction;
    private final String stateAction = ResponseParser.playerStateAction;
    private WifiManager.WifiLock wifiLock;
    private MusicPlayer player;
    private NotificationManagerCompat notificationManager;
    private Notification notification;
    private ControlReceiver controlReceiver;
    private MediaReceiver mediaReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Each method forwards to player. Only pause and stopPlayback do more than that, refreshing
     * the notification or tearing the service down; playAt also logs the index.
     */
    private PlayerControls.PlayerCallback binder = new PlayerControls.PlayerCallback() {


            @Override
            public void setPlaylist(List<Song> list) {
                player.setPlaylist(list);
            }

            @Override
            public int getState() {
                return player.getPlayState();
            }

            @Override
            public int getPosition() {
                return player.getCurrentPosition();
            }

            @Override
            public boolean playNext() {
                return player.playNext();
            }

            @Override
            public boolean pause() {
                boolean isPlay=player.pause();

                    // Refreshes right after pausing so the play/pause icon matches the new state.
                    // This does nothing once releaseResources has cleared the notification
                    // manager.
                    refreshNotification();

                return isPlay;
            }

            @Override
            public boolean isReady() {
                return player.isReady();
            }

            @Override
            public int getDuration() {
                return player.getDuration();
            }

            @Override
            public void stopPlayback() {
                // The player is released first, then the Wi-Fi lock, receivers and notification
                // are dropped and the service asks to stop.
                player.release();
                releaseResources();
            }

            @Override
            public void disableRepeat() {
                player.setRepeat(false);
            }

        @Override
        public void setPlayMode(int playMode) {
            player.setPlayMode(playMode);
        }

            @Override
            public boolean playPrevious() {
                return player.playPrevious();
            }

            @Override
            public int getIndex() {
                return player.getCurrentIndex();
            }

            @Override
            public void copyPlaylist(List<Song> copy) {
                // Appends the player's songs to the caller's list without clearing it first, so
                // passing a non-empty list keeps the old entries ahead of the copied ones.
                List<Song> playlist = player.getPlaylist();
                int size = playlist.size();
                for(int i = 0; i < size; i++) {
                    copy.add(playlist.get(i));
                }
            }

            @Override
            public boolean playAt(int index) {
                Log.i("MusicService", "play pos = " + index);
                return player.playAt(index);
            }

            @Override
            public boolean seekTo(int msec) {
                return player.seekTo(msec);
            }

            @Override
            public boolean stop() {
                return player.stop();
            }

            @Override
            public boolean playSong(Song song) {
                return player.playSong(song);
            }
    };
    private PlayerListener playerListener = new PlayerListener() {
        @Override
        public void onStateChanged(PlaybackInfo info) {
            broadcastState(info);
        }
    };


    /**
     * Builds the notification once and stores both the manager and the Notification in fields that
     * refreshNotification later reuses.
     */
    private void buildNotification() {
        notificationManager = NotificationManagerCompat.from(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            //Notification Channel对象设置的参数重要程度，对应于通知管理器NotificationManager设置通知重要程度。
            String channelId = notifyAction;
            String channelName =notifyAction;
            // Low importance with no sound, lights, vibration or badge, so a notification that is
            // re-posted on every state change stays silent.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(channelId,channelName,importance);
             channel.setSound(null, null);
            channel.enableLights(false); // 闪光灯
            channel.setVibrationPattern(new long[]{ 0 });
            channel.setShowBadge(false); // 角标
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,notifyAction);

        RemoteViews bigContentView = new RemoteViews(getPackageName(), R.layout.play_notify_big_view);
        Intent playerIntent = new Intent(this, PlayerActivity.class);
        int flags = 0;
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, playerIntent, flags);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            builder.setCustomBigContentView(bigContentView);
        }
        builder.setContent(bigContentView);
        builder.setSmallIcon (R.mipmap.ic_launcher);
        builder.setOngoing(true);
        builder.setDefaults(8);
        builder.setCategory("msg");
        builder.setVibrate(new long[] { 0 });
        builder.setSound(null);

        builder.setContentIntent(contentIntent);

        if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
            builder.setOnlyAlertOnce(true);
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        // Button intents and song text are bound before build, so the first posted notification
        // already responds to taps. bindSongInfo sets the text only when a song is current.
        bindControlButtons(bigContentView);
        bindSongInfo(bigContentView);
        bigContentView.setImageViewResource(
                R.id.play_notify_play,
                isPlaying() ? R.drawable.ic_pause : R.drawable.ic_play_arrow);
        notification = builder.build();
        // Keeps the notification from being removed by clear-all. Plain assignment replaces
        // whatever flag bits build produced with this single flag.
        notification.flags = Notification.FLAG_NO_CLEAR;
    }

    private boolean isPlaying()
    {
        // True only for STATE_PLAYING; paused, preparing or any other state shows the play icon.
        return player.getPlayState() == MusicPlayer.STATE_PLAYING;

    }


    /**
     * Each button's PendingIntent uses its status value as the request code. PendingIntents that
     * differ only in extras count as the same, so distinct codes keep FLAG_UPDATE_CURRENT from
     * overwriting one button's status with another's. For example, play uses code 1 with status 1,
     * and next uses code 3 with status 3.
     */
    private void bindControlButtons(RemoteViews big) {
        Intent playIntent = new Intent(notifyAction);
        playIntent.putExtra("status", 1);
        PendingIntent playPIntent = PendingIntent.getBroadcast(this, 1, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        big.setOnClickPendingIntent(R.id.play_notify_play, playPIntent);

        Intent nextIntent = new Intent(notifyAction);
        nextIntent.putExtra("status", 3);
        PendingIntent nextPIntent = PendingIntent.getBroadcast(this, 3, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        big.setOnClickPendingIntent(R.id.play_notify_next, nextPIntent);

        Intent preIntent = new Intent(notifyAction);
        preIntent.putExtra("status", 2);
        PendingIntent prePIntent = PendingIntent.getBroadcast(this, 2, preIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        big.setOnClickPendingIntent(R.id.play_notify_pre, prePIntent);

        Intent cancelIntent = new Intent(notifyAction);
        cancelIntent.putExtra("status", -1);
        PendingIntent cancelPIntent = PendingIntent.getBroadcast(this, -1, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        big.setOnClickPendingIntent(R.id.play_notify_close, cancelPIntent);
    }


    /**
     * Returns without touching the views when no song is current, so the layout keeps whatever
     * text it had before.
     */
    private void bindSongInfo(RemoteViews big) {
        Song song = player.getCurrentSong();
        if(song == null) return;

        String name = song.getTitle();

        big.setTextViewText(R.id.play_notify_name, getString(R.string.app_name));
        big.setTextViewText(R.id.play_notify_arts, getString(R.string.now_playing) + ": " + name+"");
        big.setImageViewResource(
                R.id.play_notify_play,
                isPlaying() ? R.drawable.ic_pause : R.drawable.ic_play_arrow);
    }


    /**
     * Can run more than once: from stopPlayback, the close button, onDestroy and onTaskRemoved.
     * The isHeld check, the try around unregistering and the null check on the manager let later
     * calls pass. Clearing the manager makes refreshNotification do nothing afterwards.
     */
    public void releaseResources() {
        if(wifiLock != null && wifiLock.isHeld()) wifiLock.release();
        try {
            unregisterReceiver(controlReceiver);
            unregisterReceiver(mediaReceiver);
        }catch(Exception e){

        }
        if(notificationManager != null) {
            notificationManager.cancel(1);
            notificationManager = null;
        }
        stopForeground(true);
        stopSelf();
    }


    /**
     * State and index are always sent, and the change flags only when set. The song travels as a
     * Parcelable inside a Bundle only when one exists and the state is not STATE_NONE, so
     * receivers must treat those extras as optional.
     */
    public void broadcastState(PlaybackInfo info) {
        Intent i = new Intent(stateAction);
        i.putExtra("PLAY_STATE_NAME", info.getState());
        i.putExtra("PLAY_MUSIC_INDEX", info.getIndex());
        if(info.isStatusChanged()) {
            i.putExtra("MUSIC_STATUS_CHANGE", 1);
        }
        if(info.isOtherSong()) {
            i.putExtra("MUSIC_OTHER_SONG", 1);
        }
        if(info.getState() != MusicPlayer.STATE_NONE && info.getSong() != null) {
            Bundle b = new Bundle();
            b.putParcelable("MusicData", info.getSong());
            i.putExtra("MusicData", b);
            //信息太多，经过Parcel来传输
        }
        // A closed state skips the refresh, so closing does not post the notification again
        // through startForeground.
        if(info.getState() != MusicPlayer.STATE_CLOSED) {
            refreshNotification();
        }
        sendBroadcast(i);
    }


    /**
     * Re-binds song text, button intents and the play/pause icon on the existing content view. It
     * then posts the notification under id 1, the id onCreate used, so the shown notification is
     * updated in place.
     */
    public void refreshNotification() {
        if(notificationManager == null) return;

        bindSongInfo(notification.contentView);

        bindControlButtons(notification.contentView);
        notification.contentView.setImageViewResource(R.id.play_notify_play,isPlaying() ? R.drawable.ic_pause : R.drawable.ic_play_arrow);
        startForeground(1,notification);

    }

    class ControlReceiver extends BroadcastReceiver {

        public ControlReceiver() {}

        public void handleIntent(Intent intent) {
            // A missing status reads as -2, which matches no case, so such a broadcast does
            // nothing.
            int status = intent.getIntExtra("status", -2);

            switch(status) {
                case 1:
                    player.playOrPause();
                    break;
                case 3:
                    player.playNext();
                    break;
                case 2:
                    player.playPrevious();
                    break;
                case -1:
                    // The closed state is broadcast before resources are released so clients learn
                    // of it; broadcastState skips the notification refresh for this state.
                    broadcastState(new PlaybackInfo(MusicPlayer.STATE_CLOSED, player.getPlayIndex(), false, false, null));
                    releaseResources();
                    break;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(notifyAction)) {
                handleIntent(intent);
            }
        }
    }





    @Override
    public void onCreate() {
        super.onCreate();


        // The player must exist before the receivers and notification below, since all of them
        // call into it.
        player = new MusicPlayer(this, playerListener);


        mediaReceiver = new MediaReceiver();
        IntentFilter f = new IntentFilter();
        f.addAction(Intent.ACTION_MEDIA_MOUNTED);
        f.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        f.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        f.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media mount and eject broadcasts carry a file: data URI, and a filter without a data
        // scheme would not match them.
        f.addDataScheme("file");

        registerReceiver(mediaReceiver, f);


        WifiManager manager =
                (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Keeps Wi-Fi active while the service lives; releaseResources gives the lock back.
        wifiLock = manager.createWifiLock(WifiManager.WIFI_MODE_FULL, "wifilock");
        wifiLock.acquire();


        controlReceiver = new ControlReceiver();
        IntentFilter cf = new IntentFilter(notifyAction);
        registerReceiver(controlReceiver, cf);
        // notificationManager is still null on first creation, so the notification is built here
        // and the service enters the foreground.
        if(notificationManager == null) {
            buildNotification();
            startForeground(1,notification);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        player.destroy();
        releaseResources();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Removing the app's task tears playback down in the same order as onDestroy.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        System.out.println("onTaskRemoved called");
        super.onTaskRemoved(rootIntent);
        player.destroy();
        releaseResources();
    }

    class MediaReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {

            } else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {

            } else if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {

            } else if (Intent.ACTION_MEDIA_EJECT.equals(action)) {
                // Only an eject acts, by releasing the player; the other registered media actions
                // are received but ignored.
                player.release();
            }
        }
    }


}
