/*
 * Maps one coupon JSON object into fields once, in the constructor, and exposes them through
 * read-only getters, so nothing changes after construction. Absent string keys become empty
 * strings and absent numeric keys become 0 through the opt readers, so a sparse object does not
 * make construction throw, while a null argument fails with a NullPointerException.
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class CouponManagerBean {
    private String id;
    private String title;
    private String use_starttime;
    private String use_endtime;
    /**
     * Money amounts are kept as the raw text from the JSON, so callers parse them before any
     * arithmetic.
     */
    private String fullcut_money;
    private String redpacket;
    /**
     * The count fields are ints read with optInt, so a missing or non-numeric value reads as 0
     * rather than failing.
     */
    private int number;
    private int usenumber;
    private int color;
    private int type;
    public CouponManagerBean(JSONObject object) {
        id = object.optString("id");
        title = object.optString("title");
        use_starttime = object.optString("use_starttime");
        use_endtime = object.optString("use_endtime");
        fullcut_money = object.optString("fullcut_money");
        redpacket = object.optString("redpacket");
        number = object.optInt("number");
        usenumber = object.optInt("usenumber");
        color = object.optInt("color");
        type = object.optInt("type");
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getNumber() {
        return number;
    }

    public String getRedpacket() {
        return redpacket;
    }

    public int getColor() {
        return color;
    }

    public int getUsenumber() {
        return usenumber;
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
}
