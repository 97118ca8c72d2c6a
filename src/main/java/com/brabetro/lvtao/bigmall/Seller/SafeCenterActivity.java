/*
 * Seller account hub that shows the shop's logo and company name, then routes taps to shop info,
 * fans, password change, back or logout. The user id and shop id saved in the "userInfoFile"
 * preferences are posted to the shop endpoint, and a "200" response fills the header views. Logout
 * clears the login flag and restarts at the home screen in a fresh task.
 */
package com.brabetro.lvtao.bigmall.Seller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabetro.lvtao.bigmall.Beans.ShopInfoBean;
import com.brabetro.lvtao.bigmall.Common.ChangePasswordActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.User.Home.HomeActivity;
import com.brabetro.lvtao.bigmall.User.Home.WebActivity;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class SafeCenterActivity extends Activity implements View.OnClickListener {
    private RelativeLayout layout_info;
    private RelativeLayout layout_fans;
    private RelativeLayout layout_change;
    private RelativeLayout layout_back;
    private RelativeLayout layout_exit;

    private ImageView iv_shop;
    private TextView tv_shop;

    /**
     * Wraps the "userInfoFile" preferences, which hold the saved user id, the shop id and the
     * login flag.
     */
    public SharedPreferencesUtil preferencesUtil;
    private ShopInfoBean shopInfoBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_center);
        preferencesUtil=new SharedPreferencesUtil(this);
        initViews();
        loadShopInfoDatas();
    }

    private void initViews() {
        iv_shop=findViewById(R.id.iv_shop);
        tv_shop=findViewById(R.id.tv_shop);

        layout_info=findViewById(R.id.layout_info);
        layout_info.setOnClickListener(this);
        layout_fans=findViewById(R.id.layout_fans);
        layout_fans.setOnClickListener(this);
        layout_change=findViewById(R.id.layout_change);
        layout_change.setOnClickListener(this);
        layout_exit=findViewById(R.id.layout_exit);
        layout_exit.setOnClickListener(this);
        layout_back=findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
    }

    private void loadShopInfoDatas() {
        // Both ids default to 0 when not stored, and 0 is then sent as-is in the form body.
        int userId = preferencesUtil.getInt("userInfoFile", "userid", 0);
        int shopid = preferencesUtil.getInt("userInfoFile", "shop_id", 0);

        FormBody formBody = new FormBody.Builder()
                .add("shop_id", String.valueOf(shopid))
                .add("mid", String.valueOf(userId))
                .build();

        // Failures are silent, because onError is empty and a non-"200" code leaves the default
        // views.
        OkHttpUtils.getInstance(this).asyncPost("https://bigsale.example/mallapi/Salepro/index", formBody, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String result) {
                Log.i("--------------", result);
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("code");
                    if (code.equals("200")) {
                        JSONObject jsonObject = object.optJSONObject("result");
                        shopInfoBean=new ShopInfoBean(jsonObject);

                        Picasso.with(SafeCenterActivity.this).load(shopInfoBean.getLogo())
                                .error(R.drawable.ic_launcher_background).into(iv_shop);
                        tv_shop.setText(shopInfoBean.getCompany_name());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, IOException e) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // One Intent is built per click, and each case sets only the target and extras it needs.
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.layout_info:
                // WebActivity receives a "url" extra with the saved shop_id appended as store_id,
                // for example store_id=12 for shop id 12, plus a "title" extra.
                intent.putExtra("url", "https://shop.example/index.php/App/index/store_info" + "?store_id=" + preferencesUtil.getInt("userInfoFile", "shop_id", 0));
                intent.putExtra("title", "店铺信息");
                intent.setClass(this,WebActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_fans:
                intent.setClass(this,FansManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_change:
                intent.setClass(this,ChangePasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_exit:
                // Only the isLogin flag is cleared. The stored user and shop ids stay in
                // preferences.
                preferencesUtil.putBoolean("userInfoFile","isLogin",false);
                intent.setClass(this, HomeActivity.class);
                // NEW_TASK together with CLEAR_TASK discards every activity in the current task,
                // so Back from HomeActivity cannot return to seller screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
        }
    }
}
