package app.network;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public abstract class ResponseHandler {
	public Response.Listener<JSONObject> jsonListener;
	public Response.Listener<String> stringListener;
	public Response.ErrorListener errorListener;

	public ResponseHandler(Context context) {
	}

	public Response.ErrorListener createErrorListener(){
		Response.ErrorListener errorListener1=new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onError(error);
			}
		};
		this.errorListener=errorListener1;
		return errorListener1;
	}
	public Response.Listener<JSONObject> createJsonListener(){
		Response.Listener<JSONObject> jsonListener1=new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				onResult(response);
			}
		};
		this.jsonListener=jsonListener1;
		return jsonListener1;
	}
	public Response.Listener<String> createStringListener(){
		Response.Listener<String> stringListener1=new  Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				onResult(response);
			}
		};
		this.stringListener=stringListener1;
		return stringListener1;
	}

	public abstract void onError(VolleyError error);

	public abstract void onResult(Object response);

}
