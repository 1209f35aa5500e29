/*
 * Helpers for the API level, colors and strings resolved in the language the user picked inside
 * the app, which is stored under "curLocal" in the default shared preferences, plus a duration
 * formatter.
 */
package com.calnerel.main;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

import java.util.Locale;

public class ResourceUtils {
    public final static int getSdkVersion(){
        return Build.VERSION.SDK_INT;
    }
    /**
     * On API 23 and up the ContextCompat path is used; older devices fall back to the Resources
     * call, which takes no theme.
     */
    public final static int getColor(Context context, int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, resId);
        }
        return context.getResources().getColor(resId);
    }

    /**
     * Resolves a string in the stored language without changing the app's current locale. "zh_CN",
     * "zh_TW" and "en" match ignoring case; any other stored code falls back to simplified
     * Chinese, while no stored code at all uses the context's current locale.
     */
    public static String getLocalizedString(int id, Context context) {
        Locale locale = Locale.SIMPLIFIED_CHINESE;
        String localeCode = PreferenceManager.getDefaultSharedPreferences(context).getString("curLocal", null);
        if (localeCode == null) {
            return context.getResources().getString(id);
        }
        if (localeCode.equalsIgnoreCase("zh_CN"))
            locale = Locale.SIMPLIFIED_CHINESE;
        else if (localeCode.equalsIgnoreCase("zh_TW"))
            locale = Locale.TRADITIONAL_CHINESE;
        else if (localeCode.equalsIgnoreCase("en"))
            locale = Locale.ENGLISH;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // From API 17 a copied configuration yields a separate context, so the shared
            // Resources stay untouched; toString drops any text styling.
            Configuration configuration = new Configuration(
                    context.getResources().getConfiguration());
            configuration.setLocale(locale);
            return context.createConfigurationContext(configuration).getText(id).toString();
        }

        Resources resources = context.getResources();

        Configuration config = resources.getConfiguration();
        Locale saveLocale = config.locale;

        // Older path: the shared configuration is switched for one lookup and then restored, so
        // other code sees the chosen locale only briefly.
        config.locale = locale;
        resources.updateConfiguration(config, null);
        String s = resources.getString(id);
        config.locale = saveLocale;
        resources.updateConfiguration(config, null);

        return s;
    }

    /**
     * Same locale choice as getLocalizedString, applied to string arrays.
     */
    public static String[] getLocalizedStringArray(int id, Context context) {
        Locale locale = Locale.SIMPLIFIED_CHINESE;
        String localeCode = PreferenceManager.getDefaultSharedPreferences(context).getString("curLocal", null);
        if (localeCode == null) {
            return context.getResources().getStringArray(id);
        }
        if (localeCode.equalsIgnoreCase("zh_CN"))
            locale = Locale.SIMPLIFIED_CHINESE;
        else if (localeCode.equalsIgnoreCase("zh_TW"))
            locale = Locale.TRADITIONAL_CHINESE;
        else if (localeCode.equalsIgnoreCase("en"))
            locale = Locale.ENGLISH;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Configuration configuration = new Configuration(
                    context.getResources().getConfiguration());
            configuration.setLocale(locale);
            return context.createConfigurationContext(configuration).getResources().getStringArray(id);
        }

        Resources resources = context.getResources();

        Configuration config = resources.getConfiguration();
        Locale saveLocale = config.locale;

        config.locale = locale;
        resources.updateConfiguration(config, null);
        String[] s = resources.getStringArray(id);
        config.locale = saveLocale;
        resources.updateConfiguration(config, null);

        return s;
    }
    /**
     * Turns milliseconds into H:MM:SS, or M:SS under an hour with minutes unpadded; for example
     * 3725000 gives hours 1, minutes 2, seconds 5 and "1:02:05", and 65000 gives "1:05".
     */
    public String formatDuration(long duration) {
        int hours = (int) (duration / (60 * 60 * 1000));
        int minutes = (int) (duration % (60 * 60 * 1000)) / (60 * 1000);
        int seconds = (int) (duration % (60 * 1000)) / (1000);

        StringBuilder sb = new StringBuilder();
        if (hours > 0) {
            sb.append(hours).append(":");
            if (minutes < 10) sb.append("0");
        }

        sb.append(minutes).append(":");

        if (seconds < 10) {
            sb.append("0").append(seconds);
        }
        else {
            sb.append(seconds);
        }

        return sb.toString();
    }
}
