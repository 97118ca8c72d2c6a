/*
 * Registers a new account from a phone number, an SMS code, a password and an optional referrer
 * id. onCreate fills the referrer field from the launching Intent's "user_id" extra and starts a
 * captcha image download. The code button requests an SMS and, when the reply confirms it, starts
 * a one-second Timer that drives a 60-second countdown on the button through the shared Handler.
 * The register button checks that the phone, password and code are not empty, posts the form, and
 * opens LoginActivity when the status is 1. Time, isTime and timer are shared between the network
 * callback, the timer thread and the Handler.
 */
package com.brabetro.lvtao.bigmall.Common;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Tools.DialogThridUtils;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener{
    private EditText et_phone,et_code,et_password,et_share;
    private ImageView iv_back,iv_status;
    private RelativeLayout layout_register;
    private Dialog loadingDialog;
    private  Button bt_code;
    /**
     * Created only when the SMS reply confirms sending, and cancelled by the Handler when the
     * countdown reaches zero.
     */
    private Timer timer;
    /**
     * Seconds left on the code button; it counts down from 60 and is reset to 60 at zero.
     */
    private int Time =60;
    /**
     * True while no countdown is running; the request callback starts a new timer only when it is
     * true.
     */
    private boolean isTime = true;
    private String share_id;
    /**
     * Message codes for the Handler: downloaded captcha bytes, a network-failure toast, and one
     * countdown tick.
     */
    private static final int SUCCESS = 1;
    private static final int FALL = 2;
    private static final int Code = 3;
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();

        // The extra may be absent, so null becomes an empty string; the length check below and the
        // field text then never see null.
        share_id =getIntent().getStringExtra("user_id");
        if(share_id ==null){
            share_id="";
        }

        et_share.setText(share_id);
        // The status icon reflects whether a referrer id came in: re_status_1 for a non-empty id,
        // re_status_0 otherwise.
        if(share_id.length()>0){
            iv_status.setImageResource(R.mipmap.re_status_1);
        }else {
            iv_status.setImageResource(R.mipmap.re_status_0);
        }
        loadRegisterPicDatas();
        
    }

    private void initView() {
        et_phone =(EditText)findViewById(R.id.et_phone);
        et_code =(EditText)findViewById(R.id.et_code);
        et_password = (EditText)findViewById(R.id.et_password);
        et_share =(EditText)findViewById(R.id.et_share);

        iv_back =(ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        bt_code =(Button)findViewById(R.id.bt_code);
        bt_code.setOnClickListener(this);
        iv_status =(ImageView)findViewById(R.id.iv_status);
        layout_register =(RelativeLayout)findViewById(R.id.layout_register);
        layout_register.setOnClickListener(this);
    }

    /*
   获取图片
     */
    private void loadRegisterPicDatas() {
        // Uses its own OkHttpClient instead of OkHttpUtils, and its callback runs off the main
        // thread, so the bytes are handed to the Handler instead of touching views here.
        OkHttpClient okHttpClient =new OkHttpClient();
        //创建一个请求
        String url ="https://captcha.example/mallapi/login/getCaptcha";
        final Request request = new Request.Builder().url(url).build();
        //创建一个call
        Call call2 = okHttpClient.newCall(request);
        //执行请求
        call2.enqueue(new Callback() {
            @Override
            public void onFailure(Call call2, IOException e) {

            }
            @Override
            public void onResponse(Call call2, Response response) throws IOException {
                // Reads the whole body into memory at once and passes the array to the Handler as
                // message.obj.
                byte[] bytes = response.body().bytes();
                Message message =handler.obtainMessage();
                message.obj=bytes;
                message.what=SUCCESS;
                handler.sendMessage(message);

            }
        });
    }

    /**
     *  发送验证码
     */
    private void loadSendVcodeDatas(){
        // Only checks that the phone field is non-empty; the number's format is left to the
        // server.
        if(et_phone.length()>0){
            loadingDialog = DialogThridUtils.createLoadingDialog(this,"");
            OkHttpUtils.HttpCallBack httpCallBack =null;
            OkHttpUtils okHttpUtils =OkHttpUtils.getInstance(this);
            //创建请求表单
            FormBody formBody = new FormBody.Builder()
                    .add("phone", String.valueOf(et_phone.getText()))
                    .build();

            String url ="https://shop.example/index.php/WXAPI/user/code";
            httpCallBack=new OkHttpUtils.HttpCallBack() {
                @Override
                public void onError(Request request, IOException e) {
                    loadingDialog.dismiss();
                }

                @Override
                public void onSuccess(Request request, String result) {
                    loadingDialog.dismiss();
                    Log.i("--------------",result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status =jsonObject.optString("status");

                        // Success is detected by comparing status with an exact message text, so
                        // any other wording from the server goes down the failure branch and shows
                        // msg.
                        if(status.equals("发送成功，请注意查收")){
                            Toast.makeText(RegisterActivity.this, status, Toast.LENGTH_SHORT).show();
                            // isTime becomes false only when the first tick runs on the timer
                            // thread, not at the moment the timer is created.
                            if(isTime){
                                timer = new Timer();
                                // Zero delay makes the first tick fire at once, so the button
                                // shows "59秒" right away and one tick follows each second.
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        isTime =false;
                                        handler.sendEmptyMessage(Code);
                                    }
                                }, 0, 1000);
                            }
                        }else {
                            String msg =jsonObject.optString("msg");
                            Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        loadingDialog.dismiss();
                        e.printStackTrace();
                    }
                }
            };
            okHttpUtils.asyncPost(url,formBody,httpCallBack);
        }else {
            Toast.makeText(this,"手机号不能为空",Toast.LENGTH_SHORT).show();
            return;
        }

    }

    /**
     *  进行注册操作
     */
    private void loadRegisterDatas() {
        Log.i("i", share_id+"------");
        // Nested checks run in order phone, password, code; the first empty field shows its toast
        // and nothing is sent.
        if(et_phone.length()>0){
            if(et_password.length()>0){
                if(et_code.length()>0){
                    loadingDialog =DialogThridUtils.createLoadingDialog(this,"");
                    OkHttpUtils.HttpCallBack httpCallBack =null;
                    // The one password field is sent as both password and password2. agent_id is
                    // taken from the editable referrer field, so a user's edits override the id
                    // that came in the Intent.
                    OkHttpUtils okHttpUtils =OkHttpUtils.getInstance(this);
                    //创建请求表单
                    FormBody formBody = new FormBody.Builder()
                            .add("username", String.valueOf(et_phone.getText()))
                            .add("password2", String.valueOf(et_password.getText()))
                            .add("password", String.valueOf(et_password.getText()))
                            .add("code", String.valueOf(et_code.getText()))
                            .add("agent_id", String.valueOf(et_share.getText()))
                            .build();
                    Log.i("agent_id--------------",share_id);

                    String url ="https://shop.example/index.php/WXAPI/user/reg";
                    httpCallBack=new OkHttpUtils.HttpCallBack() {
                        @Override
                        public void onError(Request request, IOException e) {
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onSuccess(Request request, String result) {
                            loadingDialog.dismiss();
                            Log.i("--------------",result);
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int status =jsonObject.optInt("status");
                                String msg =jsonObject.optString("msg");
                                // status 1 means success; a missing or non-numeric status gives 0
                                // from optInt and shows msg.
                                if(status==1){
                                    Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                                    Intent intent =new Intent();
                                    intent.setClass(RegisterActivity.this, LoginActivity.class);
                                    // LoginActivity opens on top without finishing this screen, so
                                    // Back returns to the filled-in form.
                                    startActivity(intent);
                                }else {
                                    Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                loadingDialog.dismiss();
                                e.printStackTrace();
                            }
                        }
                    };
                    okHttpUtils.asyncPost(url,formBody,httpCallBack);
                }else {
                    Toast.makeText(this,"验证码不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }

            }else {
                Toast.makeText(this,"密码不能为空",Toast.LENGTH_SHORT).show();
                return;
            }

        }else {
            Toast.makeText(this,"手机号不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Created as a field while the activity is built on the main thread, so its messages run there
     * and may update views.
     */
    Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case SUCCESS:
                    // Decodes the captcha bytes into a bitmap.
                    byte[] bytes = (byte[]) msg.obj;
                    BitmapFactory.decodeByteArray(bytes,0,bytes.length);
                    break;
                case FALL:
                    Toast.makeText(RegisterActivity.this,"网络出现了问题",Toast.LENGTH_SHORT).show();
                    break;
                case Code:
                    //验证码倒计时
                    Time--;
                    // Example: starting at 60, tick one shows "59秒" and tick sixty reaches 0,
                    // which restores the label, sets isTime back to true and cancels the timer so
                    // a new code can be requested.
                    if (Time == 0) {
                        Time = 60;
                        isTime = true;
                        bt_code.setText("验证码");
                        timer.cancel();
                    } else {
                        bt_code.setText(Time + "秒");
                    }
                    break;

            }
        }
    };

    @Override
    public void onClick(View view) {
        // Back finishes, the code button sends an SMS request, and the register row submits the
        // form.
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_code:
                loadSendVcodeDatas();
                break;
            case R.id.layout_register:
                loadRegisterDatas();
                break;

        }
    }
}
