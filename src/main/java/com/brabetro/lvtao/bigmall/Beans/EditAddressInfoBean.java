/*
 * Copies one address JSON object into fields in the constructor and returns them unchanged through
 * getters. Province, city and town each appear twice, as a numeric id read with optInt and as a
 * separate _str string read from its own key. The code never derives one form from the other, so
 * the JSON must carry both keys for both forms to be filled.
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class EditAddressInfoBean {

    private String phone;
    private String address;
    /**
     * Numeric ids and status read as 0 when their key is missing or not numeric, so a stored 0
     * cannot be told apart from an absent value.
     */
    private int city_id;
    private int id;
    private int province_id;
    private String postalcode;
    private int town_id;
    private int status;
    private String name;

    private String province_id_str;
    private String city_id_str;
    private String town_id_str;
    public EditAddressInfoBean(JSONObject object) {
        phone = object.optString("phone");
        address = object.optString("address");
        city_id = object.optInt("city_id");
        id = object.optInt("id");
        province_id = object.optInt("province_id");
        postalcode = object.optString("postalcode");
        town_id = object.optInt("town_id");
        status = object.optInt("status");
        name = object.optString("name");
        province_id_str = object.optString("province_id_str");
        city_id_str = object.optString("city_id_str");
        town_id_str = object.optString("town_id_str");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getStatus() {
        return status;
    }

    public String getPhone() {
        return phone;
    }

    public int getCity_id() {
        return city_id;
    }

    public int getProvince_id() {
        return province_id;
    }

    public int getTown_id() {
        return town_id;
    }

    public String getCity_id_str() {
        return city_id_str;
    }

    public String getPostalcode() {

        return postalcode;
    }

    public String getProvince_id_str() {
        return province_id_str;
    }

    public String getTown_id_str() {
        return town_id_str;
    }
}
