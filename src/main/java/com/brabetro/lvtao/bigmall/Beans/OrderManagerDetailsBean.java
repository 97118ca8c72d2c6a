/*
 * Parses an order-manager detail record: scalar fields, a raw image array and a product list of
 * OrderManagerProductBean. Ints such as status and pro_status default to 0 when missing, and
 * strings default to empty. The product list is rebuilt element by element, but the image list is
 * kept as the original JSONArray.
 */
package com.brabetro.lvtao.bigmall.Beans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderManagerDetailsBean {
    private int id;
    private String orderid;
    private int productid;
    private int member_id;
    private int type;
    private String reason;
    private String total;
    private String content;
    /**
     * Stored unparsed and not replaced with an empty array, so it is null when "imglist" is absent
     * or not an array.
     */
    private JSONArray imglist;
    private String create_time;
    private int status;
    private String reject;
    private String express;
    private String express_order;
    private int pro_status;
    /**
     * A text form carried next to the numeric status. The two are read separately, and nothing
     * here checks that they agree.
     */
    private String statusval;
    private List<OrderManagerProductBean> productlist;

    public OrderManagerDetailsBean(JSONObject json) {
        id = json.optInt("id");
        orderid = json.optString("orderid");
        productid = json.optInt("productid");
        member_id = json.optInt("member_id");
        type = json.optInt("type");
        reason = json.optString("reason");
        total = json.optString("total");
        content = json.optString("content");
        imglist = json.optJSONArray("imglist");
        create_time = json.optString("create_time");
        status = json.optInt("status");
        reject = json.optString("reject");
        express = json.optString("express");
        express_order = json.optString("express_order");
        pro_status = json.optInt("pro_status");
        statusval = json.optString("statusval");

        // Same pattern as the other order beans: the list starts empty and receives only the
        // elements that are JSON objects. For example, [{...}, "x"] gives a list of one.
        productlist = new ArrayList<>();
        JSONArray productArray = json.optJSONArray("productlist");
        if (productArray != null) {
            for (int i = 0; i < productArray.length(); i++) {
                JSONObject product = productArray.optJSONObject(i);
                if (product != null) {
                    productlist.add(new OrderManagerProductBean(product));
                }
            }
        }
    }

    public int getId() {
        return id;
    }

    public int getMember_id() {
        return member_id;
    }

    public int getType() {
        return type;
    }

    public String getOrderid() {
        return orderid;
    }

    public int getProductid() {
        return productid;
    }

    public String getCreate_time() {
        return create_time;
    }

    public List<OrderManagerProductBean> getProductlist() {
        return productlist;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusval() {
        return statusval;
    }

    public String getTotal() {
        return total;
    }

    public String getContent() {
        return content;
    }

    /**
     * May return null, per the field note. It also returns the same JSONArray instance that came
     * from the parsed JSON.
     */
    public JSONArray getImglist() {
        return imglist;
    }

    public int getPro_status() {
        return pro_status;
    }

    public String getExpress() {
        return express;
    }

    public String getExpress_order() {
        return express_order;
    }

    public String getReason() {
        return reason;
    }

    public String getReject() {
        return reject;
    }
}
