/*
 * Copies the name-value pairs into a form map, so a repeated name keeps only its last value. It
 * posts the form through the shared Volley queue, encoded in the given charset, and waits on a
 * RequestFuture for up to 30 seconds. Any failure, including a timeout or an error status, is
 * logged and returns an empty string, which callers can't tell apart from an empty reply.
 */
package com.calnerel.service.http;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.calnerel.main.AppExtend;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;

/**
 * A form POST through the app's Volley queue; call it off the main thread.
 */
public class HttpService {

    public String request(String url, List<NameValuePair> params, final String charset) {
        final Map<String, String> form = new HashMap<>();
        for (NameValuePair pair : params) {
            form.put(pair.getName(), pair.getValue());
        }
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(Request.Method.POST, url, future, future) {
            @Override
            protected Map<String, String> getParams() {
                return form;
            }

            @Override
            protected String getParamsEncoding() {
                return charset;
            }
        };
        AppExtend.getRequestQueue().add(request);
        try {
            return future.get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            Log.e("HttpService", url + " " + e);
            return "";
        }
    }
}
