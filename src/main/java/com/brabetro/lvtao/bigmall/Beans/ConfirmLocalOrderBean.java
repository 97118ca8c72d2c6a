package com.brabetro.lvtao.bigmall.Beans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfirmLocalOrderBean {
    private ConfirmLocalOrderShopBean store;
    private List<ConfirmLocalOrderGoodsBean> good;

    public ConfirmLocalOrderBean(JSONObject object) {
        JSONObject storeObject = object.optJSONObject("store");
        // Without a store object the field stays null, so getStore can return null while getGood
        // still returns a list.
        if (storeObject != null) {
            store = new ConfirmLocalOrderShopBean(storeObject);
        }

        // Always created, so an order with no good array yields an empty list.
        good = new ArrayList<>();
        JSONArray goodArray = object.optJSONArray("good");
        if (goodArray != null) {
            for (int i = 0; i < goodArray.length(); i++) {
                JSONObject goodObject = goodArray.optJSONObject(i);
                if (goodObject != null) {
                    good.add(new ConfirmLocalOrderGoodsBean(goodObject));
                }
            }
        }
    }

    public ConfirmLocalOrderShopBean getStore() {
        return store;
    }

    public List<ConfirmLocalOrderGoodsBean> getGood() {
        return good;
    }
}
