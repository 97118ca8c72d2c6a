/*
 * Seller home screen: it shows the current shop's summary and starts OrderManagerActivity,
 * GoodsManagerActivity and other screens when their tiles are tapped. onCreate binds the views and
 * registers this activity as their click listener. It then reads the user and shop ids saved in
 * the userInfoFile preferences and posts them to the shop API, and a reply with code 200 fills the
 * header and counters. The back key is consumed and drives a double-press exit, guarded by a
 * static flag that a timer clears two seconds later.
 */
package com.brabetro.lvtao.bigmall.Seller;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetro.lvtao.bigmall.Beans.ShopInfoBean;
import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.User.Mine.MessageActivity;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class SellerActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout layout_top_0, layout_top_1, layout_top_2;
    private RelativeLayout layout_all_order, layout_order_0, layout_order_1, layout_order_2, layout_order_3;
    private RelativeLayout layout_tool_0, layout_tool_1, layout_tool_2, layout_tool_3, layout_tool_4, layout_tool_5, layout_tool_6;
    private TextView tv_top_0, tv_top_1, tv_top_2, tv_shop, tv_time, tv_category;
    private ImageView iv_shop;
    /**
     * Static, so the pending-exit state is shared by every instance in the process and outlives a
     * recreated activity; the first back press sets it and the timer in exitBy2Click clears it.
     */
    private static Boolean isExit = false;

    /**
     * Null until the first response with code 200 arrives; only the success callback assigns it.
     */
    private ShopInfoBean shopInfoBean;

    public SharedPreferencesUtil preferencesUtil;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_seller);
        preferencesUtil = new SharedPreferencesUtil(this);
        // Views are bound before the request starts because the success callback writes straight
        // into them.
        initViews();
        loadShopInfoDatas();
    }

    private void initViews() {
        tv_shop = findViewById(R.id.tv_shop);
        tv_category = findViewById(R.id.tv_shop_category);
        tv_time = findViewById(R.id.tv_shop_time);
        tv_top_0 = findViewById(R.id.tv_top_0);
        tv_top_1 = findViewById(R.id.tv_top_1);
        tv_top_2 = findViewById(R.id.tv_top_2);
        iv_shop = findViewById(R.id.iv_shop);

        layout_top_0 = findViewById(R.id.layout_top_0);
        layout_top_0.setOnClickListener(this);
        layout_top_1 = findViewById(R.id.layout_top_1);
        layout_top_1.setOnClickListener(this);
        layout_top_2 = findViewById(R.id.layout_top_2);
        layout_top_2.setOnClickListener(this);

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

        layout_tool_0 = findViewById(R.id.layout_tool_0);
        layout_tool_0.setOnClickListener(this);
        layout_tool_1 = findViewById(R.id.layout_tool_1);
        layout_tool_1.setOnClickListener(this);
        layout_tool_2 = findViewById(R.id.layout_tool_2);
        layout_tool_2.setOnClickListener(this);
        layout_tool_3 = findViewById(R.id.layout_tool_3);
        layout_tool_3.setOnClickListener(this);
        layout_tool_4 = findViewById(R.id.layout_tool_4);
        layout_tool_4.setOnClickListener(this);
        layout_tool_5 = findViewById(R.id.layout_tool_5);
        layout_tool_5.setOnClickListener(this);
    }

    private void loadShopInfoDatas() {
        // Both ids fall back to 0 when nothing is stored, and 0 is then sent as is.
        int userid = preferencesUtil.getInt("userInfoFile", "userid", 0);
        int shop_id = preferencesUtil.getInt("userInfoFile", "shop_id", 0);
        FormBody body = new FormBody.Builder()
                .add("shop_id", String.valueOf(shop_id))
                .add("mid", String.valueOf(userid))
                .build();
        // The posted fields are shop_id and mid; onError is empty, so a failed request leaves the
        // views showing their layout defaults.
        OkHttpUtils.getInstance(this).asyncPost("https://shop-api.example/mallapi/Salepro/index", body, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
            }

            @Override
            public void onSuccess(Request request, String result) {
                Log.i("--------------", result);
                try {
                    JSONObject resultObject = new JSONObject(result);
                    // optString turns a numeric code into text, so both {"code":200} and
                    // {"code":"200"} pass; a missing code yields an empty string and the views
                    // stay unchanged.
                    if (resultObject.optString("code").equals("200")) {
                        JSONObject jsonObject = resultObject.optJSONObject("result");
                        shopInfoBean = new ShopInfoBean(jsonObject);
                        // If the logo fails to load, the launcher background drawable is shown
                        // instead.
                        Picasso.with(SellerActivity.this).load(shopInfoBean.getLogo()).error(R.drawable.ic_launcher_background).into(iv_shop);
                        tv_shop.setText(shopInfoBean.getCompany_name());
                        tv_category.setText("经营类目：" + shopInfoBean.getShop_category());
                        tv_time.setText("上次登录时间：" + shopInfoBean.getLastlogin_time());
                        // These three counters fill the tiles whose layouts open the goods manager
                        // with types 1 and 0 and the message screen.
                        tv_top_0.setText(String.valueOf(shopInfoBean.getIn_sale_num()));
                        tv_top_1.setText(String.valueOf(shopInfoBean.getSold_num()));
                        tv_top_2.setText(String.valueOf(shopInfoBean.getMessage_num()));
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed, and the views keep whatever they showed
                    // before.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // A fresh Intent is built on each click; ids without a case start nothing.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.layout_all_order:
                intent.setClass(SellerActivity.this, OrderManagerActivity.class);
                // The all-orders tile passes an empty type, while the four status tiles pass 4, 1,
                // 2 and 3 in layout order 0 to 3.
                intent.putExtra("type", "");
                startActivity(intent);
                break;
            case R.id.layout_order_0:
                intent.setClass(SellerActivity.this, OrderManagerActivity.class);
                intent.putExtra("type", "4");
                startActivity(intent);
                break;
            case R.id.layout_order_1:
                intent.setClass(SellerActivity.this, OrderManagerActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.layout_order_2:
                intent.setClass(SellerActivity.this, OrderManagerActivity.class);
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
            case R.id.layout_order_3:
                intent.setClass(SellerActivity.this, OrderManagerActivity.class);
                intent.putExtra("type", "3");
                startActivity(intent);
                break;
            case R.id.layout_tool_0:
                // Tool tiles 0, 2, 3, 4 and 5 open their screens with no extras; tile 1 opens the
                // goods manager with type 2.
                intent.setClass(SellerActivity.this, CouponManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_tool_1:
                intent.setClass(SellerActivity.this, GoodsManagerActivity.class);
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
            case R.id.layout_tool_2:
                intent.setClass(SellerActivity.this, CommentManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_tool_3:
                intent.setClass(SellerActivity.this, SafeCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_tool_4:
                intent.setClass(SellerActivity.this, BillManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_tool_5:
                intent.setClass(SellerActivity.this, FansManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_top_0:
                intent.setClass(SellerActivity.this, GoodsManagerActivity.class);
                // The top tiles reuse the goods manager: tile 0 sends type 1 and tile 1 sends type
                // 0, so the value is not the tile index.
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.layout_top_1:
                intent.setClass(SellerActivity.this, GoodsManagerActivity.class);
                intent.putExtra("type", "0");
                startActivity(intent);
                break;
            case R.id.layout_top_2:
                intent.setClass(SellerActivity.this, MessageActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so it never closes the screen directly; any other key returns false
        // without reaching super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click(); // 调用双击退出函数
            return true;
        } else {
            return false;
        }
    }
    /**
     * 双击退出函数
     */
    private void exitBy2Click() {
        // Example: a press at 0 s sets isExit and shows the toast. A second press at 1.5 s
        // finishes the activity and ends the process, while a press at 2.5 s comes after the timer
        // reset and only shows the toast again.
        Timer tExit = null;
        if (isExit == false) {
            isExit = true; // 准备退出
            Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            // The TimerTask runs on the Timer's own thread, not the UI thread, so the flag is
            // written from two threads.
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 2秒后取消退出状态

        } else {
            finish();
            // System.exit(0) stops the whole process, not just this activity, so any other open
            // activities go with it.
            System.exit(0);
        }
    }
}
