/*
 * Reads Code and Message from a server JSON object, giving 0 and an empty string when they are
 * missing. The result is never read from JSON and holds only what setResult stores.
 */
package com.calnerel.entity;

import org.json.JSONObject;

public class ResultMessage<T> {

    private int code;
    private String message;
    private Object result;

    public ResultMessage(JSONObject obj) {
        this.code = obj.optInt("Code");
        this.message = obj.optString("Message");
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
