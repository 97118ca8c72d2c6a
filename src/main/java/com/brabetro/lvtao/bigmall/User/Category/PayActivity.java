/*
 * Lets the user pick WeChat or Alipay and pay one order. When no order_id extra was passed, a pay
 * click first creates the order through orderSettlement. startPay then records the order number
 * and pay type in preferences and asks the server for payment parameters for the chosen channel.
 * WeChat parameters go to the WeChat SDK. Alipay order info is paid on a worker thread, and its
 * result returns through mHandler. All three requests share PayCallBack, which closes the loading
 * dialog and judges success.
 */
package com.brabetro.lvtao.bigmall.User.Category;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.brabetro.lvtao.bigmall.Beans.WXPayBean;
import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Tools.DialogThridUtils;
import com.brabetro.lvtao.bigmall.User.TakeOut.PayResultActivity;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * 选择支付方式并支付。没有 order_id 时（购物车结算）先用结算信息生成订单。
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The what code that tags the Alipay result message, so handleMessage can recognize it.
     */
    private static final int SDK_PAY_FLAG = 1;
    private RelativeLayout layout_back, layout_wx, layout_ali, layout_pay;
    private ImageView iv_wx, iv_ali;
    private TextView tv_price, tv_money;
    public SharedPreferencesUtil preferencesUtil;
    private String uid;
    /**
     * Null until an order exists; it is set from the extra or from the orderSettlement reply.
     * Whether it is null decides if a pay click creates an order first.
     */
    private String orderId;
    /**
     * Set to "1" in onCreate and changed only by the two channel rows. startPay treats any value
     * other than "1" as Alipay.
     */
    private String payWay; //1微信 2支付宝
    private IWXAPI api;
    private WXPayBean wxPayBean;
    /**
     * Holds the most recent loading dialog. Each request opens a new dialog, and its callback
     * dismisses whichever one is stored here.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        preferencesUtil = new SharedPreferencesUtil(this);
        uid = preferencesUtil.getString("userInfoFile", "userid", "");
        orderId = getIntent().getStringExtra("order_id");
        payWay = "1";
        initViews();
        regToWx();
    }

    private void initViews() {
        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        layout_wx = (RelativeLayout) findViewById(R.id.layout_wx);
        layout_wx.setOnClickListener(this);
        layout_ali = (RelativeLayout) findViewById(R.id.layout_ali);
        layout_ali.setOnClickListener(this);
        layout_pay = (RelativeLayout) findViewById(R.id.layout_pay);
        layout_pay.setOnClickListener(this);
        iv_wx = (ImageView) findViewById(R.id.iv_wx);
        iv_ali = (ImageView) findViewById(R.id.iv_ali);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_money = (TextView) findViewById(R.id.tv_money);

        String price = getIntent().getStringExtra("price");
        // Example: price "9.90" shows ￥9.90. Without price, the payMoney extra is shown as given,
        // with no ￥ added.
        if (price != null) {
            tv_price.setText("￥" + price);
        } else {
            tv_price.setText(getIntent().getStringExtra("payMoney"));
        }
        String money = getIntent().getStringExtra("money");
        // The points-deduction line appears only for a non-empty money extra. Otherwise tv_money
        // keeps its layout visibility.
        if (money != null && money.length() > 0) {
            tv_money.setText("积分抵扣：￥" + money);
            tv_money.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registers the app id with WeChat once, in onCreate, so that api.sendReq can later launch
     * WeChat payment.
     */
    private void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // 将该app注册到微信
        api.registerApp("YOUR_WX_APP_ID");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_wx:
                payWay = "1";
                iv_wx.setImageResource(R.mipmap.status_1);
                iv_ali.setImageResource(R.mipmap.status_0);
                break;
            case R.id.layout_ali:
                payWay = "2";
                iv_wx.setImageResource(R.mipmap.status_0);
                iv_ali.setImageResource(R.mipmap.status_1);
                break;
            case R.id.layout_pay:
                // No order exists yet, so one is created first, and startPay runs from that
                // request's success callback.
                if (orderId == null) {
                    loadCreateOrderDatas();
                } else {
                    startPay();
                }
                break;
            default:
                break;
        }
    }

    //生成订单
    private void loadCreateOrderDatas() {
        loadingDialog = DialogThridUtils.createLoadingDialog(this, "");
        // All five extras come from the intent. OkHttp's FormBody.Builder.add does not accept a
        // null value, so each extra must be present for a cart checkout.
        FormBody body = new FormBody.Builder()
                .add("mid", uid)
                .add("addressid", getIntent().getStringExtra("addressid"))
                .add("deliverytime", getIntent().getStringExtra("deliverytime"))
                .add("levaMsg", getIntent().getStringExtra("levaMsg"))
                .add("usecouopn", getIntent().getStringExtra("usecouopn"))
                .add("useintegral", getIntent().getStringExtra("useintegral"))
                .build();
        OkHttpUtils.getInstance(this).asyncPost("https://mall-api.example/mallapi/order/orderSettlement", body, new PayCallBack(false) {
            @Override
            protected void onOk(JSONObject jsonObject) {
                // The new order id is stored before startPay, so later pay clicks reuse it instead
                // of creating another order.
                orderId = jsonObject.optJSONObject("result").optString("order_id");
                startPay();
            }
        });
    }

    private void startPay() {
        // Both preference values are saved to userInfoFile before any payment request is made.
        preferencesUtil.putString("userInfoFile", "PayOrderSn", orderId);
        if (payWay.equals("1")) {
            preferencesUtil.putString("userInfoFile", "PayType", "微信支付");
            loadWXPayInfoDatas();
        } else {
            preferencesUtil.putString("userInfoFile", "PayType", "支付宝支付");
            loadAliPayDatas();
        }
    }

    private void loadWXPayInfoDatas() {
        loadingDialog = DialogThridUtils.createLoadingDialog(this, "");
        FormBody body = new FormBody.Builder()
                .add("order_id", orderId)
                .add("user_id", uid)
                .build();
        // byStatus true: success for this endpoint is judged by StatusCallBack's own isOk, not by
        // code 200.
        OkHttpUtils.getInstance(this).asyncPost("https://shop-api.example/index.php/WXAPI/Pay/wx_pay", body, new PayCallBack(true) {
            @Override
            protected void onOk(JSONObject jsonObject) {
                wxPayBean = new WXPayBean(jsonObject.optJSONObject("result"));
                PayReq req = new PayReq();
                // Must be the same app id that regToWx registered.
                req.appId = "YOUR_WX_APP_ID";
                req.partnerId = wxPayBean.getPartnerid();
                req.prepayId = wxPayBean.getPrepayid();
                req.packageValue = wxPayBean.getPackagee();
                req.nonceStr = wxPayBean.getNoncestr();
                req.timeStamp = wxPayBean.getTimestamp();
                req.sign = wxPayBean.getSign();
                // 未能调起微信时直接显示支付结果
                if (!api.sendReq(req)) {
                    jumpPayResult(false);
                }
            }
        });
    }

    //支付宝
    private void loadAliPayDatas() {
        loadingDialog = DialogThridUtils.createLoadingDialog(this, "");
        // The key is today's date as yyyy-MM-dd followed by a fixed suffix, so the key changes
        // daily with the device's clock.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate) + "YOUR_KEY_SUFFIX";
        FormBody body = new FormBody.Builder()
                .add("key", str)
                .add("orderNum", orderId)
                .build();
        OkHttpUtils.getInstance(this).asyncPost("https://mall-api.example/mallapi/Mallpay/alipPayConfig", body, new PayCallBack(false) {
            @Override
            protected void onOk(JSONObject jsonObject) {
                loadAliPay(jsonObject.optString("result"));
            }
        });
    }

    /**
     * 支付宝支付业务
     */
    private void loadAliPay(final String orderInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and posts its result
        // map to mHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs there and can show toasts and start activities.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                    Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    jumpPayResult(true);
                } else {
                    Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    jumpPayResult(false);
                }
            }
        }
    };

    /**
     * Opens the result screen with is_pay and finishes this one, so going back does not return to
     * payment.
     */
    private void jumpPayResult(boolean isPay) {
        Intent intent = new Intent();
        intent.setClass(PayActivity.this, PayResultActivity.class);
        intent.putExtra("is_pay", isPay);
        startActivity(intent);
        finish();
    }

    //三个请求共用：回答到了关掉加载框，成功（status 为 1 或 code 为 200）时交给 onOk，否则提示 msg
    private abstract class PayCallBack extends OkHttpUtils.StatusCallBack {
        /**
         * Chooses how success is judged: by StatusCallBack's own isOk when true, otherwise by a
         * code equal to "200".
         */
        private final boolean byStatus;

        PayCallBack(boolean byStatus) {
            super(PayActivity.this);
            this.byStatus = byStatus;
        }

        @Override
        protected boolean isOk(JSONObject jsonObject) {
            return byStatus ? super.isOk(jsonObject) : jsonObject.optString("code").equals("200");
        }

        @Override
        public void onError(Request request, IOException e) {
            // A network failure only closes the dialog. Nothing is shown, and the user may press
            // pay again.
            loadingDialog.dismiss();
        }

        @Override
        public void onSuccess(Request request, String result) {
            // Dismissed before super.onSuccess, because onOk may start the next request, which
            // replaces loadingDialog. Dismissing afterwards would close the new dialog instead of
            // this one.
            loadingDialog.dismiss();
            super.onSuccess(request, result);
        }
    }
}
