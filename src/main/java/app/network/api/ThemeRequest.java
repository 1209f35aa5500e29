/*
 * Downloads the theme list JSON from the configured server and hands the parsed list of
 * ThemeEntity objects to the listener. fetchTheme tags the request and calls fetch. onResponse
 * parses the list with Gson, records parse failures in Firebase Analytics, and reports a failure
 * when nothing could be parsed.
 */
package app.network.api;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import app.network.ResultCallback;

import com.google.gson.JsonParseException;

import com.android.volley.VolleyError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnerel.entity.RequestType;
import com.calnerel.entity.ThemeEntity;
import com.calnerel.main.AppState;
import com.minyue.dixiaoqu3.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ThemeRequest extends BaseRequest{
    FirebaseAnalytics analytics;

    public ThemeRequest(Context context1, ResultCallback listener1) {
        super();

        // The URL is built once, at construction, from appData.serverEntity, so a later server
        // change does not affect this instance.
        url = appData.serverEntity.getServerURL() + "playerbgimages/Theme.json";
        context = context1;
        listener = listener1;
        Log.i("Theme", url);

        analytics = FirebaseAnalytics.getInstance(this.context);
    }

    @Override
    protected void onError(VolleyError e) {
        super.onError(e);
        listener.onFailure(context.getString(R.string.failedtogetversion));
    }

    @Override
    protected void onResponse(Object response1) {
        super.onResponse(response1);
        // The TypeToken captures the generic ArrayList<ThemeEntity> type, so Gson builds typed
        // elements rather than maps.
        Type listType = new TypeToken<ArrayList<ThemeEntity>>() {
        }.getType();
        Gson gson = new Gson();
        List<ThemeEntity> themes = null;

        try {
            themes = gson.fromJson(response1.toString(), listType);
        } catch (JsonParseException ex) {

            // A parse failure is logged as an analytics event carrying the URL, and the method
            // then falls through with themes still null.
            Log.i("ThemeJson:", ex.toString());
            Bundle bundle = new Bundle();
            bundle.putString("ThemeUrl", url);
            analytics.logEvent("JsonParseException", bundle);
        }

        // null covers both a parse failure and input that Gson turns into null.
        if(themes == null) {
            listener.onFailure(context.getString(R.string.failedtogetversion));
            return;
        }

        listener.onSuccess(themes);
    }

    public void fetchTheme()
    {
        // This tags the request with the Version type, the same type VersionRequest uses.
        requestType = RequestType.Version;
        fetch();
    }

}
