/*
 * Wraps one JSON entry holding a time string and a numeric price.
 */
package com.brabetro.lvtao.bigmall.Beans.Shop;

import org.json.JSONObject;

public class DetailsOneBean {
    private String time;
    private double price;

    public DetailsOneBean(JSONObject obj) {
        this.time = obj.optString("time");
        // A missing or non-numeric price becomes NaN, not 0.
        this.price = obj.optDouble("price");
    }

    public String getTime() {
        return time;
    }

    public double getPrice() {
        return price;
    }
}
