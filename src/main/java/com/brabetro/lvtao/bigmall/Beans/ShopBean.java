/*
 * Builds a shop view from a JSON object: a list of ProductListBean from the "good" array and a
 * ShopStoreBean from the "store" object. The product list is filled first and then the store is
 * built.
 */
package com.brabetro.lvtao.bigmall.Beans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopBean {
    private ShopStoreBean store;
    private List<ProductListBean> good;

    public ShopBean(JSONObject json) {
        good = new ArrayList<>();
        JSONArray productArray = json.optJSONArray("good");
        if (productArray != null) {
            for (int i = 0; i < productArray.length(); i++) {
                JSONObject product = productArray.optJSONObject(i);
                if (product != null) {
                    good.add(new ProductListBean(product));
                }
            }
        }
        // optJSONObject yields null when "store" is absent or not an object, and that value is
        // passed to ShopStoreBean unchanged.
        JSONObject store = json.optJSONObject("store");
        this.store = new ShopStoreBean(store);
    }

    public List<ProductListBean> getGood() {
        return good;
    }

    public ShopStoreBean getStore() {
        return store;
    }
}
