/*
 * Holds one banner entry: an int id (0 when missing) plus link URL and content strings read from
 * JSON.
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class ShopBannerBean {

    private int id;
    private String linkurl;
    private String content;
    public ShopBannerBean(JSONObject json){
        id=json.optInt("id");
        linkurl=json.optString("linkurl");
        content=json.optString("content");
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getLinkurl() {
        return linkurl;
    }
}
