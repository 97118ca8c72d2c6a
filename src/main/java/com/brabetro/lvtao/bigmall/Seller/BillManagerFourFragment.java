/*
 * Shows the logged-in user's shop orders filtered by one of four top tabs, and lets the user mark
 * an order as shipped. Each tab handler sets the shared type field before loadMyOrderListDatas
 * posts user_id and type to the storeOrder endpoint, so a selection must always be made before a
 * load. A successful response's "result" array becomes ShopOrderBean objects in a fresh
 * MyShopOrderAdapt, which replaces the previous list. Rows whose status is "3" get a button that,
 * after a confirm dialog, posts the order id to deliverOrder and on success reloads the current
 * tab.
 */
package com.brabetro.lvtao.bigmall.Seller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetro.lvtao.bigmall.Beans.Shop.ShopOrderBean;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.User.Mine.MyOrderDetailsActivity;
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

/**
 * Used as one page of the bill manager pager; its view, list and listeners are built again on each
 * onCreateView call.
 */
public class BillManagerFourFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout layout_top_0, layout_top_1, layout_top_2, layout_top_3, layout_back;
    private TextView tv_top_0, tv_top_1, tv_top_2, tv_top_3, line_top_0, line_top_1, line_top_2,
            line_top_3;
    /**
     * uid is read from preferences, and type holds the tab filter "1" to "4" sent with every list
     * request.
     */
    private String uid, type;
    public SharedPreferencesUtil preferencesUtil;
    private ListView listView;
    /**
     * Replaced by a new instance on each successful list load rather than updated in place.
     */
    private MyShopOrderAdapt adapt;
    private int page;
    private SwipeRefreshLayout layout_fresh;
    private View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_bill_manager_four, container, false);

        preferencesUtil = new SharedPreferencesUtil(getActivity());
        // Empty string when no user id was saved; the list request is still sent with that value.
        uid = preferencesUtil.getString("userInfoFile", "userid", "");
        type = "1";
        page = 1;
        // initView must run first, because seleteOrderOne and the refresh callback use the views
        // it binds.
        initView();

        // Highlights the first tab and sets type to "1", so the first request matches the visible
        // selection.
        seleteOrderOne();

        loadMyOrderListDatas();
        return view;
    }

    private void initView() {
        listView = view.findViewById(R.id.list_view);
        layout_top_0 = view.findViewById(R.id.layout_top_0);
        layout_top_0.setOnClickListener(this);
        layout_top_1 = view.findViewById(R.id.layout_top_1);
        layout_top_1.setOnClickListener(this);
        layout_top_2 = view.findViewById(R.id.layout_top_2);
        layout_top_2.setOnClickListener(this);
        layout_top_3 = view.findViewById(R.id.layout_top_3);
        layout_top_3.setOnClickListener(this);
        tv_top_0 = view.findViewById(R.id.tv_top_0);
        tv_top_1 = view.findViewById(R.id.tv_top_1);
        tv_top_2 = view.findViewById(R.id.tv_top_2);
        tv_top_3 = view.findViewById(R.id.tv_top_3);

        line_top_0 = view.findViewById(R.id.line_top_0);
        line_top_1 = view.findViewById(R.id.line_top_1);
        line_top_2 = view.findViewById(R.id.line_top_2);
        line_top_3 = view.findViewById(R.id.line_top_3);
        layout_fresh = view.findViewById(R.id.layout_fresh);
        // Reloads with the current type, so a pull refresh keeps the selected tab's filter.
        layout_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMyOrderListDatas();

            }
        });
    }


    private void loadMyOrderListDatas() {
        // Reads uid and type at call time, so whichever tab method ran last decides the filter.
        FormBody formBody = new FormBody.Builder().add("user_id", uid).add("type", type).build();
        OkHttpUtils.getInstance(getActivity()).asyncPost("https://mall.example/index.php/WXAPI/store/storeOrder", formBody,
                new OkHttpUtils.HttpCallBack() {
                    @Override
                    public void onSuccess(Request request, String responseStr) {
                        Log.i("--------------", responseStr);

                        try {
                            JSONObject jsonObject = new JSONObject(responseStr);
                            int status = jsonObject.optInt("status");
                            // Stops the spinner for any response that parses, whether it succeeded
                            // or not, which ends a refresh started by a swipe.
                            layout_fresh.setRefreshing(false);
                            if (status == 1) {
                                // A missing or non-array "result" leaves the list empty, so the
                                // screen shows no rows instead of failing.
                                JSONArray result = jsonObject.optJSONArray("result");
                                List<ShopOrderBean> list = new ArrayList<>();
                                if (result != null) {
                                    for (int i = 0; i < result.length(); i++) {
                                        JSONObject opt = result.optJSONObject(i);
                                        ShopOrderBean shopOrderBean = new ShopOrderBean(opt);
                                        list.add(shopOrderBean);
                                    }
                                }
                                // A new adapter each time drops every previous row. Example:
                                // switching from type "1" with 5 orders to type "2" with 0 orders
                                // leaves an empty list.
                                adapt = new MyShopOrderAdapt(list);
                                listView.setAdapter(adapt);
                                adapt.notifyDataSetChanged();
                            } else {
                                String msg = jsonObject.optString("msg");
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Request request, IOException e) {
                        // A network failure only stops the spinner; the list keeps what it showed
                        // before.
                        layout_fresh.setRefreshing(false);
                    }
                });
    }


    /**
     * Posts a ship request for one order, using the order id of the row whose button was
     * confirmed.
     */
    private void loadStartDatas(String order_id) {

        FormBody formBody = new FormBody.Builder().add("user_id", uid).add("order_id", order_id).build();
        Log.i("order_id--------------", order_id);
        Log.i("user_id--------------", uid);
        OkHttpUtils.getInstance(getActivity()).asyncPost("https://mall.example/index.php/WXAPI/store/deliverOrder", formBody,
                new OkHttpUtils.HttpCallBack() {
                    @Override
                    public void onSuccess(Request request, String responseStr) {
                        Log.i("--------------", responseStr);

                        try {
                            JSONObject jsonObject = new JSONObject(responseStr);
                            int status = jsonObject.optInt("status");
                            if (status == 1) {
                                // Reloads the same tab so the row shows its new state; this call
                                // does not change the type field.
                                loadMyOrderListDatas();
                            } else {
                                String msg = jsonObject.optString("msg");
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();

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
    public void onClick(View v) {
        // Each case sets the filter first and then loads, because the load reads type when it
        // builds the form body.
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

        }
    }

    /**
     * Tab selection sets type to the tab's number, gives its label titleColor and the other labels
     * contentColor, and shows only its underline. The sibling methods do the same for tabs 2, 3
     * and 4.
     */
    private void seleteOrderOne() {
        page = 1;
        type = "1";
        tv_top_0.setTextColor(getResources().getColor(R.color.titleColor));
        tv_top_1.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_2.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_3.setTextColor(getResources().getColor(R.color.contentColor));

        line_top_0.setVisibility(View.VISIBLE);
        line_top_1.setVisibility(View.INVISIBLE);
        line_top_2.setVisibility(View.INVISIBLE);
        line_top_3.setVisibility(View.INVISIBLE);
    }

    private void seleteOrderTwo() {
        page = 1;
        type = "2";
        tv_top_0.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_1.setTextColor(getResources().getColor(R.color.titleColor));
        tv_top_2.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_3.setTextColor(getResources().getColor(R.color.contentColor));

        line_top_0.setVisibility(View.INVISIBLE);
        line_top_1.setVisibility(View.VISIBLE);
        line_top_2.setVisibility(View.INVISIBLE);
        line_top_3.setVisibility(View.INVISIBLE);
    }

    private void seleteOrderThere() {
        page = 1;
        type = "3";
        tv_top_0.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_1.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_2.setTextColor(getResources().getColor(R.color.titleColor));
        tv_top_3.setTextColor(getResources().getColor(R.color.contentColor));

        line_top_0.setVisibility(View.INVISIBLE);
        line_top_1.setVisibility(View.INVISIBLE);
        line_top_2.setVisibility(View.VISIBLE);
        line_top_3.setVisibility(View.INVISIBLE);
    }

    private void seleteOrderFour() {
        page = 1;
        type = "4";
        tv_top_0.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_1.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_2.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_3.setTextColor(getResources().getColor(R.color.titleColor));

        line_top_0.setVisibility(View.INVISIBLE);
        line_top_1.setVisibility(View.INVISIBLE);
        line_top_2.setVisibility(View.INVISIBLE);
        line_top_3.setVisibility(View.VISIBLE);
    }

    private void seleteOrderFive() {
        page = 1;
        type = "4";
        tv_top_0.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_1.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_2.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_3.setTextColor(getResources().getColor(R.color.contentColor));

        line_top_0.setVisibility(View.INVISIBLE);
        line_top_1.setVisibility(View.INVISIBLE);
        line_top_2.setVisibility(View.INVISIBLE);
        line_top_3.setVisibility(View.INVISIBLE);
    }

    /**
     * Holds the rows from one response only. Item ids are just positions, so they do not stay
     * stable across reloads.
     */
    class MyShopOrderAdapt extends BaseAdapter {
        List<ShopOrderBean> list;

        public MyShopOrderAdapt(List<ShopOrderBean> list) {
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            // Inflates a row and caches its child views in a ViewHolder only when no recycled view
            // is offered; recycled rows reuse the holder stored as their tag.
            if (convertView == null) {
                // Inflating with a null parent means the ListView does not supply layout
                // parameters for the item layout's root.
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.item_my_shop_order, null);
                vh = new ViewHolder();
                vh.tv_order_sn = convertView.findViewById(R.id.tv_order_sn);
                vh.tv_status = convertView.findViewById(R.id.tv_status);
                vh.tv_price = convertView.findViewById(R.id.tv_price);
                vh.tv_time = convertView.findViewById(R.id.tv_time);
                vh.tv_name = convertView.findViewById(R.id.tv_name);
                vh.layout_bottom_0 = convertView.findViewById(R.id.layout_bottom_0);
                vh.layout_item = convertView.findViewById(R.id.layout_item);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            final ShopOrderBean bean = list.get(position);
            // Each label is a fixed prefix joined to the bean field, and values are shown exactly
            // as returned, without formatting.
            vh.tv_order_sn.setText("订单编号：" + bean.getOrder_sn());
            vh.tv_status.setText(bean.getStatus_name());
            vh.tv_price.setText("订单金额 ¥" + bean.getOrder_amount());
            vh.tv_time.setText("下单时间：" + bean.getPay_time());
            vh.tv_name.setText("姓名：" + bean.getUser_name());
            // Only status "3" shows the ship button. INVISIBLE rather than GONE keeps every row
            // the same height.
            if (bean.getStatus().equals("3")) {
                vh.layout_bottom_0.setVisibility(View.VISIBLE);
            } else {
                vh.layout_bottom_0.setVisibility(View.INVISIBLE);
            }

            // Listeners are set on every getView call because a recycled row would otherwise keep
            // a listener bound to the bean it showed earlier.
            vh.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MyOrderDetailsActivity.class);
                    // Passes the order id, not the displayed order_sn, under "ordernum", with
                    // isShop set to true for the details screen.
                    intent.putExtra("ordernum", bean.getOrder_id());
                    intent.putExtra("isShop", true);
                    startActivity(intent);

                }
            });
            vh.layout_bottom_0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks for confirmation before shipping. Only the positive button sends the
                    // request, and either button closes the dialog.
                    new AlertDialog.Builder(getActivity())
                            .setTitle(null)
                            .setMessage("确定此订单已发货吗")
                            .setIcon(R.drawable.logo)
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            loadStartDatas(bean.getOrder_id());
                                        }
                                    })
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                        }
                                    }).create()
                            .show();

                }
            });


            return convertView;
        }

        /**
         * Caches one row's views so findViewById runs once per inflated row instead of on every
         * scroll.
         */
        class ViewHolder {
            TextView tv_order_sn, tv_status, tv_price, tv_time, tv_name;
            RelativeLayout layout_bottom_0;
            LinearLayout layout_item;
        }
    }

}
