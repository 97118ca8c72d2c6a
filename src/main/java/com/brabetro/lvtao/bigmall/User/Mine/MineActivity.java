/*
 * Profile hub screen: shows the avatar and name stored in preferences and routes taps to the
 * profile, order and settings screens. setUpDatas reads the login flag and profile fields. It runs
 * in both onCreate and onResume, so a login or profile change made in a screen started from here
 * shows once the user returns. onClick depends on the isLogin field that setUpDatas sets: when
 * logged in it dispatches by view id, and otherwise it opens LoginActivity. The order entries all
 * open MyOrderActivity and differ only in the type extra they pass.
 */
package com.brabetro.lvtao.bigmall.User.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.Common.LoginActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;
import com.squareup.picasso.Picasso;

public class MineActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_setting;
    private ImageView iv_user;
    private TextView tv_user,tv_info;
    private RelativeLayout layout_address,layout_score,layout_collection,layout_coupon,layout_message;

    private RelativeLayout layout_all_order,layout_order_0,layout_order_1,layout_order_2,layout_order_3,layout_order_4;

    /**
     * Cached by setUpDatas and read by onClick, so it matches the preference value as of the last
     * onCreate or onResume.
     */
    private boolean isLogin;

    public SharedPreferencesUtil preferencesUtil;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_mine);
        preferencesUtil = new SharedPreferencesUtil(this);
        // initViews must run first, because setUpDatas writes into tv_user and iv_user.
        initViews();
        setUpDatas();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads preferences each time the screen comes back to the foreground, for example
        // after a login.
        setUpDatas();
    }

    private void initViews(){

        iv_user = findViewById(R.id.iv_user);
        iv_user.setOnClickListener(this);
        tv_user = findViewById(R.id.tv_user);
        tv_user.setOnClickListener(this);
        // The settings view is looked up only to attach the listener; no field keeps it.
        findViewById(R.id.layout_setting).setOnClickListener(this);

        layout_all_order = findViewById(R.id.layout_all_order);
        layout_all_order.setOnClickListener(this);
        layout_order_0 = findViewById(R.id.layout_order_0);
        layout_order_0.setOnClickListener(this);
        layout_order_1 = findViewById(R.id.layout_order_1);
        layout_order_1.setOnClickListener(this);
        layout_order_2 = findViewById(R.id.layout_order_2);
        layout_order_2.setOnClickListener(this);
        layout_order_3 = findViewById(R.id.layout_order_3);
        layout_order_3.setOnClickListener(this);
    }



    private void setUpDatas(){

        isLogin = preferencesUtil.getBoolean("userInfoFile","isLogin",false);
        if(isLogin){
            String headImage = preferencesUtil.getString("userInfoFile","headImage","");
            String nickname = preferencesUtil.getString("userInfoFile","nickName","");
            String username = preferencesUtil.getString("userInfoFile","userName","");
            // An empty URL skips Picasso and leaves the avatar as it was; a failed load shows the
            // launcher background drawable instead.
            if(headImage.length()>0)
                Picasso.with(this)
                        .load(headImage)
                        .error(R.drawable.ic_launcher_background)
                        .into(iv_user);
            // prefer the nickname, fall back to the account name
            if(nickname.length()>0){
                tv_user.setText(nickname);
            }else{
                tv_user.setText(username);
            }
        }else{
            // Logged-out users see a fixed placeholder label instead of a name.
            tv_user.setText("未登录");
        }

    }

    @Override
    public void onClick(View view) {
        // One intent per tap; only its target class and extras depend on the branch.
        Intent intent = new Intent();
        if(isLogin){
            switch (view.getId()){
                case R.id.iv_user:
                // The avatar and the name both lead to UserInfoActivity.
                case R.id.tv_user:
                    intent.setClass(MineActivity.this,UserInfoActivity.class);
                    startActivity(intent);
                    break;

                case R.id.layout_all_order:
                    intent.setClass(MineActivity.this,MyOrderActivity.class);
                    // type by entry: all orders 1, layout_order_0 2, layout_order_1 3,
                    // layout_order_3 4; MyOrderActivity reads the value.
                    intent.putExtra("type","1");
                    startActivity(intent);
                    break;

                case R.id.layout_order_0:
                    intent.setClass(MineActivity.this,MyOrderActivity.class);
                    intent.putExtra("type","2");
                    startActivity(intent);
                    break;

                case R.id.layout_order_1:
                    intent.setClass(MineActivity.this,MyOrderActivity.class);
                    intent.putExtra("type","3");
                    startActivity(intent);
                    break;

                case R.id.layout_order_3:
                    intent.setClass(MineActivity.this,MyOrderActivity.class);
                    intent.putExtra("type","4");
                    startActivity(intent);
                    break;

                case R.id.layout_setting:
                    intent.setClass(MineActivity.this,SettingActivity.class);
                    startActivity(intent);
                    break;

            }
        }else{
            // When logged out, every registered view, settings included, opens LoginActivity.
            intent.setClass(MineActivity.this,LoginActivity.class);
            startActivity(intent);
        }
    }

}
