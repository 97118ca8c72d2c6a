/*
 * Holds one product entry read from JSON. Every field is stored as a string, and a missing key
 * gives "". ShopBean builds a list of these from its "good" array.
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class ProductListBean {

    private String id;
    private String goods_id;
    private String goods_name;
    private String thumb;
    private String price;
    private String shop_name;
    private String num;
    private String image;
    private String store_name;
    private String good_id;
    private String original_img;

    /**
     * Reads both goods_id/goods_name and good_id/good_name into separate fields. No key falls back
     * to another, so only the pair present in a given response will be non-empty.
     */
    public ProductListBean(JSONObject json) {
        id = json.optString("id");
        goods_id = json.optString("goods_id");
        goods_name = json.optString("goods_name");
        thumb = json.optString("thumb");
        price = json.optString("price");
        shop_name = json.optString("shop_name");
        num = json.optString("num");
        image = json.optString("image");
        store_name = json.optString("store_name");
        good_id = json.optString("good_id");
        original_img = json.optString("original_img");
        good_name = json.optString("good_name");
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getStore_name() {
        return store_name;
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

    /**
     * Declared among the getters, but the constructor still assigns it like the others. Where a
     * field is declared does not change when it can be written.
     */
    private String good_name;

    public String getThumb() {
        return thumb;
    }

    public String getPrice() {
        return price;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getNum() {
        return num;
    }

    public String getId() {
        return id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getImage() {
        return image;
    }
}
