package com.brabetro.lvtao.bigmall.User.Mine.Shop;

import com.brabetro.lvtao.bigmall.Seller.SellerActivity;

/**
 * 商家管理：即卖家后台 SellerActivity，由“我的”商家栏和商家钱包进入。
 */
public class MyManagerActivity extends SellerActivity {
}
