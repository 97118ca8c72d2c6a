/*
 * Shows the outcome of a payment. onCreate reads the boolean "is_pay" extra, and initViews sets
 * the status icon and text from it. It also fills in the order number and pay type saved in the
 * "userInfoFile" preferences under "PayOrderSn" and "PayType". The back bar and the back key both
 * go to MainActivity and close this screen, while the order bar opens MyOrderActivity with a type
 * extra chosen by is_pay. The class also holds a two-step push request chain (getPushDatas, then
 * loadPushDatas) and a static helper that turns a date-time string into epoch milliseconds.
 */
package com.brabetro.lvtao.bigmall.User.TakeOut;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.MainActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.User.Mine.MyOrderActivity;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResultActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout layout_back;
    private RelativeLayout layout_order;
    public SharedPreferencesUtil preferencesUtil;
    /**
     * Defaults to false when the extra is absent, so a launch without it shows the failure state.
     */
    private boolean is_pay;

    private TextView tv_order_sn;
    private TextView tv_status;
    private TextView tv_type;

    private ImageView iv_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        preferencesUtil = new SharedPreferencesUtil(PayResultActivity.this);

        Intent intent = getIntent();
        is_pay = intent.getBooleanExtra("is_pay",false);

        initViews();
    }

    /**
     * First step of the push chain: posts the store id saved under "Store_Id" and, on status 1,
     * takes "js_id" from the reply's result object and hands it to loadPushDatas. Other statuses,
     * JSON errors and network errors stop the chain without any visible message.
     */
    private void getPushDatas(){
        String store_id =  preferencesUtil.getString("userInfoFile", "Store_Id", "");
        FormBody formBody = new FormBody.Builder()
                .add("store_id", store_id)
                .build();
        Log.i("+++++++++++++++++", store_id);
        OkHttpUtils.getInstance(PayResultActivity.this).asyncPost("https://shop-api.example/index.php/WXAPI/store/getJd", formBody,
                new OkHttpUtils.HttpCallBack() {

                    @Override
                    public void onSuccess(Request request, String datas) {
                        Log.i("+++++++++++++++++", datas);
                        try {
                            JSONObject jo = new JSONObject(datas);
                            int status = jo.optInt("status");
                            if(status==1){
                                JSONObject result = jo.optJSONObject("result");
                                String push_id = result.optString("js_id");

                                loadPushDatas(push_id);
                            }else{
                                String msg = jo.optString("msg");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(final Request request, IOException e) {

                    }
                });
    }

    /**
     * Second step: posts a fixed order-reminder title and body together with the given push id.
     * The reply is parsed only to catch malformed JSON; its content is not used.
     */
    private void loadPushDatas(String pushId){
        FormBody formBody = new FormBody.Builder()
                .add("title", "订单提醒")
                .add("content", "您有新的订单，请尽快处理")
                .add("pushid", pushId)
                .build();

        OkHttpUtils.getInstance(PayResultActivity.this).asyncPost("https://shop-api.example/index.php/WXAPI/Push/push", formBody,
                new OkHttpUtils.HttpCallBack() {

                    @Override
                    public void onSuccess(Request request, String datas) {
                        Log.i("+++++++++++++++++", datas);
                        try {
                            JSONObject jo = new JSONObject(datas);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(final Request request, IOException e) {

                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through jumpHome, so it lands on MainActivity instead of the previous screen.
        // Returning false for every key leaves the event unconsumed.
        if(keyCode== KeyEvent.KEYCODE_BACK) {
            jumpHome();
        }
        return false;
    }

    private void initViews() {
        tv_order_sn = (TextView) findViewById(R.id.tv_order_sn);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_type = (TextView) findViewById(R.id.tv_type);

        iv_status = (ImageView) findViewById(R.id.iv_status);

        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);

        layout_order = (RelativeLayout) findViewById(R.id.layout_order);
        layout_order.setOnClickListener(this);

        if(is_pay){
            iv_status.setImageResource(R.mipmap.pay_result_1);
            tv_status.setText("支付成功");
        }else{
            iv_status.setImageResource(R.mipmap.pay_result_0);
            tv_status.setText("支付失败");
        }

        // Both values are read from preferences rather than from the Intent; when they are absent,
        // the text views show empty strings.
        String pay_type = preferencesUtil.getString("userInfoFile", "PayType", "");
        String pay_order_sn = preferencesUtil.getString("userInfoFile", "PayOrderSn", "");

        tv_order_sn.setText(pay_order_sn);
        tv_type.setText(pay_type);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                jumpHome();
                break;
            case R.id.layout_order:
                Intent intent_1 =  new Intent();
                intent_1.setClass(PayResultActivity.this,MyOrderActivity.class);
                // The order list receives "3" after a successful payment and "2" otherwise.
                if(is_pay){
                    intent_1.putExtra("type","3");
                }else{
                    intent_1.putExtra("type","2");
                }
                startActivity(intent_1);
                break;
            default:
                break;
        }
    }

    /**
     * Starts MainActivity, then finishes this activity so it is removed from the back stack.
     */
    private void jumpHome(){
        Intent intent_base =  new Intent();
        intent_base.setClass(PayResultActivity.this,MainActivity.class);
        startActivity(intent_base);

        finish();
    }

    /**
     * Parses a "yyyy-MM-dd hh:mm:ss" string in the default time zone and returns its epoch
     * milliseconds as a decimal string, or null when parsing fails. hh is the 12-hour hour field,
     * so the hour is read on a 1 to 12 clock.
     */
    public static String getTime(String user_time) {
        String re_time = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date d;
        try {
            d = sdf.parse(user_time);
            long l = d.getTime();
            re_time = String.valueOf(l);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return re_time;
    }
}
