package com.brabetro.lvtao.bigmall.Beans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryBean {
    private int bigcid;
    private List<CategoryTitleBean> category;
    private List<CategoryListBean> catelist;

    public CategoryBean(JSONObject object) {
        bigcid = object.optInt("bigcid");
        category = new ArrayList<>();
        // The headings come from the JSON key "class" even though the field is named category.
        JSONArray categoryArray = object.optJSONArray("class");
        if (categoryArray != null) {
            for (int i = 0; i < categoryArray.length(); i++) {
                JSONObject categoryObject = categoryArray.optJSONObject(i);
                if (categoryObject != null) {
                    category.add(new CategoryTitleBean(categoryObject));
                }
            }
        }

        catelist = new ArrayList<>();
        // Same key name as the nested array CategoryListBean reads; here it is the top level of
        // the two.
        JSONArray catelistArray = object.optJSONArray("goodscate");
        if (catelistArray != null) {
            for (int i = 0; i < catelistArray.length(); i++) {
                JSONObject catelistObject = catelistArray.optJSONObject(i);
                if (catelistObject != null) {
                    catelist.add(new CategoryListBean(catelistObject));
                }
            }
        }
    }

    public int getBigcid() {
        return bigcid;
    }

    public List<CategoryListBean> getCatelist() {
        return catelist;
    }

    public List<CategoryTitleBean> getCategory() {
        return category;
    }
}
