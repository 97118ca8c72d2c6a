package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentBean {
    /**
     * Each int is read with optInt, so an absent or non-numeric value becomes 0 and cannot be told
     * apart from a real 0.
     */
    private int id, member_id, productid, type, mark, shop_id, status, toid;
    /**
     * Each string is read with optString, so an absent key gives an empty string, never null.
     */
    private String content, orderid, create_time, reply, reply_time, update_time, username, headimg, spec_val;
    private JSONArray imglist, review;

    public CommentBean(JSONObject object) {
        id = object.optInt("id");
        orderid = object.optString("orderid");
        productid = object.optInt("productid");
        member_id = object.optInt("member_id");
        type = object.optInt("type");
        mark = object.optInt("mark");
        content = object.optString("content");
        // Raw array that is null when imglist is missing or not an array; callers must check
        // before calling length().
        imglist = object.optJSONArray("imglist");
        create_time = object.optString("create_time");
        reply = object.optString("reply");
        reply_time = object.optString("reply_time");
        update_time = object.optString("update_time");
        username = object.optString("username");
        headimg = object.optString("headimg");
        spec_val = object.optString("spec_val");
        // Same null rule as imglist: review is null when absent, and its elements are left
        // unparsed.
        review = object.optJSONArray("review");
        shop_id = object.optInt("shop_id");
        status = object.optInt("status");
        toid = object.optInt("toid");
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public int getMark() {
        return mark;
    }

    public int getMember_id() {
        return member_id;
    }

    public int getProductid() {
        return productid;
    }

    public int getType() {
        return type;
    }

    public JSONArray getImglist() {
        return imglist;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getReply() {
        return reply;
    }

    public String getReply_time() {
        return reply_time;
    }

    public int getStatus() {
        return status;
    }

    public int getShop_id() {
        return shop_id;
    }

    public int getToid() {
        return toid;
    }

    public JSONArray getReview() {
        return review;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getSpec_val() {
        return spec_val;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getUsername() {
        return username;
    }
}
