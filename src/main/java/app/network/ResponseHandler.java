/*
 * Adapts Volley callbacks to two abstract hooks: each create method wraps onError or onResult in a
 * new listener, stores it in the matching public field, replacing any earlier one, and returns it
 * for use in a request.
 */
package app.network;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public abstract class ResponseHandler {
	public Response.Listener<JSONObject> jsonListener;
	public Response.Listener<String> stringListener;
	public Response.ErrorListener errorListener;

	/**
	 * The context is neither kept nor used.
	 */
	public ResponseHandler(Context context) {
	}

	public Response.ErrorListener createErrorListener(){
		Response.ErrorListener listener=new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onError(error);
			}
		};
		this.errorListener=listener;
		return listener;
	}
	public Response.Listener<JSONObject> createJsonListener(){
		Response.Listener<JSONObject> listener=new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				onResult(response);
			}
		};
		this.jsonListener=listener;
		return listener;
	}
	public Response.Listener<String> createStringListener(){
		Response.Listener<String> listener=new  Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				onResult(response);
			}
		};
		this.stringListener=listener;
		return listener;
	}

	public abstract void onError(VolleyError error);

	/**
	 * Receives both JSONObject and String bodies, so implementations must check the runtime type.
	 */
	public abstract void onResult(Object response);

}
