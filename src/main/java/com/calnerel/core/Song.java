/*
 * Holds one song's server data, filled from a JSON object or from a Parcel, and written to a
 * Parcel in the same field order. Reading JSON uses opt lookups, so a missing key gives 0 or an
 * empty string instead of throwing. The favorite and history lists come from saved JSON files
 * through ResponseParser.
 */
package com.calnerel.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.calnerel.main.Helper;
import com.calnerel.main.ResponseParser;

import java.util.List;

import org.json.JSONObject;

/**
 * A song of a playlist; the fields are named as the JSON keys of the server.
 */
public class Song implements Parcelable {

    private Integer ID = 0;
    private String Title = "";
    private String FileName = "";
    private String FileLocation = "";
    private String App = "";
    private String AppName = "";
    private int Type;
    private int FavType;
    private int Status;
    private int PlayCount;
    /**
     * UserID and FileSize must stay non-null, because writeToParcel unboxes them.
     */
    private Integer UserID = 0;
    private Long FileSize = 0L;
    private int Duration;
    /**
     * Player has no default and stays null until JSON, a Parcel or setPlayer supplies a value.
     */
    private String Player;

    public Song() {
        super();
    }

    public Song(JSONObject obj) {
        this.ID = obj.optInt("ID");
        this.Title = obj.optString("Title");
        this.FileName = obj.optString("FileName");
        this.FileLocation = obj.optString("FileLocation");
        this.App = obj.optString("App");
        this.AppName = obj.optString("AppName");
        this.Type = obj.optInt("Type");
        this.FavType = obj.optInt("FavType");
        this.Status = obj.optInt("Status");
        this.PlayCount = obj.optInt("PlayCount");
        this.UserID = obj.optInt("UserID");
        this.FileSize = obj.optLong("FileSize");
        this.Duration = obj.optInt("Duration");
        // The null fallback keeps a missing Player null rather than an empty string.
        this.Player = obj.optString("Player", null);
    }

    /**
     * Uses no field of this song, so any instance, even an empty one, gives the same saved list.
     */
    public List<Song> getFavoriteList() {
        return readList("Favorite.json");
    }

    public List<Song> getHistoryList() {
        return readList("PlayHistorylist.json");
    }

    /**
     * Parses the named file's text with ResponseParser, handing it a fresh empty Song along with
     * the text.
     */
    private List<Song> readList(String fileName) {
        return new ResponseParser<Song>().parseEntityList(Helper.readFileAsString(fileName), new Song());
    }

    public Integer getID() { return ID; }
    public String getTitle() { return Title; }
    public String getFileName() { return FileName; }
    public String getFileLocation() { return FileLocation; }
    public String getApp() { return App; }
    public String getAppName() { return AppName; }
    public int getType() { return Type; }
    public int getFavType() { return FavType; }
    public int getStatus() { return Status; }
    public int getPlayCount() { return PlayCount; }
    public int getDuration() { return Duration; }

    public void setFileLocation(String fileLocation) { this.FileLocation = fileLocation; }
    public void setAppName(String appName) { this.AppName = appName; }
    public void setFavType(int favType) { this.FavType = favType; }
    public void setPlayCount(int playCount) { this.PlayCount = playCount; }
    public void setUserID(Integer userID) { this.UserID = userID; }
    public void setFileSize(Long fileSize) { this.FileSize = fileSize; }
    public void setDuration(int duration) { this.Duration = duration; }
    public void setPlayer(String player) { this.Player = player; }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing the order, or
     * adding or removing a field, in one method but not the other shifts every later value.
     */
    protected Song(Parcel in) {
        ID = in.readInt();
        Title = in.readString();
        FileName = in.readString();
        FileLocation = in.readString();
        App = in.readString();
        AppName = in.readString();
        Type = in.readInt();
        FavType = in.readInt();
        Status = in.readInt();
        PlayCount = in.readInt();
        UserID = in.readInt();
        FileSize = in.readLong();
        Duration = in.readInt();
        Player = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ID);
        dest.writeString(Title);
        dest.writeString(FileName);
        dest.writeString(FileLocation);
        dest.writeString(App);
        dest.writeString(AppName);
        dest.writeInt(Type);
        dest.writeInt(FavType);
        dest.writeInt(Status);
        dest.writeInt(PlayCount);
        dest.writeInt(UserID);
        dest.writeLong(FileSize);
        dest.writeInt(Duration);
        dest.writeString(Player);
    }

    /**
     * No file descriptors are written, so there are no content flags to report.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls CREATOR to rebuild songs, and arrays of songs, from a Parcel.
     */
    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };
}
