/*
 * Keeps one message-list notice as three strings copied from a JSON object at construction:
 * creation time, title and HTML content.
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

/**
 * One notice of the user's message list; content is HTML.
 */
public class MessageBean {
    private String create_time,title,content;

    /**
     * Any key that is missing becomes an empty string through optString.
     */
    public MessageBean(JSONObject object) {
        create_time = object.optString("create_time");
        title = object.optString("title");
        content = object.optString("content");
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
