/*
 * Holds one collected-product entry from JSON: id and isExist as ints, and thumb, title, price and
 * originalprice as strings.
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class ProductColletionBean {

    private int productid;
    private String thumb;
    private String title;
    private String price;
    private String originalprice;
    /**
     * An int flag read with optInt. An absent key and an explicit 0 give the same value, and a
     * boolean true in the JSON also gives 0.
     */
    private int isExist;
    public  ProductColletionBean(JSONObject json){
        productid=json.optInt("productid");
        thumb=json.optString("thumb");
        title=json.optString("title");
        price=json.optString("price");
        originalprice=json.optString("originalprice");
        isExist=json.optInt("isExist");
    }

    public String getThumb() {
        return thumb;
    }

    public int getProductid() {
        return productid;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginalprice() {
        return originalprice;
    }

    public int getIsExist() {
        return isExist;
    }
}
