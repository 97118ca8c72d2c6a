/*
 * Holds a city's name and id read from a JSON object as strings, each empty when its key is
 * missing.
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class CityBean {
    private String name, id;

    public CityBean(JSONObject object) {
        name = object.optString("name");
        id = object.optString("id");
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
