package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class CarProductBean {
    private int product_id, num, shopid;
    private String product_title, product_thumb, price, spec_name;
    /**
     * Primitive flag, so it starts false and setChoose cannot make it null.
     */
    private boolean isChoose;

    public CarProductBean(JSONObject object) {
        product_id = object.optInt("product_id");
        product_thumb = object.optString("product_thumb");
        // Quantity via optInt: a missing value gives 0, and "3.7" is coerced to 3.
        num = object.optInt("num");
        spec_name = object.optString("spec_name");
        price = object.optString("price");
        product_title = object.optString("product_title");
        // Set later by CarListBean.setShopid; a product built outside a CarListBean keeps 0.
        shopid = 0;
    }

    public String getSpec_name() {
        return spec_name;
    }

    public String getProduct_title() {
        return product_title;
    }

    public String getProduct_thumb() {
        return product_thumb;
    }

    public int getProduct_id() {
        return product_id;
    }

    public int getNum() {
        return num;
    }

    public String getPrice() {
        return price;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public int getShopid() {
        return shopid;
    }

    public void setShopid(int shopid) {
        this.shopid = shopid;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }
}
