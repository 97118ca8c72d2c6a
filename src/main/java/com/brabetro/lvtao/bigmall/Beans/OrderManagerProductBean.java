/*
 * Holds one product line of an order-manager record. Number and id are read as ints (0 when
 * missing), while money and total stay strings as sent.
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class OrderManagerProductBean {
    private String thumb;
    private String product_title;
    private String spec_val;
    private int number;
    private String money;
    private int id;
    private String total;

    public OrderManagerProductBean(JSONObject json) {
        thumb = json.optString("thumb");
        product_title = json.optString("product_title");
        spec_val = json.optString("spec_val");
        // A quantity sent as "2" is coerced to 2. A fractional value is truncated, so 2.5 becomes
        // 2.
        number = json.optInt("number");
        money = json.optString("money");
        id = json.optInt("id");
        total = json.optString("total");
    }

    public int getId() {
        return id;
    }

    public String getSpec_val() {
        return spec_val;
    }

    public String getThumb() {
        return thumb;
    }

    public String getProduct_title() {
        return product_title;
    }

    public int getNumber() {
        return number;
    }

    public String getMoney() {
        return money;
    }

    public String getTotal() {
        return total;
    }
}
