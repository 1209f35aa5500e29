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

    public static Typeface loadTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(),  "FZL2FW.TTF");
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException("Clone is not allowed.");
    }

    public boolean isLoggedIn;
    public String lastSearch;
    public User user;
    public String userToken;
    String phoneNumber;
    boolean isVip;
    public boolean isLoading;
    boolean isOffline;
    String displayName;
    public String currentPath;
    public String filesPath;
    public List<String> appNames;
    String authToken;
    public String appName="MingNanYu";
    public Song currentSong;
    public int playIndex;
    public Version version;
    public boolean autoPlay;
    public String lyricText;
    boolean hasUpdate;
    public ServerEntity serverEntity;
    String releaseDate;
    public int pageSize=800;

    public static class Settings{
        public static boolean enabled =true;
    }
    public boolean shuffleEnabled=false;
    public boolean repeatEnabled=false;
    public List<Song> playlist;
    public List<Song> recentSongs ;
    public List<Song> downloadedSongs ;
    public List<Song> localSongs ;
    public List<Song> searchResults;
    public String searchQuery;
    public String currentLyric;
    public List<AppCategory> stateHistory;
    public List<AppCategory> stateList;
    public List<Song> favoriteSongs;
    public int volume ;
    public boolean isBuffering;
    public AdConfig playerConfig;
    public List<Song> queue;
    public List<Song> nowPlaying;
    public boolean isNetworkAvailable;
    int retryCount;
    public int currentPosition;
    int duration;
    public List<String> keywords;
    public List<String> historyKeywords;
    public boolean isMuted;
    public boolean isCancelled;

    enum MediaType {music, song}


    public AppState(){
        MediaType mediaType = MediaType.song;
        playlist = new ArrayList<Song>();
        recentSongs = new ArrayList<Song>();
        downloadedSongs = new ArrayList<Song>();
        localSongs = new ArrayList<Song>();
        searchResults = new ArrayList<Song>();
        lyricText = "";
        searchQuery = "";
        currentLyric = "";
        volume = 0;
        currentPath = "";
        isLoading = false;
        stateHistory=new ArrayList<>();
        playerConfig=new AdConfig();
        releaseDate="23-08-2013";
        version=new Version();
        retryCount=0;
        currentPosition=0;
        duration=0;
        authToken="";
        hasUpdate=false;
        queue = new ArrayList<>();
        phoneNumber="";
        user=new User();
        isVip=false;
        keywords=new ArrayList<>();
        stateList=new ArrayList<>();
        favoriteSongs=new ArrayList<>();
        historyKeywords=new ArrayList<>();
        nowPlaying=new ArrayList<>();
        isNetworkAvailable=false;
        serverEntity=new ServerEntity();
        isMuted=false;
        isCancelled=false;

    }


}
