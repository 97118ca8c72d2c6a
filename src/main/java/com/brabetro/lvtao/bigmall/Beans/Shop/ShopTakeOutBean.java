/*
 * Holds one record of a money amount with bank account details, a status and a creation time, read
 * from a JSON object. Each field is kept as a string with no conversion, so amount and status
 * reach callers as raw text.
 */
package com.brabetro.lvtao.bigmall.Beans.Shop;

import org.json.JSONObject;

public class ShopTakeOutBean {
    private String id;
    private String money;
    private String bank_name;
    private String account_bank;
    private String status;
    private String account_name;
    private String create_time;

    public ShopTakeOutBean(JSONObject obj) {
        this.id = obj.optString("id");
        this.money = obj.optString("money");
        this.bank_name = obj.optString("bank_name");
        this.account_bank = obj.optString("account_bank");
        this.status = obj.optString("status");
        this.account_name = obj.optString("account_name");
        // Keys missing from obj read as empty strings rather than null, so callers can show any
        // field directly.
        this.create_time = obj.optString("create_time");
    }

    public String getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getAccount_bank() {
        return account_bank;
    }

    public String getAccount_name() {
        return account_name;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getMoney() {
        return money;
    }
}
