/*
 * Represents one product row in a list: the values read from JSON are fixed after construction,
 * and a selection flag, set through setChoose, is the only mutable state.
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class GoodsManagerBean {
    private int id;
    private String thumb;
    private String title;
    private String price;
    private int salenumber;
    private String code;

    /**
     * Not read from JSON; every new instance starts unselected, so a selection does not survive
     * rebuilding the bean from data.
     */
    private boolean isChoose;
    public GoodsManagerBean(JSONObject object) {
        id = object.optInt("id");
        title = object.optString("title");
        thumb = object.optString("thumb");
        price = object.optString("price");
        code = object.optString("code");
        salenumber = object.optInt("salenumber");
        isChoose = false;
    }

    public int getId() {
        return id;
    }

    public String getThumb() {
        return thumb;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public int getSalenumber() {
        return salenumber;
    }

    public String getCode() {
        return code;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }
}
