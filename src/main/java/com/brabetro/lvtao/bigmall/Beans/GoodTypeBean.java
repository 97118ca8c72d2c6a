/*
 * Holds one specification entry of a product, built by GoodProductBean for each object in its
 * pecifications array. All four values, including price and store_count, are kept as strings, so
 * any numeric use needs parsing by the caller.
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class GoodTypeBean {
    private String key_id;
    private String key_name;
    private String price;
    private String store_count;


    public GoodTypeBean(JSONObject object) {
        key_id = object.optString("key_id");
        key_name = object.optString("key_name");
        price = object.optString("price");
        store_count = object.optString("store_count");

    }


    public String getPrice() {
        return price;
    }

    public String getKey_id() {
        return key_id;
    }

    public String getStore_count() {
        return store_count;
    }

    public String getKey_name() {
        return key_name;
    }
}
