/*
 * Sends a JSON array as the request body and turns the reply into one JSON object, decoding the
 * bytes in the charset named by the response headers, or in UTF-8 when they name none.
 */
package app.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonRequest extends com.android.volley.toolbox.JsonRequest<JSONObject> {

	public JsonRequest(int method, String url, JSONArray jsonArray, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, url, jsonArray == null ? null : jsonArray.toString(), listener, errorListener);
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
			return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException | JSONException e) {
			// A charset that can't be decoded, or a body that is not one JSON object (a bare
			// array, for example), reaches the error listener as a ParseError.
			return Response.error(new ParseError(e));
		}
	}
}
