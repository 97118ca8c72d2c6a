/*
 * Copies about twenty settings of one bank entry out of a JSON object into read-only fields. These
 * include the name, phone and icon, three star tiers that each pair a money amount with a points
 * value, and SMS and service text. Nothing is checked or converted beyond org.json's opt lookups,
 * so each missing key leaves a default value instead of raising an error.
 */
package com.brabetro.lvtao.bigmall.Beans.Bank;

import org.json.JSONObject;

public class BankInfoBean {

    private int id;
    private String createTime;
    private double moneyOneStar;
    private String iconBank;
    private int pointsStart;
    private double moneyThreeStar;
    private double moneyTwoStar;
    private int pointsOneStar;
    private String nameBank;
    private int transferCount;
    private String telBank;
    private int pointsThreeStar;
    private int pointsTwoStar;
    private String checkingInterval;
    private String customerServiceTel;
    private String ext1;
    private String ext2;
    private String ext3;
    private String showHelp;
    private String smsContent;
    private String smsNumber;
    private String updateTime;

    /**
     * Each opt call tolerates absent keys, and the default depends on the field type. For
     * {"id":"7"} the result is id 7, because numeric strings are parsed. An absent pointsStart
     * becomes 0, an absent moneyOneStar becomes NaN, and an absent nameBank becomes "".
     */
    public BankInfoBean(JSONObject jsonObject) {
        id = jsonObject.optInt("id");
        nameBank = jsonObject.optString("nameBank");
        telBank = jsonObject.optString("telBank");
        iconBank = jsonObject.optString("iconBank");
        pointsStart = jsonObject.optInt("pointsStart");
        transferCount = jsonObject.optInt("transferCount");
        // The tiers are read as matched pairs, moneyOneStar with pointsOneStar and so on up to
        // three. The code does not enforce any order between tiers, for example that two-star
        // money exceeds one-star money.
        moneyOneStar = jsonObject.optDouble("moneyOneStar");
        pointsOneStar = jsonObject.optInt("pointsOneStar");
        moneyTwoStar = jsonObject.optDouble("moneyTwoStar");
        pointsTwoStar = jsonObject.optInt("pointsTwoStar");
        moneyThreeStar = jsonObject.optDouble("moneyThreeStar");
        pointsThreeStar = jsonObject.optInt("pointsThreeStar");
        showHelp = jsonObject.optString("showHelp");
        customerServiceTel = jsonObject.optString("customerServiceTel");
        // checkingInterval is kept as raw text, so any unit or format is left for the caller to
        // interpret.
        checkingInterval = jsonObject.optString("checkingInterval");
        smsContent = jsonObject.optString("smsContent");
        smsNumber = jsonObject.optString("smsNumber");
        createTime = jsonObject.optString("createTime");
        updateTime = jsonObject.optString("updateTime");
        ext1 = jsonObject.optString("ext1");
        ext2 = jsonObject.optString("ext2");
        ext3 = jsonObject.optString("ext3");

    }

    public int getId() {
        return id;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Returns NaN when the key was missing. Test with Double.isNaN before doing arithmetic,
     * because NaN == NaN is false. The same holds for the two-star and three-star getters.
     */
    public double getMoneyOneStar() {
        return moneyOneStar;
    }

    public String getIconBank() {
        return iconBank;
    }

    public int getPointsStart() {
        return pointsStart;
    }

    public double getMoneyThreeStar() {
        return moneyThreeStar;
    }

    public double getMoneyTwoStar() {
        return moneyTwoStar;
    }

    public int getPointsOneStar() {
        return pointsOneStar;
    }

    public String getNameBank() {
        return nameBank;
    }

    public int getTransferCount() {
        return transferCount;
    }

    public String getTelBank() {
        return telBank;
    }

    public int getPointsThreeStar() {
        return pointsThreeStar;
    }

    public int getPointsTwoStar() {
        return pointsTwoStar;
    }

    public String getCheckingInterval() {
        return checkingInterval;
    }

    public String getCustomerServiceTel() {
        return customerServiceTel;
    }

    public String getExt1() {
        return ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public String getShowHelp() {
        return showHelp;
    }

    public String getSmsContent() {
        return smsContent;
    }

    public String getSmsNumber() {
        return smsNumber;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
