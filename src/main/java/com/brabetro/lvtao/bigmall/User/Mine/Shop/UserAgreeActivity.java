/*
 * Shows a fixed agreement layout behind a back bar. A subclass changes the text by overriding
 * layout(). onCreate reads layout() before it looks up layout_back, so any layout returned there
 * needs a view with that id.
 */
package com.brabetro.lvtao.bigmall.User.Mine.Shop;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.R;

/**
 * 服务协议: read-only text. 隐私政策 and 入驻协议 show theirs on this page.
 */
public class UserAgreeActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout layout_back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());

        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
    }

    /** The text this page shows. */
    protected int layout() {
        return R.layout.activity_user_agree;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_back:
                finish();
                break;
        }
    }
}
