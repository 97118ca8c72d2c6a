/*
 * Shows a details page for one offer, picked by the "bank" extra of the launching intent, and lets
 * the user either go on to apply or copy a contact number. onCreate reads the login flag and user
 * id from shared preferences and then reads the bankId, bank, wechat, point and money extras. It
 * then wires the views and only after that calls setImageDatas, because that method needs the
 * WebView that initViews finds. The contact row opens a full-screen popup built by popWechatViews.
 * The confirm row forwards bankId, point and money to ApplyPointActivity when logged in, or opens
 * LoginActivity otherwise.
 */
package com.brabetro.lvtao.bigmall.User.Home;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetro.lvtao.bigmall.Beans.Bank.BankServiceBean;
import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.Common.LoginActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;

import java.util.List;

public class ApplyPointDesActivity extends BaseActivity implements View.OnClickListener {

    public SharedPreferencesUtil preferencesUtil;
    private String bankId;
    private String bank;
    private String wechatNum;
    /**
     * point and money fall back to 0 and 0.0 when the extras are absent, and are passed on
     * unchanged when the user confirms.
     */
    private int point;
    private double money;
    /**
     * isLogin is read only once, in onCreate, so a login finished while this screen stays alive is
     * not seen by the confirm button until the activity is created again.
     */
    private boolean isLogin;
    private String uid;

    private WebView webView;
    private RelativeLayout layout_back;
    private RelativeLayout layout_confirm;
    private RelativeLayout layout_we;
    private LinearLayout layout_bg;

    /**
     * menuWindow and layout are replaced on every call to popWechatViews, and the popup listeners
     * dismiss whatever window the field holds at click time, which is the most recently created
     * one.
     */
    private PopupWindow menuWindow;
    private LayoutInflater inflater;
    private View layout;

    private List<BankServiceBean> listBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_point_des);

        preferencesUtil = new SharedPreferencesUtil(this);
        // Login state and user id come from the userInfoFile preferences, with false and an empty
        // string as defaults.
        isLogin = preferencesUtil.getBoolean("userInfoFile", "isLogin", false);
        uid = preferencesUtil.getString("userInfoFile", "userid", "");

        // The bank extra must be present, because setImageDatas calls equals on it without a null
        // check.
        bankId = getIntent().getStringExtra("bankId");
        bank = getIntent().getStringExtra("bank");
        wechatNum = getIntent().getStringExtra("wechat");

        point = getIntent().getIntExtra("point",0);
        money = getIntent().getDoubleExtra("money",0);

        // The order matters: initViews assigns webView, which setImageDatas then loads into.
        initViews();
        setImageDatas();
    }

    /**
     * Inflates the contact dialog into a popup that fills the screen, anchors it at the bottom of
     * the layout_teacher view and shows the wechatNum extra in it, then wires the close and copy
     * actions.
     */
    private void popWechatViews(){
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.dialog_m_teacher_wechat, null);
        menuWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup is shown before its text and listeners are set, which still works because they
        // act on the same inflated layout object.
        menuWindow.showAtLocation((View)findViewById(R.id.layout_teacher), Gravity.BOTTOM, 0, 0);
        TextView tv_wechat = (TextView) layout.findViewById(R.id.tv_wechat);
        tv_wechat.setText(wechatNum);

        LinearLayout layout_wechat = (LinearLayout) layout.findViewById(R.id.layout_wechat);
        layout_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Tapping the background or the acknowledge button only closes the popup and copies
        // nothing.
        LinearLayout ll_bg = (LinearLayout) layout.findViewById(R.id.layout_bg);
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });

        RelativeLayout layout_right = (RelativeLayout) layout.findViewById(R.id.layout_know);
        layout_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });

        RelativeLayout layout_copy = (RelativeLayout) layout.findViewById(R.id.layout_copy);
        layout_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts wechatNum on the clipboard as plain text, confirms with a short toast,
                // closes the popup and then tries to start another installed app through its
                // package launch intent.
                ClipboardManager myClipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                myClipboard.setPrimaryClip(ClipData.newPlainText("Label", wechatNum));
                Toast.makeText(ApplyPointDesActivity.this, "已复制", Toast.LENGTH_SHORT).show();
                menuWindow.dismiss();
                PackageManager packageManager = getPackageManager();// 获取packagemanager
                Intent intent = packageManager.getLaunchIntentForPackage("com.tencent.mm");// 通过getLaunchIntentForPackage得到intent
                // null when WeChat is not installed
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Finds the page views and routes clicks on confirm, contact and back to this activity's
     * onClick.
     */
    private void initViews() {
        webView = (WebView) findViewById(R.id.webView);

        layout_confirm = (RelativeLayout) findViewById(R.id.layout_confirm);
        layout_confirm.setOnClickListener(this);

        layout_we = (RelativeLayout) findViewById(R.id.layout_we);
        layout_we.setOnClickListener(this);

        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
    }

    /**
     * Chooses the page to load by an exact, case-sensitive match of bank against a fixed list of
     * names, each mapped to its own path under one server endpoint. The first matching branch
     * wins. A name outside the list loads nothing and leaves the WebView empty.
     */
    private void setImageDatas() {
        if(bank.equals("工商银行")){
            webView.loadUrl("https://mall-server.example/index.php/WXAPI/bank/gongshang");
        }else if(bank.equals("工商里程")){
            webView.loadUrl("https://mall-server.example/index.php/WXAPI/bank/gongshanglck");
        }else if(bank.equals("建行车主")){
            webView.loadUrl("https://mall-server.example/index.php/WXAPI/bank/jiansheczk");
        }else if(bank.equals("建设银行")){
            webView.loadUrl("https://mall-server.example/index.php/WXAPI/bank/jianshe");
        }else if(bank.equals("中国银行")){
            webView.loadUrl("https://mall-server.example/index.php/WXAPI/bank/zhongguo");
        }else if(bank.equals("农业银行")){
            webView.loadUrl("https://mall-server.example/index.php/WXAPI/bank/nongye");
        }else if(bank.equals("兴业银行")){
            webView.loadUrl("https://mall-server.example/index.php/WXAPI/bank/xingye");
        }else if(bank.equals("交通银行")){
            webView.loadUrl("https://mall-server.example/index.php/WXAPI/bank/jiaotong");
        }else if(bank.equals("交行沃尔玛")){
            webView.loadUrl("https://mall-server.example/index.php/WXAPI/bank/jiaotongwem");
        }else if(bank.equals("浦发银行")){
            webView.loadUrl("https://mall-server.example/index.php/WXAPI/bank/pufa");
        }else if(bank.equals("民生银行")){
            webView.loadUrl("https://mall-server.example/index.php/WXAPI/bank/minsheng");
        }else if(bank.equals("香格里拉")){
            webView.loadUrl("https://mall-server.example/index.php/WXAPI/bank/minshengxgll");
        }else if(bank.equals("平安银行")){
            webView.loadUrl("https://mall-server.example/index.php/WXAPI/bank/pingan");
        }else if(bank.equals("光大银行")){
            webView.loadUrl("https://mall-server.example/index.php/WXAPI/bank/guangda");
        }else if(bank.equals("邮政银行")){
            webView.loadUrl("https://mall-server.example/index.php/WXAPI/bank/youzheng");
        }else if(bank.equals("招商银行")){
            webView.loadUrl("https://mall-server.example/index.php/WXAPI/bank/zhaoshang");
        }else if(bank.equals("中信银行")){
            webView.loadUrl("https://mall-server.example/index.php/WXAPI/bank/zhongxin");
        }else if(bank.equals("广发银行")){
            webView.loadUrl("https://mall-server.example/index.php/WXAPI/bank/guangfa");
        }else if(bank.equals("华夏银行")){
            webView.loadUrl("https://mall-server.example/index.php/WXAPI/bank/huaxia");
        }else if(bank.equals("北京银行")){
            webView.loadUrl("https://mall-server.example/index.php/WXAPI/bank/beijing");
        }else if(bank.equals("中国移动")){
            webView.loadUrl("https://mall-server.example/index.php/WXAPI/bank/yidong");
        }else if(bank.equals("中国联通")){
            webView.loadUrl("https://mall-server.example/index.php/WXAPI/bank/liantong");
        }else if(bank.equals("中国电信")){
            webView.loadUrl("https://mall-server.example/index.php/WXAPI/bank/dianxin");
        }else if(bank.equals("国际航空")){
            webView.loadUrl("https://mall-server.example/index.php/WXAPI/bank/gjhangkong");
        }else if(bank.equals("南方航空")){
            webView.loadUrl("https://mall-server.example/index.php/WXAPI/bank/nfhangkong");
        }else if(bank.equals("东方航空")){
            webView.loadUrl("https://mall-server.example/index.php/WXAPI/bank/dfhangkong");
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the clicked view; any id not listed here is ignored.
        switch (view.getId()){
            case R.id.layout_we:
                popWechatViews();
                break;
            case R.id.layout_confirm:
                // Uses the isLogin value cached in onCreate. A logged-in user goes to
                // ApplyPointActivity with bankId, point and money. Otherwise LoginActivity opens,
                // and this screen stays on the back stack because finish is not called.
                if(isLogin){
                    Intent intent = new Intent();
                    intent.setClass(this, ApplyPointActivity.class);
                    intent.putExtra("bankId", bankId);
                    intent.putExtra("point", point);
                    intent.putExtra("money", money);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent();
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_back:
                // Back only closes this screen and sends no result.
                finish();
                break;
        }
    }
}
