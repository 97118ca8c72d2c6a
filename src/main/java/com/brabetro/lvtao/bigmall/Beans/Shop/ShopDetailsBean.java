/*
 * Copies five order fields from a JSON object into strings and exposes them through getters;
 * nothing is parsed or checked, so each value stays as the server sent it.
 */
package com.brabetro.lvtao.bigmall.Beans.Shop;

import org.json.JSONObject;

public class ShopDetailsBean {
    private String order_id;
    private String order_on;
    private String pay_name;
    private String time;
    private String price;

    public ShopDetailsBean(JSONObject obj) {
        this.order_id = obj.optString("order_id");
        this.order_on = obj.optString("order_on");
        this.pay_name = obj.optString("pay_name");
        this.time = obj.optString("time");
        // Unlike the double in DetailsOneBean, price stays text here, and any absent key reads as
        // an empty string.
        this.price = obj.optString("price");
    }

    public String getPrice() {
        return price;
    }

    public String getTime() {
        return time;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getPay_name() {
        return pay_name;
    }

    public String getOrder_on() {
        return order_on;
    }
}
