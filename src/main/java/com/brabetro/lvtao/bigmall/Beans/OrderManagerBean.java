/*
 * Holds one order-manager record: numeric ids, type and status read with optInt (0 when absent),
 * plus a product list parsed into OrderManagerProductBean objects. All parsing happens in the
 * constructor, and the getters only read.
 */
package com.brabetro.lvtao.bigmall.Beans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderManagerBean {
    private int id;
    private String orderid;
    private int member_id;
    private int type;
    private String create_time;
    private int status;
    private List<OrderManagerProductBean> productlist;

    public OrderManagerBean(JSONObject json) {
        id = json.optInt("id");
        orderid = json.optString("orderid");
        member_id = json.optInt("member_id");
        type = json.optInt("type");
        create_time = json.optString("create_time");
        status = json.optInt("status");

        // Always initialised, so getProductlist never returns null. It stays empty when
        // "productlist" is missing, is not an array, or has no object elements.
        productlist = new ArrayList<>();
        JSONArray productarray = json.optJSONArray("productlist");
        if (productarray != null) {
            for (int i = 0; i < productarray.length(); i++) {
                JSONObject product = productarray.optJSONObject(i);
                if (product != null) {
                    productlist.add(new OrderManagerProductBean(product));
                }
            }
        }
    }

    /**
     * Hands out the internal list itself, so a caller's add or remove changes this bean.
     */
    public List<OrderManagerProductBean> getProductlist() {
        return productlist;
    }

    public String getOrderid() {
        return orderid;
    }

    public int getStatus() {
        return status;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getMember_id() {
        return member_id;
    }
}
