/*
 * Parses shop summary data: text fields, three int counters and a list of ShopTrendBean built from
 * the "trend_pic" array. Counters default to 0, and the trend list is never null. Everything is
 * read once in the constructor and then exposed through getters.
 */
package com.brabetro.lvtao.bigmall.Beans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopInfoBean {
    private String logo;
    private String company_name;
    private String lastlogin_time;
    private String shop_category;
    /**
     * in_sale_num, sold_num and message_num come from optInt. A string such as "12" becomes 12,
     * and a missing key becomes 0.
     */
    private int in_sale_num;
    private int sold_num;
    private int message_num;
    private List<ShopTrendBean> trend_pic;

    public ShopInfoBean(JSONObject json){
        logo=json.optString("logo");
        company_name=json.optString("company_name");
        lastlogin_time=json.optString("lastlogin_time");
        shop_category=json.optString("shop_category");
        in_sale_num=json.optInt("in_sale_num");
        sold_num=json.optInt("sold_num");
        message_num=json.optInt("message_num");
        // Initialised before the array lookup, so a missing or non-array "trend_pic" leaves it
        // empty. Non-object elements are skipped inside the loop.
        trend_pic=new ArrayList<>();
        JSONArray array=json.optJSONArray("trend_pic");
        if (array!=null){
            for (int i=0;i<array.length();i++){
                JSONObject object=array.optJSONObject(i);
                if (object!=null){
                    trend_pic.add(new ShopTrendBean(object));
                }
            }
        }
    }

    public int getIn_sale_num() {
        return in_sale_num;
    }

    public int getMessage_num() {
        return message_num;
    }

    public int getSold_num() {
        return sold_num;
    }

    public List<ShopTrendBean> getTrend_pic() {
        return trend_pic;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getLastlogin_time() {
        return lastlogin_time;
    }

    public String getLogo() {
        return logo;
    }

    public String getShop_category() {
        return shop_category;
    }
}
