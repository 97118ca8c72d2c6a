package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class ConfirmLocalOrderShopBean {
    /**
     * All fields are strings, so comparing or summing prices needs parsing first; an empty string
     * means the key was absent.
     */
    private String store_id, name, store_logo, price, totalprice, b_price, pi_price,packing,
            address_id, consignee, mobile, address, push;

    public ConfirmLocalOrderShopBean(JSONObject object) {
        store_id = object.optString("store_id");
        name = object.optString("name");
        store_logo = object.optString("store_logo");
        price = object.optString("price");
        totalprice = object.optString("totalprice");
        b_price = object.optString("b_price");
        pi_price = object.optString("pi_price");
        push = object.optString("push");
        // The address fields sit on this same object, not in a nested one, so they are read at the
        // same level as the prices.
        address_id = object.optString("address_id");
        consignee = object.optString("consignee");
        mobile = object.optString("mobile");
        address = object.optString("address");
        packing=object.optString("packing");
    }

    public String getPacking() {
        return packing;
    }

    public String getPush() {
        return push;
    }

    public String getPi_price() {
        return pi_price;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getAddress_id() {
        return address_id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getB_price() {
        return b_price;
    }

    public String getStore_id() {
        return store_id;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getStore_logo() {
        return store_logo;
    }

    public String getTotalprice() {
        return totalprice;
    }
}
