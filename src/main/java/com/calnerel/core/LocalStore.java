/*
 * Keeps one shared instance, created by the first getInstance call; that method is synchronized,
 * so two threads can't each create one.
 */
package com.calnerel.core;

import android.content.Context;

public class LocalStore {
    private static LocalStore instance;

    public static synchronized LocalStore getInstance(Context context) {
        if (instance == null) {
            instance = new LocalStore();
        }
        return instance;
    }

    public void close() {
    }
}
