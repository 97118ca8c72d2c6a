/*
 * Holds one record parsed from JSON, with ids, type and integral counts as ints and the remaining
 * values as strings. Each value is read once in the constructor and never changed afterwards.
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class PointBean {
    private  int id;
    private String create_time;
    /**
     * integralpush and integralout are kept as strings, while integral and current_integral are
     * ints. A caller must parse the first pair itself before doing any arithmetic with them.
     */
    private String integralpush;
    private String integralout;
    private int type;
    private int integral;
    private int current_integral;
    private String mark;

    public PointBean(JSONObject json){
        id=json.optInt("id");
        create_time=json.optString("create_time");
        integralpush=json.optString("integralpush");
        integralout=json.optString("integralout");
        // optInt falls back to 0, so a missing integral cannot be told apart from a real zero.
        integral=json.optInt("integral");
        current_integral=json.optInt("current_integral");
        mark=json.optString("mark");
        type=json.optInt("type");
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getIntegral() {
        return integral;
    }

    public int getCurrent_integral() {
        return current_integral;
    }

    public String getIntegralout() {
        return integralout;
    }

    public String getIntegralpush() {
        return integralpush;
    }

    public String getMark() {
        return mark;
    }
}
