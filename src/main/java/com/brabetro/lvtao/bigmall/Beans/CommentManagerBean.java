package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentManagerBean {
    private String content, orderid, create_time, reply, title, price, username, head, zp_time, zp_content, zp_reply;
    /**
     * Ints come from optInt, so missing or non-numeric values read as 0; a zp_id of 0 appears both
     * when zp_id is absent and when it is 0.
     */
    private int id, member_id, mark, order_id, status, zp_id;
    private JSONArray imglist, zp_imglist;

    public CommentManagerBean(JSONObject object) {
        id = object.optInt("id");
        order_id = object.optInt("order_id");
        member_id = object.optInt("member_id");
        mark = object.optInt("mark");
        content = object.optString("content");
        // Null when imglist is absent or not an array, so check before use.
        imglist = object.optJSONArray("imglist");
        status = object.optInt("status");
        create_time = object.optString("create_time");
        reply = object.optString("reply");
        title = object.optString("title");
        price = object.optString("price");
        order_id = object.optInt("order_id");
        username = object.optString("username");
        head = object.optString("head");
        zp_id = object.optInt("zp_id");
        zp_time = object.optString("zp_time");
        zp_content = object.optString("zp_content");
        // zp_imglist follows the same rule: null unless the key holds an array.
        zp_imglist = object.optJSONArray("zp_imglist");
        zp_reply = object.optString("zp_reply");
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public int getId() {
        return id;
    }

    public JSONArray getImglist() {
        return imglist;
    }

    public String getContent() {
        return content;
    }

    public int getStatus() {
        return status;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getOrderid() {
        return orderid;
    }

    public int getMember_id() {
        return member_id;
    }

    public String getHead() {
        return head;
    }

    public String getUsername() {
        return username;
    }

    public String getReply() {
        return reply;
    }

    public int getMark() {
        return mark;
    }

    public int getOrder_id() {
        return order_id;
    }

    public int getZp_id() {
        return zp_id;
    }

    public JSONArray getZp_imglist() {
        return zp_imglist;
    }

    public String getZp_content() {
        return zp_content;
    }

    public String getZp_reply() {
        return zp_reply;
    }

    public String getZp_time() {
        return zp_time;
    }
}
