/*
 * Holds a collected-shop entry with shopid, thumb and name, all kept as strings that default to
 * "".
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class ShopColletionBean {

    private String shopid;
    private String thumb;
    private String name;

    public ShopColletionBean(JSONObject json){
        shopid=json.optString("shopid");
        thumb=json.optString("thumb");
        name=json.optString("name");
    }

    public String getThumb() {
        return thumb;
    }

    public String getName() {
        return name;
    }

    public String getShopid() {
        return shopid;
    }
}
