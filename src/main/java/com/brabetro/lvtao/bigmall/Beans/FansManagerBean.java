/*
 * Reads one fan entry from a JSON object in the constructor and returns its values through
 * getters; the two integer ids default to 0 and the three strings to empty text when keys are
 * missing.
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class FansManagerBean {
    private int id;
    private int uid;
    private String dateline;
    private String headimg;
    private String name;

    public FansManagerBean(JSONObject object) {
        id = object.optInt("id");
        uid = object.optInt("uid");
        dateline = object.optString("dateline");
        headimg = object.optString("headimg");
        name = object.optString("name");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHeadimg() {
        return headimg;
    }

    public int getUid() {
        return uid;
    }

    public String getDateline() {
        return dateline;
    }
}
