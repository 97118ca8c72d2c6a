/*
 * Holds one seller goods entry from JSON, with every value kept as a string.
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class SellerGoodsBean {

    private String good_id;
    private String good_name;
    private String price;
    private String original_img;
    private String goods_class_name;
    /**
     * Status is a string here, unlike the int status in the order beans. A JSON 1 becomes "1", so
     * callers should compare it as text.
     */
    private String status;
    public SellerGoodsBean(JSONObject json) {
        good_id = json.optString("good_id");
        good_name = json.optString("good_name");
        price = json.optString("price");
        original_img = json.optString("original_img");
        goods_class_name = json.optString("goods_class_name");
        status = json.optString("status");
    }

    public String getStatus() {
        return status;
    }

    public String getGoods_class_name() {
        return goods_class_name;
    }

    public String getGood_id() {
        return good_id;
    }

    public String getGood_name() {
        return good_name;
    }

    public String getOriginal_img() {
        return original_img;
    }

    public String getPrice() {
        return price;
    }
}
