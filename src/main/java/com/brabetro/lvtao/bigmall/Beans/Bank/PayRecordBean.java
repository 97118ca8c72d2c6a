/*
 * Holds one payment record from JSON: integer ids, a string order number, a double amount and two
 * timestamps kept as text.
 */
package com.brabetro.lvtao.bigmall.Beans.Bank;

import org.json.JSONObject;

public class PayRecordBean {

    private int id;
    private int accountId;
    private String orderNum;
    private double money;
    private String createTime;
    private String updateTime;

    public PayRecordBean(JSONObject jsonObject) {
        // id and accountId become 0 when missing or non-numeric, so 0 cannot be told apart from an
        // absent id.
        id = jsonObject.optInt("id");
        accountId = jsonObject.optInt("accountId");
        orderNum = jsonObject.optString("orderNum");
        // A missing "money" gives NaN rather than 0, and that NaN passes through getMoney
        // unchanged.
        money = jsonObject.optDouble("money");
        createTime = jsonObject.optString("createTime");
        updateTime = jsonObject.optString("updateTime");
    }

    public String getOrderNum() {
        return orderNum;
    }

    public double getMoney() {
        return money;
    }

    public int getId() {
        return id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getAccountId() {
        return accountId;
    }
}
