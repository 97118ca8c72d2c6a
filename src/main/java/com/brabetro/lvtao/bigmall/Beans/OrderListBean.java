/*
 * Parses one order-list entry into store and order fields plus an OrderProductBean list built from
 * "goods". The constructor reads everything once; the getters return the stored values. The goods
 * list is never null and holds only the array elements that are objects.
 */
package com.brabetro.lvtao.bigmall.Beans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListBean {
    private String store_name;
    private int status;
    private String order_id;
    private int num;
    private List<OrderProductBean> goods;
    private String order_sn;
    private String store_img;
    private String integral_money;
    private double pay_price;
    private String order_time;
    private String store_logo;
    /**
     * Unlike OrderDetailsBean, price is an int here. optInt truncates a fractional value, so 19.9
     * or "19.9" becomes 19, and a missing key becomes 0.
     */
    private int price;

    public OrderListBean(JSONObject json) {
        store_name = json.optString("store_name");
        order_id = json.optString("order_id");
        order_sn = json.optString("order_sn");
        status = json.optInt("status");
        store_img = json.optString("store_img");
        // A missing pay_price becomes NaN through optDouble, not 0.
        pay_price = json.optDouble("pay_price");
        integral_money = json.optString("integral_money");
        store_logo = json.optString("store_logo");
        order_time = json.optString("order_time");
        num = json.optInt("num");
        price = json.optInt("price");
        // Created first, so a missing or non-array "goods" leaves an empty list. Non-object
        // elements are dropped by the null check inside the loop.
        goods = new ArrayList<>();
        JSONArray array = json.optJSONArray("goods");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject product = array.optJSONObject(i);
                if (product != null) {
                    goods.add(new OrderProductBean(product));
                }
            }
        }
    }

    public int getPrice() {
        return price;
    }

    public String getStore_name() {
        return store_name;
    }

    public int getStatus() {
        return status;
    }

    public String getOrder_id() {
        return order_id;
    }

    public int getNum() {
        return num;
    }

    public List<OrderProductBean> getGoods() {
        return goods;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getStore_img() {
        return store_img;
    }

    public String getIntegral_money() {
        return integral_money;
    }

    public double getPay_price() {
        return pay_price;
    }

    public String getOrder_time() {
        return order_time;
    }

    public String getStore_logo() {
        return store_logo;
    }
}
