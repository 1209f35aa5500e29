/*
 * Sends the user's favourites and play history to the server and rebuilds both lists from the
 * server's reply. syncFavorites gathers songs from the shared appData whose status is below 2. It
 * tags each one with the user ID and a favType (2 for favourites, 1 for history), fills in a blank
 * app name from the app categories, and posts the batch as a JSON array. onResponse parses the
 * returned songs and splits them by favType into appData.favorites and appData.playHistory. It
 * saves both through Helper and then notifies the listener.
 */
package app.network.api;

import android.content.Context;
import android.util.Log;

import app.network.ResultCallback;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.calnerel.core.Song;
import com.calnerel.entity.AppCategory;
import com.calnerel.entity.ResultMessage;
import com.calnerel.main.AppState;
import com.calnerel.main.Helper;
import com.calnerel.main.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FavoritesRequest extends BaseRequest {

    public FavoritesRequest(Context context1,ResultCallback listener1)
    {
        super();
        url = "https://www.music-service.example/service_api/api/Favorites?ID=";
        context = context1;
        listener = listener1;
    }

    @Override
    protected void onError(VolleyError e) {
        super.onError(e);
        // After the base handling, the exception's message text is passed on as the failure
        // reason.
        listener.onFailure(e.getMessage());
    }

    @Override
    protected void onResponse(Object response1) {
        super.onResponse(response1);

        ResponseParser<Song> parser = new ResponseParser<Song>();
        ResultMessage resultMsg = parser.parseSongResult(response1.toString(), new Song());
        // A nonzero code is a server-side failure: its message goes to the listener and the local
        // lists are left untouched.
        if (resultMsg.getCode() != 0) {
            listener.onFailure(resultMsg.getMessage());
        } else {
            List<Song> rows = (List<Song>) resultMsg.getResult();
            if (rows.size() > 0)
            {

                List<Song> favoriteList = new ArrayList<Song>();
                List<Song> historyList = new ArrayList<Song>();

                // A row whose favType is neither 1 nor 2 goes into neither list and is dropped;
                // for example, types [2, 1, 3] give one favourite, one history entry, and one
                // discarded row.
                for (int i = 0; i < rows.size(); i++) {
                    Song s = rows.get(i);
                    if(s.getFavType() == 2)
                    {
                        favoriteList.add(s);
                    }
                    if(s.getFavType() == 1)
                    {
                        historyList.add(s);
                    }
                }

                // Both lists are replaced wholesale by what the server returned and saved right
                // away, so memory and disk hold the same data.
                appData.favorites = favoriteList;
                appData.playHistory = historyList;


                Helper.SaveFavorite();
                Helper.SavePlayHistory();
                listener.onSuccess("");
            }
            else
            {
                // An empty result counts as a failure, and the existing lists stay as they were.
                listener.onFailure("No list returned from the server");
            }
        }
    }

    public void syncFavorites(){

        List<Song> favRows = new ArrayList<Song>();

        for(Song s : appData.favorites)
        {
            // Only songs with status below 2 are sent: status 0 or 1 is included, and 2 or above
            // is skipped.
            if(s.getStatus() < 2) {
                s.setUserID(appData.user.getID());
                s.setFavType(2); // favorites
                // The loop does not break on a match, so if several categories share the song's
                // app, the last one's category becomes the app name.
                if (s.getAppName().equals("")) {
                    for (int i = 0; i < appData.appCategories.size(); i++) {
                        AppCategory x = appData.appCategories.get(i);
                        if (x.getApp().equals(s.getApp())) {
                            s.setAppName(x.getCategory());
                        }
                    }
                }
                // The Gson round trip makes a separate Song, so the player, file and size fields
                // cleared below are cleared on the copy only.
                s = new Gson().fromJson(new Gson().toJson(s), Song.class); // the live favourite keeps its local data
                s.setPlayer(null);
                s.setFileLocation(null);
                s.setFileSize(0L);
                s.setDuration(0);
                favRows.add(s);
            }
        }

        // History entries are not copied or stripped the way favourites are; the user ID, favType
        // and app name are set on the live objects, which are added as they are.
        for(Song s : appData.playHistory)
        {
            if(s.getStatus() < 2) {
                s.setUserID(appData.user.getID());
                s.setFavType(1); // play history
                if (s.getAppName().equals("")) {
                    for (int i = 0; i < appData.appCategories.size(); i++) {
                        AppCategory x = appData.appCategories.get(i);
                        if (x.getApp().equals(s.getApp())) {
                            s.setAppName(x.getCategory());
                        }
                    }
                }
                favRows.add(s);
            }
        }

        // When no song qualifies, a blank Song carrying only the user ID is posted, so the request
        // still names the user.
        if(favRows.size()== 0)
        {
            Song s = new Song();
            s.setUserID(appData.user.getID());
            favRows.add(s);
        }

        String json = new Gson().toJson(favRows);

        JSONArray requestBody = null;
        try {
            // Gson's JSON string is re-parsed into an org.json JSONArray for postJsonArray; on a
            // parse error the error is logged and requestBody stays null when it is posted.
            requestBody = new JSONArray(json);
        }
        catch (JSONException e)
        {
            Log.e("Fav Services", e.getMessage());
        }

        postJsonArray(requestBody);
    }
}
