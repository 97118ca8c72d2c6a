/*
 * Holds one coupon read from JSON, plus a selection flag that is not in the JSON. The flag starts
 * false and changes only through setChoose, so it is the bean's only mutable state.
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class UserCouponBean {
    private int id;
    private String redpacket;
    private String fullcut_money;
    private String use_starttime;
    private String use_endtime;
    private int status;
    private String message;
    private String shop_name;

    /**
     * Local selection state set by callers, never read from the JSON.
     */
    private boolean isChoose;

    public UserCouponBean(JSONObject jsonObject) {
        id = jsonObject.optInt("id");
        redpacket = jsonObject.optString("redpacket");
        fullcut_money = jsonObject.optString("fullcut_money");
        use_starttime = jsonObject.optString("use_starttime");
        use_endtime = jsonObject.optString("use_endtime");
        // status defaults to 0 when missing or non-numeric, so 0 also covers absent data.
        status = jsonObject.optInt("status");
        message = jsonObject.optString("message");
        shop_name = jsonObject.optString("shop_name");
        // Each newly parsed coupon starts unselected, so any earlier selection is not carried
        // over.
        isChoose = false;
    }

    public String getRedpacket() {
        return redpacket;
    }

    public String getFullcut_money() {
        return fullcut_money;
    }

    public String getUse_endtime() {
        return use_endtime;
    }

    public String getUse_starttime() {
        return use_starttime;
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The only setter here; each other field keeps the value the constructor read.
     */
    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public boolean isChoose() {
        return isChoose;
    }
}
