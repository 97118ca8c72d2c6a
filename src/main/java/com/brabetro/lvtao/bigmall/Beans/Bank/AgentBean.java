/*
 * Parses one agent record from JSON into three text fields and a nested AgentOrderBean. That
 * nested bean in turn builds an AgentAccountBean, so one constructor call parses the whole
 * three-level tree.
 */
package com.brabetro.lvtao.bigmall.Beans.Bank;

import org.json.JSONObject;

public class AgentBean {

    private String orderNum;
    private String arrivalTime;
    private String bonus;
    private AgentOrderBean order;

    public AgentBean(JSONObject jsonObject) {
        orderNum = jsonObject.optString("orderNum");
        arrivalTime = jsonObject.optString("arrivalTime");
        bonus = jsonObject.optString("bonus");
        // The "order" key must map to a JSON object: otherwise optJSONObject gives null, and
        // AgentOrderBean calls optString on its argument straight away.
        order = new AgentOrderBean(jsonObject.optJSONObject("order"));
    }

    public String getOrderNum() {
        return orderNum;
    }

    public AgentOrderBean getOrder() {
        return order;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public String getBonus() {
        return bonus;
    }

}
