/*
 * Reads the user_id and token of a login JSON object into a read-only holder; a missing key
 * becomes an empty string.
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class LoginBean {
    private String user_id;
    private String token;

    public LoginBean(JSONObject json) {
        user_id = json.optString("user_id");
        token = json.optString("token");
    }

    public String getUser_id() {
        return user_id;
    }

    public String getToken() {
        return token;
    }
}
