/*
 * Lets a merchant request a cash withdrawal from the shop wallet. On the confirm tap, the amount,
 * account and account holder name are checked, then posted as a form together with the saved user
 * id. The server call goes through OkHttpUtils with a StatusCallBack bound to this activity. Only
 * its onOk hook is supplied here; it confirms the request with a toast and closes the screen.
 */
package com.brabetro.lvtao.bigmall.User.Mine.Shop;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * 商家钱包申请提现
 */
public class ApplyShopTakeOutActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_name;
    private EditText et_price;
    private EditText et_account;
    public SharedPreferencesUtil preferencesUtil;
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_shop_take_out);
        preferencesUtil = new SharedPreferencesUtil(this);
        // This is read once. With no saved id, an empty string is posted as user_id.
        uid = preferencesUtil.getString("userInfoFile", "userid", "");
        initViews();
    }

    private void initViews() {
        RelativeLayout layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        RelativeLayout layout_confirm = (RelativeLayout) findViewById(R.id.layout_confirm);
        layout_confirm.setOnClickListener(this);
        et_name = (EditText) findViewById(R.id.et_name);
        et_price = (EditText) findViewById(R.id.et_price);
        et_account = (EditText) findViewById(R.id.et_account);
    }

    private void loadApplyTakeOutDatas() {
        String price = String.valueOf(et_price.getText());
        String account = String.valueOf(et_account.getText());
        String name = String.valueOf(et_name.getText());
        // The checks run in a fixed order and stop at the first failure, so the amount is
        // validated before the account and the name.
        if (price.length() == 0) {
            Toast.makeText(this, "提现金额不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The amount must be whole-number text for Integer.valueOf, which throws
        // NumberFormatException on anything else.
        int price_v = Integer.valueOf(price);
        // For example, 40 fails this minimum, 55 passes it but fails the multiple-of-10 rule
        // below, and 60 passes both.
        if (price_v < 50) {
            Toast.makeText(this, "提现金额不能低于50元", Toast.LENGTH_SHORT).show();
            return;
        }
        if (price_v % 10 != 0) {
            Toast.makeText(this, "提现金额必须整10元提现", Toast.LENGTH_SHORT).show();
            return;
        }
        if (account.length() == 0) {
            Toast.makeText(this, "提现账户不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (name.length() == 0) {
            Toast.makeText(this, "开户人姓名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The raw amount text, not the parsed int, is sent as money. Text such as "060" passes the
        // checks as 60 but is posted exactly as typed.
        FormBody formBody = new FormBody.Builder()
                .add("user_id", uid)
                .add("money", price)
                .add("account_bank", account)
                .add("account_name", name)
                .build();
        OkHttpUtils.getInstance(this).asyncPost("https://shop-api.example/index.php/WXAPI/store/storeCash", formBody, new OkHttpUtils.StatusCallBack(this) {
            @Override
            protected void onOk(JSONObject jsonObject) {
                Toast.makeText(ApplyShopTakeOutActivity.this, "申请成功，审核中", Toast.LENGTH_SHORT).show();
                // This screen closes only on success. Every other outcome is left to
                // StatusCallBack.
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_confirm:
                loadApplyTakeOutDatas();
                break;
            case R.id.layout_back:
                finish();
                break;
            default:
                break;
        }
    }
}
