/*
 * Holds one ordered item's image URL, name, price and quantity, all copied as strings from a JSON
 * object; an absent key becomes an empty string.
 */
package com.brabetro.lvtao.bigmall.Beans.Shop;

import org.json.JSONObject;

public class ShopOrderGoodsBean {
    private String original_img;
    private String goods_name;
    private String price;
    private String num;

    public ShopOrderGoodsBean(JSONObject obj) {
        this.original_img = obj.optString("original_img");
        this.goods_name = obj.optString("goods_name");
        this.price = obj.optString("price");
        // num stays text, so a quantity of 2 is held as "2".
        this.num = obj.optString("num");
    }

    public String getPrice() {
        return price;
    }

    public String getNum() {
        return num;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getOriginal_img() {
        return original_img;
    }
}
