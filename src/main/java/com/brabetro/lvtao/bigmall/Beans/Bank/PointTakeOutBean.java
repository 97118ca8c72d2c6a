/*
 * Holds one cash-out record read from JSON: three money amounts as doubles, payee and payment
 * details as text, and a status plus two date-times kept as raw strings. The constructor does only
 * lookups, so a missing key gives 0, NaN or "" depending on the field type, and no amounts are
 * compared or computed.
 */
package com.brabetro.lvtao.bigmall.Beans.Bank;

import org.json.JSONObject;

public class PointTakeOutBean {

    private int id;
    private String orderNum;
    private double needCashMoney;
    private double realCashMoney;
    private double changeMoney;
    private String name;
    private String payType;
    private String payNum;
    /**
     * idCardNum and payNum are strings, so leading zeros and values too long for a number are kept
     * as sent.
     */
    private String idCardNum;
    private String status;
    private String cashDateTime;
    private String processingDateTime;
    private String comment;
    private String accountId;

    public PointTakeOutBean(JSONObject jsonObject) {
        id = jsonObject.optInt("id");
        orderNum = jsonObject.optString("orderNum");
        // needCashMoney, realCashMoney and changeMoney are read independently. None is derived
        // from another, and each is NaN when its key is missing.
        needCashMoney = jsonObject.optDouble("needCashMoney");
        realCashMoney = jsonObject.optDouble("realCashMoney");
        changeMoney = jsonObject.optDouble("changeMoney");
        name = jsonObject.optString("name");
        payType = jsonObject.optString("payType");
        payNum = jsonObject.optString("payNum");
        idCardNum = jsonObject.optString("idCardNum");
        status = jsonObject.optString("status");
        // The date-time fields are not parsed, so an unexpected format only shows up where a
        // caller parses them.
        cashDateTime = jsonObject.optString("cashDateTime");
        processingDateTime = jsonObject.optString("processingDateTime");
        comment = jsonObject.optString("comment");
        accountId = jsonObject.optString("accountId");
    }

    public int getId() {
        return id;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public double getChangeMoney() {
        return changeMoney;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getComment() {
        return comment;
    }

    /**
     * May return NaN; check with Double.isNaN before formatting, since String.valueOf(NaN) gives
     * "NaN".
     */
    public double getNeedCashMoney() {
        return needCashMoney;
    }

    public double getRealCashMoney() {
        return realCashMoney;
    }

    public String getIdCardNum() {
        return idCardNum;
    }

    public String getCashDateTime() {
        return cashDateTime;
    }

    public String getPayNum() {
        return payNum;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getPayType() {
        return payType;
    }

    public String getProcessingDateTime() {
        return processingDateTime;
    }
}
