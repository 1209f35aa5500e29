// Stand-in for the Firebase Job Dispatcher's driver (not served): jobs run in this process.
package com.firebase.jobdispatcher;

import android.content.Context;

public class GooglePlayDriver {
    /**
     * Context ignored, unlike the library.
     */
    public GooglePlayDriver(Context context) {
    }
}
