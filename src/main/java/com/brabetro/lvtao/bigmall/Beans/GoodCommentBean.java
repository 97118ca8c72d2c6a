/*
 * Turns one product comment JSON object into fields in the constructor and hands them out through
 * getters, with no later changes. GoodDetailsBean builds one of these for each object in its
 * commonList array.
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class GoodCommentBean {
    private int id;
    private String orderid ;
    private int productid;
    private int member_id;
    private int type;
    /**
     * mark and type are plain ints from optInt; a missing or non-numeric value gives 0, and no
     * range is checked.
     */
    private int mark;
    private String content;
    /**
     * imglist is stored as one string exactly as received; any splitting into separate images is
     * left to the caller.
     */
    private String imglist;
    /**
     * The three time fields are kept as unparsed text.
     */
    private String create_time;
    private String reply;
    private String reply_time;
    private String update_time;
    private String phone;
    private String nickname;
    private String head;

    private String specval;
    public GoodCommentBean(JSONObject object) {
        id = object.optInt("id");
        orderid = object.optString("orderid");
        productid = object.optInt("productid");
        member_id = object.optInt("member_id");
        type = object.optInt("type");
        mark = object.optInt("mark");
        content = object.optString("content");
        imglist = object.optString("imglist");
        create_time = object.optString("create_time");
        // reply and reply_time become empty strings when the keys are absent, so an empty reply
        // cannot be told apart from a missing one.
        reply = object.optString("reply");
        reply_time = object.optString("reply_time");
        update_time = object.optString("update_time");
        phone = object.optString("phone");
        nickname = object.optString("nickname");
        head = object.optString("head");
        specval = object.optString("specval");
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public int getProductid() {
        return productid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public int getType() {
        return type;
    }

    public int getMark() {
        return mark;
    }

    public String getReply() {
        return reply;
    }

    public String getHead() {
        return head;
    }

    public int getMember_id() {
        return member_id;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getReply_time() {
        return reply_time;
    }

    public String getImglist() {
        return imglist;
    }

    public String getSpecval() {
        return specval;
    }
}
