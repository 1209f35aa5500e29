/*
 * Holds one category entry (category name, app value and integer type) built from a JSONObject.
 * loadFromAssets reads a language-specific asset file and hands its text, with a blank AppCategory
 * as template, to ResponseParser to get the list. Long app values are turned back into plain text
 * while the object is built.
 */
package com.calnerel.entity;

import android.content.Context;

import codec.crypto.util.TextCipher;

import com.calnerel.main.Helper;
import com.calnerel.main.ResponseParser;

import java.util.List;

import org.json.JSONObject;

public class AppCategory {

    private String category = "";
    private String app = "";

    public String getApp() {
        return app;
    }


    private static String assetPrefix = "W_App";

    /**
     * The asset name is the prefix, the language code and ".json"; with a code of "en" it becomes
     * W_Appen.json.
     */
    public List<AppCategory> loadFromAssets(Context c) {
        String json = Helper.readFileFromAssetAsString(c, assetPrefix + Helper.getLang() + ".json");
        ResponseParser<AppCategory> r = new ResponseParser<AppCategory>();
        List<AppCategory> rows = r.parseEntityList(json, new AppCategory());
        return rows;
    }

    public String getCategory() {
        return category;
    }

    private int type = 0;

    public int getType() {
        return type;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Only the category name is returned, so converting an entry to text shows neither app nor
     * type.
     */
    @Override
    public String toString() {
        return this.category;
    }

    public AppCategory() {
        super();
    }

    public AppCategory(JSONObject obj) {
        try {
            if (obj.has("Category")) this.category = obj.getString("Category");
            if (obj.has("App")) {
                this.app = obj.getString("App");
                // Long values are stored encrypted, with "/" written as "_"
                if (this.app.length() > 20) {
                    // Only values longer than 20 characters reach here; those of 20 or fewer are
                    // kept as read. Decrypt gets the restored text and ResponseParser.imageBaseUrl
                    // as its second argument.
                    this.app = this.app.replace("_", "/");
                    this.app = TextCipher.decrypt(this.app, ResponseParser.imageBaseUrl);
                }
            }
            if (obj.has("Type")) this.type = obj.getInt("Type");
        } catch (Exception e) {
            // A failure is only printed: fields set before it keep their values and later ones
            // keep their defaults.
            e.printStackTrace();
        }
    }
}
