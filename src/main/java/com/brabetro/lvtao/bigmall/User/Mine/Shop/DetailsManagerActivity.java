/*
 * Shows a merchant's income history as one flat list: a header row per day with its total,
 * followed by a row for each order that day. onCreate reads the saved user id and the store_id
 * extra, then posts both once. On a successful status, the result days are flattened into a mixed
 * list. Two inner binders, chosen by item class, draw the header rows and the order rows.
 */
package com.brabetro.lvtao.bigmall.User.Mine.Shop;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabetro.lvtao.bigmall.Beans.Shop.DetailsOneBean;
import com.brabetro.lvtao.bigmall.Beans.Shop.ShopDetailsBean;
import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商家收入明细：按天汇总，每天下列出各笔订单收入
 */
public class DetailsManagerActivity extends BaseActivity {
    private RecyclerView recyclerView;
    public SharedPreferencesUtil preferencesUtil;
    /**
     * uid comes from saved preferences and store_id from the launching intent. store_id must be
     * present, because FormBody.Builder rejects a null value.
     */
    private String uid, store_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_manager);
        preferencesUtil = new SharedPreferencesUtil(this);
        uid = preferencesUtil.getString("userInfoFile", "userid", "");
        store_id = getIntent().getStringExtra("store_id");

        RelativeLayout layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadDetailsDatas();
    }

    private void loadDetailsDatas() {
        FormBody formBody = new FormBody.Builder()
                .add("store_id", store_id)
                .add("user_id", uid)
                .build();
        OkHttpUtils.getInstance(this).asyncPost("https://shop-api.example/index.php/WXAPI/store/storeDetails", formBody, new OkHttpUtils.StatusCallBack(this) {
            @Override
            protected void onOk(JSONObject jsonObject) {
                // Flattening example: days [{A, list:[o1,o2]}, {B}] become [A, o1, o2, B], so each
                // header sits directly above its own orders. A day without a list adds only its
                // header.
                List<Object> list = new ArrayList<>();
                // A missing result array leaves the list empty, and the screen shows no rows.
                JSONArray days = jsonObject.optJSONArray("result");
                if (days != null) {
                    for (int i = 0; i < days.length(); i++) {
                        JSONObject day = days.optJSONObject(i);
                        list.add(new DetailsOneBean(day));
                        JSONArray orders = day.optJSONArray("list");
                        if (orders != null) {
                            for (int j = 0; j < orders.length(); j++) {
                                list.add(new ShopDetailsBean(orders.optJSONObject(j)));
                            }
                        }
                    }
                }
                MultiTypeAdapter adapter = new MultiTypeAdapter();
                // MultiTypeAdapter picks a binder by each item's class, which is why both bean
                // types are registered before setItems.
                adapter.register(DetailsOneBean.class, new DetailsOneViewBinder());
                adapter.register(ShopDetailsBean.class, new ShopDetailsViewBinder());
                adapter.setItems(list);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
    }

    public class DetailsOneViewBinder extends ItemViewBinder<DetailsOneBean, DetailsOneViewBinder.ViewHolder> {

        @NonNull
        @Override
        protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new ViewHolder(inflater.inflate(R.layout.item_details_one, parent, false));
        }

        @Override
        protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull DetailsOneBean item) {
            holder.tv_time.setText(item.getTime());
            // %.2f rounds the day total to two decimals, so 1234.5 shows as 收入：￥1234.50.
            holder.tv_price.setText("收入：￥" + String.format("%.2f", item.getPrice()));
        }

        /**
         * Caches the two text views of a day header row.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_time, tv_price;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tv_time = itemView.findViewById(R.id.tv_time);
                tv_price = itemView.findViewById(R.id.tv_price);
            }
        }
    }

    public class ShopDetailsViewBinder extends ItemViewBinder<ShopDetailsBean, ShopDetailsViewBinder.ViewHolder> {

        @NonNull
        @Override
        protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new ViewHolder(inflater.inflate(R.layout.item_shop_details, parent, false));
        }

        @Override
        protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ShopDetailsBean item) {
            holder.tv_order_sn.setText("订单号:" + item.getOrder_on());
            // Unlike the day header, the order amount is shown as returned, with no rounding or
            // fixed decimals.
            holder.tv_price.setText("+￥" + item.getPrice());
            holder.tv_pay_name.setText(item.getPay_name());
            holder.tv_time.setText(item.getTime());
        }

        /**
         * Caches the four text views of an order row, so each bind only sets text.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_order_sn, tv_price, tv_pay_name, tv_time;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tv_order_sn = itemView.findViewById(R.id.tv_order_sn);
                tv_price = itemView.findViewById(R.id.tv_price);
                tv_pay_name = itemView.findViewById(R.id.tv_pay_name);
                tv_time = itemView.findViewById(R.id.tv_time);
            }
        }
    }
}
