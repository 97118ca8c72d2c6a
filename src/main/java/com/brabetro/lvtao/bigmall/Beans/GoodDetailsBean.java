/*
 * Builds a product detail view from one JSON object by delegating: each object in the commonList
 * array becomes a GoodCommentBean, the goods object becomes a GoodProductBean and the store object
 * becomes a GoodShopBean.
 */
package com.brabetro.lvtao.bigmall.Beans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodDetailsBean {
    private GoodProductBean goods;
    private GoodShopBean store;
    private List<GoodCommentBean> comment;
    public GoodDetailsBean(JSONObject object) {
        comment = new ArrayList<>();
        // Comments come from the commonList key; a missing array leaves the list empty, and
        // entries that are not objects are skipped.
        JSONArray array = object.optJSONArray("commonList");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    comment.add(new GoodCommentBean(obj));
                }
            }
        }

        JSONObject goodObject = object.optJSONObject("goods");
        goods = new GoodProductBean(goodObject);
        JSONObject storeObject = object.optJSONObject("store");
        store = new GoodShopBean(storeObject);
    }

    public GoodProductBean getGoods() {
        return goods;
    }

    public GoodShopBean getStore() {
        return store;
    }

    public List<GoodCommentBean> getComment() {
        return comment;
    }
}
