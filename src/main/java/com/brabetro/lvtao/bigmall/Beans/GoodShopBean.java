/*
 * Holds one store summary read from a JSON object in the constructor; GoodDetailsBean builds it
 * from its store object. Only store_collect is numeric and reads as 0 when missing, while store_id
 * and good_num stay strings, and optString returns the text form of whatever value the JSON holds.
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class GoodShopBean {
    private String mobile;
    private String shop_name;
    private String store_logo;
    private int store_collect;
    private String good_num;
    private String store_id;

    public GoodShopBean(JSONObject object) {
        mobile = object.optString("mobile");
        shop_name = object.optString("shop_name");
        store_logo = object.optString("store_logo");
        store_collect = object.optInt("store_collect");
        good_num = object.optString("good_num");
        store_id = object.optString("store_id");
    }

    public String getStore_id() {
        return store_id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getStore_logo() {
        return store_logo;
    }

    public String getGood_num() {
        return good_num;
    }

    public int getStore_collect() {
        return store_collect;
    }
}
