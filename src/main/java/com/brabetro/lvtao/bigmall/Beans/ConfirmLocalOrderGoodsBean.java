package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class ConfirmLocalOrderGoodsBean {
    private String image, good_name, price, good_id, num;

    public ConfirmLocalOrderGoodsBean(JSONObject object) {
        good_id = object.optString("good_id");
        // num is a string, not an int, so a caller must parse it before doing any arithmetic.
        num = object.optString("num");
        image = object.optString("image");
        good_name = object.optString("good_name");
        price = object.optString("price");
    }

    public String getPrice() {
        return price;
    }

    public String getNum() {
        return num;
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
}
