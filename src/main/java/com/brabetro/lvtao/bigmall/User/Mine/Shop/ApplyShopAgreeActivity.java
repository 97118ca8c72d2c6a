package com.brabetro.lvtao.bigmall.User.Mine.Shop;

import com.brabetro.lvtao.bigmall.R;

/**
 * 入驻协议: the agreement page, with its own text.
 */
public class ApplyShopAgreeActivity extends UserAgreeActivity {
    @Override
    protected int layout() {
        return R.layout.activity_apply_shop_agree;
    }
}
