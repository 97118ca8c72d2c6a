/*
 * Shows one bank's point-exchange terms for the bank named by the "id" extra, and lets the user
 * estimate cash for an amount of points, apply, verify the bank, send a text or call. onCreate
 * reads the login flag from shared preferences. For a logged-in user the account is fetched first,
 * so its level is in infoBean before loadBankInfoDatas fills bean and the views. The bank request
 * runs whether the account request succeeds, fails to parse or errors. The click handler, the
 * estimate and the call path all read bean, so most actions wait for the bank response. Prices are
 * amounts per ten thousand points, chosen by member level.
 */
package com.brabetro.lvtao.bigmall.User.Home;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetro.lvtao.bigmall.Beans.Bank.BankInfoBean;
import com.brabetro.lvtao.bigmall.Beans.Bank.PointUserInfoBean;
import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.Common.LoginActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.math.BigDecimal;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles every registered layout except the back button, dispatching by view id.
 */
public class BankActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout layout_back,layout_apply,layout_conrim,layout_bottom_0,
            layout_bottom_1;
    private ImageView iv_bank;
    private TextView tv_bank;
    private TextView tv_apply_price;
    private TextView tv_price_one;
    private TextView tv_phone;
    private TextView tv_message;
    private TextView tv_time_one;
    private TextView tv_start_one;
    private EditText et_point;
    /**
     * Bank id from the launching intent; it is appended to the bank request path and passed on to
     * the apply and verify screens.
     */
    private String bankId;
    /**
     * Bank terms from the last parsed bank response; null until then, which onClick checks before
     * reading it.
     */
    private BankInfoBean bean;
    /**
     * Account data of a logged-in user, read only for its level; null when not logged in or when
     * the account response failed or did not parse.
     */
    private PointUserInfoBean infoBean;
    private boolean isLogin;
    private String uid;
    public SharedPreferencesUtil preferencesUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank);
        bankId=getIntent().getStringExtra("id");
        preferencesUtil = new SharedPreferencesUtil(BankActivity.this);
        // Missing preference means not logged in, so only the bank terms are loaded.
        isLogin=preferencesUtil.getBoolean("userInfoFile","isLogin",false);
        initViews();
        // The account is loaded before the bank terms so the level-based price is known when the
        // views are filled; loadMyPointInfoDatas starts loadBankInfoDatas itself.
        if (isLogin){
            loadMyPointInfoDatas();
        }else {
            loadBankInfoDatas();
        }
    }
    private void loadMyPointInfoDatas() {
        // An absent user id gives an empty string, which is still appended to the request path.
        uid= preferencesUtil.getString("userInfoFile","userid","");
        String URL ="https://203.0.113.10:19090/person/account/"+uid;
        Log.i("--------------",URL);
        OkHttpUtils.getInstance(BankActivity.this).asyncGet(URL, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String result) {
                Log.i("--------------",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    infoBean=new PointUserInfoBean(jsonObject);
                    // The bank request starts only after infoBean is set, so the price choice in
                    // loadBankInfoDatas sees the level.
                    loadBankInfoDatas();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed account response still loads the bank terms; infoBean stays null
                    // and the one-star price is shown.
                    loadBankInfoDatas();
                }
            }

            @Override
            public void onError(Request request, IOException e) {
                // A network failure on the account request also falls back to loading the bank
                // terms without a level.
                loadBankInfoDatas();
            }
        });
    }

    private void initViews() {
        layout_back= (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        iv_bank = (ImageView) findViewById(R.id.iv_bank);
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        tv_apply_price = (TextView) findViewById(R.id.tv_apply_price);
        tv_start_one = (TextView) findViewById(R.id.tv_start_one);
        tv_price_one = (TextView) findViewById(R.id.tv_price_one);
        tv_time_one = (TextView) findViewById(R.id.tv_time_one);
        et_point = (EditText) findViewById(R.id.et_point);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_message = (TextView) findViewById(R.id.tv_message);
        layout_apply = (RelativeLayout) findViewById(R.id.layout_apply);
        // The apply, verify, calculate and three bottom layouts all share this activity's onClick.
        layout_apply.setOnClickListener(BankActivity.this);
        RelativeLayout layout_check = (RelativeLayout) findViewById(R.id.layout_check);
        layout_check.setOnClickListener(BankActivity.this);
        layout_conrim = (RelativeLayout) findViewById(R.id.layout_conrim);
        layout_conrim.setOnClickListener(BankActivity.this);
        layout_bottom_0 = (RelativeLayout) findViewById(R.id.layout_bottom_0);
        layout_bottom_0.setOnClickListener(BankActivity.this);
        layout_bottom_1 = (RelativeLayout) findViewById(R.id.layout_bottom_1);
        layout_bottom_1.setOnClickListener(BankActivity.this);
        findViewById(R.id.layout_bottom_2).setOnClickListener(BankActivity.this);
    }
    private void loadBankInfoDatas() {
        String URL ="https://203.0.113.10:19090/bank/"+bankId;
        OkHttpUtils.getInstance(BankActivity.this).asyncGet(URL, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String result) {
                Log.i("--------------",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                     // bean is stored before the views are set, so clicks depending on it are
                     // accepted from here on.
                     bean = new BankInfoBean(jsonObject);
                    tv_bank.setText(bean.getNameBank());
                    Picasso.with(BankActivity.this).
                            load("https://static.example/"+bean.getIconBank()).error(R.mipmap.bank_0).
                            into(iv_bank);
                    // ONESTAR and TWOSTARS show their own price, any other level shows the
                    // three-star price, and without login or account data the one-star price is
                    // shown; the starting points are the same in every branch.
                    if (isLogin && infoBean != null){
                        if (infoBean.getLevel().equals("ONESTAR")){
                            tv_start_one.setText(String.valueOf(bean.getPointsStart()));
                            tv_price_one.setText(String.valueOf(bean.getMoneyOneStar())+"元/万");
                        }else if (infoBean.getLevel().equals("TWOSTARS")){
                            tv_start_one.setText(String.valueOf(bean.getPointsStart()));
                            tv_price_one.setText(String.valueOf(bean.getMoneyTwoStar())+"元/万");
                        }else {
                            tv_start_one.setText(String.valueOf(bean.getPointsStart()));
                            tv_price_one.setText(String.valueOf(bean.getMoneyThreeStar())+"元/万");
                        }
                    }else {
                        tv_start_one.setText(String.valueOf(bean.getPointsStart()));
                        tv_price_one.setText(String.valueOf(bean.getMoneyOneStar())+"元/万");
                    }
                    // A transfer count of -1 is shown as the text for unlimited transfers instead
                    // of the number.
                    if (bean.getTransferCount()==-1){
                        tv_time_one.setText("不限次数");
                    }else {
                        tv_time_one.setText(String.valueOf(bean.getTransferCount()));
                    }
                    tv_phone.setText(bean.getShowHelp());
                    tv_message.setText(bean.getSmsContent());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, IOException e) {
                // On a network error only a toast appears; bean stays null, so most clicks keep
                // being ignored.
                toast("请检查网络");
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Without bank data, clicks are ignored except on the verify layout, which needs only
        // bankId, and on the apply layout for a logged-out user, which only opens the login
        // screen; every other path reads bean.
        if (bean == null && view.getId() != R.id.layout_check && (isLogin || view.getId() != R.id.layout_apply)) {
            return;
        }
        switch (view.getId()) {

            case R.id.layout_apply:
                //申请积分
                if (isLogin){
                    Intent intent=new Intent();
                    intent.setClass(BankActivity.this,ApplyPointDesActivity.class);
                    intent.putExtra("bankId",bankId);
                    intent.putExtra("bank",bean.getNameBank());
                    intent.putExtra("point",bean.getPointsStart());
                    // Estimates cash for the minimum exchange as points divided by ten thousand
                    // times the level price, with the one-star price as default. With pointsStart
                    // 20000 and a one-star price of 60: 20000/10000*60 = 120.0, which is sent as
                    // the money extra.
                    double pointInt=bean.getPointsStart();
                    double moneyInt=((pointInt/10000)*bean.getMoneyOneStar());
                    // A null level keeps the one-star default; otherwise ONESTAR, TWOSTARS or any
                    // other value picks the one-star, two-star or three-star price.
                    if (infoBean != null && infoBean.getLevel()!=null){
                        if (infoBean.getLevel().equals("ONESTAR")){
                            double point=bean.getPointsStart();
                            moneyInt=((point/10000)*bean.getMoneyOneStar());
                        }else if (infoBean.getLevel().equals("TWOSTARS")){
                            double point=bean.getPointsStart();
                            moneyInt=((point/10000)*bean.getMoneyTwoStar());
                        }else {
                            double point=bean.getPointsStart();
                            moneyInt=((point/10000)*bean.getMoneyThreeStar());
                        }
                    }
                    Log.i("i",String.valueOf(moneyInt)+".........moneyInt");
                    Log.i("i",String.valueOf(pointInt/10000)+".........moneyInt");
                    intent.putExtra("money",moneyInt);
                    intent.putExtra("wechat",bean.getCustomerServiceTel());
                    startActivity(intent);
                }else {
                    Intent intent=new Intent();
                    intent.setClass(BankActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_check:
                //验证银行
                if (isLogin){
                    // Verification needs login; the bank id is passed under the same "id" key this
                    // screen reads.
                    Intent intent=new Intent();
                    intent.putExtra("id",bankId);
                    intent.setClass(BankActivity.this,CheckBankActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent=new Intent();
                    intent.setClass(BankActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_conrim:
                //计算积分
                jisuanjifen();
                break;
            case R.id.layout_bottom_0:
                //发短信
                doSendSMSTo(bean.getSmsNumber(),bean.getSmsContent());
                break;
            case R.id.layout_bottom_1:
                // Asks for confirmation before calling; only the positive button goes on to the
                // permission check and the call.
                new AlertDialog.Builder(BankActivity.this)
                        .setTitle(null)
                        .setMessage("确定要联系客服")
                        .setIcon(R.drawable.logo)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //点击确定按钮之后要做的邏輯运算
                                requestCallPermission();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // The negative button does nothing beyond closing the dialog.
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();


                break;
            case R.id.layout_bottom_2:
                //申请费用说明
                Intent intent=new Intent();
                intent.setClass(BankActivity.this, ApplyPointDesActivity.class);
                intent.putExtra("bank",bean.getNameBank());
                intent.putExtra("bankId",bankId);
                intent.putExtra("point",bean.getPointsOneStar());
                intent.putExtra("money",bean.getMoneyOneStar());
                startActivity(intent);
                break;
        }
    }

    /**
     * Estimates cash for the typed points. It rejects empty input and amounts below the starting
     * points, then multiplies the points by the level price per single point and rounds to two
     * decimals. For example, 25000 points at 60 per ten thousand: 60/10000 = 0.006, and
     * 0.006*25000 = 150.0, shown as the estimate.
     */
    private void jisuanjifen() {
        String point = String.valueOf(et_point.getText());
        if (point.length()>0){
            //首先判断是否为会员，再判断级别
            double pointInt=Double.valueOf(point);
            Log.i("i",String.valueOf(pointInt)+"------输入积分");
            Log.i("i",String.valueOf(bean.getPointsOneStar())+"------启兑积分");
            // The minimum is the bank's starting points; the logged value beside it is the
            // one-star points, a different field.
            if (pointInt<bean.getPointsStart()){
                toast("您输入的积分不足起兑单位");
                return;
            }
            double priceByLevel=0;
            // One-star rate as the default; each branch below sets moneyInt again from the chosen
            // level's price.
            double moneyInt=(bean.getMoneyOneStar()/10000);
            if (infoBean!=null && infoBean.getLevel()!=null){
                if (infoBean.getLevel().equals("ONESTAR")){
                    double price=bean.getMoneyOneStar();
                    moneyInt=price/10000;
                }else if (infoBean.getLevel().equals("TWOSTARS")){
                    double price=bean.getMoneyTwoStar();
                    moneyInt=price/10000;
                }else {
                    double price=bean.getMoneyThreeStar();
                    moneyInt=price/10000;
                }
            }else {
                double price=bean.getMoneyOneStar();
                moneyInt=price/10000;
            }
            double oneMoney=moneyInt*pointInt;
            // The product is rounded half-up to two decimals before display.
            priceByLevel=formatDouble2(oneMoney);
            tv_apply_price.setText("可兑换现金约："+String.valueOf(priceByLevel)+"元");
        }else {
            toast("请输入兑换积分");
        }
    }

    public void toast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }
    /**
     * Opens the SMS app addressed to the number with the body prefilled, but only when
     * PhoneNumberUtils accepts it as a global number; otherwise nothing happens and no message is
     * shown.
     */
    public void doSendSMSTo(String phoneNumber, String message) {
        if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
            intent.putExtra("sms_body", message);
            startActivity(intent);
        }
    }
    /**
     * On Android 6.0 and later the CALL_PHONE runtime permission is requested if it is missing,
     * with request code 100 matched in onRequestPermissionsResult. Older versions grant it at
     * install time, so the call goes ahead directly.
     */
    private void requestCallPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]
                        {Manifest.permission.CALL_PHONE}, 100);
            } else {
                callPhone();
            }
        } else {
            callPhone();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //用户允许改权限，0代表允许，-1表示拒绝 PERMISSION_GRANTED = 0， PERMISSION_DENIED = -1
                    //这里进行调用该权限的操作
                    callPhone();
                } else {
                    //用户拒绝该权限
                    Toast.makeText(this, "请开启拨打电话权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
    /**
     * Builds a BigDecimal from the exact binary value of the double, rounds it half-up to two
     * places and converts it back; for example 150.456 becomes 150.46.
     */
    private double formatDouble2(double d){
        return new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    /**
     * ACTION_CALL dials at once without a dialer confirmation, using the bank's SMS number. It
     * needs CALL_PHONE, which requestCallPermission checks first.
     */
    private void callPhone() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + bean.getSmsNumber());
        intent.setData(data);
        startActivity(intent);
    }
}
