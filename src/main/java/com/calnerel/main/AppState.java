/*
 * Holds app-wide mutable state in one shared object: login and user data, the current song with
 * its play index and position, song lists such as the playlist, queue, history and favorites,
 * category lists, and assorted UI and playback flags. Other code reads and writes the fields
 * directly. Only getInstance is synchronized; field access itself is not. The constructor fills
 * most lists with empty ArrayLists and most strings with empty text, so those can be used without
 * null checks.
 */
package com.calnerel.main;

import android.content.Context;
import android.graphics.Typeface;

import com.calnerel.core.Song;
import com.calnerel.entity.AdConfig;
import com.calnerel.entity.AppCategory;
import com.calnerel.entity.ServerEntity;
import com.calnerel.entity.User;
import com.calnerel.entity.Version;

import java.util.ArrayList;
import java.util.List;

public class AppState {
    /**
     * Created eagerly when the class loads, so getInstance normally just returns it. Because the
     * field is public and non-final, other code can replace it, and getInstance builds a fresh one
     * if it was set to null.
     */
    public static AppState instance=new AppState();

    public static synchronized AppState getInstance(){
        if(instance==null){
            instance=new AppState();
        }
        return instance;
    }
    public enum PlayerState {
        PAUSED,
        STOPPED,
        PLAYING,
        PREPARING
    }

    /**
     * Builds a new Typeface from the bundled font asset on every call, so callers that need it
     * repeatedly should keep the result. It throws if the asset cannot be found.
     */
    public static Typeface loadTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(),  "FZL2FW.TTF");
    }

    /**
     * Cloning always fails, so the only AppState objects are the ones the constructor makes.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException("Clone is not allowed.");
    }

    public boolean isLoggedIn;
    public String lastSearch;
    public User user;
    public String country;
    String timeZone;
    boolean menuShown;
    public boolean permissionDialogShown;
    boolean isOffline;
    String displayName;
    public String currentPath;
    public String filesPath;
    public List<String> appNames;
    String playlistBackup;
    public String appName="MingNanYu";
    public Song currentSong;
    public int playIndex;
    public Version version;
    public boolean autofillAccepted;
    public String lyricText;
    boolean hasUpdate;
    public ServerEntity serverEntity;
    String releaseDate;
    public int pageSize=800;

    /**
     * A static flag on a nested class, so it is shared by every AppState instance and survives
     * replacement of instance.
     */
    public static class Settings{
        public static boolean enabled =true;
    }
    public boolean shuffleEnabled=false;
    public boolean playlistLoaded=false;
    public List<Song> playlist;
    public List<Song> onlineSongs ;
    public List<Song> downloadedSongs ;
    public List<Song> playHistory ;
    public List<Song> favorites;
    public String packageName;
    public String language;
    public List<AppCategory> appCategories;
    public List<AppCategory> categories;
    public List<Song> todaySongs;
    public int listMode ;
    public boolean localListShown;
    public AdConfig playerConfig;
    public List<Song> queue;
    public List<Song> recentNews;
    public boolean offlineListFiltered;
    int retryCount;
    public int currentPosition;
    int duration;
    public List<String> historyAppNames;
    public List<String> favoriteAppNames;
    public boolean isMuted;
    public boolean adsDisabled;

    enum MediaType {music, song}


    /**
     * Fields not set here keep Java defaults: lastSearch, country, displayName, filesPath,
     * appNames and currentSong start null, and playIndex starts at 0, so readers must check those
     * before use.
     */
    public AppState(){
        playlist = new ArrayList<Song>();
        onlineSongs = new ArrayList<Song>();
        downloadedSongs = new ArrayList<Song>();
        playHistory = new ArrayList<Song>();
        favorites = new ArrayList<Song>();
        lyricText = "";
        packageName = "";
        language = "";
        listMode = 0;
        currentPath = "";
        permissionDialogShown = false;
        appCategories=new ArrayList<>();
        playerConfig=new AdConfig();
        releaseDate="23-08-2013";
        version=new Version();
        retryCount=0;
        currentPosition=0;
        duration=0;
        playlistBackup="";
        hasUpdate=false;
        queue = new ArrayList<>();
        timeZone="";
        user=new User();
        menuShown=false;
        historyAppNames=new ArrayList<>();
        categories=new ArrayList<>();
        todaySongs=new ArrayList<>();
        favoriteAppNames=new ArrayList<>();
        recentNews=new ArrayList<>();
        offlineListFiltered=false;
        serverEntity=new ServerEntity();
        isMuted=false;
        adsDisabled=false;

    }


}
