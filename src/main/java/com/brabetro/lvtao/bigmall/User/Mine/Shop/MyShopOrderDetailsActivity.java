/*
 * Declares an activity that only forwards onCreate to BaseActivity, setting no layout and loading
 * no data.
 */
package com.brabetro.lvtao.bigmall.User.Mine.Shop;

import android.os.Bundle;

import com.brabetro.lvtao.bigmall.Common.BaseActivity;

public class MyShopOrderDetailsActivity extends BaseActivity
{
    
    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
}
