/*
 * Holds a category name and id from JSON, both kept as strings that default to "" when missing.
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class SellerCategoryBean {
    private String name;
    private String id;

    public SellerCategoryBean(JSONObject json) {
        name = json.optString("name");
        id = json.optString("id");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
