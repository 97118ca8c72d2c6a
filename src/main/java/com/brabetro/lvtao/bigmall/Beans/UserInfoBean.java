/*
 * Holds a user's profile fields read from JSON, all as strings, including the id and the three
 * totals. A missing key gives "".
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class UserInfoBean {

    private String nickname;
    private String store_total;
    private String liulan_total;
    private String goods_total;
    private String user_id;
    private String sex;
    private String mobile;
    private String head_pic;
    private String address;


    public UserInfoBean(JSONObject jsonObject) {
        nickname = jsonObject.optString("nickname");
        // The totals are kept as text, not ints, so "12" stays "12" and a non-numeric value never
        // causes an error here; parse before doing any math.
        store_total = jsonObject.optString("store_total");
        liulan_total = jsonObject.optString("liulan_total");
        goods_total = jsonObject.optString("goods_total");
        // user_id is a string, so compare it with equals, not ==.
        user_id = jsonObject.optString("user_id");
        sex = jsonObject.optString("sex");
        mobile = jsonObject.optString("mobile");
        // address is one unparsed string with no separate parts.
        head_pic = jsonObject.optString("head_pic");
        address = jsonObject.optString("address");
    }

    public String getLiulan_total() {
        return liulan_total;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getSex() {
        return sex;
    }

    public String getGoods_total() {
        return goods_total;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public String getNickname() {
        return nickname;
    }

    public String getStore_total() {
        return store_total;
    }

}
