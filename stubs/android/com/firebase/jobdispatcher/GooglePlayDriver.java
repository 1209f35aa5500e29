// Stand-in for the Firebase Job Dispatcher's driver (not served): holds the context jobs run in.
package com.firebase.jobdispatcher;

import android.content.Context;

public class GooglePlayDriver {
    final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }
}
