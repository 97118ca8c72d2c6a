/*
 * Holds the main fields of one shop read from JSON: an integer id, then company name, grade id,
 * content and username as text, each "" when its key is missing.
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

/**
 * 店铺主信息
 */

public class ShopShopInfoBean {
    private int id;
    private String company_name;
    private String grade_id;
    private String content;
    private String username;

    public ShopShopInfoBean(JSONObject jsonObject) {
        // id becomes 0 when absent or non-numeric, so 0 is not a real shop id here.
        id = jsonObject.optInt("id");
        company_name = jsonObject.optString("company_name");
        // grade_id is kept as a string even though id is an int, so compare it as text.
        grade_id = jsonObject.optString("grade_id");
        content = jsonObject.optString("content");
        username = jsonObject.optString("username");
    }

    public int getId() {
        return id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getUsername() {
        return username;
    }

    public String getContent() {
        return content;
    }

    public String getGrade_id() {
        return grade_id;
    }
}
