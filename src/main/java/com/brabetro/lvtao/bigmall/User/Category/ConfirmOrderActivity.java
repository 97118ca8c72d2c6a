/*
 * Shows the order-confirmation screen for one shop's cart and hands the chosen options on to
 * payment. On creation it requests the confirmOrder endpoint with the current points, coupon,
 * address and delivery-time parameters, parses the reply into a ConfirmOrderBean, fills the list
 * header and footer, and lists the products of the first cart group through the inner adapter.
 * Picking an address or a delivery time happens in screens started for a result. onActivityResult
 * stores the returned id and requests the data again, so these parameter fields are state shared
 * by the clicks, the results and every reload. The pay button sends the same fields and a
 * recomputed total to PayActivity.
 */
package com.brabetro.lvtao.bigmall.User.Category;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetro.lvtao.bigmall.Beans.CarListBean;
import com.brabetro.lvtao.bigmall.Beans.CarProductBean;
import com.brabetro.lvtao.bigmall.Beans.ConfirmOrderBean;
import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.User.Mine.MyAddressActivity;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private View headerView;
    private View footerView;

    private TextView tv_user;
    private TextView tv_address;
    private TextView tv_shop;
    private TextView tv_post_middle;
    private TextView tv_post_bottom;
    private TextView tv_post_top;
    private TextView tv_coupon;
    private TextView tv_price;
    private TextView tv_total;

    private EditText et_marker;


    private RelativeLayout layout_address;
    private RelativeLayout layout_coupon;
    private RelativeLayout layout_post;
    private RelativeLayout layout_pay;
    private RelativeLayout layout_back;


    private ConfirmOrderAdapt adapt;

    /**
     * Stays null until the first reply with code "200", which is why the coupon and pay clicks
     * check it before using it.
     */
    private ConfirmOrderBean confirmOrderBean;

    /**
     * Read from the launching intent; it is only passed on to the coupon screen and is never sent
     * in the confirmOrder request.
     */
    private String shopId;
    private String useintegral; // 积分抵扣
    private String usecouopn;    // 消费券
    private String addressid;  //地址id
    private String deliverytime; // 配送时间

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        // Views and default parameters must exist before the request is made, because the response
        // callback writes into these views and the URL reads the parameters.
        initView();

        loadConfirmOrderDatas();
    }

    private void initView() {

        //初始化默认参数
        useintegral = "0";
        // Empty strings still go into the URL as empty values, for example
        // "&usecouopn=&addressid=". The default delivery time "3" falls into the all-days branch
        // of setUpDatas.
        usecouopn = "";
        addressid = "";
        deliverytime = "3";

        shopId = getIntent().getStringExtra("shopId");

        listView = findViewById(R.id.list_view);
        // Header and footer are attached here, before any adapter is set in the response callback.
        headerView = LayoutInflater.from(this).inflate(R.layout.confirm_order_header_view,null);
        listView.addHeaderView(headerView);
        footerView = LayoutInflater.from(this).inflate(R.layout.confirm_order_footer_view,null);
        listView.addFooterView(footerView);

        // These widgets are looked up on the inflated header and footer views, because they live
        // there and not in the activity's own layout.
        tv_user = headerView.findViewById(R.id.tv_user);
        tv_address = headerView.findViewById(R.id.tv_address);
        tv_shop = headerView.findViewById(R.id.tv_shop);
        tv_post_middle = footerView.findViewById(R.id.tv_post_middle);
        tv_post_top = footerView.findViewById(R.id.tv_post_top);
        tv_post_bottom = footerView.findViewById(R.id.tv_post_bottom);
        tv_coupon = footerView.findViewById(R.id.tv_coupon);
        tv_price = footerView.findViewById(R.id.tv_price);


        layout_address = headerView.findViewById(R.id.layout_address);
        layout_address.setOnClickListener(this);
        layout_coupon = footerView.findViewById(R.id.layout_coupon);
        layout_coupon.setOnClickListener(this);
        layout_post = footerView.findViewById(R.id.layout_post);
        layout_post.setOnClickListener(this);
        // The pay bar, back button and total text are part of the activity layout itself, outside
        // the scrolling list.
        layout_pay = this.findViewById(R.id.layout_pay);
        layout_pay.setOnClickListener(this);
        layout_back = this.findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);

        tv_total = findViewById(R.id.tv_total);
    }

    //获取确认订单页面数据
    private void loadConfirmOrderDatas() {

        // Builds the GET URL by plain concatenation. The user id comes from the "userInfoFile"
        // preferences, with "" when it is absent. Each value is appended exactly as stored.
        String api = "https://mall.example/mallapi/order/confirmOrder?mid="+new SharedPreferencesUtil(this).getString("userInfoFile","userid","")+"&useintegral="+useintegral+"&usecouopn="+usecouopn+"&addressid="+addressid+"&deliverytime="+deliverytime;
        Log.i("+++++++++++++++++", api);

        OkHttpUtils.getInstance(this).asyncGet(api, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String result) {
                Log.i("+++++++++++++++++", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");

                    // The code is compared as a string. Any other value, including a missing one
                    // (an empty string), is shown to the user as a toast.
                    if (code.equals("200")) {

                        JSONObject jsonResult = jsonObject.optJSONObject("result");
                        confirmOrderBean = new ConfirmOrderBean(jsonResult);

                        if(confirmOrderBean.getAddressInfo() != null){
                            // The address chosen by the server replaces the local id, so later
                            // reloads and the pay intent use it. When the reply has no address,
                            // the id is reset to "", even if one was picked earlier.
                            addressid = String.valueOf(confirmOrderBean.getAddressInfo().getId());
                        }else {
                            addressid = "";
                        }

                        // Header and footer text are filled before the product list is rebuilt.
                        setUpDatas();

                        List<CarProductBean> datas = new ArrayList<>();
                        // Only the first cart group is listed. When the cart list is empty, no new
                        // adapter is set, so rows from an earlier load stay on screen.
                        if (confirmOrderBean.getCartList().size() > 0) {
                            CarListBean carListBean = confirmOrderBean.getCartList().get(0);
                            for (int j = 0; j < carListBean.getProductList().size(); j++) {
                                CarProductBean carProductBean = carListBean.getProductList().get(j);
                                datas.add(carProductBean);
                            }

                            adapt = new ConfirmOrderAdapt(datas);
                            listView.setAdapter(adapt);
                            adapt.notifyDataSetChanged();
                        }

                    } else {
                        Toast.makeText(ConfirmOrderActivity.this, code, Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            //加载失败的回调
            @Override
            public void onError(Request request, IOException e) {
                // Only the request is logged; the exception is not used.
                Log.i("----------------", request.toString());
                Toast.makeText(ConfirmOrderActivity.this, "网络出现了问题", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //更新加载数据
    private void setUpDatas() {
        //地址
        if(confirmOrderBean.getAddressInfo() != null){
            tv_user.setText(confirmOrderBean.getAddressInfo().getName()+"  "+confirmOrderBean.getAddressInfo().getPhone());
            tv_address.setText(confirmOrderBean.getAddressInfo().getAddress());
        }else {
            tv_user.setText("");
            tv_address.setText("请选择收货地址");
        }

        //配送方式及价格
        tv_post_top.setText("支付配送");
        // A fee of zero or less is shown as free shipping; any positive fee is shown in yuan.
        if (confirmOrderBean.getFreightFee() <= 0) {
            tv_post_middle.setText("快递 免邮");
        } else {
            tv_post_middle.setText("快递 "+String.valueOf(confirmOrderBean.getFreightFee())+"元");
        }

        // Maps the delivery-time code to its label: "1" means weekdays, "2" means weekends and
        // holidays, and anything else, including the default "3", means all days.
        if(deliverytime.equals("1")){
            tv_post_bottom.setText("工作日配送");
        }else if(deliverytime.equals("2")){
            tv_post_bottom.setText("双休日、假日配送");
        }else {
            tv_post_bottom.setText("工作日、双休日与假日配送");
        }


        //优惠券
        tv_coupon.setText(confirmOrderBean.getCouponStr());

        //购物车商品
        if(confirmOrderBean.getCartList().size() > 0){
            CarListBean carListBean = confirmOrderBean.getCartList().get(0);
            tv_shop.setText(carListBean.getName());

            // The count is the number of product lines in the first group, not the sum of their
            // quantities. The subtotal shown is getTotalDiscount.
            tv_price.setText("共"+String.valueOf(carListBean.getProductList().size())+"件商品  小计:￥"+String.valueOf(confirmOrderBean.getTotalDiscount()));
        }

        //总价
        Float total = Float.valueOf(String.valueOf(confirmOrderBean.getTotalQuota())) - Float.valueOf(confirmOrderBean.getRedpacket()) - Float.valueOf(String.valueOf(confirmOrderBean.getIntegralDeductionPrice()));
        tv_total.setText("合计金额："+"￥"+String.format("%.2f",total));

    }


    @Override
    public void onClick(View view) {
        // One Intent is created per click and given its target class inside each case.
        Intent intent = new Intent();
        switch (view.getId()){
            case R.id.layout_address: //地址
                intent.setClass(this,MyAddressActivity.class);
                // Request code 1000 pairs with result code 1001 in onActivityResult, which reads
                // the selected address from the "id" extra.
                intent.putExtra("isOrder",true);
                startActivityForResult(intent,1000);
                break;
            case R.id.layout_coupon: //优惠券
                // Does nothing until data has loaded and holds at least one cart group.
                if (confirmOrderBean == null || confirmOrderBean.getCartList().size() == 0) {
                    break;
                }
                CarListBean carListBean = confirmOrderBean.getCartList().get(0);
                Log.i("----------------",String.valueOf(carListBean.getShopid()));
                intent.setClass(this, UserCouponActivity.class);
                intent.putExtra("shopId",shopId);
                intent.putExtra("shopName",carListBean.getName());
                startActivity(intent);
                break;
            case R.id.layout_post: //配送方式
                intent.setClass(this, UserPostStypeActivity.class);
                // Request code 2000 pairs with result code 2001, whose "id" extra becomes the new
                // delivery-time code.
                startActivityForResult(intent,2000);
                break;

            case R.id.layout_pay: //支付
                if (confirmOrderBean == null) {
                    break;
                }
                // Recomputed from the loaded bean rather than read back from tv_total, giving the
                // same two-decimal value shown on screen.
                Float total = Float.valueOf(String.valueOf(confirmOrderBean.getTotalQuota())) - Float.valueOf(confirmOrderBean.getRedpacket()) - Float.valueOf(String.valueOf(confirmOrderBean.getIntegralDeductionPrice()));
                intent.setClass(this, PayActivity.class);
                intent.putExtra("addressid",addressid);
                intent.putExtra("deliverytime",deliverytime);
                // The message extra is always sent empty.
                intent.putExtra("levaMsg","");
                intent.putExtra("usecouopn",usecouopn);
                intent.putExtra("useintegral",useintegral);
                intent.putExtra("payMoney", "￥"+String.format("%.2f",total));
                startActivity(intent);
                break;

            case R.id.layout_back: //返回
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these request/result pairs trigger a reload; any other result is ignored. When one
        // matches, data must carry the "id" extra.
        if(requestCode == 1000 && resultCode == 1001){
            addressid = data.getStringExtra("id");
            loadConfirmOrderDatas();
        }else if (requestCode == 2000 && resultCode == 2001) {
            deliverytime = data.getStringExtra("id");
            loadConfirmOrderDatas();
        }
    }

    /**
     * Adapter over the product lines of the first cart group. Item ids are simply row positions.
     */
    class ConfirmOrderAdapt extends BaseAdapter {

        List<CarProductBean> list;
        public ConfirmOrderAdapt (List<CarProductBean> list){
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
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Inflates a row and caches its widgets in a ViewHolder only when no recycled view is
            // given; reused rows take the holder from the tag.
            if (view == null) {
                view = LayoutInflater.from(ConfirmOrderActivity.this).inflate(R.layout.item_confirm_order,null);
                holder = new ViewHolder();
                holder.iv_product = view.findViewById(R.id.iv_product);
                holder.tv_title = view.findViewById(R.id.tv_product_title);
                holder.tv_type = view.findViewById(R.id.tv_product_type);
                holder.tv_price = view.findViewById(R.id.tv_product_price);
                holder.tv_number = view.findViewById(R.id.tv_product_num);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            CarProductBean product = list.get(i);
            holder.tv_title.setText(product.getProduct_title());
            holder.tv_type.setText(product.getSpec_name());
            holder.tv_price.setText("￥"+product.getPrice());
            holder.tv_number.setText("x"+String.valueOf(product.getNum()));
            // Picasso loads the thumbnail asynchronously and shows the launcher background
            // drawable if loading fails.
            Picasso.with(ConfirmOrderActivity.this).load(product.getProduct_thumb()).error(R.drawable.ic_launcher_background).into(holder.iv_product);

            return view;
        }

        class ViewHolder {
            ImageView iv_product;
            TextView tv_title;
            TextView tv_type;
            TextView tv_price;
            TextView tv_number;
        }
    }
}
