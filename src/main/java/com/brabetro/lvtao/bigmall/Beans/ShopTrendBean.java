/*
 * Holds one point of a trend series from JSON: a time label as text and two integer counts,
 * sale_num and follow.
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

/**
 * 趋势图表bean
 */

public class ShopTrendBean {
    private String times;
    private int sale_num;
    private int follow;

    public ShopTrendBean(JSONObject jsonObject) {
        times = jsonObject.optString("times");
        // Both counts default to 0 when missing or non-numeric, so a gap in the data plots as
        // zero.
        sale_num = jsonObject.optInt("sale_num");
        follow = jsonObject.optInt("follow");
    }

    public int getFollow() {
        return follow;
    }

    public int getSale_num() {
        return sale_num;
    }

    public String getTimes() {
        return times;
    }
}
