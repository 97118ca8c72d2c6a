/*
 * Holds a shop name and an int shopid from JSON; shopid becomes 0 when missing or not numeric.
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class OrderShopBean {

    private String shop_name;
    private int shopid;

    public OrderShopBean(JSONObject json) {
        shop_name = json.optString("shop_name");
        shopid = json.optInt("shopid");
    }

    public int getShopid() {
        return shopid;
    }

    public String getShop_name() {
        return shop_name;
    }
}
