/*
 * Lets the user ask for a cash withdrawal of points. On start it fetches a fee from the mall
 * service into reduce_price, and the confirm button checks the amount, account and name before
 * posting a JSON withdrawal record to the cash service. The fee has to arrive before confirming
 * can succeed, because the checks refuse to send anything while reduce_price is still empty. A
 * text watcher keeps real_price at amount minus fee while the user types, but the submit path
 * works out the net amount again from the current text. A reply from the cash service shows its
 * message and closes the screen.
 */
package com.brabetro.lvtao.bigmall.User.Mine.MyPoint;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;

import java.io.IOException;
import java.math.BigDecimal;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyPointTakeOutActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout layout_back;
    private RelativeLayout layout_confirm;
    private EditText et_name;
    private EditText et_price;
    private EditText et_account;
    public SharedPreferencesUtil preferencesUtil;
    private String uid;
    /**
     * Taken from the launching intent's "accountId" extra and sent unchanged as the accountId
     * field of the withdrawal.
     */
    private String accountId;
    /**
     * Net amount (entered amount minus fee) as a decimal string. It starts empty, the price
     * watcher sets it, and it becomes "0" when the amount field is cleared.
     */
    private String real_price;
    /**
     * Fee taken from result.changejifen of the fee endpoint. It stays empty until that request
     * succeeds, and while it is empty submission is blocked.
     */
    private String reduce_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_apply_shop_take_out);

        preferencesUtil=new SharedPreferencesUtil(this);
        // User id saved under userInfoFile/userid, or an empty string when nothing is stored.
        uid=preferencesUtil.getString("userInfoFile","userid","");

        accountId = getIntent().getStringExtra("accountId");

        // Both values start empty so the length checks below read them as "not yet known" rather
        // than as zero.
        reduce_price = "";

        real_price = "";

        // Started before the views are bound. The request is asynchronous, so reduce_price is
        // filled in later and not during onCreate.
        loadShouxufeiDatas();

        initViews();
    }

    private void initViews() {
        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        layout_confirm = findViewById(R.id.layout_confirm);
        layout_confirm.setOnClickListener(this);
        et_name = findViewById(R.id.et_name);
        et_price = findViewById(R.id.et_price);
        et_account = findViewById(R.id.et_account);

        // Recomputes real_price after each edit of the amount field, e.g. amount 100 with fee 5
        // gives "95". If the fee has not loaded yet, real_price keeps its previous value.
        TextWatcher textWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                Log.e("TextWatcher","输入之前");
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Log.e("TextWatcher","正在输入");
            }

            public void afterTextChanged(Editable s) {
                Log.e("TextWatcher", "输入之后，一般就用这个！！！");
                String price = String.valueOf(et_price.getText());
                // Only non-empty text is parsed; clearing the field sets real_price to "0"
                // instead.
                if (price.length() > 0) {
                    BigDecimal price_v = new BigDecimal(price);
                    String reduce = reduce_price;
                    if (reduce.length() > 0) {
                        BigDecimal reduce_v = new BigDecimal(reduce);
                        BigDecimal jieguo = price_v.subtract(reduce_v);
                        real_price = String.valueOf(jieguo);
                    }
                } else {
                    real_price = "0";
                }
            }
        };

        // Only the amount field is watched, so editing the name or account changes neither
        // computed value.
        et_price.addTextChangedListener(textWatcher);

    }

    /**
     * Fetches the withdrawal fee with a GET. On status 1 it stores result.changejifen in
     * reduce_price; any other status shows the server's msg as a toast. A network error changes
     * nothing, so reduce_price stays empty and confirm keeps showing the missing-fee toast.
     */
    private void loadShouxufeiDatas() {
        String  constanceApplyCashUrl="https://mall.example/index.php/WXAPI/User/sxf";
        OkHttpUtils.HttpCallBack loadApplyPointCallback=new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String response ) {
                Log.i("+++++++++++++++++",response);
                try {
                    JSONObject json=new JSONObject(response);
                    int status=json.optInt("status");
                    String msg=json.optString("msg");
                    if (status==1) {
                        JSONObject result=json.optJSONObject("result");
                        // optString returns an empty string when the key is absent, and that still
                        // counts as "no fee" for the submit checks.
                        reduce_price = result.optString("changejifen");
                    }else {
                        Toast.makeText(ApplyPointTakeOutActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Request request, IOException e) {
            }
        };
        OkHttpUtils.getInstance(this).asyncGet(constanceApplyCashUrl,loadApplyPointCallback);

    }

    /**
     * Checks the form in a fixed order and sends the withdrawal only when every check passes; each
     * failed check shows its own toast and nothing is sent. In order: fee loaded, amount not
     * empty, amount at least 50, amount a whole multiple of 10, account not empty, name not empty.
     */
    private void loadApplySellerDatas() {
        String urlString="https://203.0.113.10:19090/cash";
        String price = String.valueOf(et_price.getText());
        String account = String.valueOf(et_account.getText());
        String name = String.valueOf(et_name.getText());
        String real = real_price;
        String reduce = reduce_price;
        if (reduce.length() > 0) {
            if (price.length() > 0) {
                BigDecimal price_v = new BigDecimal(price);
                // The net amount is recomputed here from the current text rather than read from
                // the watcher's field, e.g. 120 minus fee 6 gives "114".
                real = String.valueOf(price_v.subtract(new BigDecimal(reduce)));
                // compareTo ignores scale, so both "50" and "50.00" pass the minimum.
                if (price_v.compareTo(new BigDecimal(50)) >= 0) {
                    // A zero remainder modulo ten means whole tens: 60 passes, while 65 (remainder
                    // 5) and 60.5 (remainder 0.5) are rejected.
                    if (price_v.remainder(BigDecimal.TEN).signum() == 0) {
                        if (account.length() > 0) {
                            if (name.length() > 0) {

                                RequestBody formBody = new FormBody.Builder()
                                        .add("accountId",accountId)
                                        .add("comment","")
                                        .add("idCardNum","000000000000000001")
                                        .add("name",name)
                                        .add("status","CHECKOUTING")
                                        .add("needCashMoney",price)
                                        .add("payNum",account)
                                        .add("changeMoney",reduce)
                                        .add("realCashMoney",real)
                                        .add("payType","ALIPAY")
                                        .build();


                                MediaType json = MediaType.parse("application/json");
                                OkHttpClient client = new OkHttpClient();

                                // The same fields go into a JSON object, and its string form is
                                // posted as the request body with media type application/json. The
                                // amounts are the decimal strings taken from the inputs and the
                                // fee.
                                JSONObject object = new JSONObject();
                                try {
                                    object.put("accountId",accountId);
                                    object.put("comment","");
                                    object.put("idCardNum","000000000000000002");
                                    object.put("name",name);
                                    object.put("status","CHECKOUTING");
                                    object.put("needCashMoney",price);
                                    object.put("payNum",account);
                                    object.put("changeMoney",reduce);
                                    object.put("realCashMoney",real);
                                    object.put("payType","ALIPAY");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String objStr = String.valueOf(object);
                                Log.i("--------------",objStr);
                                Request request = new Request.Builder()
                                        .url(urlString)
                                        .post(RequestBody.create(json,objStr))
                                        .build();
                                Call call = client.newCall(request);
                                // enqueue runs the request off the main thread and calls back on
                                // an OkHttp worker thread, which is why the toast and finish are
                                // posted through runOnUiThread.
                                call.enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                    }
                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        ResponseBody body = response.body();
                                        // Only the reply's "message" decides what the user sees:
                                        // any JSON reply shows that text and closes the screen
                                        // whatever its status. A reply that does not parse only
                                        // prints a stack trace, and the screen stays open.
                                        if(body != null){
                                            try {
                                                JSONObject jsonObject = new JSONObject(body.string());
                                                int status = jsonObject.optInt("status");
                                                final String msg = jsonObject.optString("message");
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (msg != null) {
                                                            Toast.makeText(ApplyPointTakeOutActivity.this, msg, Toast.LENGTH_SHORT).show();
                                                        }
                                                        finish();
                                                    }
                                                });
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });


                            } else {
                                Toast.makeText(ApplyPointTakeOutActivity.this, "开户人姓名不能为空", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ApplyPointTakeOutActivity.this, "提现账户不能为空", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ApplyPointTakeOutActivity.this, "提现金额必须整10元提现", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ApplyPointTakeOutActivity.this, "提现金额不能低于50元", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ApplyPointTakeOutActivity.this, "提现金额不能为空", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(ApplyPointTakeOutActivity.this, "手续费数据不能为空", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Confirm runs the checks and then the submission; back closes the screen without sending
     * anything.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_confirm:
                loadApplySellerDatas();
                break;
            case R.id.layout_back:
                finish();
                break;
            default:
                break;
        }
    }
}
