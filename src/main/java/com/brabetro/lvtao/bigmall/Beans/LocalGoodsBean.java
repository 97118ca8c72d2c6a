/*
 * Holds one goods entry of a local shop, read from JSON in the constructor and returned unchanged
 * by getters.
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class LocalGoodsBean {
    private String good_id;
    private String goods_name;
    /**
     * The price is kept as received text, and the two image strings are read from separate keys
     * with no fallback between them.
     */
    private String shop_price;
    private String original_img;
    private String original_sm_img;

    /**
     * good_num and num are separate ints from separate keys; each reads as 0 when missing or not
     * numeric.
     */
    private int good_num;
    private int num;

    public LocalGoodsBean(JSONObject json) {
        good_id = json.optString("good_id");
        goods_name = json.optString("goods_name");
        shop_price = json.optString("shop_price");
        original_img = json.optString("original_img");
        original_sm_img = json.optString("original_sm_img");
        good_num = json.optInt("good_num");
        num = json.optInt("num");
    }

    public String getGood_id() {
        return good_id;
    }

    public int getGood_num() {
        return good_num;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public int getNum() {
        return num;
    }

    public String getOriginal_img() {
        return original_img;
    }

    public String getShop_price() {
        return shop_price;
    }

    public String getOriginal_sm_img() {
        return original_sm_img;
    }
}
