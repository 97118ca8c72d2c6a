/*
 * Converts one product JSON object into plain fields plus two lists: specification entries, each
 * parsed by GoodTypeBean, and image strings. Both lists are created before they are filled, so
 * they are empty rather than null when the arrays are absent. GoodDetailsBean creates this bean
 * from its goods object. The getters return the lists themselves, so changes made through them
 * alter this bean.
 */
package com.brabetro.lvtao.bigmall.Beans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodProductBean {
    private String id;
    private String goods_name;
    private String good_price;
    private String original_img;
    private String goods_content;
    private boolean is_colle;


    private String title;
    private String store_count;
    private int num;
    private String good;
    /**
     * Filled from the JSON key pecifications, spelled as here; changing the key string would leave
     * the list empty.
     */
    private List<GoodTypeBean> pecifications;
    private List<String> images;
    public GoodProductBean(JSONObject object) {
        pecifications = new ArrayList<>();
        JSONArray array = object.optJSONArray("pecifications");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                // Only array entries that are JSON objects become GoodTypeBean instances and
                // others are dropped, so list positions can differ from array indexes.
                if (obj != null) {
                    pecifications.add(new GoodTypeBean(obj));
                }
            }
        }

        id = object.optString("id");
        goods_name = object.optString("goods_name");
        good_price = object.optString("good_price");
        original_img = object.optString("original_img");
        goods_content = object.optString("goods_content");
        // optBoolean yields false when is_colle is missing.
        is_colle = object.optBoolean("is_colle");

        title = object.optString("title");
        store_count = object.optString("store_count");
        num = object.optInt("num");
        good = object.optString("good");

        images = new ArrayList<>();
        JSONArray imgArray = object.optJSONArray("images");
        if (imgArray != null) {
            for (int i = 0; i < imgArray.length(); i++) {
                // Each image entry is read with optString, so a numeric entry is stored in its
                // text form rather than skipped.
                String image = imgArray.optString(i);
                if (image != null) {
                    images.add(image);
                }
            }
        }
    }

    public String getId() {
        return id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public int getNum() {
        return num;
    }

    public String getOriginal_img() {
        return original_img;
    }

    public String getTitle() {
        return title;
    }

    public String getGood_price() {
        return good_price;
    }

    public List<String> getImages() {
        return images;
    }

    public String getGood() {
        return good;
    }

    public String getGoods_content() {
        return goods_content;
    }

    public List<GoodTypeBean> getPecifications() {
        return pecifications;
    }

    public String getStore_count() {
        return store_count;
    }

    public boolean isIs_colle() {
        return is_colle;
    }
}
