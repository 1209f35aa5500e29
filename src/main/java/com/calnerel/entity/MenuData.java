/*
 * Rebuilds the app-name lists in AppState from the favorites and the play history, and reloads the
 * categories from assets. Each name list starts with the localized "all" text, then gives each
 * non-empty app name once, in order of first appearance.
 */
package com.calnerel.entity;

import com.calnerel.core.Song;
import com.calnerel.main.AppExtend;
import com.calnerel.main.AppState;
import com.minyue.dixiaoqu3.R;

import java.util.ArrayList;
import java.util.List;

public class MenuData {

    public static void getApplistFromFavorite() {
        AppState appState = AppState.getInstance();
        appState.favoriteAppNames = getAppNames(appState.favorites);
        appState.historyAppNames = getAppNames(appState.playHistory);
        appState.categories = new AppCategory().loadFromAssets(AppExtend.appContext);
        // Both fields now refer to one list object, so a change made through either field is seen
        // through the other.
        appState.appCategories = appState.categories;
    }

    // "all" first, then each app name once
    private static List<String> getAppNames(List<Song> songs) {
        List<String> names = new ArrayList<>();
        names.add(AppExtend.appContext.getString(R.string.text_all));
        for (Song song : songs) {
            if (!song.getAppName().isEmpty() && !names.contains(song.getAppName())) {
                names.add(song.getAppName());
            }
        }
        return names;
    }
}
