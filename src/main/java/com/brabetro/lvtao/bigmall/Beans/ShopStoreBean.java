/*
 * Holds one store card read from JSON: id, collect count, logo, name and a good field as strings,
 * plus a collected flag.
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class ShopStoreBean {
    private String store_id;
    private String store_collect;
    private String store_logo;
    private String good;
    private String store_name;
    private boolean is_colle;

    public ShopStoreBean(JSONObject object) {
        store_id = object.optString("store_id");
        // store_collect is kept as text, so incrementing it locally needs an explicit parse.
        store_collect = object.optString("store_collect");
        store_logo = object.optString("store_logo");
        good = object.optString("good");
        store_name = object.optString("store_name");
        // optBoolean is true only for JSON true or the string "true" in any case; 1, "1" or an
        // absent key give false.
        is_colle = object.optBoolean("is_colle");
    }

    public String getStore_name() {
        return store_name;
    }

    public String getStore_logo() {
        return store_logo;
    }

    public String getGood() {
        return good;
    }

    public String getStore_id() {
        return store_id;
    }

    public String getStore_collect() {
        return store_collect;
    }

    public boolean isIs_colle() {
        return is_colle;
    }
}
