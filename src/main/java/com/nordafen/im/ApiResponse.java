package com.nordafen.im;

import org.json.JSONObject;

/**
 * Result of a cloud function call. Gson fills code and msg from the function's JSON result; every
 * other field of that result is kept in data. Code 200 means success; other codes are the
 * server's failures (such as 101, phone already registered) or the client's own (403 when the
 * token cannot be refreshed, -status for an HTTP failure, -1002 to -1006 for local errors).
 */
public class ApiResponse {
    /**
     * Only this code counts as success; any other code, 2xx included, is a failure.
     */
    static final int CODE_SUCCESS = 200;

    private int code;
    private String msg;
    // Not mapped by Gson: the caller fills it from the same JSON.
    private transient JSONObject data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return msg;
    }

    public void setMessage(String message) {
        this.msg = message;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    /**
     * The result fields, as the data.
     */
    public JSONObject getBody() {
        // The same object as getData; null until set or normalized.
        return data;
    }

    /**
     * The "result" field of the data, or null when there is none.
     */
    public Object getResult() {
        // opt gives null for a missing field instead of throwing.
        return data == null ? null : data.opt("result");
    }

    /**
     * Fills what a failure left unset, so callbacks can read the data and message of any
     * response.
     */
    public void normalize() {
        // Only nulls are filled; code and any existing data or message stay, so calling it again
        // changes nothing.
        if (data == null) {
            data = new JSONObject();
        }
        if (msg == null) {
            msg = "";
        }
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }
}
