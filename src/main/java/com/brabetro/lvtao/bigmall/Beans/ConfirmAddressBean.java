/*
 * Holds the delivery address of an order confirmation. The fields are read once from a JSON object
 * in the constructor and are then only read back through getters.
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

/**
 * The delivery address of an order confirmation ("addressInfo").
 */
public class ConfirmAddressBean {

    private int id;
    private String name;
    private String phone;
    private String address;

    public ConfirmAddressBean(JSONObject object) {
        // optInt gives 0 and optString gives an empty string when the key is missing.
        id = object.optInt("id");
        name = object.optString("name");
        phone = object.optString("phone");
        address = object.optString("address");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }
}
