/*
 * Holds one goods entry with a quantity read from JSON. Every field, including num and price, is a
 * string, so empty text stands for a missing key and any arithmetic requires parsing first.
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class GoodsNumBean {
    private String good_id;
    private String num;
    private String good_name;
    private String image;
    private String price;

    public GoodsNumBean(JSONObject json) {
        good_id = json.optString("good_id");
        num = json.optString("num");
        good_name = json.optString("good_name");
        image = json.optString("image");
        price = json.optString("price");
    }

    public String getGood_id() {
        return good_id;
    }

    public String getGood_name() {
        return good_name;
    }

    public String getImage() {
        return image;
    }

    public String getNum() {
        return num;
    }

    public String getPrice() {
        return price;
    }
}
