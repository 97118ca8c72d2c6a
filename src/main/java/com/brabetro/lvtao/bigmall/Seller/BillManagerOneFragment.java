/*
 * Shows the seller's bill list for one period. The user id is read from the userInfoFile
 * preferences, and the bills are requested once when the view is built and again on every pull to
 * refresh. Subclasses change only the type field in their constructors, and may override getShopId
 * to add a shop_id form field. On code 200 the result array becomes BillBean rows, and a new
 * adapter replaces the old one. Any other code shows the server's msg as a toast.
 */
package com.brabetro.lvtao.bigmall.Seller;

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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetro.lvtao.bigmall.Beans.BillBean;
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

/**
 * 账单：今日（type 1）。本周、本月两页沿用此页，只换 type。
 */
public class BillManagerOneFragment extends Fragment {

    private View view;
    private ListView listView;
    private SwipeRefreshLayout layout_fresh;
    private BillAdapt adapt;
    /**
     * Created in onCreateView, before the first request.
     */
    public SharedPreferencesUtil preferencesUtil;
    private String uid;
    /**
     * Sent as the type form field. It is "1" here, and subclasses overwrite it in their
     * constructors, before onCreateView runs.
     */
    protected String type = "1";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_bill_manager, container, false);
        listView = view.findViewById(R.id.list_view);
        layout_fresh = view.findViewById(R.id.layout_fresh);
        layout_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadBillDatas();
            }
        });
        preferencesUtil = new SharedPreferencesUtil(getActivity());
        // An empty string when no userid was stored, in which case mid is sent empty.
        uid = preferencesUtil.getString("userInfoFile", "userid", "");
        // Runs after uid is read, because the request body needs it.
        loadBillDatas();
        return view;
    }

    /**
     * 指定的店铺 id，没有时由服务端按 mid 找店铺
     */
    protected String getShopId() {
        // Null here, so the base page sends no shop_id.
        return null;
    }

    private void loadBillDatas() {
        FormBody.Builder builder = new FormBody.Builder()
                .add("mid", uid)
                .add("type", type);
        // Example: a subclass returning "12" adds shop_id=12 after mid and type. Null leaves the
        // body with only mid and type.
        if (getShopId() != null) {
            builder.add("shop_id", getShopId());
        }
        OkHttpUtils.getInstance(getActivity()).asyncPost("https://mall-api.example/mallapi/Salepro/shopbill", builder.build(), new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
                // Only stops the refresh spinner. The list keeps its previous rows and no message
                // is shown.
                layout_fresh.setRefreshing(false);
            }

            @Override
            public void onSuccess(Request request, String result) {
                Log.i("+++++++++++++++++", result);
                // Stopped before parsing, so the spinner ends even when the reply is not valid
                // JSON.
                layout_fresh.setRefreshing(false);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    if (code.equals("200")) {
                        List<BillBean> list = new ArrayList<>();
                        JSONArray array = jsonObject.optJSONArray("result");
                        // A missing result array yields an empty list, and thus an empty list
                        // view.
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                list.add(new BillBean(array.optJSONObject(i)));
                            }
                        }
                        // A fresh adapter each time replaces the old rows rather than appending to
                        // them.
                        adapt = new BillAdapt(list);
                        listView.setAdapter(adapt);
                        adapt.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getActivity(), jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Invalid JSON is only logged, and the list is left as it was.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adapts a fixed list of BillBean rows and reuses row views through a ViewHolder kept in each
     * view's tag.
     */
    class BillAdapt extends BaseAdapter {

        List<BillBean> list;

        public BillAdapt(List<BillBean> list) {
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
            // The position serves as the row id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A recycled view already carries its holder in the tag, so the findViewById calls run
            // only once per inflated row.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_bill, null);
                holder = new ViewHolder();
                holder.tv_day = view.findViewById(R.id.tv_day);
                holder.tv_week = view.findViewById(R.id.tv_week);
                holder.tv_order = view.findViewById(R.id.tv_order);
                holder.tv_name = view.findViewById(R.id.tv_name);
                holder.tv_time = view.findViewById(R.id.tv_time);
                holder.tv_real = view.findViewById(R.id.tv_real);
                holder.tv_total = view.findViewById(R.id.tv_total);
                holder.tv_status = view.findViewById(R.id.tv_status);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            BillBean bean = list.get(i);
            holder.tv_day.setText(bean.getDay());
            holder.tv_week.setText(bean.getCreate_time_week());
            holder.tv_order.setText("订单号:" + bean.getOrderid());
            holder.tv_name.setText("买家：" + bean.getUsername());
            holder.tv_time.setText(bean.getCreate_time());
            holder.tv_real.setText("+￥" + bean.getReal_money());
            holder.tv_total.setText("订单金额：￥" + bean.getTotal());
            // Status "1" shows settled; any other value shows pending.
            holder.tv_status.setText(bean.getStatus().equals("1") ? "已结算" : "待结算");
            return view;
        }

        class ViewHolder {
            TextView tv_day;
            TextView tv_week;
            TextView tv_order;
            TextView tv_name;
            TextView tv_time;
            TextView tv_real;
            TextView tv_total;
            TextView tv_status;
        }
    }
}
