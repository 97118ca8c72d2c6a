/*
 * Holds one points order read from JSON. Its sixteen fields mix int, double and string types,
 * chosen per key. No value is checked or derived: money, points, multiple and needCashNum are
 * stored exactly as read, and the code computes no relation between them.
 */
package com.brabetro.lvtao.bigmall.Beans.Bank;

import org.json.JSONObject;

public class PointOrderBean {

    private int id;
    private String orderNum;
    /**
     * userId is an int while accountId is a String, so the two kinds of id need different
     * comparison and null/empty checks.
     */
    private int userId;
    private String picName;
    private String accountId;
    private String comment;
    private String status;
    private double money;
    private int points;
    private String exchangeNum;
    private int multiple;
    private String bankId;
    private String bank;
    private String account;
    private String createTime;
    private double needCashNum;

    /**
     * Numeric strings are accepted: {"points":"120"} sets points to 120. Integer fields default to
     * 0, double fields to NaN, and string fields to "".
     */
    public PointOrderBean(JSONObject jsonObject) {
        id = jsonObject.optInt("id");
        userId = jsonObject.optInt("userId");
        orderNum = jsonObject.optString("orderNum");
        accountId = jsonObject.optString("accountId");
        picName = jsonObject.optString("picName");
        status = jsonObject.optString("status");
        comment = jsonObject.optString("comment");
        // money and needCashNum default to NaN, not 0, when the key is missing, so sums over
        // several orders turn into NaN if one order lacks the key.
        money = jsonObject.optDouble("money");
        points = jsonObject.optInt("points");
        exchangeNum = jsonObject.optString("exchangeNum");
        // multiple defaults to 0 when missing. A caller that multiplies by it gets 0 rather than
        // an error.
        multiple = jsonObject.optInt("multiple");
        needCashNum = jsonObject.optDouble("needCashNum");
        bankId = jsonObject.optString("bankId");
        bank = jsonObject.optString("bank");
        account = jsonObject.optString("account");
        createTime = jsonObject.optString("createTime");
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getUserId() {
        return userId;
    }

    public int getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public double getMoney() {
        return money;
    }

    /**
     * Returns NaN if "needCashNum" was absent; check with Double.isNaN before showing or comparing
     * it.
     */
    public double getNeedCashNum() {
        return needCashNum;
    }

    public int getMultiple() {
        return multiple;
    }

    public int getPoints() {
        return points;
    }

    public String getAccount() {
        return account;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getBankId() {
        return bankId;
    }

    public String getComment() {
        return comment;
    }

    public String getBank() {
        return bank;
    }

    public String getExchangeNum() {
        return exchangeNum;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getPicName() {
        return picName;
    }
}
