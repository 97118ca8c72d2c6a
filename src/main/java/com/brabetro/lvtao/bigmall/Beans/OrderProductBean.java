/*
 * Holds one goods entry inside an order. OrderDetailsBean and OrderListBean build it from each
 * object in their "goods" arrays, and every field is kept as a string.
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class OrderProductBean {
    private String price;
    private String pi_price;

    private String original_img;
    private String goods_name;
    /**
     * Kept as a string, unlike the int quantities in other beans. A numeric 3 in the JSON becomes
     * "3", and a missing key becomes "".
     */
    private String num;

    public OrderProductBean(JSONObject json) {
        price = json.optString("price");
        pi_price = json.optString("pi_price");
        original_img = json.optString("original_img");
        goods_name = json.optString("goods_name");
        num = json.optString("num");
    }

    public String getNum() {
        return num;
    }

    public String getPrice() {
        return price;
    }

    public String getPi_price() {
        return pi_price;
    }

    public String getOriginal_img() {
        return original_img;
    }

    public String getGoods_name() {
        return goods_name;
    }
}
