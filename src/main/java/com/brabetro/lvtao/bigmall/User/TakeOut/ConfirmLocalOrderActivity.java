/*
 * Shows a store order for confirmation, lets the user pick a delivery address or the alternate
 * fulfilment mode and optionally spend their points-account balance, then creates the order and
 * routes payment. onCreate reads the store and shop details from the launching Intent and the user
 * id and token from preferences, builds the list header and footer, then fetches the order preview
 * and the points-account balance in parallel. The preview fills the goods list and the totals, and
 * it sets payMoney and money, which hold the amount left to pay and the amount taken from the
 * balance. The pay button confirms, posts the order, then either opens PayActivity for the
 * remainder or settles it fully from the balance.
 */
package com.brabetro.lvtao.bigmall.User.TakeOut;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import com.brabetro.lvtao.bigmall.Beans.Bank.PointUserInfoBean;
import com.brabetro.lvtao.bigmall.Beans.ConfirmLocalOrderBean;
import com.brabetro.lvtao.bigmall.Beans.ConfirmLocalOrderGoodsBean;
import com.brabetro.lvtao.bigmall.Beans.ConfirmOrderBean;
import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.User.Category.PayActivity;
import com.brabetro.lvtao.bigmall.User.Mine.MyAddressActivity;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity state is shared between network callbacks and click handlers: self selects the
 * fulfilment mode, addressid must be non-empty to order, and payMoney and money are the two
 * amounts the toggle splits the total into.
 */
public class ConfirmLocalOrderActivity extends BaseActivity implements View.OnClickListener {

    private View headerView;
    private View footerView;
    private RelativeLayout layout_address;
    private RelativeLayout layout_coupon;
    private RelativeLayout layout_buy_left;
    private RelativeLayout layout_buy_right;
    private TextView tv_user;
    private TextView tv_address;
    private TextView tv_shop;
    private TextView tv_coupon;
    private TextView tv_coupon_total;
    private TextView tv_post_middle;
    private TextView tv_bao;
    private TextView tv_price;
    private TextView tv_total;
    private TextView tv_left_0;
    private TextView tv_left_1;
    private TextView tv_right_0;
    private TextView tv_right_1;
    private ListView listView;
    private ConfirmOrderAdapt adapt;
    private ConfirmLocalOrderBean localOrderBean;
    private RelativeLayout layout_back;
    private RelativeLayout layout_pay;
    private ConfirmOrderBean confirmOrderBean;
    public SharedPreferencesUtil preferencesUtil;
    private ImageView iv_coupon;
    private String uid;
    private String store_id;
    private String type;
    private String shopId;
    private String shopAddress;
    private String shopPhone;
    private boolean self;
    private boolean isPoint;
    private String addressid;
    private String deliverytime;
    private String usecouopn;
    private String useintegral;
    private String token;
    private String money;
    private String payMoney;
    private PointUserInfoBean infoBean;

    /**
     * Fixed order: the views must exist before the preview response reaches setUpDatas, because
     * setUpDatas writes into the header and footer views.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_confirm_local_order);
        isPoint = false;
        preferencesUtil = new SharedPreferencesUtil(this);
        store_id = getIntent().getStringExtra("store_id");
        shopAddress = getIntent().getStringExtra("shopAddress");
        shopPhone = getIntent().getStringExtra("shopPhone");
        type = getIntent().getStringExtra("type");
        uid = preferencesUtil.getString("userInfoFile", "userid", "");
        token = preferencesUtil.getString("userInfoFile", "token", "");
        self = getIntent().getBooleanExtra("self", false);
        self = false;
        money = "0";
        initView();
        loadOrderInfoDatas();
        loadMyPointInfoDatas();

    }


    /**
     * onResume also runs right after onCreate, so the balance is requested again on first display
     * and refreshed whenever the user returns, e.g. from address selection.
     */
    @Override
    protected void onResume() {
        super.onResume();

        loadMyPointInfoDatas();
    }

    /**
     * 获取积分账户信息
     */
    private void loadMyPointInfoDatas() {
        String url = "https://203.0.113.10:19090/person/account/"+uid;
        OkHttpUtils.getInstance(this).asyncGet(url, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String response) {
                Log.i("--------------", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    infoBean = new PointUserInfoBean(jsonObject);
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
     * Sets the order defaults and binds every header, footer and bottom-bar view; the header and
     * footer are added before any adapter is set.
     */
    private void initView() {
        useintegral = "0";
        usecouopn = "";
        addressid = "";
        deliverytime = "3";
        shopId = getIntent().getStringExtra("shopId");
        listView = (ListView) findViewById(R.id.list_view);
        headerView = LayoutInflater.from(this).inflate(R.layout.confirm_order_header_view, null);
        listView.addHeaderView(headerView);
        footerView = LayoutInflater.from(this).inflate(R.layout.confirm_order_footer_view, null);
        listView.addFooterView(footerView);
        tv_user = (TextView) headerView.findViewById(R.id.tv_user);
        tv_address = (TextView) headerView.findViewById(R.id.tv_address);
        tv_shop = (TextView) headerView.findViewById(R.id.tv_shop);
        tv_coupon_total = (TextView) footerView.findViewById(R.id.tv_coupon_total);
        iv_coupon = (ImageView) footerView.findViewById(R.id.iv_coupon);
        tv_post_middle = (TextView) footerView.findViewById(R.id.tv_post_middle);
        tv_bao = (TextView) footerView.findViewById(R.id.tv_bao);
        tv_price = (TextView) footerView.findViewById(R.id.tv_price);
        layout_address = (RelativeLayout) headerView.findViewById(R.id.layout_address);
        layout_address.setOnClickListener(this);
        layout_coupon = (RelativeLayout) footerView.findViewById(R.id.layout_coupon);
        layout_coupon.setOnClickListener(this);
        layout_pay = (RelativeLayout) findViewById(R.id.layout_pay);
        layout_pay.setOnClickListener(this);
        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        layout_buy_left = (RelativeLayout) headerView.findViewById(R.id.layout_buy_left);
        layout_buy_left.setOnClickListener(this);
        layout_buy_right = (RelativeLayout) headerView.findViewById(R.id.layout_buy_right);
        layout_buy_right.setOnClickListener(this);
        tv_left_0 = (TextView) headerView.findViewById(R.id.tv_left_0);
        tv_left_1 = (TextView) headerView.findViewById(R.id.tv_left_1);
        tv_right_0 = (TextView) headerView.findViewById(R.id.tv_right_0);
        tv_right_1 = (TextView) headerView.findViewById(R.id.tv_right_1);
        tv_total = (TextView) findViewById(R.id.tv_total);
    }

    /**
     * Requests the order preview for the store; the status field is "1" when self is set and empty
     * otherwise. On status 1 it rebuilds the bean and adapter and recomputes addresses and totals;
     * any other status only shows the server message.
     */
    private void loadOrderInfoDatas() {
        String isSelf = "";
        if (self) {
            isSelf = "1";
        } else {
            isSelf = "";
        }
        FormBody body = new FormBody.Builder()
                .add("store_id", store_id)
                .add("user_id", uid)
                .add("type", type)
                .add("status", isSelf)
                .build();
        Log.i(">>>>>>>>>>>>", uid + "store_id" + store_id + "type" + type);
        OkHttpUtils.getInstance(this).asyncPost("https://shop.example/index.php//WXAPI/Store/CareOrder", body, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String response) {
                Log.i("+++++++++++++++++", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.optInt("status");
                    String msg = jsonObject.optString("msg");
                    if (status == 1) {
                        JSONObject result = jsonObject.optJSONObject("result");

                        localOrderBean = new ConfirmLocalOrderBean(result);
                        adapt = new ConfirmOrderAdapt(localOrderBean.getGood());
                        listView.setAdapter(adapt);
                        adapt.notifyDataSetChanged();
                        setUpDatas();
                    } else {
                        Toast.makeText(ConfirmLocalOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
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
     * Guards in order: an address must be chosen, the payable amount must be known, and the
     * balance must cover the part taken from it. Only then is the order posted.
     */
    private void loadCreateLocalOrderDatas() {
        if (addressid.length() > 0) {
            // payMoney is empty when the preview had no total price, see setUpDatas.
            if (payMoney.length() > 0) {
                String isSelf = "";
                if (self) {
                    isSelf = "1";
                } else {
                    isSelf = "";
                }
                FormBody body = new FormBody.Builder()
                        .add("store_id", store_id)
                        .add("user_id", uid)
                        .add("address_id", addressid)
                        .add("type", isSelf)
                        .build();

               // Each place that sets payMoney to a non-empty value also sets money to a number,
               // so money parses here; it is the portion to be taken from the balance.
               double total  =  Double.valueOf(money);

                // Example: with money "10.0" and a balance of 30 the order is posted; with a
                // balance of 5 the shortage toast shows instead. With money "0" no balance is
                // needed.
                if (total <= 0 || infoBean.getBalance()>=total){
                    OkHttpUtils.getInstance(this).asyncPost("https://shop.example/index.php//WXAPI/Store/addOrder", body, new OkHttpUtils.HttpCallBack() {
                        @Override
                        public void onSuccess(Request request, String response) {
                            Log.i("+++++++++++++++++", response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int status = jsonObject.optInt("status");
                                String msg = jsonObject.optString("msg");
                                if (status == 1) {
                                    JSONObject result = jsonObject.optJSONObject("result");
                                    String order_id = result.optString("order_id");
                                    result.optString("master_order_sn");
                                    result.optString("price");
                                    // Stores the master order number in the shared preferences,
                                    // under the "PayOrderSn" key of "userInfoFile".
                                    preferencesUtil.putString("userInfoFile", "PayOrderSn", result.optString("master_order_sn"));
                                    // If anything remains after the balance share, PayActivity
                                    // receives the order id, the remainder as "price" and the
                                    // balance share as "money". Otherwise the balance covers
                                    // everything, so the pay type is recorded and the order is
                                    // settled directly.
                                    if (Double.valueOf(payMoney) > 0) {
                                        Intent intent = new Intent();
                                        intent.putExtra("order_id", order_id);
                                        intent.putExtra("price", payMoney);
                                        intent.putExtra("money", money);
                                        intent.setClass(ConfirmLocalOrderActivity.this, PayActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        preferencesUtil.putString("userInfoFile", "PayType", "积分零钱支付");
                                        loadAliPayayInfoDatas(order_id);
                                    }
                                } else {
                                    Toast.makeText(ConfirmLocalOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Request request, IOException e) {
                        }
                    });
                }else{
                    Toast.makeText(this,"积分账户零钱不足",Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(this, "订单金额失效，请重新下单", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "请填写收货信息", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Posts the order id and the balance share to the payment endpoint; status 1 opens
     * PayResultActivity with is_pay true and closes this screen, while any other status only shows
     * the server message.
     */
    private void loadAliPayayInfoDatas(String order) {
        FormBody body = new FormBody.Builder()
                .add("order_id", order)
                .add("moeny", money)
                .build();
        Log.i("+++++++++++++++++", order);
        Log.i("+++++++++++++++++", money);
        Log.i("+++++++++++++++++", payMoney);
        OkHttpUtils.getInstance(this).asyncPost("https://shop.example/index.php/WXAPI/payment/alipay", body, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String response) {
                Log.i("+++++++++we++++++++", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.optInt("status");
                    String msg = jsonObject.optString("msg");
                    if (status == 1) {

                        Toast.makeText(ConfirmLocalOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.setClass(ConfirmLocalOrderActivity.this, PayResultActivity.class);
                        intent.putExtra("is_pay", true);
                        startActivity(intent);
                        finish();

                    } else {
                        Toast.makeText(ConfirmLocalOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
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
     * When self is set, the header shows the shop's phone and address, and addressid becomes a
     * single space so the length check in loadCreateLocalOrderDatas passes. Otherwise the stored
     * address is used only when its id and text are both non-empty.
     */
    private void setUpDatas() {
        if (self) {
            addressid = " ";
            tv_user.setText("联系电话：" + shopPhone);
            tv_address.setText(shopAddress);
        } else {
            if (localOrderBean.getStore().getAddress_id() != null && localOrderBean.getStore().getAddress_id().length() > 0 && localOrderBean.getStore().getAddress().length() > 0) {
                addressid = localOrderBean.getStore().getAddress_id();
                tv_user.setText(localOrderBean.getStore().getConsignee() + "  " + localOrderBean.getStore().getMobile());
                tv_address.setText(localOrderBean.getStore().getAddress());
            } else {
                addressid = "";
                tv_user.setText("暂无收货信息");
                tv_address.setText("请选择收货地址");
            }

        }

        if (localOrderBean.getGood().size() > 0) {
            tv_shop.setText(localOrderBean.getStore().getName());
            tv_price.setText("合计:￥" + localOrderBean.getStore().getTotalprice());
        }

        if (localOrderBean.getStore().getPi_price().length() > 0) {
            tv_post_middle.setText("￥" + localOrderBean.getStore().getPi_price());
        }
        if (localOrderBean.getStore().getPacking().length() > 0) {
            tv_bao.setText("￥" + localOrderBean.getStore().getPacking());
        }

        // Each preview resets the split to the full total with nothing from the balance; an empty
        // total clears both amounts, which later blocks ordering with the amount-expired toast.
        if (localOrderBean.getStore().getTotalprice().length() > 0) {
            tv_total.setText("合计:￥" + localOrderBean.getStore().getTotalprice());
            payMoney = localOrderBean.getStore().getTotalprice();
            money = "0";
        } else {
            payMoney = "";
            money = "";
        }

    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // The order is created only after the user confirms the dialog; cancelling does
            // nothing.
            case R.id.layout_pay:
                new AlertDialog.Builder(this).setTitle(null).setMessage("确定要支付？").setIcon(R.drawable.logo).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                       loadCreateLocalOrderDatas();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
                break;
            case R.id.layout_address:
                // In self mode the address row is not selectable, since the shop address is shown
                // instead.
                if (self) {

                } else {
                    intent.setClass(this, MyAddressActivity.class);
                    intent.putExtra("isOrder", true);
                    // The result is handled in onActivityResult under request code 1000.
                    startActivityForResult(intent, 1000);
                }
                break;
            case R.id.layout_coupon:
                // Taps are ignored until the balance has loaded.
                if (infoBean == null) {
                    break;
                }
                String total = localOrderBean.getStore().getTotalprice();

                // Each tap flips isPoint. Example with a total of "25.5": a balance of 30 gives
                // payMoney "0" and money "25.5"; a balance of 10 gives payMoney "15.5" and money
                // "10.0", as String.valueOf prints a double.
                if (infoBean.getBalance()>0){
                    isPoint =  !(isPoint);
                    if (isPoint) {
                        iv_coupon.setImageResource(R.mipmap.coupon_status_1);
                        double pay = Double.valueOf(total);

                        if (infoBean.getBalance()>=pay){
                            payMoney = "0";
                            money = total;
                        }else{
                            // The difference is rounded to two decimals so a floating-point
                            // subtraction does not print a long fraction.
                            payMoney = String.valueOf(formatDouble2(pay - infoBean.getBalance())) ;
                            money = String.valueOf(infoBean.getBalance());
                        }

                        tv_price.setText("合计:￥" + payMoney);
                        tv_total.setText("合计:￥" + payMoney);
                        tv_coupon_total.setText("￥" + money);


                    } else {
                        // Turning the toggle off restores the full total and takes nothing from
                        // the balance.
                        payMoney  = total;
                        money = "0";
                        tv_price.setText("合计:￥" + payMoney);
                        iv_coupon.setImageResource(R.mipmap.coupon_status_0);
                        tv_total.setText("合计:￥" + payMoney);
                        tv_coupon_total.setText("￥" + money);
                    }
                }else{
                    Toast.makeText(this,"您的账户暂无零钱",Toast.LENGTH_SHORT).show();
                    return;
                }

                break;
            case R.id.layout_back:
                finish();
                break;
            // Switching mode reloads the preview, which recomputes the address, addressid and the
            // totals through setUpDatas; the two buttons swap backgrounds and their label
            // visibility.
            case R.id.layout_buy_left:
                self = false;
                loadOrderInfoDatas();
                layout_buy_left.setBackgroundResource(R.mipmap.buy_right_1);
                layout_buy_right.setBackgroundResource(R.mipmap.buy_left_1);

                tv_left_0.setVisibility(View.INVISIBLE);
                tv_left_1.setVisibility(View.VISIBLE);
                tv_right_0.setVisibility(View.VISIBLE);
                tv_right_1.setVisibility(View.INVISIBLE);
                break;
            case R.id.layout_buy_right:
                self = true;
                loadOrderInfoDatas();
                layout_buy_left.setBackgroundResource(R.mipmap.buy_left_bg);
                layout_buy_right.setBackgroundResource(R.mipmap.buy_right_bg);

                tv_left_1.setVisibility(View.INVISIBLE);
                tv_left_0.setVisibility(View.VISIBLE);
                tv_right_1.setVisibility(View.VISIBLE);
                tv_right_0.setVisibility(View.INVISIBLE);
                break;


        }
    }

    /**
     * Only request 1000 with result 1001 is applied; the returned id becomes addressid and the
     * name, phone and address are shown in the header.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == 1001) {
            addressid = data.getStringExtra("id");
            tv_user.setText(data.getStringExtra("name") + "  " + data.getStringExtra("phone"));
            tv_address.setText(data.getStringExtra("address"));
        }
    }

    /**
     * Binds the preview's goods list, one row per item, with a title, a unit price, a quantity and
     * an image.
     */
    class ConfirmOrderAdapt extends BaseAdapter {
        List<ConfirmLocalOrderGoodsBean> list;


        public ConfirmOrderAdapt(List<ConfirmLocalOrderGoodsBean> list) {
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
            return position;
        }

        /**
         * Rows are reused through the tag holder. The image is requested only when its URL is
         * non-empty, and the launcher background is shown if loading fails.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ConfirmLocalOrderActivity.this).inflate(R.layout.item_confirm_order, null);
                holder = new ViewHolder();
                holder.tv_product_title = (TextView) convertView.findViewById(R.id.tv_product_title);
                holder.tv_product_price = (TextView) convertView.findViewById(R.id.tv_product_price);
                holder.tv_product_num = (TextView) convertView.findViewById(R.id.tv_product_num);
                holder.iv_product = (ImageView) convertView.findViewById(R.id.iv_product);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ConfirmLocalOrderGoodsBean goodsBean = list.get(position);
            holder.tv_product_title.setText(goodsBean.getGood_name());
            holder.tv_product_price.setText("￥" + goodsBean.getPrice());
            holder.tv_product_num.setText("x" + goodsBean.getNum());
            if (goodsBean.getImage() != null && goodsBean.getImage().length() > 0) {
                Picasso.with(ConfirmLocalOrderActivity.this).load(goodsBean.getImage()).error(R.drawable.ic_launcher_background).into(holder.iv_product);
            }

            return convertView;
        }

        class ViewHolder {
            private TextView tv_product_title;
            private TextView tv_product_price;
            private TextView tv_product_num;
            private ImageView iv_product;

        }
    }

    /**
     * 保留两位小数
     */
    private double formatDouble2(double d) {
        BigDecimal bg = new BigDecimal(d);
        double f1 = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return f1;
    }

}
