/*
 * Shows one bank's terms for swapping points for cash, estimates the cash a typed-in point amount
 * would fetch, and offers an application screen, a guide screen, an SMS to the card merchant and a
 * phone call. onCreate takes the bank id from the "id" extra. For a logged-in user it first
 * fetches the account to learn the member level, then fetches the bank terms whether that fetch
 * succeeded, failed or returned unparsable JSON, so infoBean may stay null while bean still loads.
 * All money figures are amounts per 10000 points, and every button handler waits until bean is
 * set.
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
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;

import java.io.IOException;
import java.math.BigDecimal;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckBankActivity extends BaseActivity implements View.OnClickListener{

	private TextView tv_bank,tv_apply_price,tv_price_one,tv_time_one,tv_start_one,tv_phone,tv_message;
	private ImageView iv_bank;

	private RelativeLayout layout_back,layout_apply,layout_conrim,layout_bottom_0,layout_bottom_1;
	public SharedPreferencesUtil preferencesUtil;
	private boolean isLogin;
	private EditText et_point;
	/**
	 * Bank terms parsed from the bank request; stays null until that request succeeds, and onClick
	 * returns early while it is null.
	 */
	private BankInfoBean bean;
	/**
	 * Account info of the logged-in user; null when logged out or when the account request failed,
	 * and in that case every rate falls back to the one-star figure.
	 */
	private PointUserInfoBean infoBean;
	/**
	 * bankId comes from the launching intent, is used in the bank URL and is passed on to
	 * ApplyPointDesActivity; uid is read only on the logged-in path.
	 */
	private String uid,bankId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_bank);
		bankId = getIntent().getStringExtra("id");
		preferencesUtil= new SharedPreferencesUtil(this);
		isLogin = preferencesUtil.getBoolean("userInfoFile","isLogin",false);
		initViews();
		// The bank request is chained inside the account callbacks, so the level is known, or
		// known to be missing, before the terms arrive.
		if(isLogin){
			loadMyPointInfoDatas();
		}else {
			loadBankInfoDatas();
		}
	}

	private void loadMyPointInfoDatas() {
		uid = preferencesUtil.getString("userInfoFile","userid","");

		String url = "https://203.0.113.10:19090/person/account/"+uid;
		Log.i("--------------",url);
		OkHttpUtils.getInstance(this).asyncGet(url, new OkHttpUtils.HttpCallBack() {
			@Override
			public void onSuccess(Request request, String result) {
				Log.i("--------------",result);
				try {
					JSONObject object = new JSONObject(result);
					infoBean = new PointUserInfoBean(object);
					// Bank info is requested from every outcome of the account call, so a failed
					// account lookup only loses the level, not the page.
					loadBankInfoDatas();
				} catch (JSONException e) {
					e.printStackTrace();
					loadBankInfoDatas();
				}
			}

			@Override
			public void onError(Request request, IOException exception) {
				loadBankInfoDatas();
			}
		});
	}

	private void initViews() {
		layout_back = findViewById(R.id.layout_back);
		layout_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
		}
		});
		iv_bank = findViewById(R.id.iv_bank);
		tv_bank = findViewById(R.id.tv_bank);
		tv_apply_price = findViewById(R.id.tv_apply_price);
		tv_start_one = findViewById(R.id.tv_start_one);
		tv_price_one = findViewById(R.id.tv_price_one);
		tv_time_one = findViewById(R.id.tv_time_one);
		et_point = findViewById(R.id.et_point);
		tv_phone = findViewById(R.id.tv_phone);
		tv_message = findViewById(R.id.tv_message);
		layout_conrim = findViewById(R.id.layout_conrim);
		layout_conrim.setOnClickListener(this);
		layout_bottom_0 = findViewById(R.id.layout_bottom_0);
		layout_bottom_0.setOnClickListener(this);
		layout_bottom_1 = findViewById(R.id.layout_bottom_1);
		layout_bottom_1.setOnClickListener(this);
		findViewById(R.id.layout_apply).setOnClickListener(this);
		findViewById(R.id.layout_bottom_2).setOnClickListener(this);
	}
	/**
	 * Fetches the bank's terms and fills the help and SMS text; on a JSON error bean stays null,
	 * which leaves the buttons inert.
	 */
	private void loadBankInfoDatas() {
		String url;
		url = "https://203.0.113.10:19090/bank/"+bankId;
		OkHttpUtils.getInstance(this).asyncGet(url, new OkHttpUtils.HttpCallBack() {
			@Override
			public void onSuccess(Request request, String result) {
				Log.i("--------------",result);
				try {
					JSONObject object = new JSONObject(result);
					bean = new BankInfoBean(object);
					tv_phone.setText(bean.getShowHelp());
					tv_message.setText(bean.getSmsContent());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Request request, IOException exception) {
				toast("请检查网络");
			}
		});
	}
	/**
	 * Estimates cash for the entered points: it rejects an empty field or a value below the bank's
	 * starting amount, picks the per-10000-points rate for the user's level and rounds to two
	 * decimals. Example: 15000 points with a one-star money figure of 42 gives a rate of 0.0042
	 * and shows 63.0.
	 */
	private void jisuanjifen() {

		String point = String.valueOf(et_point.getText());
		if (point.length()>0){
			double inputPoint = Double.valueOf(point);
			Log.i("i",String.valueOf(inputPoint)+"------输入积分");
			Log.i("i",String.valueOf(bean.getPointsOneStar())+"------启兑积分");
			if (inputPoint <bean.getPointsStart()){
				toast("您输入的积分不足起兑单位");
			}else {
				double rate = 0.0;
				// A level other than ONESTAR or TWOSTARS gets the three-star rate; no account or
				// no level gets the one-star rate.
				if (infoBean != null && infoBean.getLevel() != null){
					if (infoBean.getLevel().equals("ONESTAR")){
						rate = bean.getMoneyOneStar()/10000.0;
					}else if (infoBean.getLevel().equals("TWOSTARS")){
						rate = bean.getMoneyTwoStar()/10000.0;
					}else {
						rate = bean.getMoneyThreeStar()/10000.0;
					}
				}else {
					rate = bean.getMoneyOneStar()/10000.0;
				}
				double moneyInt = formatDouble2(inputPoint * rate);
				tv_apply_price.setText("可兑换现金约：" + String.valueOf(moneyInt) + "元");
			}
		}else {
			toast("请输入兑换积分");
		}

	}
	public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onClick(View view) {
		double rate = 0.0;
		if (bean == null) {
			return;
		}
		switch (view.getId()){
			//申请现金兑换
			case R.id.layout_apply:
				Intent intent = new Intent();
				intent.setClass(this, ApplyPointDesActivity.class);
				intent.putExtra("bankId", bankId);
				intent.putExtra("bank", bean.getNameBank());
				intent.putExtra("point", bean.getPointsStart());
				// The application screen gets the cash for the bank's starting amount, not for the
				// typed points: a pointsStart of 20000 becomes 2.0, and with a three-star figure
				// of 60 the money is 120.0, passed on unrounded.
				double point = bean.getPointsStart()/10000.0;
				if (infoBean != null && infoBean.getLevel() != null) {
					if (infoBean.getLevel().equals("ONESTAR")) {
						rate = bean.getMoneyOneStar();
					} else if (infoBean.getLevel().equals("TWOSTARS")) {
						rate = bean.getMoneyTwoStar();
					} else {
						rate = bean.getMoneyThreeStar();
					}
					rate = point * rate;
				}else {
					rate = point * bean.getMoneyOneStar();
				}
				Log.i("i",String.valueOf(rate)+".........moneyInt");
				Log.i("i",String.valueOf(point)+".........moneyInt");
				intent.putExtra("money", rate);
				intent.putExtra("wechat", bean.getCustomerServiceTel());
				startActivity(intent);
				break;
			//计算积分
			case R.id.layout_conrim:
				jisuanjifen();
				break;
			//短信联系卡商
			case R.id.layout_bottom_0:
				doSendSMSTo(bean.getSmsNumber(),bean.getSmsContent());
				break;
			//电话联系卡商
			case R.id.layout_bottom_1:
				// The call goes ahead only after the user confirms; the negative button just
				// closes the dialog.
				new AlertDialog.Builder(this)
			.setTitle(null)
			.setMessage("确定要联系客服")
			.setIcon(R.drawable.logo)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					requestCallPermission();
				}
			})
			.setNegativeButton("取消",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			}).create().show();
				break;
			//兑换攻略
			case R.id.layout_bottom_2:
				Intent intent2 = new Intent();
				intent2.setClass(this, ApplyPointDesActivity.class);
				intent2.putExtra("bank", bean.getNameBank());
				intent2.putExtra("bankId", bankId);
				// The guide screen gets the raw one-star point and money figures rather than a
				// computed amount.
				intent2.putExtra("point", bean.getPointsOneStar());
				intent2.putExtra("money", bean.getMoneyOneStar());
				startActivity(intent2);
				break;
		}
	}
	/**
	 * Opens the SMS composer with the message filled in, but only when the number passes
	 * PhoneNumberUtils.isGlobalPhoneNumber; otherwise the tap does nothing.
	 */
	public void doSendSMSTo(String phoneNumber,String message){
		if(PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)){
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
			intent.putExtra("sms_body", message);
			startActivity(intent);
		}
	}
	/**
	 * From API 23 on, CALL_PHONE must be granted at runtime; when it is missing, the request goes
	 * out with code 100 and the call is placed later from onRequestPermissionsResult.
	 */
	private void requestCallPermission() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			if(ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},100);
				return;
			} else{
				callPhone();
			}
		}else {
			callPhone();
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
		// Only code 100 belongs to this screen's call request; other codes go to the superclass.
		if(requestCode ==100){
			if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				callPhone();
			}else{
				Toast.makeText(this,"请开启拨打电话权限",Toast.LENGTH_SHORT).show();
			}
		}else{
			super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		}
	}

	/**
	 * Rounds half-up to two decimals. new BigDecimal(double) keeps the exact binary value, so
	 * 1.005, which is stored just below that, rounds to 1.0.
	 */
	private double formatDouble2(double money){
		BigDecimal bd = new BigDecimal(money);
		bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
		return bd.doubleValue();
	}
	/**
	 * Dials the bank's SMS number directly with ACTION_CALL, which needs CALL_PHONE; it is reached
	 * only through requestCallPermission or a granted permission result.
	 */
	private void callPhone(){
		Intent intent = new Intent(Intent.ACTION_CALL);
		Uri data = Uri.parse("tel:" + bean.getSmsNumber());
		intent.setData(data);
		startActivity(intent);
	}

}
