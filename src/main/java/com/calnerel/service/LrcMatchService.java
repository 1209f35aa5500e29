/*
 * Sends media duration and lyric data to the lyric-matching web service, with app name, a fixed
 * version and the lyric language, and returns the reply with every double quote removed.
 */
package com.calnerel.service;

import android.util.Log;

import com.calnerel.main.AppState;
import com.calnerel.main.Helper;
import com.calnerel.service.http.HttpService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LrcMatchService extends HttpService {

    /**
     * Built once when the class loads, so later changes to the server URL in AppState are not
     * picked up.
     */
    public static final String baseUrl =AppState.getInstance().serverEntity.getServiceURL()+"LRCProject/LRCSrv.asmx/";

    public String matchLyrics(String app,String duration,String lrcs) {
       String charset="utf-8";
       final List<NameValuePair> params = new ArrayList<>();
       params.add(new BasicNameValuePair("App", app));
       params.add(new BasicNameValuePair("MediaDuraton", duration));
       params.add(new BasicNameValuePair("LRCs", lrcs));
       params.add(new BasicNameValuePair("v", "2016"));
       // Only the first underscore is dropped, so a value "en_US" is sent as "enUS".
       params.add(new BasicNameValuePair("Lang", Helper.getValidLRCLang().replaceFirst("_","")));
        String url=baseUrl+"getMatchLRCWithLang";


       String s = request(url, params, charset);

        // Strips all quote characters, so a reply such as "abc" becomes abc.
        String response = s.replaceAll("\"", "");
        Log.d("MatchLRCService", response);

        return response;
    }

}
