/*
 * Member screen. It loads the user's points account by user id and shows the level, profit, bonus
 * count and balance in the header. Four cells open the points order list with types 1 to 4. The
 * VIP entry creates a membership payment order on the mall service and opens the payment screen
 * with its order number and price. The user id read from shared preferences goes both into the
 * account URL and into the order request as user_id.
 */
package com.brabetro.lvtao.bigmall.User.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetro.lvtao.bigmall.Beans.Bank.PointUserInfoBean;
import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.User.Category.PayActivity;
import com.brabetro.lvtao.bigmall.User.Mine.MyPoint.MyPointOrderActivity;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class VipActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout layout_back;
    private TextView tv_level;
    RelativeLayout layout_cell_0;
    RelativeLayout layout_cell_1;
    RelativeLayout layout_cell_2;
    RelativeLayout layout_cell_3;
    RelativeLayout layout_vip;
    private TextView tv_top_0;
    private TextView tv_top_1;
    private TextView tv_top_2;
    public SharedPreferencesUtil preferencesUtil;
    private String uid;

    /**
     * Holds the last parsed account response; it is null until the first successful load.
     */
    private PointUserInfoBean infoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vip);

        preferencesUtil=new SharedPreferencesUtil(this);
        uid=preferencesUtil.getString("userInfoFile","userid","");

        initViews();
        // Back has its own anonymous listener, which is why the shared onClick below has no case
        // for it.
        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Runs after initViews, so the header text views are bound before the response writes to
        // them.
        loadMyPointInfoDatas();

    }

    private void initViews() {
        tv_level = findViewById(R.id.tv_level);

        tv_top_0 = findViewById(R.id.tv_top_0);
        tv_top_1 = findViewById(R.id.tv_top_1);
        tv_top_2 = findViewById(R.id.tv_top_2);

        layout_cell_0 = findViewById(R.id.layout_cell_0);
        layout_cell_0.setOnClickListener(this);
        layout_cell_1 = findViewById(R.id.layout_cell_1);
        layout_cell_1.setOnClickListener(this);
        layout_cell_2 = findViewById(R.id.layout_cell_2);
        layout_cell_2.setOnClickListener(this);
        layout_cell_3 = findViewById(R.id.layout_cell_3);
        layout_cell_3.setOnClickListener(this);
        layout_vip = findViewById(R.id.layout_vip);
        layout_vip.setOnClickListener(this);
    }


    /**
     * 积分信息数据
     */
    private void loadMyPointInfoDatas() {
        // The stored user id is appended to the path; when nothing is stored the URL ends at the
        // slash.
        String urlString="https://203.0.113.10:19090/person/account/"+uid;
        OkHttpUtils.HttpCallBack loadMyPointInfoDatasCallBack=new OkHttpUtils.HttpCallBack() {

            @Override
            public void onSuccess(Request request, String response ) {
                Log.i("--------------",response);

                try {
                    JSONObject result=new JSONObject(response);
                    infoBean=new PointUserInfoBean(result);
                    // Level "ONESTAR" shows as an ordinary member and any other non-null level as
                    // a first-level member. A null level leaves the text from the layout in place.
                    if (infoBean.getLevel() != null) {
                        String level = infoBean.getLevel();
                        if (level.equals("ONESTAR")) {
                            tv_level.setText("普通会员");
                        } else {
                            tv_level.setText("一级会员");
                        }
                    }

                    // The three header numbers are written as their String.valueOf text, in the
                    // order profit, bonus count, balance.
                    if (String.valueOf(infoBean.getCountProfit()) != null) {
                        tv_top_0.setText(String.valueOf(infoBean.getCountProfit()));
                    }

                    if (String.valueOf(infoBean.getBonusCount()) != null) {
                        tv_top_1.setText(String.valueOf(infoBean.getBonusCount()));
                    }

                    if (String.valueOf(infoBean.getBalance()) != null) {
                        tv_top_2.setText(String.valueOf(infoBean.getBalance()));
                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Request request, IOException e) {
            }

        };

        OkHttpUtils.getInstance(this).asyncGet(urlString,loadMyPointInfoDatasCallBack);

    }



    @Override
    public void onClick(View v) {
        // One Intent is built before the switch. The four cell cases all open MyPointOrderActivity
        // and differ only in the "type" extra, "1" to "4" in cell order, while the VIP case starts
        // a network request instead.
        Intent intent=new Intent();
        switch (v.getId()) {
            case R.id.layout_vip:
                loadVipWXPayDatas();
                break;
            case R.id.layout_cell_0:
                intent.setClass(VipActivity.this,MyPointOrderActivity.class);
                intent.putExtra("type","1");
                startActivity(intent);
                break;
            case R.id.layout_cell_1:
                intent.setClass(VipActivity.this,MyPointOrderActivity.class);
                intent.putExtra("type","2");
                startActivity(intent);
                break;
            case R.id.layout_cell_2:
                intent.setClass(VipActivity.this,MyPointOrderActivity.class);
                intent.putExtra("type","3");
                startActivity(intent);
                break;
            case R.id.layout_cell_3:
                intent.setClass(VipActivity.this,MyPointOrderActivity.class);
                intent.putExtra("type","4");
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    /**
     * 创建vip支付订单
     */
    private void loadVipWXPayDatas() {
        String wxPayUrl="https://mall.example/index.php/WXAPI/user/userOrder";
        FormBody formBody = new FormBody.Builder()
                .add("user_id",uid)
                .build();
        // On status 1 the returned order_on and price go to PayActivity together with vip="1"; any
        // other status shows msg. A network error gives the user no feedback.
        OkHttpUtils.HttpCallBack loadVipWXPayDatasCallback=new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String response) {
                Log.i("+++++++++we++++++++",response);

                try {
                    JSONObject json=new JSONObject(response);
                    int status=json.optInt("status");
                    String msg=json.optString("msg");

                    if (status==1) {
                        JSONObject result=json.optJSONObject("result");
                        String orderid=result.optString("order_on");
                        String price=result.optString("price");
                        Intent intent=new Intent();
                        intent.putExtra("order_id",orderid);
                        intent.putExtra("price",price);
                        intent.putExtra("vip","1");
                        intent.setClass(VipActivity.this,PayActivity.class);
                        startActivity(intent);
                    }else {
                        Toast.makeText(VipActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Request request, IOException e) {
            }
        };

        // Sent as a form POST whose only field is user_id.
        OkHttpUtils.getInstance(this).asyncPost(wxPayUrl,formBody,loadVipWXPayDatasCallback);
    }

}
