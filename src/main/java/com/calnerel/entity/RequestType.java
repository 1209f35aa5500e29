/*
 * Names the kinds of request the app can make, one constant per request.
 */
package com.calnerel.entity;

public enum RequestType {
    Playlist,Mp3, Version, UserLogin, UserRegister, Favorite, FavoriteList,HistoryList,News
}
