package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class BillBean {
    private String create_time, orderid, username, total, real_money,create_time_week,day,status;

    private int id;

    public BillBean(JSONObject object) {
        // optInt gives 0 when id is missing or cannot be coerced, e.g. "abc" becomes 0.
        id = object.optInt("id");
        orderid = object.optString("orderid");
        create_time = object.optString("create_time");
        // status is read with optString, so a numeric JSON value like 2 is held as the string "2".
        status=object.optString("status");
        real_money = object.optString("real_money");
        total = object.optString("total");
        username = object.optString("username");
        create_time_week=object.optString("create_time_week");
        day=object.optString("day");
    }

    public int getId() {
        return id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getUsername() {
        return username;
    }

    public String getTotal() {
        return total;
    }

    public String getReal_money() {
        return real_money;
    }

    public String getCreate_time_week() {
        return create_time_week;
    }

    public String getDay() {
        return day;
    }

    public String getStatus() {
        return status;
    }
}
