/*
 * Loads the JSON asset named after the given package, parses it as an AdConfig and stores it in
 * the shared AppState as playerConfig. The two host names are public static fields that any code
 * can reassign.
 */
package com.calnerel.core;

import android.content.Context;
import android.util.Log;

import com.calnerel.entity.AdConfig;
import com.calnerel.main.AppState;
import com.calnerel.main.Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerConfig {
    public static String apiHost = "music-service.example";
    public static String imageHost = "music-files.example";

    private Context context;

    public ServerConfig(Context context, boolean debug) {
        this.context = context;
    }

    // The config of each app ships as an asset named by its package
    public void load(String packageName) {
        String json = Helper.readFileFromAssetAsString(context, packageName + ".json");
        try {
            AppState.getInstance().playerConfig = new AdConfig(new JSONObject(json));
        } catch (JSONException e) {
            Log.e("ServerConfig", e.toString());
        }
    }
}
