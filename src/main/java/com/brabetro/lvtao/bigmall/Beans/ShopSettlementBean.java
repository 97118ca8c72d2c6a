/*
 * Holds one settlement bank account read from JSON: a numeric id plus the account name, account
 * number and bank name as text.
 */
package com.brabetro.lvtao.bigmall.Beans;

import org.json.JSONObject;

public class ShopSettlementBean {
    private int id;
    private String account_name;
    private String bank_no;
    private String bank_name;

    public ShopSettlementBean(JSONObject jsonObject) {
        id = jsonObject.optInt("id");
        account_name = jsonObject.optString("account_name");
        // bank_no is a string, so a long account number keeps every digit and any leading zero,
        // which an int or long field could lose or overflow.
        bank_no = jsonObject.optString("bank_no");
        bank_name = jsonObject.optString("bank_name");
    }

    public int getId() {
        return id;
    }

    public String getAccount_name() {
        return account_name;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_no() {
        return bank_no;
    }
}
