// Stand-in for Firebase Crashlytics: c() (its log call) writes to the log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void c(String message) {
        Log.e("FirebaseCrashlytics", message);
    }
}
