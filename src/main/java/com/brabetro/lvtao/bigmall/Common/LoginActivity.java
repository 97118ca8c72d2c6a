/*
 * Signs a user in with a phone number and password, and on first launch blocks the screen with a
 * terms-and-privacy prompt until the user accepts or the app exits. onCreate builds the views, and
 * the prompt is raised from onWindowFocusChanged while the stored "isFirst" flag is true. The
 * login button posts the form through OkHttpUtils; a status of 1 stores the login flag, token and
 * user id in the "userInfoFile" preferences and opens MainActivity. A third-party sign-in listener
 * posts the returned openid to a separate quick-login endpoint. All preference reads and writes go
 * through the one preferencesUtil created in onCreate.
 */
package com.brabetro.lvtao.bigmall.Common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetro.lvtao.bigmall.Beans.LoginBean;
import com.brabetro.lvtao.bigmall.MainActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Tools.DialogThridUtils;
import com.brabetro.lvtao.bigmall.User.Mine.Shop.UserAgreeActivity;
import com.brabetro.lvtao.bigmall.User.Mine.Shop.UserPrivateActivity;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Clickable rows that act as the login, register and forgot-password buttons; onClick tells
     * them apart by view id.
     */
    private RelativeLayout layout_register,layout_login,layout_forget;
    private ImageView iv_back;
    /**
     * Shared by the first-run check, the login success path and the accept button, so it must be
     * created in onCreate before any of them can run.
     */
    public SharedPreferencesUtil preferencesUtil;

    private EditText  et_phone,et_password;
    /**
     * Reassigned on each request, so each callback dismisses whichever dialog the latest request
     * created.
     */
    private Dialog loadingDialog;
    private TextView tv_agree;
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        preferencesUtil =new SharedPreferencesUtil(this);
        initView();

        // The popup anchors to this view, so the lookup has to finish before the window first
        // gains focus.
        layout_login_dialog = (RelativeLayout) findViewById(R.id.layout_login_dialog);


    }

    /**
     * The prompt is shown here rather than in onCreate because a PopupWindow needs its anchor
     * attached to a window. This runs on every focus gain, so the check repeats whenever focus
     * returns while the flag is still true.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The flag defaults to true when it has never been written, so a fresh install shows
            // the prompt; only the accept button stores false.
            boolean isFirst = preferencesUtil.getBoolean("userInfoFile", "isFirst", true);
            if (isFirst) {
                popAgreeViews();
            }
        }
    }

    /**
     * Binds the form fields and wires three rows plus the back icon to this activity's onClick.
     * The two link texts under the form open the agreement and privacy pages directly.
     */
    private void initView() {
        layout_login = (RelativeLayout) findViewById(R.id.layout_login);
        layout_login.setOnClickListener(this);
        layout_register = (RelativeLayout) findViewById(R.id.layout_register);
        layout_register.setOnClickListener(this);
        layout_forget = (RelativeLayout) findViewById(R.id.layout_forget);
        layout_forget.setOnClickListener(this);

        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        tv_agree =(TextView)findViewById(R.id.tv_agree);
        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent();
                intent.setClass(LoginActivity.this, UserAgreeActivity.class);
                startActivity(intent);
            }
        });
        TextView tv_private = (TextView)findViewById(R.id.tv_private);
        tv_private.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent();
                intent.setClass(LoginActivity.this, UserPrivateActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     *
     *  获取登录数据
     */
    private void loadLoginDatas() {
        // Shows a loading dialog with an empty message; every outcome below dismisses it,
        // including network errors and unparsable replies.
        loadingDialog = DialogThridUtils.createLoadingDialog(this,"");
        OkHttpUtils.HttpCallBack httpCallBack =null;
        OkHttpUtils okHttpUtils =OkHttpUtils.getInstance(this);
        //创建请求表单
        FormBody formBody = new FormBody.Builder()
                .add("username", String.valueOf(et_phone.getText()))
                .add("password", String.valueOf(et_password.getText()))
                .build();
        httpCallBack=new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(Request request, String result) {
                loadingDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt gives 0 when "status" is missing or not a number, so such a reply
                    // counts as a failure and shows msg, which is then an empty string.
                    int status= jsonObject.optInt("status");
                    String msg= jsonObject.optString("msg");
                    if(status==1) {
                        JSONObject dataObject = jsonObject.optJSONObject("result");
                        LoginBean loginBean =new LoginBean(dataObject);
                        // Writes the login flag, token and user id together into the same
                        // "userInfoFile" store that holds the first-run flag.
                        preferencesUtil.putBoolean("userInfoFile", "isLogin", true);
                        preferencesUtil.putString("userInfoFile", "token", loginBean.getToken());
                        preferencesUtil.putString("userInfoFile", "userid", loginBean.getUser_id());
                        Intent intent = new Intent();
                        intent.setClass(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        // Finishing removes the login screen, so Back from MainActivity does not
                        // return here.
                        finish();
                    }else {
                        // Any status other than 1 shows the server's msg text as it is.
                        Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    loadingDialog.dismiss();
                    e.printStackTrace();
                }
            }
        };
        // The form carries the raw text of both fields; this method checks neither for emptiness.
        okHttpUtils.asyncPost("https://shop.example/index.php/WXAPI/user/login",formBody,httpCallBack);
    }

    private LayoutInflater inflater;
    private View layout;
    private RelativeLayout layout_login_dialog;
    private LinearLayout layout_bg;
    private PopupWindow menuWindow;
    /**
     * Inflates the full-screen consent dialog and wires its linked text and three buttons: two of
     * them dismiss the popup and exit the process, and one records consent and moves on.
     */
    private void popAgreeViews() {

        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        layout = inflater.inflate(R.layout.dialog_agree_login, null);

        // MATCH_PARENT in both directions covers the login screen, so nothing beneath can be
        // tapped while the prompt is open.
        menuWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        menuWindow.showAtLocation((View)findViewById(R.id.layout_login_dialog), Gravity.BOTTOM, 0, 0);


        TextView tv_wechat = (TextView) layout.findViewById(R.id.tv_wechat);
        TextView tv_message = (TextView) layout.findViewById(R.id.tv_message);

        SpannableStringBuilder spannable = new SpannableStringBuilder("请你务必阅读、充分理解登录页面下方的《服务协议》和《隐私政策》各条款，点击可进入查看。另外在app设置中也可以查看，如你同意，请点击同意开始使用app");
        spannable.setSpan(new ForegroundColorSpan(Color.BLUE), 18, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.BLUE), 25, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The clickable spans go on this copy, which is the one set on the message view.
        SpannableString spannableString = new SpannableString("请你务必阅读、充分理解登录页面下方的《服务协议》和《隐私政策》各条款，点击可进入查看。另外在app设置中也可以查看，如你同意，请点击同意开始使用app");

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //用户协议
                Intent intent=new Intent();
                intent.setClass(LoginActivity.this, UserAgreeActivity.class);
                startActivity(intent);
            }
        };

        ClickableSpan clickableSpanPrivate = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //跳转至隐私政策
                Intent intent=new Intent();
                intent.setClass(LoginActivity.this, UserPrivateActivity.class);
                startActivity(intent);
            }
        };

        // End offsets are exclusive: 18 to 24 covers the six characters of 《服务协议》, brackets
        // included, at positions 18 to 23, and 25 to 31 covers 《隐私政策》 at 25 to 30. Editing the
        // sentence means shifting these numbers.
        spannableString.setSpan(clickableSpan, 18, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpanPrivate, 25, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_message.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, and
        // the links do nothing.
        tv_message.setMovementMethod(LinkMovementMethod.getInstance());

        layout_bg = (LinearLayout) layout.findViewById(R.id.layout_bg);
        // Tapping the background declines, the same as the decline button below: the popup closes
        // and System.exit(0) ends the whole process.
        layout_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
                System.exit(0);
            }
        });
        RelativeLayout layout_know = (RelativeLayout) layout.findViewById(R.id.layout_know);
        // Decline button: same exit as the background tap, and the first-run flag stays true, so
        // the prompt comes back on the next launch.
        layout_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
                System.exit(0);
            }
        });

        tv_message.setMovementMethod(LinkMovementMethod.getInstance());


        RelativeLayout layout_copy = (RelativeLayout) layout.findViewById(R.id.layout_copy);
        // Accept: the flag is stored as false before leaving, so later launches skip the prompt.
        // It goes straight to MainActivity without signing in.
        layout_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
                preferencesUtil.putBoolean("userInfoFile", "isFirst", false);
                //跳转
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * One Intent is built up front and only the register and forgot-password cases give it a
     * target; the login case starts the request and the back case just finishes.
     */
    @Override
    public void onClick(View v) {
        Intent intent =new Intent();
        switch (v.getId()){
            case R.id.layout_login:
                loadLoginDatas();
                break;
            case R.id.layout_register:
                intent.setClass(this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_forget:
                intent.setClass(this, ForgetPassActivity.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * Third-party authorization callbacks: start is ignored, and failure and cancel show a long
     * toast. Success passes the user's openid and name to loadLoginPlatformDatas.
     */
    UMAuthListener authListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            Toast.makeText(LoginActivity.this, "成功了", Toast.LENGTH_LONG).show();

            // Wrapping the returned map lets optString return an empty string for a missing "name"
            // or "openid" key instead of null.
            JSONObject object = new JSONObject(data);

                String username = object.optString("name");
                String openid = object.optString("openid");

            // Only QQ is tested, so every other platform is sent as "wx".
            if (platform == SHARE_MEDIA.QQ) {
                loadLoginPlatformDatas("qq", openid, username);
            }else {
                loadLoginPlatformDatas("wx", openid, username);
            }


        }

        /**
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(LoginActivity.this, "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(LoginActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Posts the platform openid under the form key "code" to the quick-login endpoint and reads
     * the reply's "code" field as a string.
     */
    private void loadLoginPlatformDatas(String type, String openid, String username){
        loadingDialog =DialogThridUtils.createLoadingDialog(this,"");
        //创建请求表单
        FormBody formBody =  new FormBody.Builder()
                .add("code", openid)
                .build();
        OkHttpUtils okHttpUtils =OkHttpUtils.getInstance(this);

        String url ="https://auth.example/app/user/quickLogin";
        OkHttpUtils.HttpCallBack httpCallBack =null;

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
                    // optString returns an empty string when the key is absent, so equals is never
                    // called on null.
                    String codeStr= jsonObject.optString("code");
                    if(codeStr.equals("200")){
                    }

                } catch (JSONException e) {
                    loadingDialog.dismiss();
                    e.printStackTrace();
                }
            }
        };

        okHttpUtils.asyncPost(url,formBody,httpCallBack);
    }
    
}
