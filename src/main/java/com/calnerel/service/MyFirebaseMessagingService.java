/*
 * Handles Firebase Cloud Messaging callbacks. A message with a data payload schedules MyJobService
 * through FirebaseJobDispatcher. A message with a notification payload is shown as a system
 * notification, and one message can do both. Tapping the notification opens PlayerActivity with
 * selected data values as extras. A refreshed registration token is passed to
 * sendRegistrationToServer.
 */
package com.calnerel.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.FutureTarget;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.calnerel.main.PlayerActivity;
import com.minyue.dixiaoqu3.R;

import java.util.Map;
import java.util.concurrent.ExecutionException;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // Only a non-empty data map triggers the job; an empty map skips it even when a
        // notification part is present.
        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());

            scheduleJob();

        }

        if (remoteMessage.getNotification() != null) {
            String body=remoteMessage.getNotification().getBody();
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + body);
            String imageUrl=null;
            // The image URL is optional; passing null makes showNotification skip the image
            // download.
            if(remoteMessage.getNotification().getImageUrl()!=null)
            {
                imageUrl=remoteMessage.getNotification().getImageUrl().toString();
            }

            showNotification(remoteMessage.getNotification().getTitle(),body,imageUrl,remoteMessage.getData());

        }
    }



    @Override
    public void onNewToken(String token) {
        // The token value itself is kept out of the log.
        Log.d("MyFirebaseMsgService", "Refreshed token");

        sendRegistrationToServer(token);
    }

    private void scheduleJob() {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job.Builder builder = dispatcher.newJobBuilder();
        builder.setService(MyJobService.class);
        builder.setTag("my-job-tag");
        // mustSchedule throws instead of returning a result code when the job cannot be scheduled.
        dispatcher.mustSchedule(builder.build());
    }

    private void sendRegistrationToServer(String token) {

    }

    private void showNotification(String title,String text,String imgUrl, Map<String,String> data) {
        Intent intent = new Intent(this, PlayerActivity.class);


        // Copies only these four keys into the intent, each only when present, so PlayerActivity
        // must cope with any of them being absent.
        String NewMarketUrl=data.get("NewMarketUrl");

    if(NewMarketUrl!=null){
            intent.putExtra("NewMarketUrl",NewMarketUrl);
        }
        String App=data.get("App");
        if(App!=null){
            intent.putExtra("App",App);
        }
        String FileName=data.get("FileName");
        if(FileName!=null){
            intent.putExtra("FileName",FileName);
        }

        String Title=data.get("Title");
        if(Title!=null){
            intent.putExtra("Title",Title);
        }
       // With these flags, an existing PlayerActivity in the task is brought to the top, with
       // activities above it finished, and receives the intent instead of being recreated.
       intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT means each new notification replaces the extras
        // of any earlier PendingIntent made here, since extras do not make PendingIntents
        // distinct.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_UPDATE_CURRENT);



        //Set notification information:
        Bitmap bitmapImg=null;
        if (imgUrl!=null) {
            RequestBuilder<Bitmap> requestBuilder
               = Glide.with(this)
                .asBitmap();
            requestBuilder.load(imgUrl);
            FutureTarget<Bitmap> futureTarget = requestBuilder.submit();

            try {
                 // Blocks this thread until Glide loads the image or fails. On any exception
                 // bitmapImg stays null and the notification is posted without a large icon.
                 bitmapImg = futureTarget.get();
            } catch (InterruptedException ex)
            { ex.printStackTrace(); }
            catch (ExecutionException ex)
            { ex.printStackTrace(); }
            catch(Exception ex){ex.printStackTrace();}

            Glide.with(this).clear(futureTarget);
        }

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_stat_ic_notification)
                        .setContentTitle(title)
                        .setSubText(getString(R.string.app_name))
                        .setContentText(text)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setDefaults(6)
                        .setLargeIcon(bitmapImg)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            channel.setBypassDnd(true);
            channel.setVibrationPattern(new long[]{100, 100, 200});
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 makes each incoming message replace the previous notification rather than
        // stack.
        notificationManager.notify(0, notificationBuilder.build());

    }




}
