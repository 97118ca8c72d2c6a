/*
 * Lets a user change a password in three steps: load a picture captcha, request an SMS code, then
 * submit the old and new passwords. The captcha request runs on OkHttp's worker thread and hands
 * its bytes to handler, which decodes them into iv_pic_code. A successful send-code reply starts a
 * one-second Timer whose ticks also go through handler, counting the button label down from 60.
 * Time, isTime and timer are shared between the timer thread and handler. onClick routes taps to
 * the three requests or closes the screen.
 */
package com.brabetro.lvtao.bigmall.Common;

import android.app.Dialog;
import android.graphics.Bitmap;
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

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_back;
    private ImageView iv_pic_code;
    private EditText et_pic_code;
    private EditText et_phone;
    private EditText et_code;
    private EditText et_old_password;
    private EditText et_password;
    private RelativeLayout layout_confirm;
    private Button bt_code;
    private  Dialog loadingDialog;
    /**
     * Created anew for each countdown and cancelled by handler once Time reaches zero.
     */
    private Timer timer;
    /**
     * Seconds left on the resend button; handler takes one off per tick and restores 60 after the
     * last tick.
     */
    private int Time = 60;
    /**
     * True while no countdown runs; the first timer tick clears it and handler sets it again at
     * zero, so a later send does not start a second timer over a running one.
     */
    private boolean isTime = true;

    /**
     * The what codes used with handler: SUCCESS carries captcha bytes in obj, and Code is one
     * countdown tick.
     */
    private static final int SUCCESS = 0x01;
    private static final int FALL = 0x02;
    private static final int Code= 0x03;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initView();
        // The captcha is fetched as soon as the views exist, because the send-code and confirm
        // requests both post the typed picture code.
        loadRegisterPicDatas();
    }

    private void initView() {

        et_pic_code = ((EditText) findViewById(R.id.et_pic_code));
        et_phone = ((EditText) findViewById(R.id.et_phone));
        et_code = ((EditText) findViewById(R.id.et_code));
        et_old_password = ((EditText) findViewById(R.id.et_old_password));
        et_password = ((EditText) findViewById(R.id.et_password));
        iv_pic_code = ((ImageView) findViewById(R.id.iv_pic_code));
        iv_pic_code.setOnClickListener(this);
        iv_back = ((ImageView) findViewById(R.id.iv_back));
        iv_back.setOnClickListener(this);
        bt_code = ((Button) findViewById(R.id.bt_code));
        bt_code.setOnClickListener(this);
        layout_confirm = ((RelativeLayout) findViewById(R.id.layout_confirm));
        layout_confirm.setOnClickListener(this);
    }

    //加载图片验证码
    private void loadRegisterPicDatas() {
        // A new client is built for every call. The response arrives on OkHttp's worker thread, so
        // the bytes go to handler rather than straight to the ImageView.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url("https://mall.example/mallapi/login/getCaptcha")
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read into memory here and decoded later on handler's thread.
                byte[] bytes = response.body().bytes();
                Message message = handler.obtainMessage();
                message.obj = bytes;
                message.what = SUCCESS;
                handler.sendMessage(message);
            }
        });
    }
    //发送验证码
    private void loadSendVcodeDatas() {

        // The phone is checked before the picture code; the first empty field shows its toast and
        // no request is sent.
        if (et_phone.length()>0){
            if (et_pic_code.length()>0){

                // The dialog stays up for the request and is dismissed in each callback path.
                loadingDialog = DialogThridUtils.createLoadingDialog(this,"");
                FormBody.Builder builder = new FormBody.Builder();
                builder.add("phone", String.valueOf(et_phone.getText()))
                        .add("piccode",String.valueOf(et_pic_code.getText()))
                        .add("type","forget")
                ;
                Log.i("phone",String.valueOf(et_phone.getText()));
                Log.i("piccode",String.valueOf(et_pic_code.getText()));
                OkHttpUtils.getInstance(ChangePasswordActivity.this).asyncPost("https://api.example/index.php/WXAPI/user/code", builder.build(),  new OkHttpUtils.HttpCallBack() {
                    @Override
                    public void onError(Request request, IOException e) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(Request request, String result) {
                        loadingDialog.dismiss();
                        Log.i("--------------",result);
                        try {
                            JSONObject rootJson = new JSONObject(result);
                            String codes = rootJson.optString("code");

                            String msg =  rootJson.optString("msg");

                            // The countdown starts whenever the reply parses as JSON, whatever its
                            // code. The first tick fires with no delay, so the button reads 59
                            // seconds right away.
                            if (isTime){
                                //记时
                                timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        isTime = false;
                                        handler.sendEmptyMessage(Code);

                                    }
                                },0,1000);
                            }
                            // The server msg is shown only when the code is not "200".
                            if (!codes.equals("200")){
                                Toast.makeText(ChangePasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            loadingDialog.dismiss();
                            e.printStackTrace();
                        }


                    }
                });
            }
            else {
                Toast.makeText(this, "图册验证码不能为空", Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Fields are checked in order phone, picture code, old password, new password, SMS code; the
     * first empty one shows its toast and stops the request.
     */
    private void loadRegisterDatas() {

        if (et_phone.length()>0){
            if (et_pic_code.length()>0){
                if (et_old_password.length()>0){
                    if (et_password.length()>0){
                        if (et_code.length()>0){

            loadingDialog = DialogThridUtils.createLoadingDialog(this,"");
            FormBody.Builder builder = new FormBody.Builder();
            // new_password and again_new_password both read the single et_password field, so the
            // two values always match.
            builder.add("phone", String.valueOf(et_phone.getText()))
                    .add("primary_password", String.valueOf(et_old_password.getText()))
                    .add("new_password",String.valueOf(et_password.getText()))
                    .add("again_new_password",String.valueOf(et_password.getText()))
                    .add("code", String.valueOf(et_code.getText()))
                    .add("piccode",String.valueOf(et_pic_code.getText()))
            ;
            OkHttpUtils.getInstance(ChangePasswordActivity.this).asyncPost("https://mall.example/mallapi/login/modifyPassword", builder.build(),  new OkHttpUtils.HttpCallBack() {
                @Override
                public void onError(Request request, IOException e) {
                    loadingDialog.dismiss();
                }

                @Override
                public void onSuccess(Request request, String result) {
                    loadingDialog.dismiss();
                    Log.i("--------------",result);
                    try {
                        JSONObject rootJson = new JSONObject(result);
                        String code = rootJson.optString("code");
                        String msg =  rootJson.optString("msg");
                        // Both branches show the server msg, and the activity stays open either
                        // way.
                        if (code.equals("200")){
                            Toast.makeText(ChangePasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(ChangePasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        loadingDialog.dismiss();
                        e.printStackTrace();
                    }
                }
            });
        }
                else {
                    Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                }
            }else {
                    Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
                }
            }
            else {
                Toast.makeText(this, "原密码不能为空", Toast.LENGTH_SHORT).show();
            }
            }
            else {
                Toast.makeText(this, "图册验证码不能为空", Toast.LENGTH_SHORT).show();
            }
    }else {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        }

    }

    //消息处理
    Handler handler = new Handler() {
        // The handler is built with the activity, so work posted from the network and timer
        // threads runs on that thread, where views may be touched.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                case SUCCESS:
                    byte[] bytes = (byte[]) msg.obj;
                    // Decodes the captcha bytes and shows them; tapping the image loads a new one.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    iv_pic_code.setImageBitmap(bitmap);
                    break;
                case FALL:
                    Toast.makeText(ChangePasswordActivity.this, "网络出现了问题", Toast.LENGTH_SHORT).show();
                    break;
                case Code:

                    // One tick per second. After 60 ticks Time goes from 60 to 0, and then Time,
                    // isTime and the label are reset and the timer stops; return leaves
                    // handleMessage at once.
                    Time--;
                    if (Time == 0){
                        Time = 60;
                        isTime = true;
                        bt_code.setText("获取验证码");
                        timer.cancel();
                        return;
                    }else {
                        bt_code.setText(Time+"秒");
                    }

                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Taps on the image reload the captcha, back closes the screen, the button requests an SMS
        // code and confirm submits the change.
        switch (v.getId()){

            case R.id.iv_pic_code:
                loadRegisterPicDatas();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_code:
                loadSendVcodeDatas();
                break;
            case R.id.layout_confirm:
                loadRegisterDatas();
                break;
            default:
                break;
        }
    }
}
