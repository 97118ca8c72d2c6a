package com.brabetro.lvtao.bigmall.Beans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplyRefundBean {
    private String ordernum, real_money, post_fee;
    private int order_status;
    private List<OrderProductBean> productList;
    private JSONArray refund_reason;

    public ApplyRefundBean(JSONObject object){
        ordernum = object.optString("ordernum");
        real_money = object.optString("real_money");
        post_fee = object.optString("post_fee");
        // optInt returns 0 for a missing or non-numeric order_status, so 0 also stands for a value
        // that could not be read.
        order_status = object.optInt("order_status");
        // Empty list by default, so callers can iterate even when productList is absent.
        productList = new ArrayList<>();
        JSONArray productArray = object.optJSONArray("productList");
        if (productArray != null) {
            for (int i = 0; i < productArray.length(); i++) {
                JSONObject productObject = productArray.optJSONObject(i);
                if (productObject != null) {
                    productList.add(new OrderProductBean(productObject));
                }
            }
        }
        // Kept unparsed and may be null when the key is missing or not an array, so callers must
        // check before reading it.
        refund_reason = object.optJSONArray("refund_reason");
    }

    public List<OrderProductBean> getProductList() {
        return productList;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public String getReal_money() {
        return real_money;
    }

    public int getOrder_status() {
        return order_status;
    }

    public JSONArray getRefund_reason() {
        return refund_reason;
    }

    public String getPost_fee() {
        return post_fee;
    }
}
