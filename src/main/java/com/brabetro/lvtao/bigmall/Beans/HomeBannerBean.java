/*
 * Holds one advertisement entry read as four strings from a JSON object; HomeBean creates one for
 * each object in its ad array, and missing keys become empty strings.
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class HomeBannerBean {
    private String ad_link;
    private String ad_name;
    private String ad_code;
    private String pid;

    public HomeBannerBean(JSONObject object) {
        ad_link = object.optString("ad_link");
        ad_name = object.optString("ad_name");
        ad_code = object.optString("ad_code");
        pid = object.optString("pid");
    }

    public String getAd_code() {
        return ad_code;
    }

    public String getAd_link() {
        return ad_link;
    }

    public String getAd_name() {
        return ad_name;
    }

    public String getPid() {
        return pid;
    }
}
