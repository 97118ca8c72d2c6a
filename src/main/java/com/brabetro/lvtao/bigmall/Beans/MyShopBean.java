/*
 * Holds a store's logo, name and id from one JSON object; each is read with optString, so an
 * absent key yields an empty string rather than null.
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class MyShopBean {

    private String store_logo;
    private String store_name;
    private String store_id;

    public MyShopBean(JSONObject json) {
        store_logo = json.optString("store_logo");
        store_name = json.optString("store_name");
        store_id = json.optString("store_id");
    }

    public String getStore_name() {
        return store_name;
    }

    public String getStore_id() {
        return store_id;
    }

    public String getStore_logo() {
        return store_logo;
    }
}
