/*
 * Holds one category heading read from JSON, with the title taken from the name key and the id
 * kept as a string; missing keys give empty strings.
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class CategoryTitleBean {
    private String title,id;

    public CategoryTitleBean(JSONObject object) {
        id = object.optString("id");
        title = object.optString("name");
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }
}
