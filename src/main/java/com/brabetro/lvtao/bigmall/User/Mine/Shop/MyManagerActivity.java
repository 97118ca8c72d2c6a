/*
 * Runs the seller back-office screen unchanged, except that the back key is consumed here and
 * finishes the screen, so SellerActivity never sees it; other keys still reach SellerActivity.
 */
package com.brabetro.lvtao.bigmall.User.Mine.Shop;

import android.view.KeyEvent;

import com.brabetro.lvtao.bigmall.Seller.SellerActivity;

/**
 * 商家管理：即卖家后台 SellerActivity，由“我的”商家栏和商家钱包进入；返回键回到进入它的页面。
 */
public class MyManagerActivity extends SellerActivity {
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
