package com.brabetro.lvtao.bigmall.Beans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllPointBean {
    private List<PointBean> all, push, out;
    private int integral;

    public AllPointBean(JSONObject object) {
        // optInt yields 0 when integral is absent or not numeric; a numeric string such as "15" is
        // coerced to 15.
        integral = object.optInt("integral");
        JSONArray allArray = object.optJSONArray("all");
        // Creating the list before the null check means getAll never returns null, even when the
        // response has no all array.
        all = new ArrayList<>();
        if (allArray != null) {
            for (int i = 0; i < allArray.length(); i++) {
                JSONObject allObject = allArray.optJSONObject(i);
                if (allObject != null) {
                    all.add(new PointBean(allObject));
                }
            }
        }

        JSONArray pushArray = object.optJSONArray("push");
        push = new ArrayList<>();
        if (pushArray != null) {
            for (int i = 0; i < pushArray.length(); i++) {
                JSONObject pushObject = pushArray.optJSONObject(i);
                if (pushObject != null) {
                    push.add(new PointBean(pushObject));
                }
            }
        }

        JSONArray outArray = object.optJSONArray("out");
        out = new ArrayList<>();
        if (outArray != null) {
            for (int i = 0; i < outArray.length(); i++) {
                JSONObject outObject = outArray.optJSONObject(i);
                if (outObject != null) {
                    out.add(new PointBean(outObject));
                }
            }
        }
    }

    public int getIntegral() {
        return integral;
    }

    public List<PointBean> getAll() {
        return all;
    }

    public List<PointBean> getOut() {
        return out;
    }

    public List<PointBean> getPush() {
        return push;
    }
}
