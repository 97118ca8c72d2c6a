/*
 * Holds a category's name and id from one JSON object, both as strings, so a missing key gives
 * empty text.
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class LocalCategoryBean {

    private String name;
    private String id;
    public LocalCategoryBean(JSONObject object) {
        name = object.optString("name");
        id = object.optString("id");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
