/*
 * Shows the signed-in user's orders for one status tab, lets the user act on each order, and can
 * start a WeChat or Alipay payment. onCreate reads the user id from shared preferences and the
 * starting tab from the intent, highlights that tab, and posts to the order-list endpoint; each
 * successful response replaces the ListView's adapter. Each row's footer buttons carry an integer
 * action code in their view tag, which clickFooterView turns into a confirm dialog, a network call
 * or a new screen; successful cancel, confirm and refund calls reload the list. The fields
 * orderId, money and payMoneys are shared state, written just before a dialog opens and read again
 * when it is confirmed. Alipay results come back from a worker thread through mHandler.
 */
package com.brabetro.lvtao.bigmall.User.Mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.brabetro.lvtao.bigmall.Beans.OrderListBean;
import com.brabetro.lvtao.bigmall.Beans.OrderProductBean;
import com.brabetro.lvtao.bigmall.Beans.WXPayBean;
import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.User.Category.AuthResult;
import com.brabetro.lvtao.bigmall.User.Category.PayActivity;
import com.brabetro.lvtao.bigmall.User.Category.PayResult;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;
import com.brabetro.lvtao.bigmall.wxapi.WXPayEntryActivity;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts five status tabs over one ListView; the selected tab is kept only in the type field, which
 * every list request sends.
 */
public class MyOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message code the Alipay worker thread posts to mHandler once payV2 returns; the handler
     * reads msg.obj as the result map and wraps it in PayResult.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Message code that mHandler treats as an authorization result, reading msg.obj as a map and
     * wrapping it in AuthResult.
     */
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Back area; clicking it finishes the activity.
     */
    private RelativeLayout layout_back;
    //刷新
    private SwipeRefreshLayout layout_fresh;
    /**
     * Order list; its adapter is replaced on every successful list load rather than updated in
     * place.
     */
    private ListView listView;
    private RecyclerView recyclerView;
    private OrderListViewAdapt adapt;
    /**
     * Reads values from the userInfoFile preference file: the user id in onCreate and the push id
     * in loadPushDatas.
     */
    public SharedPreferencesUtil preferencesUtil;
    /**
     * User id read once in onCreate and sent in every request, as user_id or as mid; it is an
     * empty string when nothing is stored.
     */
    private String uid;
    /**
     * Five tab containers numbered 0 to 4, all routed to this activity's onClick.
     */
    private RelativeLayout layout_top_0, layout_top_1, layout_top_2, layout_top_3, layout_top_4;
    /**
     * Tab labels; the selected one uses titleColor and the rest contentColor.
     */
    private TextView tv_top_0, tv_top_1, tv_top_2, tv_top_3, tv_top_4;
    /**
     * Underlines under the tabs; only the selected tab's is visible.
     */
    private TextView line_top_0, line_top_1, line_top_2, line_top_3, line_top_4;
    /**
     * Status value sent with list requests. It is not the tab index: tabs 0 to 4 set it to "1",
     * "2", "3", "5" and "9".
     */
    private String type;
    /**
     * WeChat API handle created in regToWx and used by loadWXPayInfoDatas to send the pay request.
     */
    private IWXAPI api;
    /**
     * Order the pending dialog or payment acts on. clickFooterView writes it before showing a
     * dialog, so the confirm button acts on the order of the most recently clicked button.
     */
    private String orderId;
    /**
     * Set from the clicked row's getIntegral_money and passed to PayActivity as the money extra.
     */
    private String money;//积分抵扣的钱
    /**
     * Pay price of the last clicked row rounded by formatDouble2 and turned into text, passed to
     * PayActivity as the price extra.
     */
    private String payMoneys;//总价格
    private WXPayEntryActivity.WXPayResult wxPayResult;
    /**
     * Reset to 1 whenever a tab is selected.
     */
    private int page;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user id must be loaded before any request is built, because every form body adds
        // uid.
        preferencesUtil = new SharedPreferencesUtil(this);
        uid = preferencesUtil.getString("userInfoFile", "userid", "");
        // The intent's type is a tab number from "1" to "5"; the switch below turns it into the
        // server status value.
        type = getIntent().getStringExtra("type");
        page = 1;
        // initView must run before the switch, because the tab methods recolor views it looks up.
        initView();
        regToWx();
        // Example: an intent type of "4" selects tab 3 and sets type to "5", so the first request
        // asks for status "5". A value outside "1" to "5" matches no case, and the raw intent
        // value is then sent unchanged.
        switch (type) {
            case "1":
                seleteOrderOne();
                break;
            case "2":
                seleteOrderTwo();
                break;
            case "3":
                seleteOrderThere();
                break;
            case "4":
                seleteOrderFour();
                break;
            case "5":
                seleteOrderFive();
                break;
        }
        // Loads the list for whatever type the switch left.
        loadMyOrderListDatas();
    }

    /**
     * Holds the last WeChat prepay response parsed in loadWXPayInfoDatas.
     */
    private WXPayBean wxPayBean;

    private void initView() {
        // The layout must be set before any findViewById call below, or each lookup returns null.
        setContentView(R.layout.activity_my_order);
        layout_fresh = (SwipeRefreshLayout) findViewById(R.id.layout_fresh);
        // Pull-to-refresh reloads the current type; both request callbacks in loadMyOrderListDatas
        // stop the spinner.
        layout_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMyOrderListDatas();
            }
        });
        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.list_view);

        layout_top_0 = (RelativeLayout) findViewById(R.id.layout_top_0);
        // All five tabs share this activity's onClick, which dispatches on the view id.
        layout_top_0.setOnClickListener(this);
        layout_top_1 = (RelativeLayout) findViewById(R.id.layout_top_1);
        layout_top_1.setOnClickListener(this);
        layout_top_2 = (RelativeLayout) findViewById(R.id.layout_top_2);
        layout_top_2.setOnClickListener(this);
        layout_top_3 = (RelativeLayout) findViewById(R.id.layout_top_3);
        layout_top_3.setOnClickListener(this);
        layout_top_4 = (RelativeLayout) findViewById(R.id.layout_top_4);
        layout_top_4.setOnClickListener(this);

        tv_top_0 = (TextView) findViewById(R.id.tv_top_0);
        tv_top_1 = (TextView) findViewById(R.id.tv_top_1);
        tv_top_2 = (TextView) findViewById(R.id.tv_top_2);
        tv_top_3 = (TextView) findViewById(R.id.tv_top_3);
        tv_top_4 = (TextView) findViewById(R.id.tv_top_4);

        line_top_0 = (TextView) findViewById(R.id.line_top_0);
        line_top_1 = (TextView) findViewById(R.id.line_top_1);
        line_top_2 = (TextView) findViewById(R.id.line_top_2);
        line_top_3 = (TextView) findViewById(R.id.line_top_3);
        line_top_4 = (TextView) findViewById(R.id.line_top_4);
    }

    /**
     * Creates the WeChat API object and registers an app id; loadWXPayInfoDatas later puts the
     * same id in PayReq.appId.
     */
    private void regToWx() {
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);

        //将应用的appId注册到微信
        api.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * Asks the server to prepare a WeChat payment for the order held in the orderId field and
     * hands the returned parameters to the WeChat app. orderId must be set before the call, since
     * it is read here and not passed in.
     */
    private void loadWXPayInfoDatas() {
        FormBody formBody = new FormBody.Builder()
                .add("order_id", orderId)
                .add("user_id", uid)
                .build();
        OkHttpUtils.getInstance(this).asyncPost("https://shop.example/index.php/WXAPI/Pay/wx_pay", formBody, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {

            }

            @Override
            public void onSuccess(Request request, String result) {
                Log.i("+++++++++++++++++", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Status 1 means the result object holds the prepay fields; any other status
                    // shows the server's msg in a toast.
                    int status = jsonObject.optInt("status");
                    String msg = jsonObject.optString("msg");
                    if (status == 1) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("result");
                        // Every PayReq field except appId is copied from this parsed response,
                        // including the server's signature.
                        wxPayBean = new WXPayBean(jsonObject1);
                        PayReq req = new PayReq();   //调起微信APP的对象
                        req.appId = "YOUR_WX_APP_ID";     //APPID
                        req.partnerId = wxPayBean.getPartnerid();            //微信支付分配的商户号
                        req.prepayId = wxPayBean.getPrepayid();                      //微信返回的支付交易会话ID
                        req.packageValue = wxPayBean.getPackagee();
                        req.nonceStr = wxPayBean.getNoncestr();            //随机字符串
                        req.timeStamp = wxPayBean.getTimestamp();                     //时间戳
                        req.sign = wxPayBean.getSign();
                        // sendReq passes the signed request to the WeChat app through api; this
                        // method neither waits for nor reads the payment outcome.
                        api.sendReq(req);
                    } else {
                        Toast.makeText(MyOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts user_id and the current type and shows the parsed orders. type is read at call time,
     * so a tab method must run first, as onClick does.
     */
    private void loadMyOrderListDatas() {
        FormBody formBody = new FormBody.Builder()
                .add("user_id", uid)
                .add("type", type)
                .build();
        Log.i("--------------", uid);
        OkHttpUtils.getInstance(this).asyncPost("https://shop.example/index.php/WXAPI/user/getOrderList", formBody, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
                // On network failure only the spinner stops, and the previous list stays on
                // screen.
                layout_fresh.setRefreshing(false);
            }

            @Override
            public void onSuccess(Request request, String result) {
                Log.i("--------------", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.optInt("status");
                    // Stopped before the status check, so the spinner also clears when status is
                    // not 1.
                    layout_fresh.setRefreshing(false);
                    List<OrderListBean> list = new ArrayList<OrderListBean>();
                    // When status is not 1 the adapter is left alone and the previous orders stay
                    // visible.
                    if (status == 1) {
                        JSONArray jsonArray = jsonObject.optJSONArray("result");
                        // A missing or non-array result gives an empty list, which clears the
                        // screen.
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                                list.add(new OrderListBean(jsonObject1));
                            }
                        }
                        // A local adapter is built for each response and set on the list view.
                        OrderListViewAdapt adapt = new OrderListViewAdapt(list);
                        listView.setAdapter(adapt);
                        adapt.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each tab selects its status and then reloads; the order matters because
        // loadMyOrderListDatas reads the type that the select method just set.
        switch (v.getId()) {
            case R.id.layout_top_0:
                seleteOrderOne();
                loadMyOrderListDatas();
                break;
            case R.id.layout_top_1:
                seleteOrderTwo();
                loadMyOrderListDatas();
                break;
            case R.id.layout_top_2:
                seleteOrderThere();
                loadMyOrderListDatas();
                break;
            case R.id.layout_top_3:
                seleteOrderFour();
                loadMyOrderListDatas();
                break;
            case R.id.layout_top_4:
                seleteOrderFive();
                loadMyOrderListDatas();
                break;
        }
    }

    /**
     * Selects tab 0 and sets type to "1". Each sibling method recolors all five labels and
     * underlines, so exactly one label uses titleColor and one underline is visible, whatever was
     * selected before.
     */
    private void seleteOrderOne() {
        page = 1;
        type = "1";
        tv_top_0.setTextColor(getResources().getColor(R.color.titleColor));
        tv_top_1.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_2.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_3.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_4.setTextColor(getResources().getColor(R.color.contentColor));

        line_top_0.setVisibility(View.VISIBLE);
        line_top_1.setVisibility(View.INVISIBLE);
        line_top_2.setVisibility(View.INVISIBLE);
        line_top_3.setVisibility(View.INVISIBLE);
        line_top_4.setVisibility(View.INVISIBLE);
    }

    /**
     * Selects tab 1 and sets type to "2".
     */
    private void seleteOrderTwo() {
        page = 1;
        type = "2";
        tv_top_0.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_1.setTextColor(getResources().getColor(R.color.titleColor));
        tv_top_2.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_3.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_4.setTextColor(getResources().getColor(R.color.contentColor));

        line_top_0.setVisibility(View.INVISIBLE);
        line_top_1.setVisibility(View.VISIBLE);
        line_top_2.setVisibility(View.INVISIBLE);
        line_top_3.setVisibility(View.INVISIBLE);
        line_top_4.setVisibility(View.INVISIBLE);
    }

    /**
     * Selects tab 2 and sets type to "3".
     */
    private void seleteOrderThere() {
        page = 1;
        type = "3";
        tv_top_0.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_1.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_2.setTextColor(getResources().getColor(R.color.titleColor));
        tv_top_3.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_4.setTextColor(getResources().getColor(R.color.contentColor));

        line_top_0.setVisibility(View.INVISIBLE);
        line_top_1.setVisibility(View.INVISIBLE);
        line_top_2.setVisibility(View.VISIBLE);
        line_top_3.setVisibility(View.INVISIBLE);
        line_top_4.setVisibility(View.INVISIBLE);
    }

    /**
     * Selects tab 3, which maps to server status "5", not "4".
     */
    private void seleteOrderFour() {
        page = 1;
        type = "5";
        tv_top_0.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_1.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_2.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_3.setTextColor(getResources().getColor(R.color.titleColor));
        tv_top_4.setTextColor(getResources().getColor(R.color.contentColor));

        line_top_0.setVisibility(View.INVISIBLE);
        line_top_1.setVisibility(View.INVISIBLE);
        line_top_2.setVisibility(View.INVISIBLE);
        line_top_3.setVisibility(View.VISIBLE);
        line_top_4.setVisibility(View.INVISIBLE);
    }

    /**
     * Selects tab 4, which maps to server status "9".
     */
    private void seleteOrderFive() {
        page = 1;
        type = "9";
        tv_top_0.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_1.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_2.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_3.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_4.setTextColor(getResources().getColor(R.color.titleColor));

        line_top_0.setVisibility(View.INVISIBLE);
        line_top_1.setVisibility(View.INVISIBLE);
        line_top_2.setVisibility(View.INVISIBLE);
        line_top_3.setVisibility(View.INVISIBLE);
        line_top_4.setVisibility(View.VISIBLE);
    }

    /**
     * Adapter over a fixed list of orders; it keeps the list it was given, and the activity swaps
     * in a new adapter when new data arrives.
     */
    class OrderListViewAdapt extends BaseAdapter {
        List<OrderListBean> list;

        public OrderListViewAdapt(List<OrderListBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A row is inflated and its child views cached in a ViewHolder stored as the view's
            // tag only when no recycled view is passed in; a recycled view reuses its holder.
            if (view == null) {
                view = LayoutInflater.from(MyOrderActivity.this).inflate(R.layout.item_order, viewGroup, false);
                holder = new ViewHolder();
                holder.iv_shop = (ImageView) view.findViewById(R.id.iv_shop);
                holder.tv_total = (TextView) view.findViewById(R.id.tv_total);
                holder.tv_shop = (TextView) view.findViewById(R.id.tv_shop);
                holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
                holder.layout_item = (LinearLayout) view.findViewById(R.id.layout_item);
                holder.layout_bottom_0 = (RelativeLayout) view.findViewById(R.id.layout_bottom_0);
                holder.layout_bottom_1 = (RelativeLayout) view.findViewById(R.id.layout_bottom_1);
                holder.layout_bottom_2 = (RelativeLayout) view.findViewById(R.id.layout_bottom_2);
                holder.tv_bottom_0 = (TextView) view.findViewById(R.id.tv_bottom_0);
                holder.tv_bottom_1 = (TextView) view.findViewById(R.id.tv_bottom_1);
                holder.tv_bottom_2 = (TextView) view.findViewById(R.id.tv_bottom_2);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // bean is final so the click listeners created below capture this row's order, not the
            // one a recycled view showed before.
            final OrderListBean bean = list.get(position);
            holder.tv_shop.setText(bean.getStore_name());
            // Example: a pay price of 2.125 rounds to 2.13 and shows as 总价￥：2.13, while 12.5 shows
            // as 12.5, because String.valueOf drops trailing zeros.
            holder.tv_total.setText("总价￥：" + String.valueOf(formatDouble2(bean.getPay_price())));
            final OrderProductBean orderProductBean = bean.getGoods().get(0);
            holder.tv_time.setText("下单时间：" + bean.getOrder_time());
            // When getStore_logo is non-empty, the getStore_img URL is loaded, and Picasso shows
            // the logo drawable if loading fails.
            if (bean.getStore_logo().length() > 0) {
                Picasso.with(MyOrderActivity.this).load(bean.getStore_img()).error(R.drawable.logo).into(holder.iv_shop);
            }
            // The order status picks which footer buttons show and which action code each carries
            // in its tag for clickFooterView. Status 2: pay (1), cancel (5), view (3). Status 3
            // and 4: confirm receipt (2), refund (6). Status 5: comment (4), view (3). Any other
            // status: view only (3).
            switch (bean.getStatus()) {
                case 2:
                    holder.layout_bottom_0.setVisibility(View.VISIBLE);
                    holder.layout_bottom_1.setVisibility(View.VISIBLE);
                    holder.layout_bottom_2.setVisibility(View.VISIBLE);
                    // Tags are stored as boxed Integers; the click listeners cast them back with
                    // (Integer).
                    holder.layout_bottom_0.setTag(1);
                    holder.layout_bottom_1.setTag(5);
                    holder.layout_bottom_2.setTag(3);
                    holder.tv_bottom_0.setText("付款");
                    holder.tv_bottom_1.setText("取消订单");
                    holder.tv_bottom_2.setText("查看订单");
                    holder.tv_status.setText("待付款");
                    break;
                case 3:
                    holder.layout_bottom_0.setVisibility(View.VISIBLE);
                    holder.layout_bottom_1.setVisibility(View.VISIBLE);
                    // The third button is hidden rather than given a new tag or text.
                    holder.layout_bottom_2.setVisibility(View.INVISIBLE);
                    holder.layout_bottom_0.setTag(2);
                    holder.tv_bottom_0.setText("确认收货");
                    holder.layout_bottom_1.setTag(6);
                    holder.tv_bottom_1.setText("申请退款");
                    holder.tv_status.setText("待发货");
                    break;
                case 4:
                    holder.layout_bottom_0.setVisibility(View.VISIBLE);
                    holder.layout_bottom_1.setVisibility(View.VISIBLE);
                    holder.layout_bottom_2.setVisibility(View.INVISIBLE);
                    holder.layout_bottom_0.setTag(2);
                    holder.tv_bottom_0.setText("确认收货");
                    holder.layout_bottom_1.setTag(6);
                    holder.tv_bottom_1.setText("申请退款");
                    holder.tv_status.setText("待收货");
                    break;
                case 5:
                    holder.layout_bottom_0.setVisibility(View.VISIBLE);
                    holder.layout_bottom_1.setVisibility(View.VISIBLE);
                    holder.layout_bottom_2.setVisibility(View.INVISIBLE);
                    holder.layout_bottom_0.setTag(4);
                    holder.tv_bottom_0.setText("发布评论");
                    holder.layout_bottom_1.setTag(3);
                    holder.tv_bottom_1.setText("查看订单");
                    holder.tv_status.setText("待评价");
                    break;
                // For any other status, the status label shows the store name.
                default:
                    holder.layout_bottom_0.setVisibility(View.VISIBLE);
                    holder.layout_bottom_1.setVisibility(View.INVISIBLE);
                    holder.layout_bottom_2.setVisibility(View.INVISIBLE);
                    holder.layout_bottom_0.setTag(3);
                    holder.tv_bottom_0.setText("查看订单");
                    holder.tv_status.setText(bean.getStore_name());
                    break;
            }
            // Each footer listener first copies this row's integral money and rounded price into
            // the shared fields, because the payment dialog reads them from fields, not
            // parameters.
            holder.layout_bottom_0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    money = bean.getIntegral_money();
                    double price = formatDouble2(bean.getPay_price());
                    payMoneys = String.valueOf(price);
                    // The tag is unboxed to the action code, and the order id is passed in its
                    // String form.
                    clickFooterView((Integer) v.getTag(), String.valueOf(bean.getOrder_id()));
                }
            });
            holder.layout_bottom_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    money = bean.getIntegral_money();
                    double price = formatDouble2(bean.getPay_price());
                    payMoneys = String.valueOf(price);
                    clickFooterView((Integer) v.getTag(), String.valueOf(bean.getOrder_id()));
                }
            });
            holder.layout_bottom_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    money = bean.getIntegral_money();
                    double price = formatDouble2(bean.getPay_price());
                    payMoneys = String.valueOf(price);
                    clickFooterView((Integer) v.getTag(), String.valueOf(bean.getOrder_id()));
                }
            });
            // Tapping the row body opens the details screen with the order id under ordernum.
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(MyOrderActivity.this, MyOrderDetailsActivity.class);
                    intent.putExtra("ordernum", bean.getOrder_id());
                    startActivity(intent);
                }
            });
            return view;
        }

        /**
         * Caches one row's child views so getView skips findViewById on recycled rows.
         */
        class ViewHolder {
            ImageView iv_shop;
            TextView tv_total;
            TextView tv_shop;
            TextView tv_time;
            TextView tv_status;
            LinearLayout layout_item;
            private RelativeLayout layout_bottom_0, layout_bottom_1, layout_bottom_2;
            private TextView tv_bottom_0, tv_bottom_1, tv_bottom_2;
        }
    }

    /**
     * Posts a cancel request for the given order; status 1 reloads the current tab, and any other
     * status shows msg. It is reached through action code 0.
     */
    private void loadCancelOrder(String orderId) {
        FormBody formBody = new FormBody.Builder()
                .add("user_id", uid)
                .add("order_id", orderId)
                .build();
        OkHttpUtils.getInstance(this).asyncPost("https://shop.example/index.php/WXAPI/User/cancelOrder", formBody, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {

            }

            @Override
            public void onSuccess(Request request, String result) {
                Log.i("+++++++++++++++++", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.optInt("status");
                    if (status == 1) {
                        loadMyOrderListDatas();
                    } else {
                        String msg = jsonObject.optString("msg");
                        Toast.makeText(MyOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the same request to the same endpoint and handles it the same way as loadCancelOrder;
     * action code 5, which status-2 rows carry, calls this one.
     */
    private void loadCancelNewOrder(String orderId) {
        FormBody formBody = new FormBody.Builder()
                .add("user_id", uid)
                .add("order_id", orderId)
                .build();
        OkHttpUtils.getInstance(this).asyncPost("https://shop.example/index.php/WXAPI/User/cancelOrder", formBody, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {

            }

            @Override
            public void onSuccess(Request request, String result) {
                Log.i("+++++++++++++++++", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.optInt("status");
                    if (status == 1) {
                        loadMyOrderListDatas();
                    } else {
                        String msg = jsonObject.optString("msg");
                        Toast.makeText(MyOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends a fixed order-reminder title and text to the push endpoint with the push id stored in
     * preferences. The response is only logged and parsed and does not change the screen.
     */
    private void loadPushDatas() {
        String pushid = preferencesUtil.getString("userInfoFile", "PushId", "");

        FormBody formBody = new FormBody.Builder()
                .add("title", "订单提醒")
                .add("content", "您有新的订单，请尽快处理")
                .add("pushid", pushid)
                .build();
        OkHttpUtils.getInstance(this).asyncPost("https://shop.example/index.php/WXAPI/Push/push", formBody, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {

            }

            @Override
            public void onSuccess(Request request, String result) {
                Log.i("+++++++++++++++++", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Confirms receipt of the given order; status 1 reloads the current tab, and any other status
     * shows msg.
     */
    private void loadConfirmOrder(String orderId) {
        FormBody formBody = new FormBody.Builder()
                .add("user_id", uid)
                .add("order_id", orderId)
                .build();
        OkHttpUtils.getInstance(this).asyncPost("https://shop.example/index.php/WXAPI/User/orderConfirm", formBody, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {

            }

            @Override
            public void onSuccess(Request request, String result) {
                Log.i("+++++++++++++++++", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.optInt("status");
                    if (status == 1) {
                        loadMyOrderListDatas();
                    } else {
                        String msg = jsonObject.optString("msg");
                        Toast.makeText(MyOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the orderId field instead of taking a parameter, so the caller must set it first, as
     * case 6 does before showing its dialog. It sends no user id.
     */
    private void loadRefundOrder() {
        FormBody formBody = new FormBody.Builder()
                .add("order_id", orderId)
                .build();
        OkHttpUtils.getInstance(this).asyncPost("https://shop.example/index.php/WXAPI/user/tuikuan", formBody, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {

            }

            @Override
            public void onSuccess(Request request, String result) {
                Log.i("++++++++++sss+++++++", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Unlike the other order calls, success here is signalled by code 1 rather
                    // than status.
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        loadMyOrderListDatas();
                    } else {
                        String msg = jsonObject.optString("msg");
                        Toast.makeText(MyOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //点击按钮的响应操作
    private void clickFooterView(int i, final String orderId1) {
        // Dispatches an action code from a footer tag. Codes 0, 1, 2, 5 and 6 store orderId1 in
        // the orderId field and ask for confirmation first; codes 3, 4 and 7 open a screen at once
        // using the one shared intent.
        Intent intent = new Intent();
        switch (i) {
            case 0:
                //取消订单
                orderId = orderId1;
                final AlertDialog.Builder normalDialog0 = new AlertDialog.Builder(MyOrderActivity.this);
                normalDialog0.setTitle(null);
                normalDialog0.setMessage("确定要取消订单吗");
                normalDialog0.setIcon(R.drawable.logo);
                normalDialog0.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Reads the field, not orderId1, so if another button is clicked
                                // before this dialog is confirmed, the later order is cancelled.
                                loadCancelOrder(orderId);
                            }
                        });
                normalDialog0.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                // 显示
                normalDialog0.create().show();
                break;
            case 1:
                //付款
                orderId = orderId1;
                final AlertDialog.Builder normalDialog1 = new AlertDialog.Builder(MyOrderActivity.this);
                normalDialog1.setTitle(null);
                normalDialog1.setMessage("确定要支付吗");
                normalDialog1.setIcon(R.drawable.logo);
                normalDialog1.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A new intent is built here because the outer one is not final
                                // and cannot be used inside this listener.
                                Intent intent = new Intent();
                                // Extras come from the fields set by the row listener just before
                                // this dialog opened.
                                intent.putExtra("order_id", orderId);
                                intent.putExtra("price", payMoneys);
                                intent.putExtra("money", money);
                                intent.setClass(MyOrderActivity.this, PayActivity.class);
                                startActivity(intent);

                            }
                        });
                normalDialog1.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                normalDialog1.create().show();

                break;
            // Confirm receipt, shown on status 3 and 4 rows.
            case 2:
                orderId = orderId1;
                final AlertDialog.Builder normalDialog = new AlertDialog.Builder(MyOrderActivity.this);
                normalDialog.setTitle(null);
                normalDialog.setMessage("确定要收货吗");
                normalDialog.setIcon(R.drawable.logo);
                normalDialog.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loadConfirmOrder(orderId);
                            }
                        });
                normalDialog.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                // 显示
                normalDialog.create().show();
                break;
            case 3:
                //查看详情
                intent.setClass(MyOrderActivity.this, MyOrderDetailsActivity.class);
                // Opens order details for the clicked order.
                intent.putExtra("ordernum", orderId1);
                startActivity(intent);
                break;
            case 4:
                //评价
                intent.setClass(MyOrderActivity.this, SubmitCommentActivtiy.class);
                // Opens the comment screen for the clicked order.
                intent.putExtra("ordernum", orderId1);
                startActivity(intent);
                break;
            // Cancel for status-2 rows; it goes through loadCancelNewOrder.
            case 5:
                //取消订单
                orderId = orderId1;
                final AlertDialog.Builder normalDialog3 = new AlertDialog.Builder(MyOrderActivity.this);
                normalDialog3.setTitle(null);
                normalDialog3.setMessage("确定要取消订单吗");
                normalDialog3.setIcon(R.drawable.logo);
                normalDialog3.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loadCancelNewOrder(orderId);
                            }
                        });
                normalDialog3.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                // 显示
                normalDialog3.create().show();

                break;
            // The refund dialog relies on orderId being set here, because loadRefundOrder takes no
            // argument.
            case 6:
                orderId = orderId1;
                //退款
                final AlertDialog.Builder normalDialog2 = new AlertDialog.Builder(MyOrderActivity.this);
                normalDialog2.setTitle(null);
                normalDialog2.setMessage("确定要申请退款吗");
                normalDialog2.setIcon(R.drawable.logo);
                normalDialog2.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loadRefundOrder();
                            }
                        });
                normalDialog2.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                // 显示
                normalDialog2.create().show();
                break;
            // Same as code 4: opens the comment screen for the order.
            case 7:
                //评价
                intent.setClass(MyOrderActivity.this, SubmitCommentActivtiy.class);
                intent.putExtra("ordernum", orderId1);
                startActivity(intent);
                break;
        }
    }

    /**
     * Posts a change for ordernum to a different host, sending the user id as mid. Success is the
     * string code "200", after which the list reloads; otherwise msg is shown. The type parameter
     * shadows the field, so the caller's value is sent, not the tab's.
     */
    private void uploadChangeOrderDatas(String type, String ordernum) {
        FormBody formBody = new FormBody.Builder()
                .add("mid", uid)
                .add("type", type)
                .add("ordernum", ordernum)
                .build();
        OkHttpUtils.getInstance(this).asyncPost("https://mall.example/mallapi/userorder/setOrder", formBody, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {

            }

            @Override
            public void onSuccess(Request request, String result) {
                Log.i("+++++++++++++++++", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    String msg = jsonObject.optString("msg");
                    if (code.equals("200")) {
                        loadMyOrderListDatas();
                    } else {
                        Toast.makeText(MyOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches an Alipay order string for the order in the orderId field and starts payment with
     * it. The key is the device's current local date formatted as yyyy-MM-dd with a fixed suffix
     * appended, so it changes at local midnight.
     */
    private void loadAliPayDatas() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());
        String key = simpleDateFormat.format(date) + "bigsale";

        FormBody formBody = new FormBody.Builder()
                .add("key", key)
                .add("orderNum", orderId)
                .build();
        OkHttpUtils.getInstance(this).asyncPost("https://mall.example/mallapi/Mallpay/alipPayConfig", formBody, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {

            }

            @Override
            public void onSuccess(Request request, String result) {
                Log.i("+++++++++++++++++", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    String msg = jsonObject.optString("msg");
                    if (code.equals("200")) {
                        // On code "200" the result string is passed unchanged to payV2.
                        String orderInfo = jsonObject.optString("result");
                        loadAliPay(orderInfo);
                    } else {
                        Toast.makeText(MyOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread, and the result map goes
     * back through mHandler as SDK_PAY_FLAG.
     */
    private void loadAliPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(MyOrderActivity.this);

                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                // Only the handler's thread touches the UI; this worker thread just packs the
                // result into a message.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created during field initialization, so it is bound to the looper of the thread that
     * constructs the activity, normally the main thread. That is why the pay thread posts here
     * before any toast or activity start.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only the result status decides the branch; resultInfo is read but not used
                    // for it.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(MyOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // Any status other than 9000, including a cancelled payment, opens the
                        // details screen for the order in the orderId field.
                        Intent intent = new Intent();
                        intent.setClass(MyOrderActivity.this, MyOrderDetailsActivity.class);
                        intent.putExtra("ordernum", orderId);
                        startActivity(intent);
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    // Success needs both a status of 9000 and a result code of 200; either failing
                    // gives the failure toast.
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(MyOrderActivity.this, "支付成功" + authResult, Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(MyOrderActivity.this, "支付失败" + authResult, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Rounds half up to two decimals using a BigDecimal built from the double's exact binary
     * value. 2.125 is exact and becomes 2.13, but 1.005 is stored just below itself and becomes
     * 1.0.
     */
    private double formatDouble2(double d) {
        BigDecimal bg = new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP);
        return bg.doubleValue();
    }
}
