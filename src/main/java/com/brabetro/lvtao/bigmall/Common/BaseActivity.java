package com.brabetro.lvtao.bigmall.Common;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens: a support FragmentActivity, so screens may host support fragments.
 */
public class BaseActivity extends FragmentActivity {
}
