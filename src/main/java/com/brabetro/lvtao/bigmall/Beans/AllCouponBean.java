/*
 * Parses one JSON response into three coupon lists (unused, used and expired) and an explanation
 * text. The same loop runs over each of the three arrays. Each element that is a JSON object
 * becomes a CouponBean and any other element is skipped, so list positions need not match JSON
 * array positions. The lists are built once in the constructor and the getters return them by
 * reference, so a caller that edits a list changes this bean.
 */
package com.brabetro.lvtao.bigmall.Beans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllCouponBean {
    private String couponExplain;
    private List<CouponBean> notuseCouponList, useCouponList, expiredCouponList;

    public AllCouponBean(JSONObject object) {
        // optString gives an empty string when the key is missing, so couponExplain is never null.
        couponExplain = object.optString("couponExplain");
        JSONArray notuseArray = object.optJSONArray("notuseCouponList");
        // The list is created before the array is checked, so a missing key or a non-array value
        // leaves an empty list, not null; the same holds for the two lists below.
        notuseCouponList = new ArrayList<>();
        if (notuseArray != null) {
            for (int i = 0; i < notuseArray.length(); i++) {
                // optJSONObject returns null for an element that is not an object, such as a
                // number or JSON null, and the check below drops it.
                JSONObject notuseObject = notuseArray.optJSONObject(i);
                if (notuseObject != null) {
                    notuseCouponList.add(new CouponBean(notuseObject));
                }
            }
        }

        JSONArray useArray = object.optJSONArray("useCouponList");
        useCouponList = new ArrayList<>();
        if (useArray != null) {
            for (int i = 0; i < useArray.length(); i++) {
                JSONObject useObject = useArray.optJSONObject(i);
                if (useObject != null) {
                    useCouponList.add(new CouponBean(useObject));
                }
            }
        }

        JSONArray expiredArray = object.optJSONArray("expiredCouponList");
        expiredCouponList = new ArrayList<>();
        if (expiredArray != null) {
            for (int i = 0; i < expiredArray.length(); i++) {
                JSONObject expiredObject = expiredArray.optJSONObject(i);
                if (expiredObject != null) {
                    expiredCouponList.add(new CouponBean(expiredObject));
                }
            }
        }
    }

    public List<CouponBean> getExpiredCouponList() {
        return expiredCouponList;
    }

    public List<CouponBean> getNotuseCouponList() {
        return notuseCouponList;
    }

    public List<CouponBean> getUseCouponList() {
        return useCouponList;
    }

    public String getCouponExplain() {
        return couponExplain;
    }
}
