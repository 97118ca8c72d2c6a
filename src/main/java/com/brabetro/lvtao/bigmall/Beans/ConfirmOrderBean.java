package com.brabetro.lvtao.bigmall.Beans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfirmOrderBean {
    private ConfirmAddressBean addressInfo;
    private int addressid,deliverytime,integralDeductionPrice,totalDiscount,
            totalQuota,freightFee,usecouopn,useintegral;
    private String couponStr,redpacket;
    private List<CarListBean> cartList;

    public ConfirmOrderBean(JSONObject object) {
        JSONObject addressObject = object.optJSONObject("addressInfo");
        // addressInfo stays null when the key is missing or not an object, so callers must check
        // before using getAddressInfo.
        if (addressObject != null) {
            addressInfo = new ConfirmAddressBean(addressObject);
        }

        // Each CarListBean in the list also copies its shopid onto its products.
        cartList = new ArrayList<>();
        JSONArray cartArray = object.optJSONArray("cartList");
        if (cartArray != null) {
            for (int i = 0; i < cartArray.length(); i++) {
                JSONObject cartListObject = cartArray.optJSONObject(i);
                if (cartListObject != null) {
                    cartList.add(new CarListBean(cartListObject));
                }
            }
        }

        // These amounts use optInt, so a fractional JSON value is truncated, e.g. 12.5 becomes 12,
        // and a missing one becomes 0.
        totalQuota=object.optInt("totalQuota");
        freightFee=object.optInt("freightFee");
        useintegral=object.optInt("useintegral");
        integralDeductionPrice=object.optInt("integralDeductionPrice");
        usecouopn=object.optInt("usecouopn");
        addressid=object.optInt("addressid");
        // couponStr and redpacket are read as strings and are empty when absent.
        couponStr=object.optString("couponStr");
        deliverytime=object.optInt("deliverytime");
        redpacket=object.optString("redpacket");
        totalDiscount=object.optInt("totalDiscount");

    }

    public ConfirmAddressBean getAddressInfo() {
        return addressInfo;
    }

    public int getAddressid() {
        return addressid;
    }

    public int getDeliverytime() {
        return deliverytime;
    }

    public int getFreightFee() {
        return freightFee;
    }

    public int getIntegralDeductionPrice() {
        return integralDeductionPrice;
    }

    public int getTotalDiscount() {
        return totalDiscount;
    }

    public int getTotalQuota() {
        return totalQuota;
    }

    public int getUsecouopn() {
        return usecouopn;
    }

    public int getUseintegral() {
        return useintegral;
    }

    public List<CarListBean> getCartList() {
        return cartList;
    }

    public String getCouponStr() {
        return couponStr;
    }

    public String getRedpacket() {
        return redpacket;
    }
}
