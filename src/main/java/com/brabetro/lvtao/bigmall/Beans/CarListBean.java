package com.brabetro.lvtao.bigmall.Beans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarListBean {
    private int shopid, chooseNum;
    private String name;
    private List<CarProductBean> productList;
    /**
     * Boxed Boolean set to false in the constructor, so getChoose returns non-null unless
     * setChoose is passed null.
     */
    private Boolean isChoose;

    public CarListBean(JSONObject object) {
        shopid = object.optInt("shopid");
        name = object.optString("name");
        // Not read from JSON; starts at 0 and changes only through setChooseNum.
        chooseNum = 0;
        isChoose = false;
        JSONArray productArray = object.optJSONArray("productList");
        productList = new ArrayList<>();
        if (productArray != null) {
            for (int i = 0; i < productArray.length(); i++) {
                JSONObject productObject = productArray.optJSONObject(i);
                if (productObject != null) {
                    CarProductBean bean = new CarProductBean(productObject);
                    // CarProductBean sets its own shopid to 0, so this call is what links each
                    // product to this shop.
                    bean.setShopid(shopid);
                    productList.add(bean);
                }
            }
        }
    }

    public int getShopid() {
        return shopid;
    }

    public Boolean getChoose() {
        return isChoose;
    }

    public List<CarProductBean> getProductList() {
        return productList;
    }

    public String getName() {
        return name;
    }

    public void setChoose(Boolean choose) {
        isChoose = choose;
    }

    public int getChooseNum() {
        return chooseNum;
    }

    public void setChooseNum(int chooseNum) {
        this.chooseNum = chooseNum;
    }
}
