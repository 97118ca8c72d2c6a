/*
 * Shows one order's details and lets the buyer pay, cancel or confirm receipt, call by phone, or
 * open the store page. onCreate reads the order number, the isShop flag and the stored user id,
 * and loadMyOrderDetailDatas posts them to the server. On status 1 the reply becomes an
 * OrderDetailsBean: setUpDatas fills the list header and footer and sets the tags and visibility
 * of the two action buttons, and OrderDetailsAdapt lists the goods. Each action button's tag
 * selects a confirmed cancel, WeChat pay or confirm-receipt request, and a successful cancel or
 * confirm reloads the details so the buttons follow the new status. An Alipay path fetches an
 * order string, runs the blocking PayTask off the main thread and hands the result back through
 * mHandler.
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
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.brabetro.lvtao.bigmall.Beans.OrderDetailsBean;
import com.brabetro.lvtao.bigmall.Beans.OrderProductBean;
import com.brabetro.lvtao.bigmall.Beans.WXPayBean;
import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.User.Category.AuthResult;
import com.brabetro.lvtao.bigmall.User.Category.PayResult;
import com.brabetro.lvtao.bigmall.User.TakeOut.LocalShopActivity;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that one onClick handles all four bottom layouts that initViews
 * registers.
 */
public class MyOrderDetailsActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Order id from the launching intent; it is sent as the id for detail loads and WeChat pay,
     * and it is passed to clickFooterView by both action buttons.
     */
    private String ordernum;

    public SharedPreferencesUtil preferencesUtil;
    /**
     * User id read from preferences, or an empty string when none is stored; it is sent with every
     * request in this class.
     */
    private String uid;
    /**
     * Message.what codes that mHandler switches on; the pay thread in loadAliPay sends
     * SDK_PAY_FLAG.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    private ListView listView;
    private View headerView;
    private View footerView;
    private TextView tv_address_shop;
    private TextView tv_address_shop_details;
    private TextView tv_user_address;
    private TextView tv_user_name;
    private TextView tv_shop;

    /**
     * Replaced by a new adapter over a new goods list on each successful detail load, rather than
     * updated in place.
     */
    private OrderDetailsAdapt adapt;
    private TextView tv_order_num;
    private TextView tv_submit_time;
    private TextView tv_post;
    private TextView tv_bao;
    private TextView tv_coupon;
    private TextView tv_coupon_total;
    private TextView tv_total;
    private IWXAPI api;
    private WXPayBean wxPayBean;
    private WXPayEntryActivity.WXPayResult wxPayResult;
    /**
     * Null until the first successful detail load; the bottom_right click and callPhone check it
     * before reading from it.
     */
    private OrderDetailsBean orderDetailsBean;

    /**
     * When true, setUpDatas hides both action buttons and callPhone dials the order's mobile
     * instead of its phone.
     */
    private boolean isShop;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_details);

        //获取订单编号
        Intent intent = getIntent();
        Bundle data = intent.getExtras();
        ordernum = data.getString("ordernum");
        // When the extra is absent, the field's current value is used as the default, which is
        // still false at this point.
        isShop = data.getBoolean("isShop",isShop);

        preferencesUtil = new SharedPreferencesUtil(this);
        uid = preferencesUtil.getString("userInfoFile", "userid", "");
        // The order of these calls matters: views must exist before the detail request starts,
        // because its success callback writes into them.
        regToWx();
        initViews();
        loadMyOrderDetailDatas();
    }

    private void initViews() {
        RelativeLayout layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.list_view);

        headerView = LayoutInflater.from(this).inflate(R.layout.order_details_header_view, null);
        // Header and footer are added before any adapter is set, which ListView requires on older
        // platform versions; the adapter is set only later, in the load callback.
        listView.addHeaderView(headerView);

        footerView = LayoutInflater.from(this).inflate(R.layout.order_details_footer_view, null);
        listView.addFooterView(footerView);


        tv_address_shop = (TextView) headerView.findViewById(R.id.tv_address_shop);
        tv_address_shop_details = (TextView) headerView.findViewById(R.id.tv_address_shop_details);
        tv_user_address = (TextView) headerView.findViewById(R.id.tv_user_address);
        tv_user_name = (TextView) headerView.findViewById(R.id.tv_user_name);
        tv_shop = (TextView) headerView.findViewById(R.id.tv_shop);

        tv_order_num = (TextView) footerView.findViewById(R.id.tv_order_num);
        tv_submit_time = (TextView) footerView.findViewById(R.id.tv_submit_time);
        tv_post = (TextView) footerView.findViewById(R.id.tv_post);
        tv_bao = (TextView) footerView.findViewById(R.id.tv_bao);
        tv_coupon = (TextView) footerView.findViewById(R.id.tv_coupon);
        tv_coupon_total = (TextView) footerView.findViewById(R.id.tv_coupon_total);
        tv_total = (TextView) footerView.findViewById(R.id.tv_total);


        RelativeLayout layout_bottom_left = (RelativeLayout) findViewById(R.id.layout_bottom_left);
        RelativeLayout layout_bottom_right = (RelativeLayout) findViewById(R.id.layout_bottom_right);


        // The two outer layouts open the call dialog and the store page. layout_bottom_1 and
        // layout_bottom_2 carry status tags set in setUpDatas and are routed through
        // clickFooterView.
        layout_bottom_left.setOnClickListener(this);
        layout_bottom_right.setOnClickListener(this);
        findViewById(R.id.layout_bottom_1).setOnClickListener(this);
        findViewById(R.id.layout_bottom_2).setOnClickListener(this);
    }

    /**
     * Creates the WeChat API handle that loadWXPayInfoDatas later uses to send the payment
     * request, and registers the app id with it.
     */
    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID",true);
        // 将该app注册到微信
        api.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * Asks the server to prepare a WeChat payment for ordernum. On status 1 it copies the returned
     * fields into a PayReq and sends it through api; any other status shows the server's msg, and
     * network errors are ignored.
     */
    private void loadWXPayInfoDatas() {
        FormBody formBody = new FormBody.Builder()
                .add("order_id",ordernum)
                .add("user_id",uid)
                .build();

        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance(this);
        okHttpUtils.asyncPost("https://shop-api.example/index.php/WXAPI/Pay/wx_pay", formBody, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String results) {
                Log.i("+++++++++++++++++",results);
                try {
                    JSONObject jsonObject = new JSONObject(results);
                    int code = jsonObject.optInt("status");
                    String msg = jsonObject.optString("msg");
                    if (code==1){
                        JSONObject info = jsonObject.optJSONObject("result");
                       // WXPayBean wraps the result object, and its getters supply each signed
                       // field of the request below.
                       wxPayBean = new WXPayBean(info);

                        //以下是发起调用的方法
                        PayReq req = new PayReq();
                        req.appId			= "YOUR_WX_APP_ID";  // appId
                        req.partnerId		= wxPayBean.getPartnerid();  // 商家id
                        req.prepayId		= wxPayBean.getPrepayid(); // 上一步请求微信后台的返回字段prepay_id
                        req.packageValue	= wxPayBean.getPackagee();
                        req.nonceStr		= wxPayBean.getNoncestr();   // 随机字符串
                        req.timeStamp		= wxPayBean.getTimestamp();
                        req.sign			= wxPayBean.getSign();  // 上一步返回的sign签名

                        // 执行接口调用
                        api.sendReq(req);
                    }else {
                        Toast.makeText(MyOrderDetailsActivity.this,msg,Toast.LENGTH_SHORT).show();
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
     * Main detail load, run at start and again after a successful cancel or confirm. On status 1
     * it builds the bean, refreshes the header and footer, and sets a new adapter; other statuses
     * and network errors leave the screen unchanged and show no message.
     */
    private void loadMyOrderDetailDatas() {
        FormBody formBody = new FormBody.Builder()
                .add("user_id",uid)
                .add("id",ordernum)
                .build();

        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance(this);
        okHttpUtils.asyncPost("https://shop-api.example/index.php/WXAPI/user/getOrderDetail", formBody, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String results) {
                Log.i("--------------",results);
                try {
                    JSONObject jsonObject = new JSONObject(results);
                    int code = jsonObject.optInt("status");
                    if (code==1){
                        JSONObject info = jsonObject.optJSONObject("result");
                        orderDetailsBean = new OrderDetailsBean(info);
                        setUpDatas();

                        adapt = new OrderDetailsAdapt(orderDetailsBean.getGoods());
                        listView.setAdapter(adapt);
                        adapt.notifyDataSetChanged();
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
     * Alternative detail load that sends a GET with mid and ordernum in the query; in this reply
     * the order sits one level deeper, under result.orderinfo. It runs after a successful
     * uploadChangeOrderDatas or an Alipay 9000 result, and a non-1 status shows the server's msg.
     */
    private void loadOrderDetailsDatas() {
        String url = "https://shop-api.example/index.php/WXAPI/user/getOrderDetail"+"?mid="+uid+"&ordernum="+ordernum;
        Log.i("+++++++++++++++++",url);
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance(this);
        okHttpUtils.asyncGet(url, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String results) {
                Log.i("+++++++++++++++++",results);
                try {
                    JSONObject jsonObject = new JSONObject(results);
                    int code = jsonObject.optInt("status");

                    if (code==1){
                        JSONObject info = jsonObject.optJSONObject("result").optJSONObject("orderinfo");
                        orderDetailsBean = new OrderDetailsBean(info);
                        setUpDatas();

                        List<OrderProductBean> list = new ArrayList<>();
                        // When the goods list is empty the adapter is not replaced, so the
                        // previously shown goods stay on screen.
                        if (orderDetailsBean.getGoods().size()>0){
                            for (int i =0;i<orderDetailsBean.getGoods().size();i++){
                                list.add(orderDetailsBean.getGoods().get(i));
                            }
                            adapt = new OrderDetailsAdapt(list);
                            listView.setAdapter(adapt);
                            adapt.notifyDataSetChanged();
                        }


                    }else {
                        String msg = jsonObject.optString("msg");
                        Toast.makeText(MyOrderDetailsActivity.this,msg,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, IOException e) {
                Log.i("----------------",request.toString());
            }
        });
    }

    /**
     * Copies the loaded bean into the header and footer views and derives the action-button state
     * from the order status.
     */
    private void setUpDatas() {
        // A non-empty delivery address means delivery, shown as consignee plus mobile. An empty
        // address means self pickup, shown as a pickup label followed by the store address.
        if (orderDetailsBean.getAddress().length()>0){
            tv_user_name.setText(orderDetailsBean.getConsignee()+"  "+orderDetailsBean.getMobile());
            tv_user_address.setText(orderDetailsBean.getAddress());
        }else {
            tv_user_name.setText("自取地址：");
            tv_user_address.setText(orderDetailsBean.getStore_address());
        }


        tv_address_shop.setText(orderDetailsBean.getStore_name());
        tv_address_shop_details.setText(orderDetailsBean.getStore_address());
        tv_shop.setText(orderDetailsBean.getStore_name());

        tv_order_num.setText(orderDetailsBean.getOrder_sn());
        tv_submit_time.setText(orderDetailsBean.getAdd_time());
        // Only the total is rounded. For example, 19.999 becomes 20.0, and String.valueOf prints
        // it with one decimal, so the footer reads 总计:￥20.0 rather than 20.00.
        double pay_price = formatDouble2(orderDetailsBean.getPay_price());

        tv_post.setText("￥"+orderDetailsBean.getPi_price());
        tv_bao.setText("￥"+orderDetailsBean.getPacking());
        // Both coupon lines show the integral money, the first as a deduction.
        tv_coupon.setText("-￥"+orderDetailsBean.getIntegral_money());
        tv_coupon_total.setText("￥"+orderDetailsBean.getIntegral_money());
        tv_total.setText("总计:￥"+String.valueOf(pay_price));
        int status = orderDetailsBean.getStatus();
        // Status 2 tags the button 1, which clickFooterView treats as pay, and labels it 付款; any
        // other status tags it 2, confirm receipt.
        findViewById(R.id.layout_bottom_1).setTag(status == 2 ? 1 : 2);
        ((TextView) findViewById(R.id.tv_bottom_1)).setText(status == 2 ? "付款" : "确认收货");
        // Shown only to non-shop users for statuses 2 to 4. For example, status 3 gives tag 2 with
        // the label 确认收货 and hides bottom_2, while status 5 hides both buttons.
        findViewById(R.id.layout_bottom_1).setVisibility(!isShop && status >= 2 && status <= 4 ? View.VISIBLE : View.GONE);
        // Tag 0 means cancel in clickFooterView; this button appears only for status 2, next to
        // the pay button.
        findViewById(R.id.layout_bottom_2).setTag(0);
        findViewById(R.id.layout_bottom_2).setVisibility(!isShop && status == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Posts confirm receipt for orderId. On status 1 it reloads the details so setUpDatas
     * re-evaluates the buttons; otherwise it shows msg, and network errors are ignored.
     */
    private void loadConfirmOrder(String orderId) {

        FormBody formBody = new FormBody.Builder()
                .add("user_id",uid)
                .add("order_id",orderId)
                .build();

        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance(this);
        okHttpUtils.asyncPost("https://shop-api.example/index.php/WXAPI/User/orderConfirm", formBody, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String results) {
                Log.i("+++++++++++++++++",results);
                try {
                    JSONObject jsonObject = new JSONObject(results);
                    int code = jsonObject.optInt("status");

                    if (code==1){
                        loadMyOrderDetailDatas();
                    }else {
                        String msg = jsonObject.optString("msg");
                        Toast.makeText(MyOrderDetailsActivity.this,msg,Toast.LENGTH_SHORT).show();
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
     * Posts a cancel for orderId. Success reloads the details so the action buttons follow the new
     * status; failure shows msg, and network errors are ignored.
     */
    private void loadCancelOrder(String orderId) {
        FormBody formBody = new FormBody.Builder()
                .add("user_id",uid)
                .add("order_id",orderId)
                .build();

        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance(this);
        okHttpUtils.asyncPost("https://shop-api.example/index.php/WXAPI/User/cancelOrder", formBody, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String results) {
                Log.i("+++++++++++++++++",results);
                try {
                    JSONObject jsonObject = new JSONObject(results);
                    int code = jsonObject.optInt("status");

                    if (code==1){
                        loadMyOrderDetailDatas();
                    }else {
                        String msg = jsonObject.optString("msg");
                        Toast.makeText(MyOrderDetailsActivity.this,msg,Toast.LENGTH_SHORT).show();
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

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layout_bottom_1:
                // The tag is the Integer set in setUpDatas. Both action buttons share this
                // dispatcher and pass the activity's order number.
                clickFooterView((Integer) view.getTag(),ordernum);
                break;
            case R.id.layout_bottom_2:
                clickFooterView((Integer) view.getTag(),ordernum);
                break;
            case R.id.layout_bottom_left:
                // Asks for confirmation first; only the positive button goes on to the permission
                // check and the call.
                new AlertDialog.Builder(this).setTitle(null)
                        .setMessage("确定要联系店家").setIcon(R.drawable.logo)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                            @Override
                            public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                                requestCallPermission();
                            }

                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加返回按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {//响应事件

                    }
                }).create().show();//在按键响应事件中显示此对话框
                break;
            case R.id.layout_bottom_right:
                // The store id comes from the loaded details, so nothing happens before they
                // arrive.
                if (orderDetailsBean == null) break;
                Intent intent = new Intent();
                intent.putExtra("id",orderDetailsBean.getStore_id());
                // Fixed text passed as the time extra, independent of the loaded order.
                intent.putExtra("time","评价5.0 销售2 商家配送约23分钟");
                intent.setClass(MyOrderDetailsActivity.this,LocalShopActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Holds the order id between clickFooterView and the dialog's positive button, which reads the
     * field when pressed. It is also the orderNum sent by loadAliPayDatas and stays null until an
     * action button has been used.
     */
    private String orderId;
    /**
     * The status argument is the button tag: 0 cancels, 1 pays and 2 confirms receipt, each only
     * after the user confirms a dialog. Any other value shows nothing.
     */
    private void clickFooterView(int status,String orderId) {
        Intent intent = new Intent();
        switch (status){
            case 0:
                this.orderId = orderId;
                new AlertDialog.Builder(this).setTitle(null)
                        .setMessage("确定要取消订单吗").setIcon(R.drawable.logo)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                            @Override
                            public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                                loadCancelOrder(MyOrderDetailsActivity.this.orderId);
                            }

                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加返回按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {//响应事件

                    }
                }).create().show();//在按键响应事件中显示此对话框
                break;
            case 1:
                this.orderId = orderId;
                new AlertDialog.Builder(this).setTitle(null)
                        .setMessage("确定要支付吗").setIcon(R.drawable.logo)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                            @Override
                            public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                                // The pay request reads the ordernum field, not the orderId stored
                                // above.
                                loadWXPayInfoDatas();
                            }

                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加返回按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {//响应事件

                    }
                }).create().show();//在按键响应事件中显示此对话框
                break;
            case 2:
                this.orderId = orderId;
                new AlertDialog.Builder(this).setTitle(null)
                        .setMessage("确定要收货吗").setIcon(R.drawable.logo)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                            @Override
                            public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                                loadConfirmOrder(MyOrderDetailsActivity.this.orderId);
                            }

                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加返回按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {//响应事件

                    }
                }).create().show();//在按键响应事件中显示此对话框
                break;
        }
    }



    /**
     * Posts an order change of the given type to the second host, which reports success as the
     * string code 200 rather than a numeric status. Success reloads the order through
     * loadOrderDetailsDatas; any other code shows msg.
     */
    private void uploadChangeOrderDatas(String type,String ordernum) {

        FormBody formBody = new FormBody.Builder()
                .add("mid",uid)
                .add("type",type)
                .add("ordernum",ordernum)
                .build();

        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance(this);
        okHttpUtils.asyncPost("https://mall-api.example/mallapi/userorder/setOrder", formBody, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String results) {
                Log.i("+++++++++++++++++",results);
                try {
                    JSONObject jsonObject = new JSONObject(results);
                    String code = jsonObject.optString("code");
                    String msg = jsonObject.optString("msg");
                    if (code.equals("200")){
                        loadOrderDetailsDatas();
                    }else {
                        Toast.makeText(MyOrderDetailsActivity.this,msg,Toast.LENGTH_SHORT).show();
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
     * Adapter over the order's goods. Because the ListView has a header and footer, it wraps this
     * adapter, so the positions passed here count goods only.
     */
    class OrderDetailsAdapt extends BaseAdapter{
        List<OrderProductBean> list;

        public OrderDetailsAdapt(List<OrderProductBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // View holder pattern: a row is inflated and its children looked up only when no
            // recycled view is offered, and the holder is kept in the view's tag so recycled rows
            // skip the lookups.
            if (view==null){
                view  = LayoutInflater.from(MyOrderDetailsActivity.this).inflate(R.layout.item_details_order,null);
                viewHolder = new ViewHolder();
                viewHolder.tv_product_title = (TextView) view.findViewById(R.id.tv_product_title);
                viewHolder.tv_product_price = (TextView) view.findViewById(R.id.tv_product_price);
                viewHolder.tv_product_num = (TextView) view.findViewById(R.id.tv_product_num);

                viewHolder.iv_product = (ImageView) view.findViewById(R.id.iv_product);

                view.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) view.getTag();
            }

            OrderProductBean bean = list.get(i);
            viewHolder.tv_product_title.setText(bean.getGoods_name());
            viewHolder.tv_product_price.setText("￥"+bean.getPrice());
            viewHolder.tv_product_num.setText("x"+bean.getNum());
            // Picasso loads the image asynchronously into the row's ImageView and shows a fallback
            // drawable if the load fails.
            Picasso.with(MyOrderDetailsActivity.this).load(bean.getOriginal_img()).error(R.drawable.ic_launcher_background).into(viewHolder.iv_product);

            return view;
        }

        class ViewHolder{
            private TextView tv_product_title;
            private TextView tv_product_price;
            private TextView tv_product_num;
            private ImageView iv_product;
        }
    }

    /**
     * Requests an Alipay order string for orderId. The key is today's date in the device's default
     * time zone, formatted yyyy-MM-dd and followed by a fixed suffix, so it changes at local
     * midnight. Code 200 passes the result string to loadAliPay.
     */
    private void loadAliPayDatas() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());
        String dataString = format.format(date);
        String key = dataString+"YOUR_PAY_KEY_SUFFIX";

        FormBody formBody = new FormBody.Builder()
                .add("key",key)
                .add("orderNum",orderId)
                .build();


        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance(this);
        okHttpUtils.asyncPost("https://mall-api.example/mallapi/Mallpay/alipPayConfig", formBody, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String results) {
                Log.i("+++++++++++++++++",results);
                try {
                    JSONObject jsonObject = new JSONObject(results);
                    String code = jsonObject.optString("code");
                    String msg = jsonObject.optString("msg");
                    if (code.equals("200")){
                        String data = jsonObject.optString("result");
                        loadAliPay(data);
                    }else {
                        Toast.makeText(MyOrderDetailsActivity.this,msg,Toast.LENGTH_SHORT).show();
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

    private void loadAliPay(String orderInfo) {
        /**
         * 完整的符合支付宝参数规范的订单信息
         */
        final String payInfo = orderInfo;

        // payV2 blocks until the Alipay flow ends, so it runs on a new thread, and its result map
        // is posted to mHandler instead of touching views from that thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(MyOrderDetailsActivity.this);
                Map<String, String> result = alipay.payV2(payInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, the
     * main thread, so handleMessage can update views and show toasts.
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
                    // Only 9000 counts as success, and it reloads the order through the GET path;
                    // any other status shows a failure toast.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        loadOrderDetailsDatas();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(MyOrderDetailsActivity.this,"支付失败",Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    // Auth succeeds only when the status is 9000 and the result code is 200
                    // together; anything else shows the failure toast with the result.
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code 为“200”则代表成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(MyOrderDetailsActivity.this,"支付成功" + authResult,Toast.LENGTH_SHORT).show();

                    } else {
                        // 其他状态值则为失败
                        Toast.makeText(MyOrderDetailsActivity.this,"支付失败" + authResult,Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    /**
     * Rounds half-up to two decimals. new BigDecimal(double) keeps the exact binary value, so
     * 2.675, which is stored as 2.67499999999999982…, rounds to 2.67, not 2.68.
     */
    private double formatDouble2(double d) {
        BigDecimal bg = new BigDecimal(d);
        return bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * From Android M on, CALL_PHONE must be granted at runtime. If it is already granted the call
     * starts at once; otherwise the permission is requested with code 100 and the call happens in
     * onRequestPermissionsResult. Earlier versions grant it at install, so they call directly.
     */
    private void requestCallPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},
                        100);
            } else {
                callPhone();
            }
        } else {
            // Pre-Marshmallow
            callPhone();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 100, from requestCallPermission, is handled here; other codes go to
        // the superclass.
        switch (requestCode) {
            case 100:
                // grantResults is empty when the request was interrupted
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone();
                } else {
                    // Permission Denied
                    Toast.makeText(this, "请开启拨打电话权限", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
        }
    }

    /**
     * ACTION_CALL places the call directly, without the dialer, and needs CALL_PHONE. With isShop
     * set it dials the order's mobile, the number shown with the consignee; otherwise it dials
     * getPhone. It does nothing before the details load.
     */
    private void callPhone() {
        if (orderDetailsBean == null) return;
        Intent intent = new Intent(Intent.ACTION_CALL);
        if (isShop){
            intent.setData(Uri.parse("tel:" + orderDetailsBean.getMobile()));
        }else {
            intent.setData(Uri.parse("tel:" + orderDetailsBean.getPhone()));
        }
        startActivity(intent);
    }
}
