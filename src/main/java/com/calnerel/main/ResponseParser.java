/*
 * Holds app-wide settings built once when the class loads, shows simple alert dialogs, and turns
 * JSON text from the server into entity objects. The static block puts decoded prefixes in front
 * of the ServerConfig hosts and builds four constant strings from AppState's package name, so both
 * must be ready before the class is first touched. The parsing methods use the sample object t
 * only to choose which entity class to build from each JSON object; an unknown class gives a null
 * payload or an empty list.
 */
package com.calnerel.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;

import com.calnerel.core.ServerConfig;
import com.calnerel.core.Song;
import com.calnerel.entity.AppCategory;
import com.calnerel.entity.ResultMessage;
import com.calnerel.entity.ServerEntity;
import com.calnerel.entity.User;
import com.calnerel.entity.Version;
import com.minyue.dixiaoqu3.R;

import deobfuscation.runtime.strings.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser<T> {
    public static String apiBaseUrl;
    public static String imageBaseUrl;
    public static String configName;
    public static String configKey;
    public static String configValue;
    public static Integer timeoutSeconds;
    public static boolean debugMode;
    public static int apiLevelThreshold;
    public static int maxItems;
    public static int cacheDays;
    public static int retryTimes;
    public static int defaultPage;
    public static int minValue;
    public static int maxValue;
    /**
     * Final and assigned only in the static block, so they cannot change after class load.
     */
    public static final String playerStateAction;
    public static final String loginEndpoint;
    public static final String notifyControlAction;
    public static final String lyricEndpoint;
    public static String uploadUrl = "";
    public static String tokenKey = "";
    public static String playlistPrefix = "";
    public static int loopButtonLimit = 3;
    public static int minFavoriteCount = 3;
    public static int minPlaylistIndex = 2;

    static {
        // decoded values below are discarded
        StringDecoder.decode(-51917775750418L);
        StringDecoder.decode(-51745977058578L);
        StringDecoder.decode(-52733819536658L);
        StringDecoder.decode(-52501891302674L);
        // Joined with the host values at class load, so later changes to ServerConfig do not reach
        // these fields.
        apiBaseUrl = StringDecoder.decode(-52308617774354L) + ServerConfig.apiHost;
        imageBaseUrl = StringDecoder.decode(-52227013395730L) + ServerConfig.imageHost;
        StringDecoder.decode(-51080257127698L);
        StringDecoder.decode(-50968587978002L);
        StringDecoder.decode(-50667940267282L);
        StringDecoder.decode(-51548408562962L);
        configName = StringDecoder.decode(-51385199805714L);
        configKey = StringDecoder.decode(-51368019936530L);
        configValue = StringDecoder.decode(-49589903475986L);
        timeoutSeconds = 60;
        debugMode = false;
        apiLevelThreshold = 23;
        maxItems = 12;
        cacheDays = 8;
        retryTimes = 3;
        defaultPage = 1;
        StringDecoder.decode(-48846874133778L);
        StringDecoder.decode(-48670780474642L);
        minValue = 1;
        maxValue = 5;
        // AppState's singleton must already carry its package name here, since the value is
        // captured once.
        playerStateAction = AppState.getInstance().packageName + StringDecoder.decode(-48636420736274L);
        loginEndpoint = AppState.getInstance().packageName + StringDecoder.decode(-48580586161426L);
        notifyControlAction = AppState.getInstance().packageName + StringDecoder.decode(-48408787469586L);
        lyricEndpoint = AppState.getInstance().packageName + StringDecoder.decode(-49413809816850L);
    }

    /**
     * Shows a hint-titled dialog whose text comes from a resource id; the id must be non-null
     * because it is unboxed. The empty listener means the button just closes the dialog.
     */
    public static void showHintDialog(Integer messageResId, Context context) {
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        if (ResourceUtils.getSdkVersion() > Build.VERSION_CODES.KITKAT_WATCH) {
            builder = new AlertDialog.Builder(context, R.style.AlertTheme);
        }
        builder.setTitle(context.getString(R.string.text_hint))
                .setMessage(messageResId.intValue())
                .setPositiveButton(StringDecoder.decode(-52175473788178L), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
    }
    /**
     * Same layout with a caller-supplied title and a message resource id.
     */
    public static void showMessageDialog(String title, int message, Context context) {
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        if (ResourceUtils.getSdkVersion() > Build.VERSION_CODES.KITKAT_WATCH) {
            builder = new AlertDialog.Builder(context, R.style.AlertTheme);
        }
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(StringDecoder.decode(-52166883853586L), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
    }
    /**
     * Shows a free-text error message under the hint title.
     */
    public static void showErrorDialog(String error,Context context){
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        if (ResourceUtils.getSdkVersion() > Build.VERSION_CODES.KITKAT_WATCH) {
            builder = new AlertDialog.Builder(context, R.style.AlertTheme);
        }
        builder.setTitle(context.getString(R.string.text_hint))
                .setMessage(error)
                .setPositiveButton(StringDecoder.decode(-52188358690066L), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
    }
    /**
     * Unlike the other dialogs, its title and confirm text go through the app's chosen language;
     * the neutral button calls event, which must be non-null by the time it is pressed.
     */
    public   static void showNeutralDialog(String message, Context context, String neutral, ClickCallback event){
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        if (ResourceUtils.getSdkVersion() > Build.VERSION_CODES.KITKAT_WATCH) {
            builder = new AlertDialog.Builder(context, R.style.AlertTheme);
        }
        builder.setTitle(ResourceUtils.getLocalizedString(R.string.text_hint,context))
                .setMessage(message)
                .setPositiveButton(ResourceUtils.getLocalizedString(R.string.isee,context), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).setNeutralButton(neutral, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        event.onNeutralClick();
                    }
                }).show();
    }
    /**
     * Like showMessageDialog, but title and message are both plain strings.
     */
    public static void showTitledDialog(String title, String message, Context context) {
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        if (ResourceUtils.getSdkVersion() > Build.VERSION_CODES.KITKAT_WATCH) {
            builder = new AlertDialog.Builder(context, R.style.AlertTheme);
        }
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(StringDecoder.decode(-52214128493842L), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).show();


    }
    /**
     * Returns null for null input or input of eight characters or fewer. Otherwise the whole
     * object feeds ResultMessage and a nested object is read; only a User sample yields a payload,
     * any other class leaves it null. t must be non-null.
     */
    public ResultMessage parseResult(String input, T t) {
        ResultMessage<T> result = null;
        if (input != null && input.length() > 8) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(input);
                result = new ResultMessage<>(jsonObject);
                JSONObject jsonUser = jsonObject.getJSONObject(StringDecoder.decode(-52089574442258L));
                T tMain = null;
                if (t.getClass() == User.class) {
                    tMain = (T) new User(jsonUser);
                }
                result.setResult(tMain);
            } catch (JSONException e) {
                Log.e(StringDecoder.decode(-52153998951698L), e.toString());
            }
        }
        return result;
    }
    /**
     * Same length rule as parseResult; reads an array and builds a Song for each element when t is
     * a Song, so any other sample gives an empty list in the result.
     */
    public ResultMessage parseSongResult(String input, T t) {
        ArrayList<T> tArray = new ArrayList<T>();
        ResultMessage result = null;
        if (input != null && input.length() > 8) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(input);
                result = new ResultMessage(jsonObject);

                JSONArray jsonSongs = jsonObject.getJSONArray(StringDecoder.decode(-51969315357970L));
                Song song=null;
                if(jsonSongs!=null) {
                    for (int index = 0; index < jsonSongs.length(); index++) {
                        JSONObject object = jsonSongs.getJSONObject(index);
                        song=null;
                        if(t.getClass() == Song.class) {
                            song = new Song(object);
                        }
                        if(song!=null)
                            tArray.add((T) song);
                    }
                }
                result.setResult(tArray);
            } catch (JSONException e) {
                Log.e(StringDecoder.decode(-51965020390674L), e.toString());
            }
        }
        return result;
    }
    /**
     * Never returns null: null input or either sentinel string gives an empty list. Each array
     * element becomes a Song, ServerEntity, Version or AppCategory according to t's class; other
     * classes add nothing.
     */
    public List<T> parseEntityList(String input, T t){
        List<T> tArray = new ArrayList<T>();
        if(!(input!=null&&!input.equals(StringDecoder.decode(-52192653657362L)) && !input.equals(StringDecoder.decode(-52205538559250L))))
            return  tArray;
        else
        {
            try {
                // When the input starts with the decoded marker, its first three characters are
                // cut before parsing.
                String newInput= input.startsWith(StringDecoder.decode(-52106754311442L)) ? input.substring(3) : input;
                JSONArray array = new JSONArray(newInput);
                for(int index=0;index<array.length();index++){
                    JSONObject object= array.getJSONObject(index);
                    T tt=null;
                    if(object!=null){
                        if(t.getClass() == Song.class) {
                            tt = (T) new Song(object);
                        }
                        if(t.getClass() == ServerEntity.class) {
                            tt = (T) new ServerEntity(object);
                        }
                        if(t.getClass() == Version.class) {
                            tt = (T) new Version(object);
                        }
                        if(t.getClass() == AppCategory.class) {
                            tt = (T) new AppCategory(object);
                        }
                        if(tt!=null)
                            tArray.add(tt);
                    }
                }
            } catch (JSONException e) {
                // Elements parsed before a failure stay in the returned list, so a bad element
                // shortens the list rather than emptying it.
                e.printStackTrace();
            }
            return tArray;
        }
    }
    /**
     * Lets showNeutralDialog report the neutral-button click to its caller.
     */
    interface ClickCallback {
        void onNeutralClick();
    }
}
