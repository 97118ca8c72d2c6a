/*
 * Collects the cardholder name, phone, card number and exchange code for a points redemption, then
 * posts one JSON order asynchronously. The bank, points and amount arrive as intent extras.
 * Confirm first validates the fields, stopping with a toast at the first empty one, and only then
 * builds the request. The response callback reads the success flag and message on the network
 * thread and hands them to the UI thread. There it either opens the points order list and closes
 * this screen, or shows the server's message.
 */
package com.brabetro.lvtao.bigmall.User.Home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.User.Mine.MyPoint.MyPointOrderActivity;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交信用卡积分兑换订单，成功后进入积分订单（待审核）
 */
public class ApplyPointActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_name;
    private EditText et_phone;
    private EditText et_account;
    private EditText et_code;
    public SharedPreferencesUtil preferencesUtil;
    private String uid;
    private String bankId;
    /**
     * These are read once in onCreate from the extras. Both default to 0 when the caller omits
     * them, and they are shown and sent unchanged.
     */
    private int point;
    private double money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_point);

        preferencesUtil = new SharedPreferencesUtil(this);
        // With no saved user id this is an empty string, and that empty id is still sent as
        // userId.
        uid = preferencesUtil.getString("userInfoFile", "userid", "");

        bankId = getIntent().getStringExtra("bankId");
        point = getIntent().getIntExtra("point", 0);
        money = getIntent().getDoubleExtra("money", 0);

        initViews();
    }

    private void initViews() {
        RelativeLayout layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        RelativeLayout layout_confirm = (RelativeLayout) findViewById(R.id.layout_confirm);
        layout_confirm.setOnClickListener(this);
        TextView tv_point = (TextView) findViewById(R.id.tv_point);
        TextView tv_money = (TextView) findViewById(R.id.tv_money);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_account = (EditText) findViewById(R.id.et_account);
        et_code = (EditText) findViewById(R.id.et_code);

        tv_point.setText("兑换积分：" + point);
        // %.2f rounds the amount to two decimals, so 12.5 shows as 12.50 and 3.456 as 3.46.
        tv_money.setText("预计到账：￥" + String.format("%.2f", money));
    }

    private void loadApplyPointDatas() {
        String name = String.valueOf(et_name.getText());
        String phone = String.valueOf(et_phone.getText());
        String account = String.valueOf(et_account.getText());
        String code = String.valueOf(et_code.getText());
        // Each field is checked only for being non-empty, in this order, so a phone or card number
        // of any form passes.
        if (name.length() == 0) {
            Toast.makeText(this, "持卡人姓名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (phone.length() == 0) {
            Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (account.length() == 0) {
            Toast.makeText(this, "银行卡号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (code.length() == 0) {
            Toast.makeText(this, "兑换码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // points and money go out as strings: point 500 becomes "500" and money 12.5 becomes
        // "12.5", without the two-decimal format used on screen.
        JSONObject object = new JSONObject();
        try {
            object.put("userId", uid);
            object.put("bankId", bankId);
            object.put("points", String.valueOf(point));
            object.put("money", String.valueOf(money));
            object.put("name", name);
            object.put("phone", phone);
            object.put("account", account);
            object.put("exchangeNum", code);
            // Every order submitted from this screen starts with status CHECKING.
            object.put("status", "CHECKING");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder()
                .url("https://203.0.113.10:19090/order")
                .post(RequestBody.create(MediaType.parse("application/json"), String.valueOf(object)))
                .build();
        // enqueue returns at once and the callbacks run on an OkHttp background thread, so nothing
        // after this call waits for the server.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Success is judged only by the HTTP status being 2xx. The JSON body plays no part
                // in that decision.
                final boolean ok = response.isSuccessful();
                // A response body can be read only once, so it is kept as a string for both
                // logging and parsing.
                String body = response.body() != null ? response.body().string() : "";
                Log.i("--------------", body);
                String message = "";
                // If the body is not a JSON object, or has no message key, the message stays an
                // empty string.
                try {
                    message = new JSONObject(body).optString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String msg = message;
                // Toasts and starting activities must happen on the main thread, hence this hop.
                // ok and msg are final copies so the Runnable can capture them.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            Toast.makeText(ApplyPointActivity.this, "提交成功，审核中", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.setClass(ApplyPointActivity.this, MyPointOrderActivity.class);
                            intent.putExtra("type", "2");
                            intent.putExtra("back", true);
                            startActivity(intent);
                            // Calling finish() after startActivity removes the form from the back
                            // stack, so Back from the order list does not return to a submitted
                            // form.
                            finish();
                        } else {
                            Toast.makeText(ApplyPointActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the confirm and back rows are registered as click sources, and any other id falls
        // to the default branch and does nothing.
        switch (v.getId()) {
            case R.id.layout_confirm:
                loadApplyPointDatas();
                break;
            case R.id.layout_back:
                finish();
                break;
            default:
                break;
        }
    }
}
