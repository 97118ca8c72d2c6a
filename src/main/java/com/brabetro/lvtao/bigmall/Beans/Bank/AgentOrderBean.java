/*
 * Parses one order from JSON: four text fields plus a nested AgentAccountBean. Money and points
 * stay as strings, so no number parsing or rounding happens here.
 */
package com.brabetro.lvtao.bigmall.Beans.Bank;

import org.json.JSONObject;

public class AgentOrderBean {

    private String orderNum;
    private String status;
    private String money;
    private String points;
    private AgentAccountBean account;

    public AgentOrderBean(JSONObject jsonObject) {
        orderNum = jsonObject.optString("orderNum");
        status = jsonObject.optString("status");
        money = jsonObject.optString("money");
        points = jsonObject.optString("points");
        // The "account" key must hold a JSON object, because AgentAccountBean reads from its
        // argument at once and cannot take null.
        account = new AgentAccountBean(jsonObject.optJSONObject("account"));
    }

    public String getStatus() {
        return status;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getMoney() {
        return money;
    }

    public String getPoints() {
        return points;
    }

    public AgentAccountBean getAccount() {
        return account;
    }

}
