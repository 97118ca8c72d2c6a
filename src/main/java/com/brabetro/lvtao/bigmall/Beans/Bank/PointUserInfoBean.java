/*
 * Holds a user's points-account summary parsed from JSON: ids, success and failure counts, a
 * level, several balances and timestamps. All values come from opt lookups, so absent keys give 0
 * for ints, NaN for doubles and "" for strings. No balance is computed or cross-checked against
 * another here.
 */
package com.brabetro.lvtao.bigmall.Beans.Bank;

import org.json.JSONObject;

public class PointUserInfoBean {

    private int id;
    private int userId;
    private String realName;
    private double countProfit;
    private int countSuccess;
    private int countFaild;
    private String level;
    private double balance;
    private double freezeBalance;
    private double changeMoney;
    private String phoneNum;
    private double bonusCount;
    private String agentId;
    private String createTime;
    private String updateTime;

    public PointUserInfoBean(JSONObject jsonObject) {
        id = jsonObject.optInt("id");
        userId = jsonObject.optInt("userId");
        realName = jsonObject.optString("realName");
        countProfit = jsonObject.optDouble("countProfit");
        // The success and failure counts default to 0 when missing, so a new account and one
        // without these keys look the same.
        countSuccess = jsonObject.optInt("countSuccess");
        countFaild = jsonObject.optInt("countFaild");
        // level is stored as text, not a number, so ordering levels needs explicit parsing.
        level = jsonObject.optString("level");
        // balance, freezeBalance and changeMoney are read separately. Nothing derives one from
        // another, and each becomes NaN when its key is absent.
        balance = jsonObject.optDouble("balance");
        freezeBalance = jsonObject.optDouble("freezeBalance");
        changeMoney = jsonObject.optDouble("changeMoney");
        phoneNum = jsonObject.optString("phoneNum");
        bonusCount = jsonObject.optDouble("bonusCount");
        // agentId is a String while userId is an int, so ids from the two fields need different
        // handling.
        agentId = jsonObject.optString("agentId");
        createTime = jsonObject.optString("createTime");
        updateTime = jsonObject.optString("updateTime");
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns NaN if "balance" was missing, and NaN compared with > or < is always false.
     */
    public double getBalance() {
        return balance;
    }

    public double getBonusCount() {
        return bonusCount;
    }

    public double getChangeMoney() {
        return changeMoney;
    }

    public double getCountProfit() {
        return countProfit;
    }

    public double getFreezeBalance() {
        return freezeBalance;
    }

    public int getCountFaild() {
        return countFaild;
    }

    public int getCountSuccess() {
        return countSuccess;
    }

    public int getUserId() {
        return userId;
    }

    public String getAgentId() {
        return agentId;
    }

    public String getLevel() {
        return level;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getRealName() {
        return realName;
    }
}
