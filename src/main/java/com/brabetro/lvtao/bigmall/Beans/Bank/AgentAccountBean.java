/*
 * Holds an account's userId and phoneNum, read once from a JSON object; a key that is absent
 * leaves its field as an empty string, never null.
 */
package com.brabetro.lvtao.bigmall.Beans.Bank;

import org.json.JSONObject;

public class AgentAccountBean {

    private String userId;
    private String phoneNum;

    public AgentAccountBean(JSONObject jsonObject) {
        userId = jsonObject.optString("userId");
        phoneNum = jsonObject.optString("phoneNum");
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getUserId() {
        return userId;
    }

}
