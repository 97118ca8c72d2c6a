/*
 * Holds the seven WeChat Pay parameters returned by the server, each copied from the JSON as a
 * string for the client to pass on to the payment call.
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class WXPayBean {

    private String prepayid;
    private String appid;
    private String partnerid;
    // holds the "package" value; "package" is a Java keyword
    private String packagee;
    private String noncestr;
    /**
     * timestamp stays text, so its exact digits are kept with no numeric conversion.
     */
    private String timestamp;
    private String sign;

    public WXPayBean(JSONObject jsonObject) {
        prepayid = jsonObject.optString("prepayid");
        appid = jsonObject.optString("appid");
        partnerid = jsonObject.optString("partnerid");
        packagee = jsonObject.optString("package");
        noncestr = jsonObject.optString("noncestr");
        timestamp = jsonObject.optString("timestamp");
        // sign is stored as received, with no checking or recomputing here.
        sign = jsonObject.optString("sign");
    }

    public String getAppid() {
        return appid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    /**
     * Returns the value read from the JSON key "package".
     */
    public String getPackagee() {
        return packagee;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }


}
