/*
 * Holds one address entry read from a JSON object. Each field is filled once in the constructor
 * and only exposed through getters, so an instance never changes after parsing.
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class MyAddressBean {
    private String id;
    private String consignee;
    private String mobile;
    private String address;
    private int status;
    private String is_default;

    public MyAddressBean(JSONObject json) {
        id = json.optString("id");
        consignee = json.optString("consignee");
        mobile = json.optString("mobile");
        address = json.optString("address");
        // status is read as an int, so a missing or non-numeric value gives 0, while is_default is
        // kept as the string that was sent.
        status = json.optInt("status");
        is_default = json.optString("is_default");
    }

    public String getIs_default() {
        return is_default;
    }

    public int getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }
}
