package com.calnerel.entity;

import androidx.annotation.Keep;

import org.json.JSONObject;

@Keep
public class Version {

    private String Version;
    private String NewURL;
    /**
     * App and AppID start as "#" and the flags start at the values shown; these remain whenever
     * the JSON lacks the key.
     */
    private String App = "#";
    private String AppID = "#";
    private boolean hideSupport;
    private boolean ShowLaunchAds = false;
    private boolean ShowRecommand = true;
    private String RecommandTo = "pub:Example Works";
    private boolean CopyRight = false;
    private String NotGoodStar = "";
    private boolean ExitRecommand = true;
    private String RelatedApp="pub:Sample Studio";
    private boolean ForeUpdate = false;

    public String getApp() {
        return App;
    }

    public String getAppID() {
        return AppID;
    }

    public String getNewURL() {
        return NewURL;
    }

    public String getNotGoodStar() {
        return NotGoodStar;
    }

    public String getRecommandTo() {
        return RecommandTo;
    }

    public String getRelatedApp() {
        return RelatedApp;
    }

    public String getVersion() {
        return Version;
    }

    public boolean isCopyRight() {
        return CopyRight;
    }

    public boolean isExitRecommand() {
        return ExitRecommand;
    }
    public boolean isForeUpdate() {
        return ForeUpdate;
    }

    public boolean isHideSupport() {
        return hideSupport;
    }

    public boolean isShowLaunchAds() {
        return ShowLaunchAds;
    }

    public boolean isShowRecommand() {
        return ShowRecommand;
    }

    public void setApp(String app) {
        this.App = app;
    }

    public void setAppID(String appID) {
        this.AppID = appID;
    }

    public void setCopyRight(boolean copyRight) {
        CopyRight = copyRight;
    }

    public void setExitRecommand(boolean exitRecommand) {
        ExitRecommand = exitRecommand;
    }
    public void setForeUpdate(boolean foreUpdate) {
        ForeUpdate = foreUpdate;
    }


    public void setHideSupport(boolean hideSupport) {
        this.hideSupport = hideSupport;
    }

    public void setNewURL(String newURL) {
        NewURL = newURL;
    }

    public void setNotGoodStar(String notGoodStar) {
        NotGoodStar = notGoodStar;
    }

    public void setRecommandTo(String recommandTo) {
        RecommandTo = recommandTo;
    }

    public void setRelatedApp(String relatedApp) {
        RelatedApp = relatedApp;
    }

    public void setShowLaunchAds(boolean showLaunchAds) {
        ShowLaunchAds = showLaunchAds;
    }

    public void setShowRecommand(boolean showRecommand) {
        ShowRecommand = showRecommand;
    }

    public void setVersion(String version) {
        Version = version;
    }

    /**
     * Sets Version to "100" and replaces App's "#" with empty text, while AppID stays "#".
     */
    public Version() {
        Version = "100";
        App = "";
        NewURL = "";

    }

    /**
     * Version and NewURL have no initial value, so here they stay null when their keys are absent,
     * unlike in the no-arg constructor. Keys are read in the order shown; a value of the wrong
     * type, such as text under a boolean key, throws, is printed, and leaves every later key
     * unread.
     */
    public Version(JSONObject obj) {
        try {
            if (obj.has("App")) this.App = obj.getString("App");
            if (obj.has("Version")) this.Version = obj.getString("Version");
            if (obj.has("NewURL")) this.NewURL = obj.getString("NewURL");
            if (obj.has("HideSupport")) this.hideSupport = obj.getBoolean("HideSupport");
            if (obj.has("ShowLaunchAds")) this.ShowLaunchAds = obj.getBoolean("ShowLaunchAds");
            if (obj.has("ShowRecommand")) this.ShowRecommand = obj.getBoolean("ShowRecommand");
            if (obj.has("RecommandTo")) this.RecommandTo = obj.getString("RecommandTo");
            if (obj.has("CopyRight")) this.CopyRight = obj.getBoolean("CopyRight");
            if (obj.has("NotGoodStar")) this.NotGoodStar = obj.getString("NotGoodStar");
            if (obj.has("ExitRecommand")) this.ExitRecommand = obj.getBoolean("ExitRecommand");
            if (obj.has("AppID")) this.AppID = obj.getString("AppID");
            // optString does not throw, so unlike the getString calls above this key cannot stop
            // the parse.
            if (obj.has("RelatedApp")) this.RelatedApp = obj.optString("RelatedApp");
            if (obj.has("ForeUpdate")) this.ForeUpdate = obj.getBoolean("ForeUpdate");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
