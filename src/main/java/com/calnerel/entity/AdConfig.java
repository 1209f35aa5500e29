/*
 * Holds app and advertising settings read from a server JSON object: ad unit IDs, an app value, a
 * theme list, language lists, a music-or-song flag and two boolean switches. The JSON constructor
 * starts from the field initializers and overwrites a field only when the JSON supplies a value
 * for it. App and Theme values may arrive encrypted; they are decrypted with TextCipher, keyed by
 * ResponseParser.imageBaseUrl. getTheme falls back to a built-in pipe-separated list whenever
 * theme is null.
 */
package com.calnerel.entity;

import codec.crypto.util.TextCipher;

import com.calnerel.main.ResponseParser;

import java.io.Serializable;

import org.json.JSONObject;

public class AdConfig implements Serializable {

    private String app;
    private String theme;
    private String lrcLangs;
    /**
     * Read from IsMusicOrSong; optInt gives 0 when the key is absent or not numeric.
     */
    private int musicOrSong;

    public String getApp() {
        return app;
    }

    public int getMusicOrSong() {
        return musicOrSong;
    }

    private String langs;

    public String getTheme() {
        // theme is null after the no-arg constructor; the fallback is stored in the field, so
        // later calls return the same string.
        if(this.theme == null){
            this.theme = "L_FGXZ_01|L_FGXZ_02|L_FGXZ_03|L_FGXZ_04|L_FGXZ_05|L_FGXZ_06|L_FGXZ_07|L_FGXZ_08|L_FGXZ_09|L_FGXZ_10|L_FGXZ_11|L_FGXZ_12|L_FGXZ_13|L_FGXZ_14|L_FGXZ_15|L_FGXZ_16|L_FGXZ_17|L_FGXZ_18|L_FGXZ_19|L_FGXZ_20|L_FGXZ_21|L_FGXZ_22|L_FGXZ_23|L_FGXZ_24|L_FGXZ_25|L_FGXZ_26|L_FGXZ_27|L_FGXZ_28|L_FGXZ_29|L_FGXZ_30|L_FGXZ_31|L_FGXZ_32|L_FGXZ_33|L_FGXZ_34|L_FGXZ_35|L_FGXZ_36|L_FGXZ_37|L_FGXZ_38|L_FGXZ_39|L_FGXZ_40";
        }
        return this.theme;
    }

    public String getLangs() {
        return langs;
    }

    public String getLyricLanguages() {
        return lrcLangs;
    }

    /**
     * Stays false unless the JSON carries a TwoDays key.
     */
    private boolean twoDays = false;


    public String getAdmobBannerId() {
        return admobBannerId;
    }

    public String getAdmobInterId() {
        return admobInterId;
    }

    public String getNativeId() {
        return nativeId;
    }

    public boolean isTwoDays() {
        return twoDays;
    }

    /**
     * These initializers run before either constructor body, so the JSON constructor can pass them
     * as fallbacks.
     */
    private String admobBannerId = "ca-app-pub-0000000000000000/0000000001";
    private String admobInterId = "ca-app-pub-0000000000000000/0000000002";
    private boolean defaultShowLrcWin = false;
    private String nativeId = "ca-app-pub-0000000000000000/0000000003";

    public boolean isDefaultShowLrcWin() {
        return defaultShowLrcWin;
    }

    public void setDefaultShowLrcWin(boolean defaultShowLrcWin) {
    }

    public AdConfig() {
        super();
    }

    public AdConfig(JSONObject obj) {
        // When the key is absent, optString returns the fallback, so the default ID is kept.
        this.admobBannerId = obj.optString("AdmobID", this.admobBannerId);
        this.admobInterId = obj.optString("AdmobInterID", this.admobInterId);

        // With no fallback, a missing App key yields "", which fails the length check and is kept
        // as is.
        this.app = obj.optString("App");
        // Long values are stored encrypted, with "/" written as "_"
        if (this.app.length() > 20) {
            // For example, a 24-character value has "_" turned back into "/" and is then
            // decrypted, while a 5-character value is left alone.
            this.app = this.app.replace("_", "/");
            this.app = TextCipher.decrypt(this.app, ResponseParser.imageBaseUrl);
        }

        obj.optString("InAppID");

        // For example, "A|B" is kept as is, but a value with no "|" is decrypted.
        this.theme = obj.optString("Theme");
        // A plain theme list contains "|"; anything else is encrypted
        if (!this.theme.contains("|")) {
            this.theme = this.theme.replace("_", "/");
            this.theme = TextCipher.decrypt(this.theme, ResponseParser.imageBaseUrl);
        }
        this.musicOrSong = obj.optInt("IsMusicOrSong");

        obj.optString("Base64EncodedPublicKey");

        // Both language lists are stored as given and are "" when absent.
        this.langs = obj.optString("Langs");
        this.lrcLangs = obj.optString("LRCLangs");

        obj.optString("Admob_Banner_List");

        obj.optString("FirebaseInterConfig");
        obj.optString("FirebaseInterUser");
        obj.optString("FirebaseThemeConfig");
        obj.optString("FirebaseThemeUser");

        if (obj.has("Admob_APP_ID")) {
            obj.optString("Admob_APP_ID");
        }
        // optBoolean accepts true/false or the strings "true"/"false"; any other value gives
        // false.
        if (obj.has("TwoDays")) twoDays = obj.optBoolean("TwoDays");
        if (obj.has("HideInterstitial")) {
            obj.optBoolean("HideInterstitial");
        }

        if (obj.has("Admob_Reward")) {
            obj.optString("Admob_Reward");
        }

        if (obj.has("FBBannerID")) {
            obj.optString("FBBannerID");
        }
        if (obj.has("FBInterID")) {
            obj.optString("FBInterID");
        }

        if (obj.has("InmobiBanner")) {
            obj.optLong("InmobiBanner");
        }
        if (obj.has("InmobiInter")) {
            obj.optLong("InmobiInter");
        }
        if (obj.has("DefaultShowLrcWin")) {
            // The has check keeps the false default when the key is missing.
            this.defaultShowLrcWin = obj.optBoolean("DefaultShowLrcWin");
        }
        // Without a NativeID key, the initializer's ID is kept.
        if (obj.has("NativeID")) this.nativeId = obj.optString("NativeID");
        if (obj.has("NativeIDNoVideo")) {
            obj.optString("NativeIDNoVideo");
        }
    }
}
