/*
 * Holds return-shipping details read from JSON: a return address, phone and name as text, plus the
 * raw express_list array kept unparsed.
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubmitPostBean {
    private String return_address;
    private String return_phone;
    private String return_name;
    private JSONArray express_list;

    public SubmitPostBean(JSONObject jsonObject) {
        return_address = jsonObject.optString("return_address");
        return_phone = jsonObject.optString("return_phone");
        return_name = jsonObject.optString("return_name");
        // optJSONArray gives null when "express_list" is absent or is not an array, so callers
        // must null-check before iterating.
        express_list = jsonObject.optJSONArray("express_list");
    }

    /**
     * Returns the stored reference, not a copy, so changes made through it affect this bean.
     */
    public JSONArray getExpress_list() {
        return express_list;
    }

    public String getReturn_address() {
        return return_address;
    }

    public String getReturn_name() {
        return return_name;
    }

    public String getReturn_phone() {
        return return_phone;
    }
}
