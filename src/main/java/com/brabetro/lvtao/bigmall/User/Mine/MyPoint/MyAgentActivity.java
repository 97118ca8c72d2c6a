/*
 * Lists records for the account passed in the "accountId" intent extra. On start it binds the list
 * view, then fetches one page of ten records as JSON. It wraps each element of the content array
 * in an AgentBean and hands the list to an inner adapter. Each row joins the phone number and
 * points from the nested order and account beans with the record's bonus and arrival time.
 * initView sets the layout and must run before the fetch, so the list view exists when the
 * response arrives.
 */
package com.brabetro.lvtao.bigmall.User.Mine.MyPoint;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabetro.lvtao.bigmall.Beans.Bank.AgentAccountBean;
import com.brabetro.lvtao.bigmall.Beans.Bank.AgentBean;
import com.brabetro.lvtao.bigmall.Beans.Bank.AgentOrderBean;
import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAgentActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout layout_back;

    private ListView listView;
    private MyPayRecordOrderAdapt adapt;
    private String accountId;

    public SharedPreferencesUtil preferencesUtil;
    private String uid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferencesUtil = new SharedPreferencesUtil(this);
        uid = preferencesUtil.getString("userInfoFile", "userid", "");
        accountId = getIntent().getStringExtra("accountId");

        initView();

        loadMyOrderListDatas();
    }

    private void initView() {
        setContentView(R.layout.activity_my_agent);

        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.list_view);
    }

    private void loadMyOrderListDatas() {
        // Only page 1 with size 10 is requested, and no later pages are fetched.
        String urlString = "https://203.0.113.10:19090/agent/" + accountId + "?size=10&page=1";
        OkHttpUtils.HttpCallBack loadAgentDatasCallback = new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String response) {
                Log.i("--------------", response);
                try {
                    JSONObject json = new JSONObject(response);
                    // A missing content array gives an empty list, so an adapter is still
                    // installed and the list shows no rows.
                    JSONArray content = json.optJSONArray("content");
                    List<AgentBean> list = new ArrayList<AgentBean>();
                    if (content != null) {
                        for (int i = 0; i < content.length(); i++) {
                            JSONObject item = content.optJSONObject(i);
                            AgentBean bean = new AgentBean(item);
                            list.add(bean);
                        }
                    } 
                    // Each successful response installs a new adapter in place of the previous
                    // one.
                    adapt = new MyPayRecordOrderAdapt(list);
                    listView.setAdapter(adapt);
                    adapt.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Request request, IOException e) {
            }
        };

        OkHttpUtils.getInstance(this).asyncGet(urlString, loadAgentDatasCallback);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
        }
    }

    /**
     * Adapter over a fixed list of AgentBean; each row's position also serves as its item id.
     */
    class MyPayRecordOrderAdapt extends BaseAdapter {
        List<AgentBean> list;

        public MyPayRecordOrderAdapt(List<AgentBean> list) {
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
        public View getView(int position, View convertView, final ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A row is inflated only when no recycled view is offered. Its ViewHolder is kept in
            // the view tag so reused rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyAgentActivity.this).inflate(R.layout.item_my_agent, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_order_sn = (TextView) convertView.findViewById(R.id.tv_order_sn);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            AgentBean bean = list.get(position);
            AgentOrderBean order = bean.getOrder();
            AgentAccountBean account = order.getAccount();

            // The first line joins the account's phone number and the order's points into one
            // sentence. The price line puts a yuan sign before the bonus, e.g. a bonus of 12.5
            // shows as "¥12.5".
            viewHolder.tv_order_sn.setText("用户" + account.getPhoneNum() + " 成功兑换" + order.getPoints() + "积分");
            String price = String.valueOf(bean.getBonus());
            viewHolder.tv_price.setText("¥" + price);

            viewHolder.tv_time.setText(bean.getArrivalTime());

            return convertView;
        }

        class ViewHolder {
            TextView tv_order_sn;
            TextView tv_time;
            TextView tv_price;
        }
    }
}
