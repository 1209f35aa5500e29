/*
 * Fetches the song playlist from the server, carries local play counts into it, and caches it as a
 * file. With any other request type set, it writes a downloaded song's bytes to disk instead.
 * refreshPlaylist reloads favourites and history, and builds the URL from the days since first run
 * and the history size. It sets requestType to Playlist before calling fetch, and onResponse
 * branches on that type. loadPlaylist and loadAssetPlaylist read the cached file or bundled assets
 * without using the network.
 */
package app.network.api;

import android.content.Context;
import android.util.Log;

import app.network.ResultCallback;

import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.calnerel.core.Song;
import com.calnerel.entity.RequestType;
import com.calnerel.main.Helper;
import com.calnerel.main.ResponseParser;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

public class PlaylistRequest extends BaseRequest{

    /**
     * The cache write in onResponse and the read in loadPlaylist share this file name.
     */
    public static String playlistFileName = "Playlist.json";
    /**
     * For non-playlist responses, this song's file name names the output file, so it must be set
     * before such a response arrives.
     */
    Song song;

    public PlaylistRequest()
    {
        super();
    }

    public PlaylistRequest(Context context1,ResultCallback listener1)
    {
        super();
        context = context1;
        listener = listener1;
    }

    @Override
    protected void onError(VolleyError e) {
        // A Playlist failure reports the request type itself so the caller can tell which request
        // failed; every other type gets a fixed string. The base onError is not called here.
        if(requestType == RequestType.Playlist) {
            listener.onFailure(requestType);
        }
        else
        {
            listener.onFailure("on Failed");
        }
    }

    @Override
    protected void onResponse(Object response1) {
        super.onResponse(response1);

        if(requestType == RequestType.Playlist)
        {
            String json = response1.toString();
            ResponseParser<Song> parser = new ResponseParser<Song>();
            List<Song> list = parser.parseEntityList(json, new Song());

            //an empty list from remote is reported as a failure
            //and is not saved to the cache
            if(list.size() == 0)
            {
                // Returning here skips setting playlistLoaded, and appData.playlist keeps its
                // previous value.
                listener.onFailure(requestType);
                return;
            }

            // playlist and onlineSongs refer to the same list object, so the play counts set below
            // show through both.
            appData.playlist = list;
            appData.onlineSongs = list;
            //carry the local play counts over to the fetched playlist
            if(appData.playHistory.size() < 500) {
                for (int i = 0; i < appData.playHistory.size(); i++) {
                    Song local = appData.playHistory.get(i);
                    for (int j = 0; j < appData.playlist.size(); j++) {
                        Song remote = appData.playlist.get(j);
                        if (local.getFileName() != null && remote.getFileName() != null) {
                            if (local.getFileName().equals(remote.getFileName())) {
                                remote.setPlayCount(local.getPlayCount());
                            }
                        }
                    }
                }
            }


            String JSON = new Gson().toJson(appData.playlist);
            if(list.size()>0) {
                // The cache is written only for a non-empty list, so loadPlaylist later finds real
                // data or falls back to assets.
                Helper.writeStringAsFile(JSON, playlistFileName);
            }
        }
        else {

            //any other response carries the bytes of the song file
            if (response1 != null) {
                try {
                    byte[] bytearray = (byte[]) response1;
                    // The path is the main folder string joined directly to the song's file name;
                    // no separator is added here.
                    String Pathtofile = Helper.getMainFolder() + song.getFileName();
                    try (FileOutputStream outputStream = new FileOutputStream(Pathtofile)) {
                        outputStream.write(bytearray);
                    }
                }
                catch (IOException e)
                {
                    // The failure is logged to Crashlytics with the package name as a prefix, and
                    // the method returns before playlistLoaded is set.
                    FirebaseCrashlytics.getInstance().log(
                            context.getPackageName() + e.getMessage());
                    listener.onFailure("on Failed");
                    return;
                }
                catch (Exception e)
                {
                    FirebaseCrashlytics.getInstance().log(
                            context.getPackageName() + e.getMessage());
                    listener.onFailure("on Failed");
                    return;
                }
            }
        }
        // Reached after the playlist is cached, after song bytes are written, or when a
        // non-playlist response is null; the listener receives the request type.
        appData.playlistLoaded = true;
        listener.onSuccess(requestType);
    }

    public List<Song> loadAssetPlaylist(Context ctx) {
        // The asset name depends on the language, as "AllPlaylist" + Helper.getLang() + ".json".
        String myJson = Helper.readFileFromAssetAsString(ctx, "AllPlaylist" + Helper.getLang() + ".json");
        ResponseParser<Song> parser = new ResponseParser<Song>();
        List<Song> list = parser.parseEntityList(myJson, new Song());
        return list;
    }

    public List<Song> loadPlaylist(Context ctx) {
        String myJson = Helper.readFileAsString(playlistFileName);
        // Cached text shorter than 20 characters is treated as having no usable playlist, and the
        // bundled Playlist.json asset is read instead.
        if(myJson.length() <20)
        {
            myJson = Helper.readFileFromAssetAsString(ctx, "Playlist.json");
        }
        ResponseParser<Song> parser = new ResponseParser<Song>();
        List<Song> list = parser.parseEntityList(myJson, new Song());
        return list;
    }

    public void refreshPlaylist()
    {

        // The number of days between the stored first-run date and now feeds the playlist URL.
        int daysbetween = Helper.getDaysDifference(new Helper(null,context).readFirstRunDate(),new Date());

        // Favourites and history are reloaded before the fetch, so the history size in the URL and
        // the merge in onResponse both use current data.
        appData.favorites = new Song().getFavoriteList();
        appData.playHistory = new Song().getHistoryList();

        requestType = RequestType.Playlist;
        url = Helper.getPlaylistURL(daysbetween,appData.playHistory.size());
        Log.i("Playlist URL:", url);
        fetch();
    }
}
