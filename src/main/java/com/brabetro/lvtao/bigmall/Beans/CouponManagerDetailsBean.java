/*
 * Holds the fields of a single coupon's detail JSON, read once in the constructor and returned by
 * getters without further processing. Two pairs of time strings, use_starttime/use_endtime and
 * start_time/end_time, come from separate keys and stay unparsed, and the code never relates or
 * compares them.
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class CouponManagerDetailsBean {
    private String id;
    private String title;
    private String use_starttime;
    private String use_endtime;
    private String start_time;
    private String end_time;
    /**
     * fullcut_money and redpacket stay strings as received, and are empty when their keys are
     * absent.
     */
    private String fullcut_money;
    private String redpacket;
    /**
     * number and type fall back to 0 when missing or not numeric.
     */
    private int number;
    private int type;
    public CouponManagerDetailsBean(JSONObject object) {
        id = object.optString("id");
        title = object.optString("title");
        use_starttime = object.optString("use_starttime");
        use_endtime = object.optString("use_endtime");
        start_time = object.optString("start_time");
        end_time = object.optString("end_time");

        fullcut_money = object.optString("fullcut_money");
        redpacket = object.optString("redpacket");
        number = object.optInt("number");
        type = object.optInt("type");
    }

    public String getRedpacket() {
        return redpacket;
    }

    public String getFullcut_money() {
        return fullcut_money;
    }

    public String getId() {
        return id;
    }

    public String getUse_endtime() {
        return use_endtime;
    }

    public String getUse_starttime() {
        return use_starttime;
    }

    public int getNumber() {
        return number;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getStart_time() {
        return start_time;
    }
}
