/*
 * Logs in or registers a user and stores the account the server returns. login posts the form data
 * and register sends it with PUT, and each sets requestType first. Both share onResponse, which
 * maps error codes 1005 and 1007 to the login-failed and user-exists messages. On success it
 * stores the User in appData and writes it as JSON under "ServiceUser".
 */
package app.network.api;

import android.content.Context;

import app.network.ResultCallback;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.calnerel.entity.RequestType;
import com.calnerel.entity.ResultMessage;
import com.calnerel.entity.User;
import com.calnerel.main.Helper;
import com.calnerel.main.ResponseParser;
import com.minyue.dixiaoqu3.R;

import java.util.Map;

public class UserRequest extends BaseRequest{

    public UserRequest(Context context1,ResultCallback listener1) {
        super();
        url = "https://music-service.example/service_api/api/Users";
        context = context1;
        listener = listener1;

    }

    @Override
    protected void onError(VolleyError e) {
        super.onError(e);
        listener.onFailure(context.getString(R.string.failedtoConnect));
    }

    @Override
    protected void onResponse(Object response) {
        super.onResponse(response);

        ResponseParser<User> parser = new ResponseParser<User>();
        // The empty User passed in acts as the template that parseResult shapes the result into.
        ResultMessage resultMsg = parser.parseResult(response.toString(), new User());
        if (resultMsg.getCode() != 0) {
            if (resultMsg.getCode() == 1005)
            {
                listener.onFailure(context.getString(R.string.loginfailed));
            }
            else if (resultMsg.getCode() == 1007)
            {
                listener.onFailure(context.getString(R.string.msg_userexists));
            }
            else
            {
                // Any other nonzero code falls back to a generic message with the server's own
                // text appended on a new line.
                listener.onFailure("Failed to register\n" + resultMsg.getMessage());
            }
        } else {
            User user = null;
            try{

                // The cast and the file write sit inside the try, so a wrong result type or a
                // write error reaches onFailure with the exception's message. If the write fails,
                // appData.user has already been replaced.
                user = (User) resultMsg.getResult();
                appData.user = user;
                String JSON = new Gson().toJson(appData.user);
                Helper.writeStringAsFileToPackage(JSON, "ServiceUser");

                listener.onSuccess("");
            }
            catch(Exception e){
                listener.onFailure(e.getMessage());
            }
        }
    }

    public void login(final Map<String, String> postData ) {

        // requestType only tags the call; the reply is handled the same way for login and
        // register.
        requestType = RequestType.UserLogin;

        postForm(postData);
    }

    public void register(final Map<String, String> postData ) {

        requestType = RequestType.UserRegister;

        putForm(postData);
    }



}
