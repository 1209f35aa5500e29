/*
 * Sends HTTP requests through the shared Volley queue from AppExtend, wiring each one to the
 * string or JSON and error listeners built by a ResponseHandler. Each send method first cancels
 * queued requests carrying the same tag, so a new call replaces an older one with that tag. Text
 * requests are also stored in currentRequest, which the latest GET, POST or PUT call overwrites.
 */
package app.network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.calnerel.main.AppExtend;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestHelper {
	/**
	 * Shared by all callers; holds only the most recent text request, never the JSON one.
	 */
	public static TextRequest currentRequest;

	public static void sendJsonRequest(Context context, final String requestURL, JSONArray jsonarray, ResponseHandler handler) {
		//取消已有相同TAG的请求
		AppExtend.getRequestQueue().cancelAll(requestURL);

		// The URL doubles as the tag, so a repeat PUT to the same URL cancels the earlier one.
		Request<JSONObject> request = new JsonRequest(Request.Method.PUT, requestURL, jsonarray, handler.createJsonListener(), handler.createErrorListener()) {
		};

		// 30-second timeout with Volley's default retry count and backoff.
		request.setRetryPolicy(new DefaultRetryPolicy(
				30000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		request.setTag(requestURL);
		AppExtend.getRequestQueue().add(request);
	}

	public static void sendGetRequest(Context context, final String requestURL, String tag, ResponseHandler handler) {
		//取消已有相同TAG的请求
		AppExtend.getRequestQueue().cancelAll(tag);

		currentRequest = new TextRequest(Request.Method.GET, requestURL, handler.createStringListener(), handler.createErrorListener());
		currentRequest.setTag(tag);
		AppExtend.getRequestQueue().add(currentRequest);
		// Ten-second timeout and one retry; with backoff 1.0 the retry's timeout grows to 10000 +
		// 10000*1.0 = 20000 ms.
		currentRequest.setRetryPolicy(new DefaultRetryPolicy(10*1000, 1, 1.0f));
	}

	public static void sendPostRequest(Context context, final String requestURL, String tag, final Map<String, String> params, ResponseHandler handler) {
		//取消已有相同TAG的请求
		AppExtend.getRequestQueue().cancelAll(tag);

		currentRequest=new TextRequest(Request.Method.POST, requestURL, handler.createStringListener(), handler.createErrorListener()) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}
		};
		currentRequest.setTag(tag);
		AppExtend.getRequestQueue().add(currentRequest);
		currentRequest.setRetryPolicy(new DefaultRetryPolicy(10*1000, 1, 1.0f));
	}

	public static void sendPutRequest(Context context, final String requestURL, String tag, final Map<String, String> params, ResponseHandler handler) {
		//取消已有相同TAG的请求
		AppExtend.getRequestQueue().cancelAll(tag);

		currentRequest=new TextRequest(Request.Method.PUT, requestURL,
				handler.createStringListener(), handler.createErrorListener()){
			@Override
			protected Map<String, String> getParams() {
				return params;
			}
		};
		currentRequest.setTag(tag);
		AppExtend.getRequestQueue().add(currentRequest);
		currentRequest.setRetryPolicy(new DefaultRetryPolicy(10*1000, 1, 1.0f));
	}

}
