package com.brabetro.lvtao.bigmall.Seller;

/**
 * 账单：本月（type 3）。shop_id 由 BillManagerActivity 从它的 "shop_id" 传入，可为空。
 */
public class BillManagerThereFragment extends BillManagerOneFragment {

    public String shop_id;

    public BillManagerThereFragment() {
        type = "3";
    }

    @Override
    protected String getShopId() {
        return shop_id;
    }
}
