package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

/**
 * One leaf category inside a category's "goodscate" list.
 */
public class CategorySubBean {
    private String title,id,image;

    public CategorySubBean(JSONObject object) {
        id = object.optString("id");
        // The title is taken from the "name" key, like CategoryTitleBean.
        title = object.optString("name");
        image = object.optString("image");
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }
}
