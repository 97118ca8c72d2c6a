/*
 * Turns one order-detail JSON object into flat fields plus a list of OrderProductBean items built
 * from its "goods" array. The constructor does all the parsing in one pass, and the getters only
 * return what it stored. Most amounts stay strings exactly as sent, except pay_price, which is
 * parsed as a double. The goods list is always non-null and holds only the array entries that are
 * JSON objects.
 */
package com.brabetro.lvtao.bigmall.Beans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailsBean {

    private String integral_money;
    /**
     * This is the one numeric amount here. optDouble gives NaN when the key is missing, not 0. A
     * string such as "12.50" is parsed to 12.5.
     */
    private double pay_price;
    private String packing;
    private String order_id;
    private String add_time;
    private String address;
    private String pi_price;

    private String consignee;
    private String mobile;
    private String coupon_price;
    private String pay_name;
    private String price;

    private String order_sn;
    private String content;
    private String store_name;
    private int status;
    private String phone;
    private String store_id;
    private String store_phone;
    private String store_address;

    private List<OrderProductBean> goods;

    public OrderDetailsBean(JSONObject json) {
        integral_money = json.optString("integral_money");
        // If "pay_price" is absent, this stores NaN, so callers comparing it with 0 should allow
        // for that.
        pay_price = json.optDouble("pay_price");
        packing = json.optString("packing");
        order_id = json.optString("order_id");
        add_time = json.optString("add_time");
        address = json.optString("address");
        pi_price = json.optString("pi_price");
        consignee = json.optString("consignee");
        mobile = json.optString("mobile");
        coupon_price = json.optString("coupon_price");
        pay_name = json.optString("pay_name");
        price = json.optString("price");
        order_sn = json.optString("order_sn");
        content = json.optString("content");
        store_name = json.optString("store_name");
        status = json.optInt("status");
        phone = json.optString("phone");
        store_id = json.optString("store_id");
        store_address = json.optString("store_address");
        store_phone = json.optString("store_phone");
        // The list is created before the array is checked, so getGoods returns an empty list, not
        // null, when "goods" is missing or is not an array.
        goods = new ArrayList<>();
        // optJSONArray returns null both for a missing key and for a value of another type. The
        // null check below covers both.
        JSONArray array = json.optJSONArray("goods");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject product = array.optJSONObject(i);
                // Entries that are not objects, such as a number or null inside the array, are
                // skipped. For [{...}, 5, {...}] the list holds two items.
                if (product != null) {
                    goods.add(new OrderProductBean(product));
                }
            }
        }
    }

    public double getPay_price() {
        return pay_price;
    }

    public String getIntegral_money() {
        return integral_money;
    }

    public String getMobile() {
        return mobile;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getOrder_id() {
        return order_id;
    }

    /**
     * Returns the bean's own list rather than a copy, so changes made by a caller are seen by
     * every later caller.
     */
    public List<OrderProductBean> getGoods() {
        return goods;
    }

    public String getPi_price() {
        return pi_price;
    }

    public String getPrice() {
        return price;
    }

    public String getAddress() {
        return address;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getContent() {
        return content;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public String getPay_name() {
        return pay_name;
    }

    public int getStatus() {
        return status;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getPhone() {
        return phone;
    }

    public String getStore_address() {
        return store_address;
    }

    public String getStore_id() {
        return store_id;
    }

    public String getStore_phone() {
        return store_phone;
    }

    public String getPacking() {
        return packing;
    }
}
