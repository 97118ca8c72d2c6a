/*
 * Holds a shop's company, location and contact details read from one JSON object. Only id is
 * numeric; all other values stay strings and become "" when missing. Each value is read once in
 * the constructor, and the getters return it unchanged.
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class ShopBaseBean {
    private int id;
    private String company_name;
    /**
     * province_id, city_id and area_id are kept as strings even though id is an int. A numeric 310
     * in the JSON is returned as "310".
     */
    private String province_id ;
    private String city_id;
    private String area_id;
    private String address;
    private String tel;
    private String postcode;
    private String fax;
    private String linkname;
    private String link_phone;
    private String email;

    public ShopBaseBean(JSONObject json) {
        // optInt gives 0 for a missing or non-numeric id.
        id = json.optInt("id");
        company_name = json.optString("company_name");
        province_id = json.optString("province_id");
        city_id = json.optString("city_id");
        area_id = json.optString("area_id");
        address = json.optString("address");
        tel = json.optString("tel");
        postcode = json.optString("postcode");
        fax = json.optString("fax");
        linkname = json.optString("linkname");
        link_phone = json.optString("link_phone");
        email = json.optString("email");
    }

    public int getId() {
        return id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getArea_id() {
        return area_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getFax() {
        return fax;
    }

    public String getLink_phone() {
        return link_phone;
    }

    public String getLinkname() {
        return linkname;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getProvince_id() {
        return province_id;
    }

    public String getTel() {
        return tel;
    }
}
