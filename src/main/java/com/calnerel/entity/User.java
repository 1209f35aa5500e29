/*
 * Holds one account record: id, names, credentials, membership and status codes, device token,
 * app, language and timestamps. Instances come from a JSONObject whose keys are the public string
 * constants. getUser rebuilds one from text kept in a package file named ServiceUser. @Keep stops
 * code shrinking from renaming or stripping the class and its fields.
 */
package com.calnerel.entity;

import android.util.Log;

import androidx.annotation.Keep;

import com.calnerel.main.Helper;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class User {

    /**
     * Each constant is the JSON key of the matching field; the constructor reads by these names,
     * so changing one changes which key is parsed.
     */
    public static final String Id = "ID";
    public static final String DISPLAYNAME = "DisplayName";
    public static final String EMAIL = "Email";
    public static final String PASSWORD = "Password";
    public static final String MEMTYPE = "MemType";
    public static final String STATUS = "Status";
    public static final String DEVICETOKEN = "DeviceToken";
    public static final String APP = "App";
    public static final String CREATETIME = "CreateTime";
    public static final String UPDATETIME = "UpdateTime";
    public static final String LANGUAGE = "Language";
    public static final String LASTLOGINTIME = "LastLoginTime";
    /**
     * ID starts at 0 and the strings at empty text, while MemType, Status and the Date fields stay
     * null until set.
     */
    private Integer ID = 0;
    private String DisplayName = "";
    private String Email = "";
    private String Password = "";
    private Integer MemType;
    private Integer Status;
    private String DeviceToken = "";
    private String App = "";
    private Date CreateTime;
    private String Language = "";
    private Date LastLoginTime;

    public String getApp() {
        return App;
    }

    private Date UpdateTime;

    public Date getCreateTime() {
        return CreateTime;
    }

    public String getDeviceToken() {
        return DeviceToken;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public String getEmail() {
        return Email;
    }

    public Integer getID() {
        return ID;
    }

    public String getLanguage() {
        return Language;
    }

    public Date getLastLoginTime() {
        return LastLoginTime;
    }

    public Integer getMemType() {
        return MemType;
    }

    public String getPassword() {
        return Password;
    }

    public Integer getStatus() {
        return Status;
    }

    public Date getUpdateTime() {
        return UpdateTime;
    }

    /**
     * Text under five characters, such as an empty file, yields a blank User with ID 0. Text that
     * is not valid JSON is logged and also yields that blank User.
     */
    public User getUser() {
        String rev = Helper.readFileAsStringFromPackage("ServiceUser");
        User config = new User();
        if (rev.length() < 5) return config;
        try {
            JSONObject obj = new JSONObject(rev);
            config = new User(obj);
        } catch (JSONException e) {
            Log.i("User", e.getMessage());
        }
        return config;
    }


    public void setApp(String app) {
        this.App = app;
    }

    public void setCreateTime(Date createTime) {
        this.CreateTime = createTime;
    }

    public void setDeviceToken(String deviceToken) {
        this.DeviceToken = deviceToken;
    }

    public void setDisplayName(String displayName) {
        this.DisplayName = displayName;
    }

    public void setEmail(String email) {
        this.Email = email;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public void setLanguage(String lang) {
        this.Language = lang;
    }

    public void setLastLoginTime(Date lastLoginTime) {
        this.LastLoginTime = lastLoginTime;
    }

    public void setMemType(Integer memType) {
        this.MemType = memType;
    }

    public void setPassword(String password) {
        this.Password = password;
    }

    public void setStatus(Integer status) {
        this.Status = status;
    }

    public void setUpdateTime(Date updateTime) {
        this.UpdateTime = updateTime;
    }

    public User() {
        super();
    }

    /**
     * isNull is true both for a missing key and for a JSON null, so either case keeps the field's
     * default. A present value of the wrong type throws, and the catch then leaves every later
     * field at its default.
     */
    public User(JSONObject obj) {
        try {
            if (!obj.isNull(Id)) this.ID = obj.getInt(Id);
            if (!obj.isNull(DISPLAYNAME)) this.DisplayName = obj.getString(DISPLAYNAME);
            if (!obj.isNull(EMAIL)) this.Email = obj.getString(EMAIL);
            if (!obj.isNull(PASSWORD)) this.Password = obj.getString(PASSWORD);
            if (!obj.isNull(MEMTYPE)) this.MemType = obj.getInt(MEMTYPE);
            if (!obj.isNull(STATUS)) this.Status = obj.getInt(STATUS);
            if (!obj.isNull(DEVICETOKEN)) this.DeviceToken = obj.getString(DEVICETOKEN);
            if (!obj.isNull(APP)) this.App = obj.getString(APP);
            if (!obj.isNull(LANGUAGE)) this.Language = obj.getString(LANGUAGE);
        } catch (Exception e) {
            Log.e("User", e.getMessage());
        }
    }

}
