package com.brabetro.lvtao.bigmall.User.Mine.Shop;

import com.brabetro.lvtao.bigmall.R;

/**
 * 隐私政策: the agreement page, with its own text.
 */
public class UserPrivateActivity extends UserAgreeActivity {
    @Override
    protected int layout() {
        return R.layout.activity_user_private;
    }
}
