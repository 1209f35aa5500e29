/*
 * Reads ServerURL and ServiceURL from a JSON object, leaving each empty when it is missing.
 * getServerList parses the ServerList.json asset into a list through ResponseParser.
 */
package com.calnerel.entity;

import android.content.Context;

import com.calnerel.main.Helper;
import com.calnerel.main.ResponseParser;

import java.util.List;

import org.json.JSONObject;

public class ServerEntity {

    private String serverURL = "";
    private String serviceURL = "";

    public String getServerURL() {
        return serverURL;
    }

    public String getServiceURL() {
        return serviceURL;
    }

    public static List<ServerEntity> getServerList(Context c) {
        String json = Helper.readFileFromAssetAsString(c, "ServerList.json");
        return new ResponseParser<ServerEntity>().parseEntityList(json, new ServerEntity());
    }

    /**
     * This empty entity is the one getServerList hands to ResponseParser.
     */
    public ServerEntity() {
        super();
    }

    public ServerEntity(JSONObject obj) {
        this.serverURL = obj.optString("ServerURL");
        this.serviceURL = obj.optString("ServiceURL");
    }
}
