package com.brabetro.lvtao.bigmall.Beans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryListBean {
    private String name,id;
    private List<CategorySubBean> sub;

    public CategoryListBean(JSONObject object) {
        id = object.optString("id");
        name = object.optString("name");
        sub = new ArrayList<>();
        // One level below CategoryBean's goodscate array; a group without this key gets an empty
        // sub list.
        JSONArray subArray = object.optJSONArray("goodscate");
        if (subArray != null) {
            for (int i = 0; i < subArray.length(); i++) {
                JSONObject subObject = subArray.optJSONObject(i);
                if (subObject != null) {
                    sub.add(new CategorySubBean(subObject));
                }
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public List<CategorySubBean> getSub() {
        return sub;
    }
}
