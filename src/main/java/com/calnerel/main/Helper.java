/*
 * Collects the app's shared helpers for preference storage, network checks, file I/O, server URL
 * building, date arithmetic, image decoding and offline playlist filtering. Small values go to the
 * default SharedPreferences through the save/load methods, which fall back to AppExtend.appContext
 * when no context is set. Text files go to a MediaCache folder in the app cache dir. When a write
 * fails, the text is stored in preferences under the file name, and readFileAsString falls back to
 * that value when the file yields fewer than 8 characters. URL builders combine AppState fields
 * with the language suffix from getLang. The context sits in a static field, so each constructor
 * call replaces the context that every instance and every static method, decodeFile included, will
 * use.
 */
package com.calnerel.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import app.network.api.PlaylistRequest;
import app.network.charset.EncodingDetector;

import com.calnerel.core.Song;
import com.calnerel.entity.SettingKeys;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@Keep
public class Helper {
     /**
      * Shared by all instances and static methods; each constructor overwrites it, and most
      * save/load methods set it to AppExtend.appContext when it is still null.
      */
     static Context myContext;
    Activity myActivity;
    public static String ALLOWED_URI_CHARS = "';:@,/%#";
    /**
     * Both folder names are read from AppExtend.appContext when the class loads, so that context
     * must exist before Helper is first used; MainFolder is the directory name under Android/data
     * in getMainFolder2.
     */
    static String PackageFolder = AppExtend.appContext.getPackageName();
    static String MainFolder = AppExtend.appContext.getPackageName();

    public Helper(Context myContext) {
        Helper.myContext = myContext;
    }

    public Helper(Activity myActivity, Context myContext) {
        this.myContext = myContext;
        this.myActivity = myActivity;

    }


    public static final int version = android.os.Build.VERSION.SDK_INT;

    /**
     * Returns true when no context is set, so callers without a context go ahead as if online.
     */
    public boolean isNetworkAvailable() {
        if (myContext==null)
            return true;
        ConnectivityManager cm = (ConnectivityManager) myContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            // On API 23+ only the active network's capabilities count, and it must have a Wi-Fi or
            // cellular transport; a network with neither reports false. Older versions use the
            // active NetworkInfo's connected state.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                Network network = cm.getActiveNetwork();
                NetworkCapabilities nc = cm.getNetworkCapabilities(network);
                return nc != null &&  (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR));

            } else {
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                if(netInfo == null) return false;
                return netInfo != null && netInfo.isConnected();
            }
        }
    }



    /**
     * Needs myContext to be set, because there is no null check on the context or the service.
     */
    public boolean isNetworkAvailable_old() {
        ConnectivityManager cm = (ConnectivityManager) myContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    static String getPackageFileName() {
        // The name is "main.101." followed by AppState's packageName and ".obb".
        String obbFileName = "main.101." + AppState.getInstance().packageName + ".obb";
        return obbFileName;
    }

    /**
     * Creates the obb directory on external storage when it is missing. Returns the file's length
     * in bytes, or 0 when no regular file exists at that path.
     */
    static long getPackageSize() {
        File dir = new File(Environment.getExternalStorageDirectory().toString()
                + "/Android/obb/" +  AppState.getInstance().packageName);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        String obbFileName = "main.101." +  AppState.getInstance().packageName + ".obb";

        File file = new File(dir.getAbsolutePath(), obbFileName);
        if (file.isFile())
            return file.length();
        else
            return 0;
    }

    /**
     * Uses the same path as getPackageSize but creates no directory.
     */
    static boolean checkPackageExists() {

        File dir = new File(Environment.getExternalStorageDirectory().toString()
                + "/Android/obb/" + AppState.getInstance().packageName);

        String obbFileName = "main.101." +  AppState.getInstance().packageName + ".obb";
        File file = new File(dir.getAbsolutePath(), obbFileName);

        boolean exists = file.isFile();
        if (exists)
            return true;
        else
            return false;
    }

    /**
     * Returns the same MediaCache directory as getMainFolder, created on demand. The path ends in
     * "/" so callers can append a file name directly.
     */
    public static String getPackageFolder() {
        File directory;
        directory = new File(AppExtend.appContext.getCacheDir(), "MediaCache");

        if (!directory.exists() || !directory.isDirectory()) {
            directory.mkdirs();
        }

        return directory.getAbsoluteFile() +  "/";
    }


    /**
     * Unlike getMainFolder, this points into the external Android/data area named by MainFolder.
     */
    public static String getMainFolder2() {
        File directory;
        directory = new File(
                Environment.getExternalStorageDirectory().toString()
                        + "/Android/data/" + MainFolder);

        if (!directory.exists() || !directory.isDirectory()) {

            directory.mkdirs();
        }

        return directory.getAbsoluteFile() +  "/";
    }


    public static String getMainFolder() {
        File directory;

        directory = new File(AppExtend.appContext.getCacheDir(), "MediaCache");

        if (!directory.exists() || !directory.isDirectory()) {

            directory.mkdirs();
        }

        return directory.getAbsoluteFile() +  "/";
    }


    /**
     * commit() writes synchronously and blocks the calling thread until the value is stored.
     */
    void saveLongData(String key, long data) {
        if (myContext==null)
            myContext = AppExtend.appContext;
        if (myContext==null ) return;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(myContext);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key, data);
        editor.commit();
    }

    void saveIntData(String key, int data) {
        if (myContext==null)
            myContext = AppExtend.appContext;

        if (myContext==null ) return;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(myContext);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, data);
        editor.commit();
    }

    /**
     * Unlike the int and long variants, this has no fallback to AppExtend.appContext, so myContext
     * must already be set by a constructor or an earlier call.
     */
    void saveFloatData(String key, float data) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(myContext);
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat(key, data);
        editor.commit();
    }

    /**
     * Returns 0 both when the key is absent and when no context can be found, so callers cannot
     * tell these cases apart.
     */
    int loadIntData(String key) {
        if (myContext==null)
            myContext = AppExtend.appContext;

        if (myContext==null ) return 0;


        SharedPreferences df = PreferenceManager.getDefaultSharedPreferences(myContext);
        return df.getInt(key, 0);
    }

    long loadLongData(String key) {
        if (myContext==null)
            myContext = AppExtend.appContext;

        if (myContext==null ) return 0;

        SharedPreferences df = PreferenceManager.getDefaultSharedPreferences(myContext);
        return df.getLong(key, 0);
    }

    /**
     * Like saveFloatData, this needs myContext to be set already; an absent key yields 0.
     */
    float loadFloatData(String key) {
        SharedPreferences df = PreferenceManager.getDefaultSharedPreferences(myContext);
        return df.getFloat(key, 0);
    }

    public void saveStringData(String key, String text) {
        if (myContext==null)
            myContext = AppExtend.appContext;
        if (myContext==null ) return;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(myContext);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, text);
        editor.commit();

    }


    /**
     * Serialises the object to JSON with Gson and stores it as a string. Reading it back needs
     * loadStringData followed by Gson.fromJson with the matching type.
     */
    public void SaveObjectToSharedPre(Object object, String key) {
        Gson gson = new Gson();
        String json = gson.toJson(object);
        saveStringData(key, json);
    }

    /**
     * Returns "" when the key is absent or no context is available.
     */
    public String loadStringData(String key) {
        if (myContext==null)
            myContext = AppExtend.appContext;
        if (myContext==null ) return "";

        SharedPreferences df = PreferenceManager.getDefaultSharedPreferences(myContext );
        return df.getString(key, "");
    }

    /**
     * Writes only when there is at least one favourite and the network check passes. The
     * favourites are copied into a new list, and that snapshot is what gets serialised into the
     * main folder.
     */
    public static void SaveFavorite() {
        AppState appState = AppState.getInstance();
        if (appState.favorites.size() > 0
                && new Helper( null, AppExtend.appContext).isNetworkAvailable()) {
            Gson gson = new Gson();

            List mList = new ArrayList<>();
            mList.addAll(appState.favorites);

            Helper.writeStringAsFile( gson.toJson(mList), "Favorite.json");

        }
    }

    /**
     * Follows the same rules as SaveFavorite, writing the play history to its own file.
     */
    public static void SavePlayHistory() {
        AppState appState = AppState.getInstance();
        if (appState.playHistory.size() > 0
                && new Helper(null, AppExtend.appContext).isNetworkAvailable()) {
            Gson gson = new Gson();

            List mList = new ArrayList<>();
            mList.addAll(appState.playHistory);

            Helper.writeStringAsFile( gson.toJson(mList), "PlayHistorylist.json");

        }
    }


    /**
     * A stored 0 means the date was never saved. The first call stores the current time and
     * returns it, and later calls return that stored timestamp.
     */
    public Date readDate(String key) {

        long savedDateTime = loadLongData(key);
        if ( savedDateTime== 0 ) {
            saveCurrentDate(key);
            return new Date();
        } else
            return  new Date(loadLongData(key));
    }

    public Date readFirstRunDate() {
        return readDate("FirstRunDate");
    }

    public void saveCurrentDate(String key) {
        Date date = new Date(System.currentTimeMillis());
        saveLongData(key, date.getTime());
    }

    public void saveFirstRunDate(){
        saveCurrentDate("FirstRunDate");
    }

    public static void writeStreamAsFile(InputStream inputStream, String fileName)  {
            if (inputStream==null)
                return;

            writeStringAsFile( convertStreamToString(inputStream), fileName);
    }

    public static String convertStreamToString(InputStream is) {
        // The "\\A" delimiter matches only the start of input, so next() returns the whole stream
        // as one token; an empty stream gives "".
        java.util.Scanner s = new java.util.Scanner(is).useDelimiter("\\A");

        return s.hasNext() ? s.next() : "";
    }

    /**
     * On IOException the text is kept in preferences under the file name, and for the playlist
     * file also in AppState.playlistBackup. readFileAsString can then restore it.
     */
    public static void writeStringAsFile(String fString, String fileName) {
        try (FileWriter out = new FileWriter(new File(Helper.getMainFolder(), fileName))) {
            out.write(fString);
        } catch (IOException e) {
            Log.d("write to a file", e.toString());

            if ( fileName.equals(PlaylistRequest.playlistFileName) ) {
                AppState appState = AppState.getInstance();
                appState.playlistBackup = fString;
            }
            Helper helper = new Helper(null, AppExtend.appContext);
            helper.saveStringData(fileName, fString); //backup to shared preference
        }
    }


    /**
     * Uses the same failure backup as writeStringAsFile but targets getPackageFolder.
     */
    public static void writeStringAsFileToPackage(String fString, String fileName) {
        try (FileWriter out = new FileWriter(new File(Helper.getPackageFolder(), fileName))) {
            out.write(fString);
        } catch (IOException e) {
            Log.d("write to a file", e.toString());

            if ( fileName.equals(PlaylistRequest.playlistFileName) ) {
                AppState appState = AppState.getInstance();
                appState.playlistBackup = fString;
            }
            Helper helper = new Helper(null, AppExtend.appContext);
            helper.saveStringData(fileName, fString); //backup to shared preference
        }
    }


    /**
     * Looks only in getMainFolder, whatever folder the caller later reads from.
     */
    public static boolean checkFileExists(String fName){
        if (fName == null) return false;
        String folder = Helper.getMainFolder();
        File file = new File(folder, fName);
        boolean exists = file.isFile();
        return exists;
    }






    /**
     * Returns "_" plus a language code. The saved "curLang" preference takes priority over
     * AppState.language, and the result is "" when both are empty. For example, language "en" with
     * curLang "fr" gives "_fr".
     */
    public static String getLang( ) {
        AppState appState = AppState.getInstance();
        String lang = "";
        Helper helper = new Helper( null, AppExtend.appContext);
        lang = appState.language != "" ? "_" +  appState.language : "";

        String thisLang = helper.loadStringData("curLang");
        lang =  thisLang.isEmpty() ? lang : "_" + thisLang;
        return lang;
    }

    /**
     * Builds the same suffix as getLang(), then appends "_2day" when the player config is in
     * two-day mode and index < 2, or the favourites count is below
     * ResponseParser.minFavoriteCount, or playlistIndex is below ResponseParser.minPlaylistIndex.
     * For example, "_en" with index 0 becomes "_en_2day".
     */
    public static String getLang(int index, int playlistIndex ) { //just for first two days
        AppState appState = AppState.getInstance();
        String lang = "";
        Helper helper = new Helper(null, AppExtend.appContext);
        helper.loadIntData(SettingKeys.ringToneCountKey);


        lang = appState.language != "" ? "_" +  appState.language : "";

        String thisLang = helper.loadStringData("curLang");
        lang =  thisLang.isEmpty() ? lang : "_" + thisLang;

        String fName =  lang ;

        if (appState.playerConfig.isTwoDays() &&
                (index < 2 || appState.favorites.size() < ResponseParser.minFavoriteCount || playlistIndex < ResponseParser.minPlaylistIndex ) )
            fName = lang  + "_2day" ;

        return fName;

    }

    /**
     * The app language is kept only when the player config's lyric language list contains it;
     * otherwise the result is "".
     */
    public static String getValidLRCLang(){
        AppState appState = AppState.getInstance();
        String langCode = "";
        if (appState.playerConfig.getLyricLanguages() != null
                && appState.playerConfig.getLyricLanguages().contains( appState.language))
            langCode = appState.language;
        langCode =  langCode != ""  ? "_" + langCode : "";
        return langCode;
    }

    /**
     * Checks the package name for the two substrings in order, so a name containing both gets the
     * first suffix; the result is "" when neither appears.
     */
    public static String getMaoYing(){
        String maoying = "";
        if (AppState.getInstance().packageName.contains("xfchina")   )
            maoying = "_china";
        else if (AppState.getInstance().packageName.contains("maoying")   )
            maoying = "_maoying";
        return maoying ;
    }

    /**
     * For example, with an empty suffix the result is the server URL followed by
     * "android/versions2020.json".
     */
    public static String getVersionURL() {
        AppState appState = AppState.getInstance();
        String maoying = getMaoYing();
        String fileName = "android" + maoying + "/versions2020.json";
        String pathURL = appState.serverEntity.getServerURL() + fileName;
        return pathURL;
    }

    /**
     * The path has the form Product/app/<appName>/<playlistPrefix><appName>_Playlist<lang>.json.
     * App names containing "news" in any case use a fixed host instead of the configured server
     * URL.
     */
    public static String getPlaylistURL(int index, int playlistIndex) {
        AppState appState = AppState.getInstance();
        String lang  = getLang(index, playlistIndex);
        String fileName = "Product/app/" + appState.appName + "/" +  ResponseParser.playlistPrefix +  appState.appName + "_Playlist" + lang + ".json" ;
        String pathURL = appState.serverEntity.getServerURL() + fileName;
        if ( appState.appName.toLowerCase().contains("news")  )
            pathURL =  "http://music-files.example/" +  fileName;
        return  pathURL;
    }


    public static String readFileAsStringFromPackage(String fName) {
        return readFileAsString(fName, getPackageFolder());
    }

    /**
     * A result under 8 characters, including "" for a missing file, is replaced by the preference
     * value that writeStringAsFile's failure path stores under the same file name.
     */
    public static String readFileAsString(String fName) {
        String text = readFileAsString(fName, Helper.getMainFolder() );

        if (text.length() < 8 ) { //restore from shared preference

            Helper helper = new Helper( null, AppExtend.appContext);
            text = helper.loadStringData( fName);
            return text;
        }

        return text;
    }

    /**
     * Existence is checked in the main folder through checkFileExists, but the read uses
     * fileFolder. The charset is detected from the file before it is opened.
     */
    public static String readFileAsString(String fName, String fileFolder) {
        if (!checkFileExists(fName))
            return "";
        String line;
        InputStream inputStream = null;
        StringBuilder text = new StringBuilder();
        String encode;
        String filePath = fileFolder + fName;
        try {
            File fList = new File(filePath);
            encode = EncodingDetector.detect(filePath);
            inputStream = new FileInputStream(fList);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, encode));


            // readLine drops line terminators, so multi-line content is joined with no separator
            // between lines.
            while(( line = reader.readLine())!= null){ text.append(line); }


        } catch (FileNotFoundException e) {
            Log.d("Read a file", e.toString());
        } catch (IOException e) {
            Log.d("Read a file", e.toString());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {

                }
            }
        }
            String text1 = text.toString();
            // Removes a leading U+FEFF byte order mark so that parsers see the first real
            // character.
            if ( text1 != null && text1.startsWith("\uFEFF")) {
                text1 = text1.substring(1);
            }
            return  text1;
    }

    static public int getDaysDifference(Date fromDate, Date toDate) {
        if (fromDate == null || toDate == null)
            return 0;

        // The millisecond difference stays a long until the division, which truncates toward zero:
        // 36 hours gives 1, and minus 36 hours gives -1.
        return (int) ((toDate.getTime() - fromDate.getTime()) / (1000 * 60 * 60 * 24));
    }

    static public int getSecondsDifference(Date fromDate, Date toDate) {
        if (fromDate == null || toDate == null)
            return 0;

        return (int) ((toDate.getTime() - fromDate.getTime()) / (1000));
    }

    static public int getMinsDifference(Date fromDate, Date toDate) {
        if (fromDate == null || toDate == null)
            return 0;

        return (int) ((toDate.getTime() - fromDate.getTime()) / (1000 * 60));
    }

    /**
     * The result is positive when firstDate is later, in milliseconds.
     */
    static public long compareTo(Date firstDate,Date secondDate){
        long timeDiff = firstDate.getTime() - secondDate.getTime();
        return timeDiff;
    }
    static public boolean isHor(Context context){
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }
        return false;
    }

    /**
     * getLanguage returns only the language part of the locale, such as "zh".
     */
    static public boolean isZn(Context context){
        Locale current = context.getResources().getConfiguration().locale;
        String appLanguage = current.getLanguage();
        if ( "zh".equalsIgnoreCase(appLanguage) || "zh-CN".equalsIgnoreCase(appLanguage) )
            return true;
        else
            return false;
    }

    static public boolean isTablet(Context context) {
        // Masks the size bits of screenLayout; LARGE and XLARGE both count as a tablet.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Hashes the UTF-8 bytes. Each byte becomes two lowercase hex characters, with a 0 added when
     * toHexString returns one digit (0x0a gives "0a"), so the result is 64 characters. Any
     * exception is rethrown unchecked.
     */
    public static String sha256(String base) {
        try{
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(base.getBytes("UTF-8"));
            StringBuffer hexString = new StringBuffer();

            for (int i = 0; i < hash.length; i++) {
                String hex = Integer.toHexString(0xff & hash[i]);
                if(hex.length() == 1) hexString.append('0');
                hexString.append(hex);
            }

            return hexString.toString();
        } catch(Exception ex){
            throw new RuntimeException(ex);
        }
    }


    /**
     * Lines are joined without terminators. On IOException it returns whatever was read so far,
     * possibly "".
     */
    public static String readFileFromAssetAsString(Context context,  String fileName) {
        StringBuilder buf=new StringBuilder();
        BufferedReader in= null;
        try {
            in = new BufferedReader(
                    new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
            String str;

            while ((str=in.readLine()) != null) {
                buf.append(str);
            }
        } catch (IOException e) {

        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {

                }
            }
        }
        return buf.toString();
    }

    /**
     * Uses the platform default charset and returns null when reading fails, unlike the asset
     * reader, which returns partial text.
     */
    public static String readFromRaw(Context context, int resource) {
        InputStream inputStream = context.getResources().openRawResource(resource);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String json = null;
        StringBuilder builder = new StringBuilder();

        try (bufferedReader) {
            for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
                builder.append(line);
            }
        } catch (Exception e) {
            // Log exception
            Log.e("Stubs", "Unable to read stub data from file", e);
            return null;
        }

        json = builder.toString();
        return json;
    }

    /**
     * Encodes the characters as ISO-8859-1 bytes and decodes them as UTF-8, which turns UTF-8 text
     * that was wrongly decoded as Latin-1 back into its characters; for example, "Ã©" becomes "é".
     * Characters outside Latin-1 become '?' during encoding.
     */
    public static String convertToUTF8(String string) {
        try {
            byte[] b = string.getBytes("ISO-8859-1");
            String s = new String(b, "UTF-8");
            return  s;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }


    /**
     * getPackageFolder ends in "/", so plain concatenation forms the path.
     */
    public static void deleteFile(String fileName) {
        try
        {
            File objFile = new File(Helper.getPackageFolder() + fileName);
            objFile.delete();
        }
        catch (Exception ex)
        {
            Log.i("Helper", ex.getMessage());
        }
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, and the second decodes with a
     * power-of-two sample size. Returns null on IOException or when decoding gives no bitmap. The
     * Drawable comes from an ImageView built on the static myContext, so a Helper must have been
     * constructed with a context first.
     */
    public static Drawable decodeFile(String filePath) {
        Bitmap myBitmap = null;
        FileInputStream stream = null;
        try {
            File f = new File(filePath);

            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream stream1=new FileInputStream(f);
            try {
                BitmapFactory.decodeStream(stream1, null, o);
            } finally {
                stream1.close();
            }

            //Double the sample size until the decoded bitmap fits in a quarter of the max heap
            int scale = 1;
            // Estimates 4 bytes per pixel. For a 4000x3000 image that is 48,000,000 bytes; with a
            // 128 MiB heap the limit is about 33,554,425, so scale doubles once to 2, and
            // 2000x1500x4 = 12,000,000 fits.
            long NowSize = (o.outWidth / scale) * (o.outHeight / scale) * 4;
            int maxSize = (int) ((Runtime.getRuntime().maxMemory() / 100) * 25);
            while (NowSize > maxSize) {
                scale *= 2;
                NowSize = (o.outWidth / scale) * (o.outHeight / scale) * 4;
            }

            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            stream = new FileInputStream(f);
            try {
                myBitmap =  BitmapFactory.decodeStream(stream, null, o2);
            } catch (Throwable e) {
                stream.close();
                throw e;
            }
        } catch (IOException e) {
            return null;
        }

        try {
            stream.close();
        } catch (IOException e) {
        }

        if (myBitmap == null) return null;

        ImageView v = new ImageView(myContext);
        v.setImageBitmap(myBitmap);
        return  v.getDrawable();
    }

    /**
     * Sets offlineListFiltered and keeps only songs whose file exists in the main folder, walking
     * from the end. It then sorts by app name in descending order and stores the distinct app
     * names in that order in AppState.appNames. For example, apps A, B, A sort to B, A, A, giving
     * [B, A].
     */
    public static List<Song> filterPlaylist( List<Song> mPlaylist) {
        List<Song> filteredPlaylist = new ArrayList<>();
        AppState appState = AppState.getInstance();
        appState.offlineListFiltered = true;
        for (int i = mPlaylist.size()-1; i >= 0; i--) {
            Song mSong = mPlaylist.get(i);
            if (checkFileExists(mSong.getFileName())) {//remove unable file
                filteredPlaylist.add(mSong);
            }
        }

        Collections.sort(filteredPlaylist, new Comparator<Object>() {
            // The parameters are declared in swapped order, so compare(a, b) returns b's app
            // compared with a's, which produces the descending order.
            public int compare(Object o2, Object o1) {
                String x1 = ((Song) o1).getApp();
                String x2 = ((Song) o2).getApp();

                return x1.compareTo(x2);
            }
        });
        List<String> appList = new ArrayList<String>();
        String lastApp = "";
        // Sorting groups equal app names together, so comparing each name with the previous one is
        // enough to collect each name once.
        for (int i = 0; i < filteredPlaylist.size(); i++) {
            Song mSong = filteredPlaylist.get(i);
            String mApp = mSong.getApp();
            boolean flag = (lastApp.isEmpty() || !lastApp.equals(mApp)) ? true : false;

            if (flag) {
                appList.add(mApp);
                lastApp = mApp;
            }
        }

        AppState.getInstance().appNames = appList;



        return filteredPlaylist;
    }

    /**
     * Gets a color compat getColor.
     *
     * @param context a context
     * @param id an id resource
     *
     * @return resolved color
     */
    public static final int getColor(Context context, int id) {
        final int version = android.os.Build.VERSION.SDK_INT;
        // From API 23 it resolves through ContextCompat; older versions use Resources.getColor,
        // which takes no theme.
        if (version >= android.os.Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, id);
        } else {
            return context.getResources().getColor(id);
        }
    }

}
