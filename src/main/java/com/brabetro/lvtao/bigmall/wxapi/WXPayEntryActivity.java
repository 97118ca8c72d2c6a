/*
 * Receives the outcome of a WeChat payment, shows a short toast and hands it to PayResultActivity,
 * then closes itself. Both onCreate and onNewIntent pass the incoming intent to the WeChat API
 * object, which calls back into onResp or onReq on this activity. onResp turns the response code
 * into a boolean "is_pay" extra for the result screen.
 */
package com.brabetro.lvtao.bigmall.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.brabetro.lvtao.bigmall.MessageEvent;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.User.TakeOut.PayResultActivity;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api; // //用于将app的AppId注册到微信
    private Dialog mWeiboDialog;
    private WXPayResult mWxPayResult;
    private LocalBroadcastManager localBroadcastManager = null;
    private MessageEvent messageEvent;
    private SharedPreferencesUtil preferencesUtil;

    public interface WXPayResult {
        void payCallBack(String data);
    }

    public void setmWxPayResult(WXPayResult mWxPayResult) {
        this.mWxPayResult = mWxPayResult;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        preferencesUtil = new SharedPreferencesUtil(this);
        //预先设置好AppID用于微信app和应用直接的数据传输
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // handleIntent reads the WeChat data in the launching intent and calls onResp or onReq on
        // this handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this delivery rather than
        // the original launch; api is already set because onCreate runs first.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent();
        // These are the WeChat SDK codes: 0 is success, -2 is user cancel, -1 is a general error;
        // any other code skips the toast and the result screen and only finishes.
        switch (resp.errCode) {
            case 0:
                //支付成功
                Toast.makeText(WXPayEntryActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                intent.setClass(WXPayEntryActivity.this, PayResultActivity.class);
                // Only success sends true; cancel and error both send false, so this extra alone
                // cannot tell them apart.
                intent.putExtra("is_pay", true);
                startActivity(intent);
                break;
            case -2:
                //支付取消
                Toast.makeText(WXPayEntryActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
                intent.setClass(WXPayEntryActivity.this, PayResultActivity.class);
                intent.putExtra("is_pay", false);
                startActivity(intent);
                break;
            case -1:
                //支付错误
                Toast.makeText(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                // Logs the error text followed by the code, e.g. a null errStr with code -1 gives
                // "null-1-------支付失败".
                Log.i("i", resp.errStr + String.valueOf(resp.errCode) + "-------支付失败");
                intent.setClass(WXPayEntryActivity.this, PayResultActivity.class);
                intent.putExtra("is_pay", false);
                startActivity(intent);
                break;
            default:
                break;
        }
        // Runs for every code, including the default case, so this activity never stays open after
        // a response.
        finish();
    }
    @Override
    public void onReq(BaseReq baseReq) {
    }
}
