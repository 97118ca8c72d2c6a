/*
 * Holds one brand entry read from a JSON object: an integer id that reads as 0 when missing and
 * three hotbrand strings that read as empty text, all fixed after the constructor runs.
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class HomeShopBean {
    private int id;
    private String hotbrand_title;
    private String hotbrand_img;
    private String hotbrand_sketch;

    public HomeShopBean(JSONObject object) {
        id = object.optInt("id");
        hotbrand_title = object.optString("hotbrand_title");
        hotbrand_img = object.optString("hotbrand_img");
        hotbrand_sketch = object.optString("hotbrand_sketch");
    }

    public int getId() {
        return id;
    }

    public String getHotbrand_img() {
        return hotbrand_img;
    }

    public String getHotbrand_sketch() {
        return hotbrand_sketch;
    }

    public String getHotbrand_title() {
        return hotbrand_title;
    }
}
