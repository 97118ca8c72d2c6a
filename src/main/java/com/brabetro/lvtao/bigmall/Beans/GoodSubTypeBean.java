/*
 * Holds a name and an integer id from one JSON object; missing keys give empty text and 0.
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class GoodSubTypeBean {
    private String name;
    private int id;

    public GoodSubTypeBean(JSONObject object) {
        name = object.optString("name");
        id = object.optInt("id");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
