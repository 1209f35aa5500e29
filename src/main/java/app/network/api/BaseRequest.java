/*
 * Base for network requests that sends the stored url through RequestHelper as a GET, form POST,
 * form PUT or JSON-array POST. Each send method builds a ResponseHandler from the stored context,
 * and that handler forwards success and failure to the onResponse and onError hooks. Subclasses
 * must set context and url before calling any send method, then override the hooks to receive the
 * outcome.
 */
package app.network.api;

import android.content.Context;

import app.network.RequestHelper;
import app.network.ResponseHandler;
import app.network.ResultCallback;

import com.android.volley.VolleyError;
import com.calnerel.entity.RequestType;
import com.calnerel.main.AppState;

import java.util.Map;

import org.json.JSONArray;

public class BaseRequest {

    /**
     * Starts empty, so a subclass must assign the real address before sending.
     */
    String url = "";
    Context context;
    RequestType requestType = null;
    ResultCallback listener;
    /**
     * Taken from the shared AppState instance when the request object is created.
     */
    AppState appData =  AppState.getInstance();

    protected void fetch() {

        ResponseHandler handler = new ResponseHandler(context) {
            @Override
            public void onError(VolleyError e) {
                // The qualified BaseRequest.this is needed because a bare onError here would call
                // the handler's own onError and recurse into itself.
                BaseRequest.this.onError(e);
            }

            @Override
            public void onResult(Object response) {
                BaseRequest.this.onResponse( response);
            }
        };
        RequestHelper.sendGetRequest(context,url,url,handler);
    }

    protected void postForm(final Map<String, String> postData) {
        ResponseHandler handler = new ResponseHandler(context) {
            @Override
            public void onError(VolleyError e) {
                BaseRequest.this.onError(e);
            }

            @Override
            public void onResult(Object response) {
                BaseRequest.this.onResponse(response);
            }
        };

        RequestHelper.sendPostRequest(context,url,url,postData,handler);
    }

    protected void putForm(final Map<String, String> postData) {


        ResponseHandler handler = new ResponseHandler(context) {
            @Override
            public void onError(VolleyError e) {
                BaseRequest.this.onError(e);
            }

            @Override
            public void onResult(Object response) {
                BaseRequest.this.onResponse(response);
            }
        };

        RequestHelper.sendPutRequest(context,url,url,postData,handler);
    }

    protected void postJsonArray(JSONArray postData) {
        ResponseHandler handler = new ResponseHandler(context) {
            @Override
            public void onError(VolleyError e) {
                BaseRequest.this.onError(e);
            }

            @Override
            public void onResult(Object response) {
                BaseRequest.this.onResponse(response);
            }
        };
        // Unlike the other send methods, this call passes url only once.
        RequestHelper.sendJsonRequest(context,url, postData,handler);
    }


    /**
     * Does nothing by default, so responses are discarded unless a subclass overrides it.
     */
    protected void onResponse(Object response) {
    }

    protected void onError(VolleyError e) {
    }
}
