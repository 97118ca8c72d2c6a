/*
 * Shows a seller's coupons in a list filtered by one of several top tabs. onCreate reads the shop
 * id from shared preferences, builds the views and loads tab "0"; each tab click resets the page,
 * sets the type, restyles the tab labels and underlines, and loads again.
 * loadCouponManagerListDatas reads the shared fields shopId, page and type, so callers set them
 * before calling it. Each successful response is parsed into CouponManagerBean objects and shown
 * through a freshly built CouponManagerAdapt.
 */
package com.brabetro.lvtao.bigmall.Seller;

import android.app.Activity;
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

import com.brabetro.lvtao.bigmall.Beans.CouponManagerBean;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponManagerActivity extends Activity implements View.OnClickListener {

    /**
     * Gives access to the "userInfoFile" preferences, which hold the shop id for the logged-in
     * seller.
     */
    public SharedPreferencesUtil preferencesUtil;
    private RelativeLayout layout_back;

    private RelativeLayout layout_top_0;
    private RelativeLayout layout_top_1;
    private RelativeLayout layout_top_2;
    private RelativeLayout layout_top_3;
    private TextView tv_top_0;
    private TextView tv_top_1;
    private TextView tv_top_2;
    private TextView tv_top_3;
    private TextView line_top_0;
    private TextView line_top_1;
    private TextView line_top_2;
    private TextView line_top_3;

    private ListView listView;
    private CouponManagerAdapt adapt;
    /**
     * Falls back to 0 when no "shop_id" is stored, and 0 is then sent to the server like any other
     * id.
     */
    private int shopId;
    /**
     * Sent as the "page" form field; onCreate and every tab case set it to 1, so only the first
     * page is ever requested here.
     */
    private int page;
    /**
     * Sent as the "type" form field; the tab cases set it to "0" through "4", and onCreate starts
     * with "0".
     */
    private String type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferencesUtil = new SharedPreferencesUtil(this);
        shopId = preferencesUtil.getInt("userInfoFile", "shop_id", 0);
        page = 1;
        type = "0";
        // Must run before the load, because the response callback writes into listView.
        initView();

        loadCouponManagerListDatas();
    }

    private void initView() {
        // The layout is set here, before the findViewById calls below, which return null without
        // it.
        setContentView(R.layout.activity_coupon_manager);
        listView = (ListView) findViewById(R.id.list_view);
        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);

        layout_top_0 = (RelativeLayout) findViewById(R.id.layout_top_0);
        layout_top_0.setOnClickListener(this);
        layout_top_1 = (RelativeLayout) findViewById(R.id.layout_top_1);
        layout_top_1.setOnClickListener(this);
        layout_top_2 = (RelativeLayout) findViewById(R.id.layout_top_2);
        layout_top_2.setOnClickListener(this);
        layout_top_3 = (RelativeLayout) findViewById(R.id.layout_top_3);
        layout_top_3.setOnClickListener(this);

        tv_top_0 = (TextView) findViewById(R.id.tv_top_0);
        tv_top_1 = (TextView) findViewById(R.id.tv_top_1);
        tv_top_2 = (TextView) findViewById(R.id.tv_top_2);
        tv_top_3 = (TextView) findViewById(R.id.tv_top_3);

        line_top_0 = (TextView) findViewById(R.id.line_top_0);
        line_top_1 = (TextView) findViewById(R.id.line_top_1);
        line_top_2 = (TextView) findViewById(R.id.line_top_2);
        line_top_3 = (TextView) findViewById(R.id.line_top_3);
    }

    /**
     * Posts shop_id, page and type as a form to the coupon endpoint without blocking. On a "200"
     * code it turns each element of "result" into a bean and replaces the list's adapter. Any
     * other code, a JSON parse error (only printed) or a network error leaves the current list on
     * screen unchanged.
     */
    private void loadCouponManagerListDatas() {
        FormBody formBody = new FormBody.Builder()
                .add("shop_id", String.valueOf(shopId))
                .add("page", String.valueOf(page))
                .add("type", type)
                .build();
        OkHttpUtils.getInstance(this).asyncPost("https://shop-api.example/mallapi/Salepro/couponShop", formBody, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String json) {
                Log.i("--------------", json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.optString("code");
                    // optString turns a numeric code into text, so both 200 and "200" in the JSON
                    // pass this check.
                    if (code.equals("200")) {
                        JSONArray jsonArray = jsonObject.optJSONArray("result");
                        List<CouponManagerBean> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            // Each array element is handed whole to the bean, which reads the
                            // fields that getView later shows.
                            CouponManagerBean bean = new CouponManagerBean(object);
                            list.add(bean);
                        }

                        // A new adapter is built on every load, so rows from the previously
                        // selected tab are dropped rather than merged with the new ones.
                        adapt = new CouponManagerAdapt(list);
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

    @Override
    public void onClick(View view) {
        // The back button closes the screen. Each tab case follows the same order: reset the page,
        // set the type, colour the chosen label with priceColor and the others with titleColor,
        // show only the chosen underline, then reload.
        switch (view.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_top_0:
                page = 1;
                type = "0";
                tv_top_0.setTextColor(getResources().getColor(R.color.priceColor));
                tv_top_1.setTextColor(getResources().getColor(R.color.titleColor));
                tv_top_2.setTextColor(getResources().getColor(R.color.titleColor));
                tv_top_3.setTextColor(getResources().getColor(R.color.titleColor));

                line_top_0.setVisibility(View.VISIBLE);
                line_top_1.setVisibility(View.INVISIBLE);
                line_top_2.setVisibility(View.INVISIBLE);
                line_top_3.setVisibility(View.INVISIBLE);

                loadCouponManagerListDatas();
                break;
            case R.id.layout_top_1:
                page = 1;
                type = "1";
                tv_top_0.setTextColor(getResources().getColor(R.color.titleColor));
                tv_top_1.setTextColor(getResources().getColor(R.color.priceColor));
                tv_top_2.setTextColor(getResources().getColor(R.color.titleColor));
                tv_top_3.setTextColor(getResources().getColor(R.color.titleColor));

                line_top_0.setVisibility(View.INVISIBLE);
                line_top_1.setVisibility(View.VISIBLE);
                line_top_2.setVisibility(View.INVISIBLE);
                line_top_3.setVisibility(View.INVISIBLE);

                loadCouponManagerListDatas();
                break;
            case R.id.layout_top_2:
                page = 1;
                type = "2";
                tv_top_0.setTextColor(getResources().getColor(R.color.titleColor));
                tv_top_1.setTextColor(getResources().getColor(R.color.titleColor));
                tv_top_2.setTextColor(getResources().getColor(R.color.priceColor));
                tv_top_3.setTextColor(getResources().getColor(R.color.titleColor));

                line_top_0.setVisibility(View.INVISIBLE);
                line_top_1.setVisibility(View.INVISIBLE);
                line_top_2.setVisibility(View.VISIBLE);
                line_top_3.setVisibility(View.INVISIBLE);

                loadCouponManagerListDatas();
                break;
            case R.id.layout_top_3:
                page = 1;
                type = "3";
                tv_top_0.setTextColor(getResources().getColor(R.color.titleColor));
                tv_top_1.setTextColor(getResources().getColor(R.color.titleColor));
                tv_top_2.setTextColor(getResources().getColor(R.color.titleColor));
                tv_top_3.setTextColor(getResources().getColor(R.color.priceColor));

                line_top_0.setVisibility(View.INVISIBLE);
                line_top_1.setVisibility(View.INVISIBLE);
                line_top_2.setVisibility(View.INVISIBLE);
                line_top_3.setVisibility(View.VISIBLE);

                loadCouponManagerListDatas();
                break;
            // There is no label or underline field for this tab, so all four labels get titleColor
            // and all underlines are hidden while type "4" is loaded.
            case R.id.layout_top_4:
                page = 1;
                type = "4";
                tv_top_0.setTextColor(getResources().getColor(R.color.titleColor));
                tv_top_1.setTextColor(getResources().getColor(R.color.titleColor));
                tv_top_2.setTextColor(getResources().getColor(R.color.titleColor));
                tv_top_3.setTextColor(getResources().getColor(R.color.titleColor));

                line_top_0.setVisibility(View.INVISIBLE);
                line_top_1.setVisibility(View.INVISIBLE);
                line_top_2.setVisibility(View.INVISIBLE);
                line_top_3.setVisibility(View.INVISIBLE);

                loadCouponManagerListDatas();
                break;
        }
    }

    /**
     * Binds a fixed list of coupons to rows; the item id is simply the position.
     */
    class CouponManagerAdapt extends BaseAdapter {
        List<CouponManagerBean> list;

        public CouponManagerAdapt(List<CouponManagerBean> list) {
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
            ViewHolder viewHolder;
            // A null view means no row is being recycled, so one is inflated and its child views
            // are stored in a ViewHolder tag. Recycled rows reuse that holder and skip the
            // lookups.
            if (view == null) {
                view = LayoutInflater.from(CouponManagerActivity.this).inflate(R.layout.item_coupon_manager, null);
                viewHolder = new ViewHolder();
                viewHolder.iv_status = (ImageView) view.findViewById(R.id.iv_status);
                viewHolder.iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
                viewHolder.layout_item = (RelativeLayout) view.findViewById(R.id.layout_item);
                viewHolder.tv_number = (TextView) view.findViewById(R.id.tv_number);
                viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                viewHolder.tv_price = (TextView) view.findViewById(R.id.tv_price);
                viewHolder.tv_sub_price = (TextView) view.findViewById(R.id.tv_sub_price);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            CouponManagerBean bean = list.get(i);
            // Types 2 and 3 share coupon_pic_0 but get different status images; every other type
            // value falls through to coupon_pic_1 with coupon_manager_0. For example, type 3 gives
            // coupon_pic_0 plus coupon_manager_2.
            if (bean.getType() == 2) {
                viewHolder.iv_pic.setImageResource(R.drawable.coupon_pic_0);
                viewHolder.iv_status.setImageResource(R.drawable.coupon_manager_1);
            } else if (bean.getType() == 3) {
                viewHolder.iv_pic.setImageResource(R.drawable.coupon_pic_0);
                viewHolder.iv_status.setImageResource(R.drawable.coupon_manager_2);
            } else {
                viewHolder.iv_pic.setImageResource(R.drawable.coupon_pic_1);
                viewHolder.iv_status.setImageResource(R.drawable.coupon_manager_0);
            }
            // Shows the total count followed by the claimed count: number 100 and usenumber 20
            // give "总量100张 | 已领取20张".
            viewHolder.tv_number.setText("总量" + String.valueOf(bean.getNumber()) + "张 | 已领取" + String.valueOf(bean.getUsenumber()) + "张");
            // The start and end times are joined as the bean returns them, with no date formatting
            // here.
            viewHolder.tv_time.setText("有效时间:" + bean.getUse_starttime() + "——" + bean.getUse_endtime());
            // redpacket is shown after a currency sign, and fullcut_money goes into the threshold
            // text: 50 gives "满50元使用".
            viewHolder.tv_price.setText("￥" + bean.getRedpacket());
            viewHolder.tv_sub_price.setText("满" + bean.getFullcut_money() + "元使用");

            // A new listener is attached on every bind, so a recycled row never keeps the previous
            // row's listener.
            viewHolder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            return view;
        }

        /**
         * Caches the child views of one inflated row so that rebinding skips findViewById.
         */
        class ViewHolder {
            ImageView iv_status;
            ImageView iv_pic;
            RelativeLayout layout_item;
            TextView tv_number;
            TextView tv_time;
            TextView tv_price;
            TextView tv_sub_price;
        }
    }
}
