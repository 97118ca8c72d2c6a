package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class CouponBean {
    /**
     * Amounts and times are strings, so sorting or comparing them needs parsing first.
     */
    private String shopid, use_starttime, use_endtime, id, fullcut_money, redpacket, color, shop;

    public CouponBean(JSONObject object) {
        id = object.optString("id");
        shopid = object.optString("shopid");
        shop = object.optString("shop");
        use_starttime = object.optString("use_starttime");
        use_endtime = object.optString("use_endtime");
        fullcut_money = object.optString("fullcut_money");
        redpacket = object.optString("redpacket");
        color = object.optString("color");
    }

    public String getShopid() {
        return shopid;
    }

    public String getUse_starttime() {
        return use_starttime;
    }

    public String getUse_endtime() {
        return use_endtime;
    }

    public String getId() {
        return id;
    }

    public String getFullcut_money() {
        return fullcut_money;
    }

    public String getShop() {
        return shop;
    }

    public String getRedpacket() {
        return redpacket;
    }

    public String getColor() {
        return color;
    }
}
