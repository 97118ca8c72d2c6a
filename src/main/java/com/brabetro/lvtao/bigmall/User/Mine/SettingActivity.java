/*
 * A settings screen with four navigation rows and a back row, each given this activity as click
 * listener in onCreate. onClick maps the clicked view id to a target activity and starts it. This
 * screen stays on the back stack, so Back returns here; only the back row closes it.
 */
package com.brabetro.lvtao.bigmall.User.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.Common.ChangePasswordActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.User.Mine.Shop.UserAgreeActivity;
import com.brabetro.lvtao.bigmall.User.Mine.Shop.UserPrivateActivity;

/**
 * 设置: 服务协议, 隐私政策, 关于我们, 修改密码.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout layout_back;
    private RelativeLayout layout_agree;
    private RelativeLayout layout_private;
    private RelativeLayout layout_about;
    private RelativeLayout layout_change;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Each row is found and registered here. A row left unregistered would never reach
        // onClick.
        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        layout_agree = findViewById(R.id.layout_agree);
        layout_agree.setOnClickListener(this);
        layout_private = findViewById(R.id.layout_private);
        layout_private.setOnClickListener(this);
        layout_about = findViewById(R.id.layout_about);
        layout_about.setOnClickListener(this);
        layout_change = findViewById(R.id.layout_change);
        layout_change.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One empty Intent is made per click and given its target class in the matching case. For
        // the back row it goes unused.
        Intent intent = new Intent();
        // With no default branch, an unknown view id falls through with no action.
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_agree:
                intent.setClass(this, UserAgreeActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_private:
                intent.setClass(this, UserPrivateActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_about:
                intent.setClass(this, AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_change:
                intent.setClass(this, ChangePasswordActivity.class);
                startActivity(intent);
                break;
        }
    }
}
