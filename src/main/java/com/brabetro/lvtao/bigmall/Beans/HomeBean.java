/*
 * Parses the home JSON object into two independent lists: objects in the ad array become
 * HomeBannerBean entries and objects in the article array become HomeProductBean entries. Each
 * list starts empty, stays empty when its array is missing, and skips entries that are not
 * objects. The getters return the lists themselves rather than copies.
 */
package com.brabetro.lvtao.bigmall.Beans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeBean {
    private List<HomeBannerBean> ad;
    private List<HomeProductBean> article;
    public HomeBean(JSONObject object) {
        ad = new ArrayList<>();
        JSONArray adArray = object.optJSONArray("ad");
        if (adArray != null) {
            for (int i = 0; i < adArray.length(); i++) {
                JSONObject obj = adArray.optJSONObject(i);
                if (obj != null) {
                    ad.add(new HomeBannerBean(obj));
                }
            }
        }

        article = new ArrayList<>();
        JSONArray articleArray = object.optJSONArray("article");
        if (articleArray != null) {
            for (int i = 0; i < articleArray.length(); i++) {
                JSONObject obj = articleArray.optJSONObject(i);
                if (obj != null) {
                    article.add(new HomeProductBean(obj));
                }
            }
        }
    }

    public List<HomeBannerBean> getAd() {
        return ad;
    }

    public List<HomeProductBean> getArticle() {
        return article;
    }
}
