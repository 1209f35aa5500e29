/*
 * Fetches the list of app version records and picks the one that belongs to this app. onResponse
 * parses the JSON array with Gson and takes the first Version whose appID equals
 * appData.packageName or whose app equals appData.appName. It stores that Version in
 * appData.version and reports success. Parse failures are recorded in Firebase Analytics and
 * reported to the listener.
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
import com.calnerel.entity.Version;
import com.calnerel.main.AppState;
import com.calnerel.main.Helper;
import com.minyue.dixiaoqu3.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VersionRequest extends BaseRequest{
    FirebaseAnalytics analytics;

    public VersionRequest(Context context1, ResultCallback listener1)
    {
        super();
        // Helper supplies the URL once, at construction, and it is logged for tracing.
        url = Helper.getVersionURL();
        context = context1;
        listener = listener1;
        Log.i("Version", url);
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
        // The TypeToken keeps the generic ArrayList<Version> type, so Gson yields Version
        // elements.
        Type listType = new TypeToken<ArrayList<Version>>() {
        }.getType();
        Gson gson = new Gson();
        List<Version> versions = null;

        try {
            versions = gson.fromJson(response1.toString(), listType);
        } catch (JsonParseException ex) {

            // A parse failure is logged with the URL as an analytics event, leaving versions null
            // for the check below.
            Log.i("VersonJson:", ex.toString());
            Bundle bundle = new Bundle();
            bundle.putString("JsonUrl", url);
            analytics.logEvent("JsonParseException", bundle);

        }

        if(versions == null) {
            listener.onFailure(context.getString(R.string.failedtogetversion));
            return;
        }

        // The first match wins because of the break: with records [otherApp, thisApp, thisApp],
        // the second record is stored.
        for (Version version : versions) {
            if (version.getAppID().equals(appData.packageName)
                    ||
                    version.getApp().equals(appData.appName)) {
                appData.version = version;
                listener.onSuccess(requestType);
                break;
            }
        }

        // This check runs on appData.version whether or not the loop found a match. A version
        // string of "100" reports a failure, which can come after a success the loop already sent.
        if(appData.version.getVersion().equals("100")){
            listener.onFailure(context.getString(R.string.failedtogetversion));
        }
    }

    public void fetchVersion()
    {
        // The request type set here is what onSuccess hands back to the listener.
        requestType = RequestType.Version;
        fetch();
    }

}
