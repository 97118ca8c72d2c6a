/*
 * Inflates activity_my_point_order as its whole screen on creation and adds no behaviour beyond
 * what BaseActivity provides.
 */
package com.brabetro.lvtao.bigmall.User.Home;

import android.os.Bundle;

import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.R;

public class MyPointOrderActivity extends BaseActivity  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_point_order);
    }
}
