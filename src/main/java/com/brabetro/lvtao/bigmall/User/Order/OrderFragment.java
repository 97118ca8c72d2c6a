/*
 * Shows the signed-in user's orders in a pull-to-refresh list, filtered by five header tabs, and
 * runs order actions from buttons on each row. onCreateView reads the user id from preferences,
 * selects the first tab and fetches the list. Each tab click changes the `type` filter and fetches
 * again, and each list response builds a fresh adapter. Row buttons carry an integer tag that
 * clickFooterView turns into either a confirm dialog that posts a request and reloads the list on
 * success, or a jump to a payment, detail or comment screen. Row clicks store the chosen order's
 * id and amounts in shared fields, which the dialogs and payment helpers read later. WeChat
 * payment goes through the registered IWXAPI, while Alipay's blocking PayTask runs on a worker
 * thread and posts its result to mHandler.
 */
package com.brabetro.lvtao.bigmall.User.Order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.User.Category.AuthResult;
import com.brabetro.lvtao.bigmall.User.Category.PayActivity;
import com.brabetro.lvtao.bigmall.User.Category.PayResult;
import com.brabetro.lvtao.bigmall.User.Mine.MyOrderDetailsActivity;
import com.brabetro.lvtao.bigmall.User.Mine.SubmitCommentActivtiy;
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
 * Fragment for the order list; it listens to clicks on the five header tabs itself, while row
 * buttons get their own listeners in the adapter.
 */
public class OrderFragment extends Fragment implements View.OnClickListener
{
    private View view;
    /**
     * Helper over the app's preferences, used to read the user id and push id from the
     * "userInfoFile" store.
     */
    public SharedPreferencesUtil preferencesUtil;
    /**
     * uid is read once in onCreateView and sent with most requests; type is the list filter the
     * current tab sets; orderId, payMoneys and money are written by the last tapped row button and
     * read later by dialog callbacks and payment requests.
     */
    private String uid,payMoneys,orderId,type,money;
    /**
     * Its spinner is turned off by the list request callbacks, not by the refresh listener.
     */
    private SwipeRefreshLayout layout_fresh;
    private ListView listView;
    private int page;
    private OrderListViewAdapt adapt;
    //头部
    private RelativeLayout layout_top_0,layout_top_1,layout_top_2,layout_top_3,layout_top_4;
    private  TextView tv_top_0,tv_top_1,tv_top_2,tv_top_3,tv_top_4;
    private TextView line_top_0,line_top_1,line_top_2,line_top_3,line_top_4;
    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;
    /**
     * Holds the signing fields from the last successful WeChat pay-info response, copied into a
     * PayReq.
     */
    private WXPayBean wxPayBean;
    private WXPayEntryActivity.WXPayResult wxPayResult;
    /**
     * Message codes that tell mHandler whether msg.obj holds a pay result or an auth result.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    @Override
    public  View onCreateView(@NonNull LayoutInflater inflater,  @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_order,container,false);
        preferencesUtil = new SharedPreferencesUtil(getActivity());
        uid = preferencesUtil.getString("userInfoFile", "userid", "");
        type = "1";
        page = 1;
        initView();
        regToWx();
        seleteOrderOne();
        loadMyOrderListDatas();
        return view;
    }
    /**
     * Binds the refresh layout, list and header tab views from the inflated layout, and registers
     * this fragment as the click listener for all five tabs.
     */
    private void initView()
    {
        layout_fresh = (SwipeRefreshLayout) view.findViewById(R.id.layout_fresh);
        // A pull-down refetches with whatever type the selected tab last set; the spinner is
        // cleared when the request calls back.
        layout_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                loadMyOrderListDatas();
            }
        });
        listView = (ListView) view.findViewById(R.id.list_view);
        layout_top_0 = (RelativeLayout) view.findViewById(R.id.layout_top_0);
        layout_top_0.setOnClickListener(this);
        layout_top_1 = (RelativeLayout) view.findViewById(R.id.layout_top_1);
        layout_top_1.setOnClickListener(this);
        layout_top_2 = (RelativeLayout) view.findViewById(R.id.layout_top_2);
        layout_top_2.setOnClickListener(this);
        layout_top_3 = (RelativeLayout) view.findViewById(R.id.layout_top_3);
        layout_top_3.setOnClickListener(this);
        layout_top_4 = (RelativeLayout) view.findViewById(R.id.layout_top_4);
        layout_top_4.setOnClickListener(this);
        tv_top_0 = (TextView) view.findViewById(R.id.tv_top_0);
        tv_top_1 = (TextView) view.findViewById(R.id.tv_top_1);
        tv_top_2 = (TextView) view.findViewById(R.id.tv_top_2);
        tv_top_3 = (TextView) view.findViewById(R.id.tv_top_3);
        tv_top_4 = (TextView) view.findViewById(R.id.tv_top_4);
        line_top_0 = (TextView) view.findViewById(R.id.line_top_0);
        line_top_1 = (TextView) view.findViewById(R.id.line_top_1);
        line_top_2 = (TextView) view.findViewById(R.id.line_top_2);
        line_top_3 = (TextView) view.findViewById(R.id.line_top_3);
        line_top_4 = (TextView) view.findViewById(R.id.line_top_4);
    }
    /**
     * Creates the WeChat API object for this app id, with signature checking enabled by the third
     * argument, and registers the same id with WeChat.
     */
    private void regToWx()
    {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", true);

        // 将该app注册到微信
        api.registerApp("YOUR_WX_APP_ID");
    }
    /**
     * Posts the stored orderId and uid to the WeChat pay endpoint. On status 1, it copies the
     * returned partner id, prepay id, package, nonce, timestamp and sign into a PayReq and hands
     * it to WeChat. Any other status shows the server's msg. Network errors are ignored. orderId
     * must already be set by a row action.
     */
    private void loadWXPayInfoDatas()
    {
        FormBody body = new FormBody.Builder()
                .add("order_id",orderId)
                .add("user_id",uid)
                .build();
        OkHttpUtils.getInstance(getActivity()).asyncPost("https://shop.example/index.php/WXAPI/Pay/wx_pay", body, new OkHttpUtils.HttpCallBack()
        {
            @Override
            public void onError(Request request, IOException ex)
            {
            }
            @Override
            public void onSuccess(Request request, String result)
            {

                Log.i("+++++++++++++++++",result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    int status = jsonObject.optInt("status");
                    String msg = jsonObject.optString("msg");
                    // status 1 means the server prepared the payment; "result" then holds the
                    // object WXPayBean reads its fields from.
                    if(status == 1)
                    {
                      JSONObject  jsonObject1 = jsonObject.optJSONObject("result");
                        wxPayBean = new WXPayBean(jsonObject1);
                        PayReq req = new PayReq();
                        // This app id must match the one registered in regToWx, or WeChat will not
                        // accept the request.
                        req.appId = "YOUR_WX_APP_ID";
                        req.partnerId = wxPayBean.getPartnerid();
                        req.prepayId= wxPayBean.getPrepayid();
                        req.packageValue =wxPayBean.getPackagee();
                        req.nonceStr= wxPayBean.getNoncestr();
                        req.timeStamp= wxPayBean.getTimestamp();
                        req.sign= wxPayBean.getSign();
                        // sendReq only hands the request to WeChat and returns; the payment
                        // outcome is not delivered to this callback.
                        api.sendReq(req);
                    }
                    else
                    {
                        Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
                    }

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }
        });
    }
    //我的订单
    private void loadMyOrderListDatas()
    {
        FormBody body = new FormBody.Builder()
                .add("user_id",uid)
                .add("type",type)
                .build();
        Log.i("--------------",uid);
        OkHttpUtils.getInstance(getActivity()).asyncPost("https://shop.example/index.php/WXAPI/user/getOrderList", body, new OkHttpUtils.HttpCallBack()
        {
            @Override
            public void onError(Request request, IOException ex)
            {
               layout_fresh.setRefreshing(false);
            }
            @Override
            public void onSuccess(Request request, String result)
            {
                Log.i("--------------",result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    int status = jsonObject.optInt("status");
                    layout_fresh.setRefreshing(false);
                    List<OrderListBean> list = new ArrayList<>();
                    if(status ==1)
                    {
                       // optJSONArray returns null when "result" is absent or is not an array, so
                       // the null check keeps the empty list instead of throwing.
                       JSONArray jsonArray = jsonObject.optJSONArray("result");
                        if(jsonArray!=null)
                        {
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                                list.add(new OrderListBean(jsonObject1));
                            }
                        }
                        // A fresh adapter per response drops all old rows at once, so switching
                        // tabs never mixes orders from two filters.
                        OrderListViewAdapt adapt = new OrderListViewAdapt(list);
                        listView.setAdapter(adapt);
                        adapt.notifyDataSetChanged();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }
        });
    }
    /**
     * Adapter over the parsed orders; it keeps the list it is given and uses the row position as
     * the item id.
     */
    class  OrderListViewAdapt extends BaseAdapter
    {
        List<OrderListBean> list;
        public OrderListViewAdapt(List<OrderListBean> list)
        {
            this.list = list;
        }
        @Override
        public int getCount()
        {
            return list.size();
        }

        @Override
        public Object getItem(int position)
        {
            return list.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return  position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final ViewHolder holder;
            if(convertView == null)
            {
                // Inflated with attachToRoot false because ListView attaches the row itself; the
                // holder is cached in the tag so later rows skip the findViewById calls.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_order,parent,false);
                holder = new ViewHolder();
                holder.iv_shop = (ImageView) convertView.findViewById(R.id.iv_shop);
                holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
                holder.tv_shop = (TextView) convertView.findViewById(R.id.tv_shop);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                holder.layout_item = (LinearLayout) convertView.findViewById(R.id.layout_item);
                holder.layout_bottom_0 = (RelativeLayout) convertView.findViewById(R.id.layout_bottom_0);
                holder.layout_bottom_1 = (RelativeLayout) convertView.findViewById(R.id.layout_bottom_1);
                holder.layout_bottom_2 = (RelativeLayout) convertView.findViewById(R.id.layout_bottom_2);
                holder.tv_bottom_0 = (TextView) convertView.findViewById(R.id.tv_bottom_0);
                holder.tv_bottom_1 = (TextView) convertView.findViewById(R.id.tv_bottom_1);
                holder.tv_bottom_2 = (TextView) convertView.findViewById(R.id.tv_bottom_2);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            final OrderListBean item = list.get(position);
            holder.tv_shop.setText(item.getStore_name());
            // The price is rounded to two decimals before display. For example, a pay price of
            // 19.996 becomes 20.0, and the label reads "总价￥：20.0" because String.valueOf drops the
            // trailing zero.
            double payMoney = item.getPay_price();
            double roundedPayMoney = formatDouble2(payMoney);
            holder.tv_total .setText("总价￥："+ String.valueOf(roundedPayMoney));
            OrderProductBean productBean = item.getGoods().get(0);
            holder.tv_time .setText("下单时间："+item.getOrder_time());
            // The shop image is requested only when the logo string is non-empty; Picasso shows
            // the logo drawable if loading fails.
            if(item.getStore_logo().length()>0)
            {
                Picasso.with(getActivity()).load(item.getStore_img()).error(R.drawable.logo).into(holder.iv_shop);
            }
            // Maps the order status to a label and to action codes stored as button tags, which
            // clickFooterView reads. For example, status 2 shows three buttons tagged 1, 5 and 3:
            // pay, cancel the new order and view the order. Statuses 4 and 3 share the same
            // buttons (confirm receipt, tag 2, and refund, tag 6) and differ only in the status
            // label. Any other status shows a single view-order button, tagged 3.
            switch (item.getStatus())
            {
                case 5://待评价
                    holder.layout_bottom_0.setVisibility(View.VISIBLE);
                    holder.layout_bottom_1.setVisibility(View.VISIBLE);
                    holder.layout_bottom_2.setVisibility(View.INVISIBLE);
                    holder.layout_bottom_0.setTag(4);
                    holder.tv_bottom_0.setText("发布评论");
                    holder.layout_bottom_1.setTag(3);
                    holder.tv_bottom_1.setText("查看订单");
                    holder.tv_status.setText("待评价");
                    break;
                case 4://待收货
                    holder.layout_bottom_0.setVisibility(View.VISIBLE);
                    holder.layout_bottom_1.setVisibility(View.VISIBLE);
                    holder.layout_bottom_2.setVisibility(View.INVISIBLE);
                    holder.layout_bottom_0.setTag(2);
                    holder.tv_bottom_0.setText("确认收货");
                    holder.layout_bottom_1.setTag(6);
                    holder.tv_bottom_1.setText("申请退款");
                    holder.tv_status.setText("待收货");
                    break;
                case 3://待发货
                    holder.layout_bottom_0.setVisibility(View.VISIBLE);
                    holder.layout_bottom_1.setVisibility(View.VISIBLE);
                    holder.layout_bottom_2.setVisibility(View.INVISIBLE);
                    holder.layout_bottom_0.setTag(2);
                    holder.tv_bottom_0.setText("确认收货");
                    holder.layout_bottom_1.setTag(6);
                    holder.tv_bottom_1.setText("申请退款");
                    holder.tv_status.setText("待发货");
                    break;
                case 2://待付款
                    holder.layout_bottom_0.setVisibility(View.VISIBLE);
                    holder.layout_bottom_1.setVisibility(View.VISIBLE);
                    holder.layout_bottom_2.setVisibility(View.VISIBLE);
                    holder.layout_bottom_0.setTag(1);
                    holder.layout_bottom_1.setTag(5);
                    holder.layout_bottom_2.setTag(3);
                    holder.tv_bottom_0.setText("付款");
                    holder.tv_bottom_1.setText("取消订单");
                    holder.tv_bottom_2.setText("查看订单");
                    holder.tv_status.setText("待付款");
                    break;
                default:
                    holder.layout_bottom_0.setVisibility(View.VISIBLE);
                    holder.layout_bottom_1.setVisibility(View.INVISIBLE);
                    holder.layout_bottom_2.setVisibility(View.INVISIBLE);
                    holder.layout_bottom_0.setTag(3);
                    holder.tv_bottom_0.setText("查看订单");
                    holder.tv_status.setText(item.getStore_name());
                    break;
            }
            //底部的3个按钮
            holder.layout_bottom_0.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    money = item.getIntegral_money();
                    double payMoney = formatDouble2(item.getPay_price());
                    payMoneys = String.valueOf(payMoney);
                   // The cast relies on every visible button having had an Integer tag set in the
                   // switch above.
                   clickFooterView((Integer) view.getTag(),String.valueOf(item.getOrder_id()));
                }
            });
            holder.layout_bottom_1.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    money = item.getIntegral_money();
                    double payMoney = formatDouble2(item.getPay_price());
                    payMoneys = String.valueOf(payMoney);
                    clickFooterView((Integer) view.getTag(),String.valueOf(item.getOrder_id()));
                }
            });
            holder.layout_bottom_2.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    money = item.getIntegral_money();
                    double payMoney = formatDouble2(item.getPay_price());
                    payMoneys = String.valueOf(payMoney);
                    clickFooterView((Integer) view.getTag(),String.valueOf(item.getOrder_id()));
                }
            });
            //每条
            holder.layout_item.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),MyOrderDetailsActivity.class);
                    intent.putExtra("ordernum",item.getOrder_id());
                    startActivity(intent);
                }
            });
            return convertView;
        }
        /**
         * Caches one row's child views so getView can bind data without looking them up again.
         */
        class ViewHolder
        {
            ImageView iv_shop;
            TextView tv_total, tv_shop, tv_status, tv_time;
            LinearLayout layout_item;
            private RelativeLayout layout_bottom_0, layout_bottom_1, layout_bottom_2;
            private TextView tv_bottom_0, tv_bottom_1, tv_bottom_2;
        }
    }
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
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
     * Selects the first tab. The five selete methods differ only in which index gets titleColor
     * and a visible underline, and in the type they send: "1", "2", "3", "5" and "9" for tabs 0 to
     * 4. Each also resets page to 1.
     */
    private void seleteOrderOne()
    {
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
     * Selects the second tab and sets type "2".
     */
    private void seleteOrderTwo()
    {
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
     * Selects the third tab and sets type "3".
     */
    private void seleteOrderThere()
    {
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
     * Selects the fourth tab; its type value is "5", not "4".
     */
    private void seleteOrderFour()
    {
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
     * Selects the fifth tab and sets type "9".
     */
    private void seleteOrderFive()
    {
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
    //确定收货
    private void loadConfirmOrder(final String  orderid)
    {
        FormBody body = new FormBody.Builder()
                .add("user_id",uid)
                .add("order_id",orderid)
                .build();
        OkHttpUtils.getInstance(getActivity()).asyncPost("https://shop.example/index.php/WXAPI/User/orderConfirm", body, new OkHttpUtils.HttpCallBack()
        {
            @Override
            public void onError(Request request, IOException ex)
            {
            }
            @Override
            public void onSuccess(Request request, String result)
            {
                Log.i("+++++++++++++++++",result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    int status = jsonObject.optInt("status");
                    if(status==1)
                    {
                         loadMyOrderListDatas();
                    }
                    else
                    {
                        String msg = jsonObject.optString("msg");
                        Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }
    //取消新的订单
    private void loadCancelNewOrder(final String orderid)
    {
        FormBody body = new FormBody.Builder()
                .add("user_id",uid)
                .add("order_id",orderid)
                .build();
        OkHttpUtils.getInstance(getActivity()).asyncPost("https://shop.example/index.php/WXAPI/User/cancelOrder", body, new OkHttpUtils.HttpCallBack()
        {
            @Override
            public void onError(Request request, IOException ex)
            {
            }
            @Override
            public void onSuccess(Request request, String result)
            {
                Log.i("+++++++++++++++++",result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    int status = jsonObject.optInt("status");
                    if(status==1)
                    {
                        loadMyOrderListDatas();
                    }
                    else
                    {
                        String msg = jsonObject.optString("msg");
                        Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }
    //推送
    private void loadPushDatas()
    {
        String  pushId = preferencesUtil.getString("userInfoFile","PushId","");
        FormBody body = new FormBody.Builder()
                .add("title","订单提醒")
                .add("content","您有新的订单，请尽快处理")
                .add("pushid",pushId)
                .build();
        OkHttpUtils.getInstance(getActivity()).asyncPost("https://shop.example/index.php/WXAPI/Push/push", body, new OkHttpUtils.HttpCallBack()
        {
            @Override
            public void onError(Request request, IOException ex)
            {
            }
            @Override
            public void onSuccess(Request request, String result)
            {
                Log.i("+++++++++++++++++",result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }
    //取消订单
    private void loadCancelOrder(final String Orderid)
    {
        FormBody body = new FormBody.Builder()
                .add("user_id",uid)
                .add("order_id",Orderid)
                .build();
        OkHttpUtils.getInstance(getActivity()).asyncPost("https://shop.example/index.php/WXAPI/User/cancelOrder", body, new OkHttpUtils.HttpCallBack()
        {
            @Override
            public void onError(Request request, IOException ex)
            {
            }
            @Override
            public void onSuccess(Request request, String result)
            {
                Log.i("+++++++++++++++++",result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    int status = jsonObject.optInt("status");
                    if(status==1)
                    {
                       loadMyOrderListDatas();
                    }
                    else
                    {
                        String msg = jsonObject.optString("msg");
                        Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }
    //用于确定点击事件类型发送请求
    private void  clickFooterView(int id ,final String orderid)
    {
        final Intent intent = new Intent();
        switch (id)
        {
            case 0://取消订单
                orderId = orderid;
                new AlertDialog.Builder(getActivity())
                        .setTitle(null)
                        .setMessage("确定要取消订单吗")
                        .setIcon(R.drawable.logo)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                loadCancelOrder(orderId);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                            }
                        })
                        .create().show();
                break;
            case 1://付款操作
                orderId = orderid;
                new AlertDialog.Builder(getActivity())
                        .setTitle(null)
                        .setMessage("确定要支付吗")
                        .setIcon(R.drawable.logo)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                // Opens the payment screen with the order id, the rounded price
                                // string and the integral money, all taken from the fields the
                                // tapped row button just set.
                                Intent intent = new Intent();
                                intent.putExtra("order_id",orderId);
                                intent.putExtra("price",payMoneys);
                                intent.putExtra("money",money);
                                intent.setClass(getActivity(),PayActivity.class);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                            }
                        })
                        .create().show();
                break;
            case 2://确定收货
                orderId = orderid;
                new AlertDialog.Builder(getActivity())
                        .setTitle(null)
                        .setMessage("确定要收货吗")
                        .setIcon(R.drawable.logo)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                // orderId is read here, at confirm time, so it reflects the row
                                // that opened this dialog.
                                loadConfirmOrder(orderId);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                            }
                        })
                        .create().show();
                break;
            case 3://查看订单
                intent.setClass(getActivity(),MyOrderDetailsActivity.class);
                intent.putExtra("ordernum",orderid);
                startActivity(intent);
                break;
            case 4://发布评论
                intent.setClass(getActivity(),SubmitCommentActivtiy.class);
                intent.putExtra("ordernum",orderid);
                startActivity(intent);
                break;
            case 5://取消新订单
                orderId = orderid;
                new AlertDialog.Builder(getActivity())
                        .setTitle(null)
                        .setMessage("确定要取消订单吗")
                        .setIcon(R.drawable.logo)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                loadCancelNewOrder(orderId);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                            }
                        })
                        .create().show();
                break;
            case 6://退款
                orderId = orderid;
                new AlertDialog.Builder(getActivity())
                        .setTitle(null)
                        .setMessage("确定要申请退款吗")
                        .setIcon(R.drawable.logo)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                // loadRefundOrder takes no argument and reads orderId, which was
                                // set just above before the dialog was shown.
                                loadRefundOrder();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                            }
                        })
                        .create().show();
                break;

            case 7://评价
                intent.setClass(getActivity(),SubmitCommentActivtiy.class);
                intent.putExtra("ordernum",orderid);
                startActivity(intent);
                break;
        }
    }
    //退款
    private void loadRefundOrder()
    {
        FormBody body = new FormBody.Builder()
                .add("order_id",orderId)
                .build();
        OkHttpUtils.getInstance(getActivity()).asyncPost("https://shop.example/index.php/WXAPI/user/tuikuan", body, new OkHttpUtils.HttpCallBack()
        {
            @Override
            public void onError(Request request, IOException ex)
            {
            }
            @Override
            public void onSuccess(Request request, String result)
            {
                Log.i("++++++++++sss+++++++",result);
                JSONObject jsonObject = null;

                try {
                    jsonObject = new JSONObject(result);
                    int status = jsonObject.optInt("code");
                    if(status ==1)
                    {
                        loadMyOrderListDatas();
                    }
                    else
                    {
                        String msg = jsonObject.optString("msg");
                        Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Posts uid as "mid" with a change type and order number to a different host. Success here is
     * the string code "200", which reloads the list; otherwise msg is toasted. The type parameter
     * hides the field of the same name, so the current tab's filter is not sent.
     */
    private  void uploadChangeOrderDatas(String type,String ordernum)
    {
        FormBody body = new FormBody.Builder()
                .add("mid",uid)
                .add("type",type)
                .add("ordernum",ordernum)
                .build();
        OkHttpUtils.getInstance(getActivity()).asyncPost("https://mall.example/mallapi/userorder/setOrder", body, new OkHttpUtils.HttpCallBack()
        {
            @Override
            public void onError(Request request, IOException ex)
            {
            }
            @Override
            public void onSuccess(Request request, String result)
            {
                Log.i("+++++++++++++++++",result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    String  msg = jsonObject.optString("msg");
                    if(code.equals("200"))
                    {
                        loadMyOrderListDatas();
                    }
                    else
                    {
                        Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }
    //支付宝
    private void loadAliPayDatas()
    {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new  Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate)+"YOUR_KEY_SUFFIX";
        FormBody body = new FormBody.Builder()
                .add("key",str)
                .add("orderNum",orderId)
                .build();
        OkHttpUtils.getInstance(getActivity()).asyncPost("https://mall.example/mallapi/Mallpay/alipPayConfig", body, new OkHttpUtils.HttpCallBack()
        {
            @Override
            public void onError(Request request, IOException ex)
            {
            }
            @Override
            public void onSuccess(Request request, String result)
            {

                Log.i("+++++++++++++++++",result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    String  msg = jsonObject.optString("msg");
                    if(code.equals("200"))
                    {
                        String payInfo = jsonObject.optString("result");
                        loadAliPay(payInfo);
                    }
                    else
                    {
                        Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }
        });
    }
    /**
     * 支付宝支付业务
     *
     * @param orderInfo
     */
    private  void loadAliPay(final String orderInfo)
    {
        Runnable payRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                PayTask alipay = new PayTask(getActivity());
                Map<String,String> result = alipay.payV2(orderInfo,true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                // SDK_PAY_FLAG tells handleMessage to read msg.obj as a pay result map.
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在后台线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * Created without a Looper argument, so it binds to the thread that constructs the fragment
     * and delivers the worker thread's results there.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case SDK_PAY_FLAG:
                {
                    // msg.obj is the Map that loadAliPay stored; the cast is unchecked.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000"))
                    {
                        Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MyOrderDetailsActivity.class);
                        intent.putExtra("ordernum",orderId);
                        startActivity(intent);
                    }
                    break;
                }
                case SDK_AUTH_FLAG:
                {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200"))
                    {
                        Toast.makeText(getActivity(), "支付成功" + authResult, Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // 其他状态值则为授权失败
                        Toast.makeText(getActivity(), "支付失败" + authResult, Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        };
    };
    //Double取两位小数
    private double formatDouble2(double d)
    {
        BigDecimal bg = new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP);
        return bg.doubleValue();
    }

}
