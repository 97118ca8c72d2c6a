/*
 * Shows the payment records of one account. onCreate reads the stored user id and the "accountId"
 * intent extra, builds the layout, then starts an asynchronous GET keyed by that account id. The
 * success callback parses the "content" array into PayRecordBean objects and installs a new
 * MyPayRecordOrderAdapt on the list view. initView has to run before the request so that listView
 * is set when the callback fills it. The back bar only finishes the activity.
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

import com.brabetro.lvtao.bigmall.Beans.Bank.PayRecordBean;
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

public class MyPayRecordActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout layout_back;
    private ListView listView;
    /**
     * Read from the "userInfoFile" preferences in onCreate, with an empty default; the record
     * request below is keyed by accountId, not by this value.
     */
    private String uid;
    /**
     * Passed in by the caller as the "accountId" intent extra and concatenated into the request's
     * query, so an absent extra puts the text "null" into the URL.
     */
    private String accountId;
    public SharedPreferencesUtil preferencesUtil;
    private MyPayRecordOrderAdapt adapt;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferencesUtil = new SharedPreferencesUtil(this);
        uid = preferencesUtil.getString("userInfoFile","userid","");
        accountId = getIntent().getStringExtra("accountId");
        initView();
        loadMyOrderListDatas();
    }
    private void initView(){
        setContentView(R.layout.activity_my_pay_record);
        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list_view);
    }

    private void loadMyOrderListDatas(){
        String url = "https://203.0.113.10:19090/pay?accountId=" + accountId;
        Log.i("i",url+">>>>>>>");

        OkHttpUtils.getInstance(this).asyncGet(url, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String result) {
                Log.i("--------------",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optJSONArray returns null when "content" is absent or is not an array; the
                    // null check then leaves the list empty, so the screen shows zero rows instead
                    // of throwing.
                    JSONArray array = jsonObject.optJSONArray("content");
                    List<PayRecordBean> list = new ArrayList<>();
                    if(array!=null){
                        for (int i = 0; i<array.length();i++){
                            JSONObject object = array.optJSONObject(i);
                            list.add(new PayRecordBean(object));
                        }
                    }
                    // Each successful response replaces the adapter with a fresh one over the new
                    // list, so no rows from an earlier load are kept.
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
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_back:
                finish();
                break;
        }
    }


    /**
     * Read-only adapter over a fixed list of PayRecordBean. Positions double as item ids, and
     * getView recycles rows through a ViewHolder stored in each row's tag.
     */
    class MyPayRecordOrderAdapt extends BaseAdapter{
        List<PayRecordBean> list;

        public MyPayRecordOrderAdapt(List<PayRecordBean> list) {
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
            ViewHolder holder;
            // A null convertView means no recycled row is available, so the layout is inflated
            // once and its three TextViews are cached in the tag; later calls reuse them without
            // calling findViewById.
            if(convertView == null){
                convertView = LayoutInflater.from(MyPayRecordActivity.this).inflate(R.layout.item_my_pay_record,null);
                holder = new ViewHolder();
                holder.tv_order_sn = (TextView) convertView.findViewById(R.id.tv_order_sn);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            final PayRecordBean bean = list.get(position);
            holder.tv_order_sn.setText("流水单号：" + bean.getOrderNum());
            // The amount gets a yuan sign prefix; for example, a money value of 12.5 renders as
            // ¥12.5.
            holder.tv_price.setText("¥"+String.valueOf(bean.getMoney()));
            holder.tv_time.setText(bean.getCreateTime());
            return convertView;
        }

        class ViewHolder{
            TextView tv_order_sn;
            TextView tv_time;
            TextView tv_price;
        }
    }
}
