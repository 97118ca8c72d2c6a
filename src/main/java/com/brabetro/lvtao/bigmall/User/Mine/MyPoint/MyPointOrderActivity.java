/*
 * Lists the stored user's point-exchange orders, filtered by review status through four tabs. The
 * "type" intent extra chooses the starting tab. Each tab handler highlights its title and
 * underline, resets page and writes type. loadMyOrderListDatas then turns type into a status query
 * and fetches the orders asynchronously. The success callback parses the "content" array into
 * PointOrderBean rows and swaps in a new adapter. The "back" extra decides whether leaving the
 * screen opens MainActivity or simply finishes.
 */
package com.brabetro.lvtao.bigmall.User.Mine.MyPoint;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabetro.lvtao.bigmall.Beans.Bank.PointOrderBean;
import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.MainActivity;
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

public class MyPointOrderActivity extends BaseActivity implements View.OnClickListener {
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
    private String uid;
    public SharedPreferencesUtil preferencesUtil;
    private MyPointOrderAdapt adapt;
    /**
     * After any tab handler has run, this holds one of "1" to "4". loadMyOrderListDatas reads it
     * to pick the status filter, so a tab handler must set it before each load.
     */
    private String type; //1全部 2待审核 3审核通过 4审核失败
    private int page;
    /**
     * Comes from the "back" intent extra and defaults to false. When true, both the back key and
     * the back bar go to MainActivity instead of just closing.
     */
    private boolean back;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferencesUtil = new SharedPreferencesUtil(this);
        // Comes from the "userInfoFile" preferences with an empty default; it becomes a path
        // segment of the order request, so an empty value still sends a request.
        uid = preferencesUtil.getString("userInfoFile","userid","");
        // The caller must supply this extra, because the switch below and the equals calls in
        // loadMyOrderListDatas both dereference it.
        type = getIntent().getStringExtra("type");
        back = getIntent().getBooleanExtra("back",false);
        page = 1;
        initView();
        // Values "4" and "5" both select the last tab, and seleteOrderFour stores "4", so a caller
        // passing "5" gets the failed-review filter. Any other value leaves the tabs unstyled, but
        // the load still runs and falls through to the failed filter.
        switch (type){
            case "1":
                seleteOrderOne();
                break;
            case "2":
                seleteOrderTwo();
                break;
            case "3":
                seleteOrderThere();
                break;
            case "4":
                seleteOrderFour();
                break;
            case "5":
                seleteOrderFour();
                break;
        }
        loadMyOrderListDatas();
    }

    private void initView(){
        setContentView(R.layout.activity_my_point_order);
        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list_view);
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
     * Maps type to the server's status name: "1" sends an empty status, "2" sends CHECKING, "3"
     * sends CHECKSUCCESS, and every other value sends CHECKFAILD. For example, after the third tab
     * is tapped type is "3", so the request path carries uid and status=CHECKSUCCESS.
     */
    private void loadMyOrderListDatas(){
        String status;
        if(type.equals("1")){
            status = "";
        }else if(type.equals("2")){
            status = "CHECKING";
        }else if(type.equals("3")){
            status = "CHECKSUCCESS";
        }else{
            status = "CHECKFAILD";
        }
        String url = "https://203.0.113.10:19090/order/" + uid + "/status?status=" + status;
        // Every call issues a new request; whichever response arrives builds a fresh list and
        // adapter and replaces the rows currently shown.
        OkHttpUtils.getInstance(this).asyncGet(url, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String result) {
                Log.i("--------------",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // If "content" is missing or is not an array, the loop is skipped and an empty
                    // adapter is installed, which clears the rows left by the previous tab.
                    JSONArray array = jsonObject.optJSONArray("content");
                    List<PointOrderBean> list = new ArrayList<>();
                    if(array!=null){
                        for (int i = 0; i<array.length();i++){
                            JSONObject object = array.optJSONObject(i);
                            list.add(new PointOrderBean(object));
                        }
                    }
                    adapt = new MyPointOrderAdapt(list);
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


    /**
     * Acts only on the back key and routes it through the same back flag as the back bar. The
     * method returns false for every key, including back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if(back){
                jumpBankList();
            }else{
                finish();
            }
        }
        return false;
    }

    /**
     * The back bar follows the back flag. Each of the four tab bars first restyles its tab and
     * sets type, then reloads; that order matters because the load reads type.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_back:
                if(back){
                    jumpBankList();
                }else{
                    finish();
                }
                break;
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
     * Makes the first (all orders) tab current: its title gets titleColor and its underline is
     * shown, while the other three titles revert to contentColor with hidden underlines. The next
     * three handlers follow the same pattern for their own tab index and type value.
     */
    private void seleteOrderOne(){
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

    private void seleteOrderTwo(){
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



    private void seleteOrderThere(){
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


    private void seleteOrderFour(){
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

    /**
     * Stores type "4" like seleteOrderFour, but leaves every title in contentColor and every
     * underline hidden, so no tab appears selected.
     */
    private void seleteOrderFive(){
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
     * Starts MainActivity and then finishes this activity, so the user lands there instead of on
     * the screen that opened this list.
     */
    private void jumpBankList(){
        Intent i = new Intent();
        i.setClass(this,MainActivity.class);
        startActivity(i);
        finish();
    }


    /**
     * Read-only adapter over the orders from one response. Positions serve as ids, and rows are
     * recycled through a ViewHolder kept in the view tag.
     */
    class MyPointOrderAdapt extends BaseAdapter{
        List<PointOrderBean> list;

        public MyPointOrderAdapt(List<PointOrderBean> list) {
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
                convertView = LayoutInflater.from(MyPointOrderActivity.this).inflate(R.layout.item_my_point_order,null);
                holder = new ViewHolder();
                holder.tv_order_sn = (TextView) convertView.findViewById(R.id.tv_order_sn);
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.tv_point = (TextView) convertView.findViewById(R.id.tv_point);
                holder.tv_add_price = (TextView) convertView.findViewById(R.id.tv_add_price);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            final PointOrderBean bean = list.get(position);
            holder.tv_order_sn.setText("兑换订单号："+bean.getOrderNum());
            // Only CHECKING and CHECKSUCCESS get their own labels; any other status string is
            // shown as a failed review.
            if(bean.getStatus().equals("CHECKING")){
                holder.tv_status.setText("审核中");
            }else if(bean.getStatus().equals("CHECKSUCCESS")){
                holder.tv_status.setText("审核成功");
            }else{
                holder.tv_status.setText("审核失败");
            }
            holder.tv_price.setText("总计：¥"+String.valueOf(bean.getMoney()));
            // Points and the multiple share one line; for example, 200 points at multiple 2 reads
            // "兑换积分：200    倍数: 2".
            holder.tv_point.setText("兑换积分："+String.valueOf(bean.getPoints())+ "    倍数: " + String.valueOf(bean.getMultiple()));
            holder.tv_add_price.setText("垫付金额：￥"+String.valueOf(bean.getNeedCashNum()));
            holder.tv_time.setText(bean.getCreateTime());
            return convertView;
        }

        class ViewHolder{
            TextView tv_order_sn;
            TextView tv_status;
            TextView tv_price;
            TextView tv_point;
            TextView tv_add_price;
            TextView tv_time;
            TextView tv_double;
        }
    }

}
