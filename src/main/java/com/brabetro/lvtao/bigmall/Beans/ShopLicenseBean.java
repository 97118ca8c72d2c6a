/*
 * Holds licence and registration details for a shop from one JSON object. Apart from the int id,
 * every value, including dates and capital, is kept as a string exactly as received.
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class ShopLicenseBean {
    private int id;
    /**
     * license_start and license_end are plain strings, so nothing here parses or checks them as
     * dates. Any ordering or validity check must happen in the calling code.
     */
    private String license_no ;
    private String license_start ;
    private String license_end ;
    private String license_scope ;
    private String registered_capital ;
    private String institution_code ;
    private String taxpayer_testify ;
    private String legal_name ;
    private String id_card ;
    private String tax_code;

    public ShopLicenseBean(JSONObject json) {
        // A missing or non-numeric id becomes 0, and all string fields default to "".
        id = json.optInt("id");
        license_no = json.optString("license_no");
        license_start = json.optString("license_start");
        license_end = json.optString("license_end");
        license_scope = json.optString("license_scope");
        registered_capital = json.optString("registered_capital");
        institution_code = json.optString("institution_code");
        taxpayer_testify = json.optString("taxpayer_testify");
        legal_name = json.optString("legal_name");
        id_card = json.optString("id_card");
        tax_code = json.optString("tax_code");
    }

    public int getId() {
        return id;
    }

    public String getId_card() {
        return id_card;
    }

    public String getInstitution_code() {
        return institution_code;
    }

    public String getLegal_name() {
        return legal_name;
    }

    public String getLicense_end() {
        return license_end;
    }

    public String getLicense_no() {
        return license_no;
    }

    public String getLicense_scope() {
        return license_scope;
    }

    public String getLicense_start() {
        return license_start;
    }

    public String getRegistered_capital() {
        return registered_capital;
    }

    public String getTax_code() {
        return tax_code;
    }

    public String getTaxpayer_testify() {
        return taxpayer_testify;
    }
}
