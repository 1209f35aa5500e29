/*
 * Application subclass that sets up process-wide static state at startup: it keeps the application
 * context, initializes the support library and two ad SDKs, and builds one shared Volley request
 * queue. It also records low-memory callbacks in a static flag. Static fields stay null until
 * onCreate runs, so they must not be read earlier.
 */
package com.calnerel.main;

import android.content.Context;
import android.util.Log;

import base.support.AppSupport;
import base.support.SupportApplication;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AppExtend extends SupportApplication {
    public static Context appContext;
    private static int refCount;
    public static boolean lowMemory;
    public static RequestQueue requestQueue;

    public static void incrementRefCount(){ refCount++;}

    public static void decrementRefCount(){ refCount--; }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppSupport.init(this);
        // Reset at every process start.
        refCount = 0;
        appContext = getApplicationContext();
        // An empty array sets no data processing options for Audience Network.
        AdSettings.setDataProcessingOptions(new String[] {});
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.i("AppExtend", "Init success");
            }
        });
        AudienceNetworkAds.initialize(this);
        // Built from the application context so the queue lives with the process, not with any
        // activity.
        requestQueue = Volley.newRequestQueue(getApplicationContext());

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Set on the callback but never cleared in this class.
        lowMemory = true;
    }

}
