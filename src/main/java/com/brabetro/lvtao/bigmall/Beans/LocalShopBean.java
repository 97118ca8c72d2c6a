/*
 * Converts one local shop JSON object into fields in its constructor, and the getters return them
 * without further work. Most values are strings copied with optString, one score is a double, and
 * two image lists are built from arrays with each entry read by getString. Nothing is derived or
 * validated, and the order of reads in the constructor does not matter because each read uses its
 * own key.
 */
package com.brabetro.lvtao.bigmall.Beans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalShopBean {

    private String id;
    private String store_name;
    private String store_sales;
    private String log_img;

    private String qi_price;
    private String pi_price;
    private String money;
    private String start_time;
    /**
     * The only floating-point value; optDouble leaves it NaN when score is missing or not numeric,
     * so comparisons with it are false in that case.
     */
    private double score;

    private String business_licence_cert;
    private String business_licence_number;

    private String company_address;
    private String company_telephone;
    private String contacts_name;
    private String contacts_mobile;

    /**
     * distance, la and lo stay as the strings in the JSON; nothing here computes or parses them.
     */
    private String distance;
    private String la;
    private String lo;

    /**
     * Province, city and district are three independent strings, each read from its own key.
     */
    private String company_city;
    private String company_district;
    private String company_province;

    private String push;
    private String push1;

    private String doorway_img;

    /**
     * Both lists are created in the constructor even when the arrays are absent, so their getters
     * never return null.
     */
    private List<String> store_img;
    private List<String> store_big_img;

    public LocalShopBean(JSONObject object) {
        id = object.optString("id");
        store_name = object.optString("store_name");
        store_sales = object.optString("store_sales");
        log_img = object.optString("log_img");
        qi_price = object.optString("qi_price");
        pi_price = object.optString("pi_price");
        score = object.optDouble("score");
        la = object.optString("la");
        lo = object.optString("lo");
        distance = object.optString("distance");
        business_licence_cert = object.optString("business_licence_cert");
        business_licence_number = object.optString("business_licence_number");
        company_telephone = object.optString("company_telephone");
        company_address = object.optString("company_address");
        contacts_name = object.optString("contacts_name");
        contacts_mobile = object.optString("contacts_mobile");
        company_province = object.optString("company_province");
        company_city = object.optString("company_city");
        company_district = object.optString("company_district");
        push = object.optString("push");
        push1 = object.optString("push1");
        doorway_img = object.optString("doorway_img");

        // A missing store_img array leaves the list empty. When getString rejects an entry, it is
        // logged and skipped, so the later entries are still read.
        store_img = new ArrayList<>();
        JSONArray storeImgArray = object.optJSONArray("store_img");
        if (storeImgArray != null) {
            for (int i = 0; i < storeImgArray.length(); i++) {
                try {
                    store_img.add(storeImgArray.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


        // Built the same way as store_img but from its own key, so a bad entry in one array does
        // not affect the other, and the two lists can have different lengths.
        store_big_img = new ArrayList<>();
        JSONArray storeBigImgArray = object.optJSONArray("store_big_img");
        if (storeBigImgArray != null) {
            for (int i = 0; i < storeBigImgArray.length(); i++) {
                try {
                    store_big_img.add(storeBigImgArray.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


        money = object.optString("money");
        // start_time is kept as text; no time format is checked.
        start_time = object.optString("start_time");
    }

    /**
     * Returns the list held by this bean, not a copy, so a caller adding or removing entries
     * changes what later calls see.
     */
    public List<String> getStore_big_img() {
        return store_big_img;
    }

    public String getMoney() {
        return money;
    }

    public List<String> getStore_img() {
        return store_img;
    }

    public String getDoorway_img() {
        return doorway_img;
    }
    public String getStart_time() {
        return start_time;
    }

    public String getId() {
        return id;
    }

    public String getStore_sales() {
        return store_sales;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getQi_price() {
        return qi_price;
    }

    public String getPi_price() {
        return pi_price;
    }

    public String getLog_img() {
        return log_img;
    }

    /**
     * May return NaN; see the score field.
     */
    public double getScore() {
        return score;
    }

    public String getBusiness_licence_cert() {
        return business_licence_cert;
    }

    public String getBusiness_licence_number() {
        return business_licence_number;
    }

    public String getCompany_address() {
        return company_address;
    }

    public String getCompany_telephone() {
        return company_telephone;
    }

    public String getContacts_name() {
        return contacts_name;
    }

    public String getContacts_mobile() {
        return contacts_mobile;
    }

    public String getDistance() {
        return distance;
    }

    public String getLa() {
        return la;
    }

    public String getLo() {
        return lo;
    }

    public String getCompany_city() {
        return company_city;
    }

    public String getCompany_district() {
        return company_district;
    }

    public String getCompany_province() {
        return company_province;
    }

    public String getPush() {
        return push;
    }

    public String getPush1() {
        return push1;
    }
}
