/*
 * Holds one service entry read from JSON. All six fields are plain strings, including id, amount
 * and user_id, so a missing key gives "" and a number keeps the exact text the server sent.
 */
package com.brabetro.lvtao.bigmall.Beans.Bank;

import org.json.JSONObject;

public class BankServiceBean {
    private String id;
    private String name;
    private String amount;
    private String phone;
    private String img;
    private String user_id;

    public BankServiceBean(JSONObject object) {
        id = object.optString("id");
        name = object.optString("name");
        // amount is not parsed, so "10.50" stays "10.50" with its trailing zero, and any
        // arithmetic needs an explicit conversion.
        amount = object.optString("amount");
        phone = object.optString("phone");
        img = object.optString("img");
        user_id = object.optString("user_id");
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getAmount() {
        return amount;
    }

    public String getImg() {
        return img;
    }
}
