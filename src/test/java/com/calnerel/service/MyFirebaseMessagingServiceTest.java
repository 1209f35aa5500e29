/*
 * Feeds RemoteMessages to MyFirebaseMessagingService. A message with a notification part must post
 * a single notification that opens the player on the message's song, and a data-only message must
 * schedule a job, as seen in the log. receive hands each message over off the main thread, as the
 * messaging service does, then runs the main looper so that work posted there finishes before the
 * assertions.
 */
package com.calnerel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.calnerel.main.PlayerActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.minyue.dixiaoqu3.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private void receive(RemoteMessage message) throws Exception {
        // Each message is handled by a freshly created service.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Thread thread = new Thread(() -> service.onMessageReceived(message)); // as the messaging service delivers it
        thread.start();
        // Joining first ensures that everything the handler posts to the main looper is queued
        // before idle runs it.
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNotificationMessageOpensThePlayerOnItsSong() throws Exception {
        Map<String, String> data = Map.of("FileName", "qiusi.mp3", "Title", "妆台秋思");
        receive(new RemoteMessage("sender", data, new RemoteMessage.Notification("New song", "妆台秋思", Uri.parse("http://music-files.example/cover.jpg"))));

        NotificationManager manager = (NotificationManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The notification goes to the default channel and has no large icon, even though the
        // message gives an image address.
        assertEquals(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.default_notification_channel_id), notification.getChannelId());
        assertNull(notification.getLargeIcon());
        // The intent saved behind the content intent targets PlayerActivity, with the data's
        // FileName and Title as extras.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PlayerActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("qiusi.mp3", opens.getStringExtra("FileName"));
        assertEquals("妆台秋思", opens.getStringExtra("Title"));
    }

    @Test
    public void aDataMessageRunsTheJob() throws Exception {
        receive(new RemoteMessage("sender", Map.of("App", "DiZi"), null));
        // The job is seen to run only through a MyJobService log line mentioning a scheduled job.
        assertTrue(ShadowLog.getLogsForTag("MyJobService").stream().anyMatch(log -> log.msg.contains("scheduled job")));
    }
}
