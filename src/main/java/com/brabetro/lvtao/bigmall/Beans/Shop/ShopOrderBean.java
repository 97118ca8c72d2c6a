/*
 * Builds an order from a JSON object: nine scalar fields are copied as strings, and the goods
 * array becomes a list of ShopOrderGoodsBean, one per object element. Amounts, status codes and
 * times are never parsed, so callers get raw text, and getGoods returns a list that is at worst
 * empty.
 */
package com.brabetro.lvtao.bigmall.Beans.Shop;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopOrderBean {
    private String order_id;
    private String order_sn;
    private String user_name;
    private String order_amount;
    private String status;
    private String user_address;
    private String status_name;
    private String pay_name;
    private String pay_time;
    private List<ShopOrderGoodsBean> goods;

    public ShopOrderBean(JSONObject obj) {
        this.order_id = obj.optString("order_id");
        this.order_sn = obj.optString("order_sn");
        this.user_name = obj.optString("user_name");
        this.order_amount = obj.optString("order_amount");
        this.status = obj.optString("status");
        this.user_address = obj.optString("user_address");
        this.status_name = obj.optString("status_name");
        this.pay_name = obj.optString("pay_name");
        this.pay_time = obj.optString("pay_time");
        // The list is created before parsing so it is not null even when goods is missing.
        goods = new ArrayList<>();
        JSONArray arr = obj.optJSONArray("goods");
        // optJSONArray gives null when goods is absent or not an array, and the list then stays
        // empty.
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject item = arr.optJSONObject(i);
                // Non-object elements are skipped, so [obj, 5, obj] yields two beans, kept in
                // their original order.
                if (item != null) {
                    goods.add(new ShopOrderGoodsBean(item));
                }
            }
        }
    }

    public String getStatus() {
        return status;
    }

    public String getPay_name() {
        return pay_name;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public String getPay_time() {
        return pay_time;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getStatus_name() {
        return status_name;
    }

    public String getUser_address() {
        return user_address;
    }

    /**
     * Returns the held list itself, so changes a caller makes show up in this order.
     */
    public List<ShopOrderGoodsBean> getGoods() {
        return goods;
    }
}
