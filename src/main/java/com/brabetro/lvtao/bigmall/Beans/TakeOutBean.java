/*
 * Holds one store entry of a listing read from JSON. All fields are strings except distance, a
 * double. The constructor does only opt lookups, so absent keys give "" for strings and NaN for
 * distance; prices, sales and score stay as the text the server sent.
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class TakeOutBean {
    private String id;
    private String store_name;
    private String store_sales;
    private String score;
    private String doorway_img;
    private String status_img;
    private double distance;
    private String store_state;
    private String log_img;
    private String qi_price;
    private String pi_price;

    public TakeOutBean(JSONObject jsonObject) {
        id = jsonObject.optString("id");
        store_name = jsonObject.optString("store_name");
        store_sales = jsonObject.optString("store_sales");
        // score and store_sales are text, so sorting by them compares strings: "9" sorts after
        // "10".
        score = jsonObject.optString("score");
        doorway_img = jsonObject.optString("doorway_img");
        status_img = jsonObject.optString("status_img");
        // distance is NaN when the key is missing or not numeric, and numeric strings such as
        // "1.5" are parsed.
        distance = jsonObject.optDouble("distance");
        store_state = jsonObject.optString("store_state");
        log_img = jsonObject.optString("log_img");
        if (log_img == null)
            log_img = "";
        // qi_price and pi_price are left as strings; arithmetic on them needs an explicit parse.
        qi_price = jsonObject.optString("qi_price");
        pi_price = jsonObject.optString("pi_price");
    }

    public String getId() {
        return id;
    }

    public String getLog_img() {
        return log_img;
    }

    public String getPi_price() {
        return pi_price;
    }

    public String getQi_price() {
        return qi_price;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getStore_sales() {
        return store_sales;
    }

    /**
     * May return NaN; a comparator sorting by distance should handle NaN explicitly.
     */
    public double getDistance() {
        return distance;
    }

    public String getScore() {
        return score;
    }

    public String getDoorway_img() {
        return doorway_img;
    }

    public String getStatus_img() {
        return status_img;
    }

    public String getStore_state() {
        return store_state;
    }


}
