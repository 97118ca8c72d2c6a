/*
 * Weekly bill page: the base page with the type field set to "2".
 */
package com.brabetro.lvtao.bigmall.Seller;

/**
 * 账单：本周（type 2）
 */
public class BillManagerTwoFragment extends BillManagerOneFragment {

    public BillManagerTwoFragment() {
        type = "2";
    }
}
