/*
 * Holds one banner entry read from a JSON object: two integer ids that default to 0 and two image
 * strings that default to empty text, all fixed after construction.
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class GoodBannerBean {
    private int product_id;
    private int id;
    private String thumb;
    private String img;

    public GoodBannerBean(JSONObject object) {
        product_id = object.optInt("product_id");
        id = object.optInt("id");
        thumb = object.optString("thumb");
        img = object.optString("img");
    }

    public int getId() {
        return id;
    }

    public String getThumb() {
        return thumb;
    }

    public int getProduct_id() {
        return product_id;
    }

    public String getImg() {
        return img;
    }
}
