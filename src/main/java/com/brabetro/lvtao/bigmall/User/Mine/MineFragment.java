/*
 * Builds the user's "mine" page and routes each tap on it to another screen. On view creation it
 * reads the user id, token and login flag from the "userInfoFile" preferences, hides the shop
 * section and registers one click listener for every entry. When logged in it posts for the
 * profile, which fills the header and, for a store owner, saves the store id, registers the push
 * id and reveals the shop section. It also requests the point account, whose balance and profit
 * fill the top counters. onClick sends logged-out users to login, and otherwise picks a target
 * from the view id, using ids from the fetched data. The hotline entry runs confirm dialog, then
 * permission check, then call.
 */
package com.brabetro.lvtao.bigmall.User.Mine;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetro.lvtao.bigmall.Beans.Bank.PointUserInfoBean;
import com.brabetro.lvtao.bigmall.Beans.UserInfoBean;
import com.brabetro.lvtao.bigmall.Common.ApplySellerActivity;
import com.brabetro.lvtao.bigmall.Common.LoginActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Seller.BillManagerActivity;
import com.brabetro.lvtao.bigmall.Tools.LTRoundImageView;
import com.brabetro.lvtao.bigmall.User.Home.WebActivity;
import com.brabetro.lvtao.bigmall.User.Mine.MyPoint.ApplyPointTakeOutActivity;
import com.brabetro.lvtao.bigmall.User.Mine.MyPoint.MyPayRecordActivity;
import com.brabetro.lvtao.bigmall.User.Mine.MyPoint.MyPointOrderActivity;
import com.brabetro.lvtao.bigmall.User.Mine.MyPoint.MyPointTakeOutActivity;
import com.brabetro.lvtao.bigmall.User.Mine.Shop.MyManagerActivity;
import com.brabetro.lvtao.bigmall.User.Mine.Shop.MyShopCategoryActivity;
import com.brabetro.lvtao.bigmall.User.Mine.Shop.MyShopGoodsActivity;
import com.brabetro.lvtao.bigmall.User.Mine.Shop.MyShopOrderActivity;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick serves every clickable view in the layout and tells them apart by view id. So a
 * new entry needs a listener registered in initViews and a matching case in onClick.
 */
public class MineFragment extends Fragment implements View.OnClickListener{

    private View view;
    private RelativeLayout layout_top_2;
    private LTRoundImageView iv_user;
    private RelativeLayout layout_setting;
    private TextView tv_user;
    private TextView tv_top_0;
    private TextView tv_top_1;
    private TextView tv_top_2;

    /**
     * Every read and write here uses the "userInfoFile" preferences file, through the keys userid,
     * token, isLogin, shop_id and PushId.
     */
    public SharedPreferencesUtil preferencesUtil;
    /**
     * Set only when a profile response reports status 1 and stays null before that. The
     * download-code entry does nothing while it is null.
     */
    private UserInfoBean infoBean;
    /**
     * Read from preferences in onCreateView and again in every onResume, and set to false when a
     * logout is confirmed. onClick sends every tap to login while it is false.
     */
    private boolean isLogin;
    /**
     * Taken from the "is_store" flag of the profile response. It decides whether the bill manager
     * opens and whether the wallet gets a shop id.
     */
    private boolean isStore;
    /**
     * Assigned only when the profile response marks the user as a store, and also saved under the
     * "shop_id" key.
     */
    private String shop_id;
    /**
     * Store logo taken from the profile response and sent as the "logo" query parameter of the
     * payment-code page.
     */
    private String logo;
    /**
     * uid and token are read once per view creation, so they are not re-read on resume.
     */
    private String uid;
    private String token;
    /**
     * Filled by loadMyPointInfoDatas, which runs only when the view is created. Entries that need
     * the account id or level break out silently while it is null.
     */
    private PointUserInfoBean pointUserInfoBean;

    /**
     * The shop title and three shop rows start hidden in initViews and are made visible only by a
     * store profile response.
     */
    private TextView tv_shop_title;
    private LinearLayout layout_shop_title_0;
    private LinearLayout layout_shop_title_1;
    private LinearLayout layout_shop_title_2;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews must run before either request starts, because both response handlers write
        // into the views it looks up.
        view = inflater.inflate(R.layout.fragment_mine, container, false);
        preferencesUtil = new SharedPreferencesUtil(getActivity());
        uid = preferencesUtil.getString("userInfoFile", "userid", "");
        token = preferencesUtil.getString("userInfoFile", "token", "");
        isLogin = preferencesUtil.getBoolean("userInfoFile", "isLogin", false);
        // Reset on each view creation, so the store-only branches stay closed until a fresh
        // profile response says otherwise.
        isStore = false;
        initViews();
        // The profile is requested here and again in onResume, so the first display sends that
        // request twice. The point account is requested only here.
        if (isLogin) {
            loadAllHomeDatas();
            loadMyPointInfoDatas();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is re-read because the user may have just logged in or out on another screen.
        // The logged-out branch resets the header to the placeholder name and the logo drawable.
        isLogin = preferencesUtil.getBoolean("userInfoFile", "isLogin", false);
        if (isLogin){
            loadAllHomeDatas();
        }else {
            tv_user.setText("未登录");
            iv_user.setImageResource(R.drawable.logo);
        }
    }

    /**
     * Looks up the header, counter and shop-section views, and hides the shop section as the
     * default for non-store users.
     */
    private void initViews(){
        layout_shop_title_0 = view.findViewById(R.id.layout_shop_title_0);
        layout_shop_title_1 = view.findViewById(R.id.layout_shop_title_1);
        layout_shop_title_2 = view.findViewById(R.id.layout_shop_title_2);
        tv_shop_title = view.findViewById(R.id.tv_shop_title);
        layout_shop_title_0.setVisibility(View.GONE);
        layout_shop_title_1.setVisibility(View.GONE);
        layout_shop_title_2.setVisibility(View.GONE);
        tv_shop_title.setVisibility(View.GONE);
        iv_user = view.findViewById(R.id.iv_user);
        iv_user.setOnClickListener(this);
        layout_setting = view.findViewById(R.id.layout_setting);
        layout_setting.setOnClickListener(this);
        layout_top_2 = view.findViewById(R.id.layout_top_2);
        layout_top_2.setOnClickListener(this);
        tv_user = view.findViewById(R.id.tv_user);
        tv_user.setOnClickListener(this);
        tv_top_0 = view.findViewById(R.id.tv_top_0);
        tv_top_1 = view.findViewById(R.id.tv_top_1);
        tv_top_2 = view.findViewById(R.id.tv_top_2);

        // Each id below appears as a case in onClick. The header views registered above (iv_user,
        // tv_user, layout_setting, layout_top_2) are handled there too.
        view.findViewById(R.id.layout_shop_0).setOnClickListener(this);
        view.findViewById(R.id.layout_shop_1).setOnClickListener(this);
        view.findViewById(R.id.layout_shop_2).setOnClickListener(this);
        view.findViewById(R.id.layout_shop_3).setOnClickListener(this);
        view.findViewById(R.id.layout_shop_4).setOnClickListener(this);
        view.findViewById(R.id.layout_shop_5).setOnClickListener(this);
        view.findViewById(R.id.layout_shop_6).setOnClickListener(this);
        view.findViewById(R.id.layout_shop_7).setOnClickListener(this);
        view.findViewById(R.id.layout_shop_8).setOnClickListener(this);
        view.findViewById(R.id.layout_shop_9).setOnClickListener(this);
        view.findViewById(R.id.layout_common_0).setOnClickListener(this);
        view.findViewById(R.id.layout_common_1).setOnClickListener(this);
        view.findViewById(R.id.layout_common_2).setOnClickListener(this);
        view.findViewById(R.id.layout_common_3).setOnClickListener(this);
        view.findViewById(R.id.layout_common_4).setOnClickListener(this);
        view.findViewById(R.id.layout_common_5).setOnClickListener(this);
        view.findViewById(R.id.layout_common_6).setOnClickListener(this);
        view.findViewById(R.id.layout_common_7).setOnClickListener(this);
        view.findViewById(R.id.layout_all_order).setOnClickListener(this);
        view.findViewById(R.id.layout_cell_0).setOnClickListener(this);
        view.findViewById(R.id.layout_cell_1).setOnClickListener(this);
        view.findViewById(R.id.layout_cell_2).setOnClickListener(this);
        view.findViewById(R.id.layout_cell_3).setOnClickListener(this);
        view.findViewById(R.id.layout_cell_4).setOnClickListener(this);
        view.findViewById(R.id.layout_cell_5).setOnClickListener(this);
    }

    /**
     * GETs the point account for the stored uid and builds pointUserInfoBean from the JSON body.
     * The balance goes to both tv_top_0 and tv_top_2, and the total profit to tv_top_1. A parse
     * failure is only printed, so the bean keeps its earlier value, which is null the first time.
     * Network errors are ignored.
     */
    private void loadMyPointInfoDatas() {
        String url = "https://203.0.113.10:19090/person/account/" + uid;

        OkHttpUtils.getInstance(getActivity()).asyncGet(url, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String response) {
                Log.i("--------------", response);
                try {
                    JSONObject json = new JSONObject(response);
                    pointUserInfoBean = new PointUserInfoBean(json);
                    if (String.valueOf(pointUserInfoBean.getBalance()) != null) {
                        tv_top_0.setText("¥" + String.valueOf(pointUserInfoBean.getBalance()));
                        tv_top_2.setText("￥" + String.valueOf(pointUserInfoBean.getBalance()));
                    }
                    if (String.valueOf(pointUserInfoBean.getCountProfit()) != null) {
                        tv_top_1.setText("￥" + String.valueOf(pointUserInfoBean.getCountProfit()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Request request, IOException e) {
            }
        });
    }

    /**
     * POSTs the user id and token as a form. A response status of 1 means success; any other
     * status shows the server's "msg" text as a toast. Network errors are ignored.
     */
    private void loadAllHomeDatas(){
        FormBody formBody = new FormBody.Builder()
                .add("user_id", uid)
                .add("tokne", token)
                .build();
        OkHttpUtils
                .getInstance(getContext())
                .asyncPost("https://shop.example/index.php/WXAPI/user/userInfo", formBody, new OkHttpUtils.HttpCallBack() {
                    @Override
                    public void onSuccess(Request request, String response) {
                        Log.i("+++++++++++++++++", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optInt("status") == 1) {
                                // Only the user fields come from the nested "result" object. The
                                // store flag, store id and logo are read from the top level of the
                                // response.
                                JSONObject result = jsonObject.optJSONObject("result");
                                infoBean = new UserInfoBean(result);
                                isStore = jsonObject.optBoolean("is_store");
                                if (isStore) {
                                    shop_id = jsonObject.optString("storeid");
                                    // Saving and push registration run on every successful store
                                    // profile load, which includes each resume while logged in.
                                    preferencesUtil.putString("userInfoFile", "shop_id", shop_id);
                                    uploadPushDatas(shop_id);
                                    logo = jsonObject.optString("logo");
                                    layout_shop_title_0.setVisibility(View.VISIBLE);
                                    layout_shop_title_1.setVisibility(View.VISIBLE);
                                    layout_shop_title_2.setVisibility(View.VISIBLE);
                                    tv_shop_title.setVisibility(View.VISIBLE);
                                }
                                // An empty nickname shows a "nickname not set" placeholder instead
                                // of a blank name.
                                if (infoBean.getNickname().length() > 0) {
                                    tv_user.setText(infoBean.getNickname());
                                } else {
                                    tv_user.setText("未设置昵称");
                                }
                                if (infoBean.getHead_pic().length() > 0) {
                                    // head_pic is a relative path joined to the site root. Picasso
                                    // puts the logo drawable in place if the image fails to load.
                                    Picasso.with(view.getContext()).load("https://shop.example/" + infoBean.getHead_pic()).error(R.drawable.logo)
                                            .into(iv_user);
                                } else {
                                    iv_user.setImageResource(R.drawable.logo);
                                }
                            } else {
                                String msg = jsonObject.optString("msg");
                                Toast.makeText(view.getContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Request request, IOException e) {

                    }
                });
    }

    /**
     * Sends the store id together with the push id saved under "PushId" (empty string if absent).
     * The reply is only logged and parsed to check it is JSON, and the object is discarded.
     */
    private void uploadPushDatas(String storeId){
        String pushId = preferencesUtil.getString("userInfoFile", "PushId", "");
        FormBody formBody = new FormBody.Builder()
                .add("store_id", storeId)
                .add("ji_id", pushId)
                .build();
        Log.i("+++++++++++++++++", pushId);
        OkHttpUtils
                .getInstance(getActivity())
                .asyncPost("https://shop.example/index.php/WXAPI/store/setJd", formBody, new OkHttpUtils.HttpCallBack() {
                    @Override
                    public void onSuccess(Request request, String response) {
                        Log.i("+++++++++++++++++", response);
                        try {
                            new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Request request, IOException e) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // While logged out, every tap opens LoginActivity and returns early. That includes the
        // logout and hotline entries.
        if (isLogin) { } else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), LoginActivity.class);
            startActivity(intent);
            return;
        }
        // One Intent is shared by all cases, and each case sets its own target class and extras
        // before starting it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.layout_all_order:
                intent.setClass(getActivity(), MyOrderActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;

            case R.id.iv_user:
            case R.id.tv_user:
                intent.setClass(getActivity(), UserInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_setting:
                intent.setClass(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;

            case R.id.layout_top_2:
                // Withdrawal needs the point account id, so the tap does nothing until the account
                // request has succeeded.
                if (pointUserInfoBean == null) break;
                intent.setClass(getActivity(), ApplyPointTakeOutActivity.class);
                intent.putExtra("accountId", String.valueOf(pointUserInfoBean.getId()));
                startActivity(intent);
                break;
            case R.id.layout_cell_0:
                intent.setClass(getActivity(), UserInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_cell_1:
                intent.setClass(getActivity(), MyWalletActivity.class);
                // Store owners pass their shop id and everyone else passes an empty string. The
                // shop-section wallet entry further down passes shop_id directly.
                intent.putExtra("shop_id", isStore ? shop_id : "");
                startActivity(intent);
                break;
            case R.id.layout_cell_2:
                intent.setClass(getActivity(), MyAddressActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_cell_3:
                // Only stores can open bill management. Other users get a toast asking them to
                // apply to join as a seller first.
                if (isStore){
                    intent.setClass(getActivity(), BillManagerActivity.class);
                    intent.putExtra("shop_id", shop_id);
                    startActivity(intent);
                }else {
                    Toast.makeText(getActivity(), "请先申请入驻", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_cell_4:
                intent.setClass(getActivity(), ApplySellerActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_cell_5:
                if (isLogin) {
                    // Logout asks for confirmation. The positive button clears the saved isLogin
                    // flag and the field, then resets the header. The negative button only closes
                    // the dialog.
                    new AlertDialog.Builder(getActivity()).setTitle(null)
                            .setMessage("确定要退出此账号吗")
                            .setIcon(R.drawable.logo)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    preferencesUtil.putBoolean("userInfoFile", "isLogin", false);
                                    isLogin = false;
                                    tv_user.setText("未登录");
                                    iv_user.setImageResource(R.drawable.logo);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create().show();
                }else {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                }
                break;
            // Web entries hand WebActivity the page address in "url" and the screen title in
            // "title".
            case R.id.layout_common_0:
                intent.putExtra("url", "https://shop.example/index.php/app/Index/app_lication");
                intent.putExtra("title", "开店须知");
                intent.setClass(getActivity(), WebActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_common_1:
                // The point order list receives type "1" and the point account id as "uid", not
                // the stored user id.
                if (pointUserInfoBean == null) break;
                intent.setClass(getActivity(), MyPointOrderActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("uid", String.valueOf(pointUserInfoBean.getId()));
                startActivity(intent);
                break;
            case R.id.layout_common_2:
                if (pointUserInfoBean == null) break;
                intent.setClass(getActivity(), MyPointTakeOutActivity.class);
                intent.putExtra("accountId", String.valueOf(pointUserInfoBean.getId()));
                startActivity(intent);
                break;
            case R.id.layout_common_3:
                if (pointUserInfoBean == null) break;
                intent.setClass(getActivity(), MyPayRecordActivity.class);
                intent.putExtra("accountId", String.valueOf(pointUserInfoBean.getId()));
                startActivity(intent);
                break;
            case R.id.layout_common_4:
                if (infoBean == null) break;
                // The download-code page gets uid as the agent id and the avatar path as the logo
                // parameter, so the profile must have loaded first.
                String url = "https://shop.example/index.php/App/index/download_code" + "?agentid=" + uid + "&logo=" + infoBean.getHead_pic();
                intent.putExtra("url", url);
                intent.putExtra("title", "APP下载码");
                intent.setClass(getActivity(), WebActivity.class);
                startActivity(intent);
                Log.i("i", url);
                break;
            case R.id.layout_common_5:
                intent.setClass(getActivity(), MyAddressActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_common_6:
                // The hotline asks for confirmation first. Only the positive button moves on to
                // the permission check and the call.
                new AlertDialog.Builder(getActivity()).setTitle(null)
                        .setMessage("确定要拨打服务热线")
                        .setIcon(R.drawable.logo)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestCallPermission();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create().show();
                break;
            case R.id.layout_common_7:
                intent.setClass(getActivity(), ApplySellerActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_shop_0:
                // The store-info page is keyed by shop_id as the store_id query parameter.
                intent.putExtra("url", "https://shop.example/index.php/App/index/store_info" + "?store_id=" + shop_id);
                intent.putExtra("title", "店铺信息");
                intent.setClass(getActivity(), WebActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_shop_1:
                if (pointUserInfoBean == null) break;
                // The member page receives the account level from the point account as its "state"
                // parameter.
                intent.putExtra("url", "https://shop.example/index.php/app/Index/me_member" + "?state=" + pointUserInfoBean.getLevel());
                intent.putExtra("title", "商家会员");
                intent.setClass(getActivity(), WebActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_shop_2:
                intent.setClass(getActivity(), MyWalletActivity.class);
                intent.putExtra("shop_id", shop_id);
                startActivity(intent);
                break;
            case R.id.layout_shop_3:
                // The payment-code page gets both the shop id and the store logo saved from the
                // profile response.
                String shop_url = "https://shop.example/index.php/app/Index/pay_code" + "?shop_id=" + shop_id + "&logo=" + logo;
                intent.putExtra("url", shop_url);
                intent.putExtra("title", "收款码");
                intent.setClass(getActivity(), WebActivity.class);
                startActivity(intent);
                Log.i("i", shop_url);
                break;
            case R.id.layout_shop_4:
                intent.setClass(getActivity(), MyShopCategoryActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_shop_5:
                intent.setClass(getActivity(), MyShopGoodsActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_shop_6:
                intent.setClass(getActivity(), MyShopOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_shop_7:
                if (pointUserInfoBean == null) break;
                // The commission page needs the account id and its bonus count, both from the
                // point account.
                intent.putExtra("url", "https://shop.example/index.php/app/Index/index" + "?accountId=" + String.valueOf(pointUserInfoBean.getId()) + "&total=" + String.valueOf(pointUserInfoBean.getBonusCount()));
                intent.putExtra("title", "商家佣金");
                intent.setClass(getActivity(), WebActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_shop_8:
                // The direct-customers page is keyed by the stored user id.
                intent.putExtra("url", "https://shop.example/index.php/app/Index/dir_cust" + "?userId=" + uid);
                intent.putExtra("title", "直属客户");
                intent.setClass(getActivity(), WebActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_shop_9:
                intent.setClass(getActivity(), MyManagerActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * Runtime permissions exist only from API 23 (M). Below that, CALL_PHONE is granted at install
     * time and the call goes ahead directly. On M and later a missing grant triggers a request
     * with code 100, and onRequestPermissionsResult finishes the flow.
     */
    private void requestCallPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // The request goes through the host activity. Its outcome is handled by the
                // code-100 case of onRequestPermissionsResult.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 100);
            } else {
                callPhone();
            }
        } else {
            callPhone();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            // request code used for the CALL_PHONE permission
            case 100:
                // An empty grantResults array, as happens when the request is interrupted, counts
                // as a denial and shows the toast asking the user to enable call permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone();
                } else {
                    Toast.makeText(getActivity(), "请开启拨打电话权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Other request codes are not this fragment's and go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * ACTION_CALL places the call straight away without opening the dialer. That needs CALL_PHONE,
     * so this method is reached only after the checks in requestCallPermission or a grant in
     * onRequestPermissionsResult.
     */
    private void callPhone(){
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + "400-0000-000");
        intent.setData(data);
        startActivity(intent);
    }


}
