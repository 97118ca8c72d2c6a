/*
 * Shows the withdrawal history of one account. onCreate reads the "accountId" intent extra, sets
 * up the layout and requests that account's cash records. The success callback turns the "content"
 * array into PointTakeOutBean rows and installs a new TakeOutAdapt on the list. The back bar only
 * finishes the activity.
 */
package com.brabetro.lvtao.bigmall.User.Mine.MyPoint;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabetro.lvtao.bigmall.Beans.Bank.PointTakeOutBean;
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

public class MyPointTakeOutActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout layout_back;
    private ListView listView;
    private String uid;
    /**
     * Taken from the "accountId" intent extra and appended as the last path segment of the
     * request; if the extra is absent, the segment becomes the text "null".
     */
    private String accountId;
    public SharedPreferencesUtil preferencesUtil;
    private TakeOutAdapt adapt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferencesUtil = new SharedPreferencesUtil(this);
        uid = preferencesUtil.getString("userInfoFile","userid","");
        accountId = getIntent().getStringExtra("accountId");
        initView();
        loadMyOrderListDatas();
    }
    private void initView(){
        setContentView(R.layout.activity_my_point_take_out);
        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list_view);
    }

    private void loadMyOrderListDatas(){
        String url = "https://203.0.113.10:19090/cash/" + accountId;
        Log.i("i",url+">>>>>>>");

        OkHttpUtils.getInstance(this).asyncGet(url, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String result) {
                Log.i("--------------",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing or non-array "content" yields an empty list, so no rows are shown.
                    // A body that is not a JSON object is only logged, and no adapter is set.
                    JSONArray array = jsonObject.optJSONArray("content");
                    List<PointTakeOutBean> list = new ArrayList<>();
                    if(array!=null){
                        for (int i = 0; i<array.length();i++){
                            JSONObject object = array.optJSONObject(i);
                            list.add(new PointTakeOutBean(object));
                        }
                    }
                    // A new adapter is built for every response, so the list always mirrors the
                    // latest load in full.
                    adapt = new TakeOutAdapt(list);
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
     * Read-only adapter over one response's withdrawals. Positions serve as ids, and the six
     * TextViews of each row are cached in a ViewHolder kept in the view tag, so recycled rows skip
     * findViewById.
     */
    class TakeOutAdapt extends BaseAdapter{
        List<PointTakeOutBean> list;

        public TakeOutAdapt(List<PointTakeOutBean> list) {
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
            if(convertView == null){
                convertView = LayoutInflater.from(MyPointTakeOutActivity.this).inflate(R.layout.item_my_point_take_out,null);
                holder = new ViewHolder();
                holder.tv_order_sn = (TextView) convertView.findViewById(R.id.tv_order_sn);
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            final PointTakeOutBean bean = list.get(position);
            holder.tv_order_sn.setText("订单号："+bean.getOrderNum());
            // Maps the withdrawal status to one of three labels: CHECKOUTING means in progress,
            // CHECKOUTSUCCESS means succeeded, and every other value is shown as failed.
            if(bean.getStatus().equals("CHECKOUTING")){
                holder.tv_status.setText("提现中");
            }else if(bean.getStatus().equals("CHECKOUTSUCCESS")){
                holder.tv_status.setText("提现成功");
            }else{
                holder.tv_status.setText("提现失败");
            }
            // A minus sign precedes the amount to mark it as an outflow; for example, a real cash
            // value of 50 shows as -¥50.
            holder.tv_price.setText("-¥"+bean.getRealCashMoney());
            holder.tv_time.setText(bean.getCashDateTime());
            // Only the exact code WX is labelled WeChat; every other pay type, whatever its value,
            // is labelled Alipay.
            if(bean.getPayType().equals("WX")){
                holder.tv_name.setText("收款类别：微信");
            }else{
                holder.tv_name.setText("收款类别：支付宝");
            }
            // The payee name and account number are joined with two spaces on one line after the
            // label.
            holder.tv_type.setText("收款信息：" + bean.getName() + "  " + bean.getPayNum());
            return convertView;
        }

        class ViewHolder{
            TextView tv_order_sn;
            TextView tv_status;
            TextView tv_price;
            TextView tv_time;
            TextView tv_name;
            TextView tv_type;
        }
    }
}
