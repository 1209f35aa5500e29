// Stand-in for Firebase Messaging's RemoteMessage: holds what a test or the console phone hands in.
// x() = from, w() = data, y() = notification.
package com.google.firebase.messaging;

import android.net.Uri;

import java.util.Map;

public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(String from, Map<String, String> data, Notification notification) {
        this.from = from;
        this.data = data;
        this.notification = notification;
    }

    public String x() {
        return from;
    }

    public Map<String, String> w() {
        return data;
    }

    public Notification y() {
        return notification;
    }

    /** a() = body, b() = image URL, d() = title. */
    public static class Notification {
        private final String title;
        private final String body;
        private final Uri imageUrl;

        public Notification(String title, String body, Uri imageUrl) {
            this.title = title;
            this.body = body;
            this.imageUrl = imageUrl;
        }

        public String a() {
            return body;
        }

        public Uri b() {
            return imageUrl;
        }

        public String d() {
            return title;
        }
    }
}
