/*
 * Volley request that decodes the response body as UTF-8 text and hands the string to a single
 * success listener.
 */
package app.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

public class TextRequest extends Request<String> {

	private final Response.Listener<String> listener;

	public TextRequest(int method, String url, Response.Listener<String> listener,Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			response.headers.put("HTTP.CONTENT_TYPE", "utf-8");
			parsed = new String(response.data, "utf-8");
		} catch (UnsupportedEncodingException e) {
			// Reached only if UTF-8 is unsupported; decodes with the platform default charset.
			parsed = new String(response.data);
		}
		// The response's cache headers decide how Volley may cache this string.
		return Response.success(parsed,
				HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		listener.onResponse(response);
	}

}
