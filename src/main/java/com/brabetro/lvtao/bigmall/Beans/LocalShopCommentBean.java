/*
 * Holds one comment on a local shop as six strings read from a JSON object in the constructor.
 * Missing keys read as empty text, the time is not parsed, and image is a single string rather
 * than a list; the bean stays unchanged once built.
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class LocalShopCommentBean {
    private String comment_id;
    private String content;
    private String image;
    private String user_name;
    private String user_logo;
    private String time;
    public LocalShopCommentBean(JSONObject object) {
        comment_id = object.optString("comment_id");
        content = object.optString("content");
        image = object.optString("image");
        user_name = object.optString("user_name");
        user_logo = object.optString("user_logo");
        time = object.optString("time");
    }

    public String getUser_name() {
        return user_name;
    }

    public String getImage() {
        return image;
    }

    public String getContent() {
        return content;
    }

    public String getComment_id() {
        return comment_id;
    }

    public String getUser_logo() {
        return user_logo;
    }

    public String getTime() {
        return time;
    }
}
