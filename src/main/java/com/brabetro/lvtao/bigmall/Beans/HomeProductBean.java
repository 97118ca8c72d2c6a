/*
 * Holds one article entry from the home data, built by HomeBean for each object in its article
 * array. All seven values are strings, including id and time, so a missing key yields empty text
 * rather than an error, and nothing is parsed or validated.
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class HomeProductBean {
    private String id;
    private String title;
    private String keywords;
    private String description;
    private String thumb;
    private String url;
    private String time;
    public HomeProductBean(JSONObject object) {
        id = object.optString("id");
        title = object.optString("title");
        keywords = object.optString("keywords");
        description = object.optString("description");
        thumb = object.optString("thumb");
        url = object.optString("url");
        time = object.optString("time");
    }

    public String getTime() {
        return time;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getThumb() {
        return thumb;
    }
}
