/*
 * Shows the logged-in user's coupons for one shop, split into two tabs. The shop id and name come
 * from the launching Intent, and the user id comes from preferences. An asynchronous GET returns
 * the coupons, which are sorted into leftList and rightList, and leftList is shown in the list
 * view. Tapping a tab header restyles both headers and puts a new adapter over the matching list.
 * The callback and the click handler share both list fields; until a successful response arrives,
 * both lists are the empty lists created at construction.
 */
package com.brabetro.lvtao.bigmall.User.Category;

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

import com.brabetro.lvtao.bigmall.Beans.UserCouponBean;
import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCouponActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout layout_back,layout_top_0,layout_top_1;
    private TextView tv_top_0,tv_top_1,line_top_0,line_top_1;
    private View footerView;
    private RelativeLayout layout_confirm;
    private ListView listView;
    private UserCouponAdapt adapt;
    private String shopId,shopName;
    public SharedPreferencesUtil preferencesUtil;
    /**
     * Read from preferences with a default of 0, so a user with no stored id is sent to the server
     * as mid=0.
     */
    private int uid;
    /**
     * leftList is filled from availableCouponList and rightList from unAvailableCouponList. Both
     * start empty, so a tab tap before loading finishes shows an empty list rather than failing.
     */
    private List<UserCouponBean> leftList = new ArrayList<>(),rightList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // shopId becomes the shopid query parameter, and shopName is the title on every coupon
        // row.
        shopId = getIntent().getStringExtra("shopId");
        shopName = getIntent().getStringExtra("shopName");
        preferencesUtil = new SharedPreferencesUtil(this);
        uid = preferencesUtil.getInt("userInfoFile","userid",0);
        
        // initView has to run first because the network callback writes into listView.
        initView();
        loadUserCouponDatas();
    }

    private void initView() {

        setContentView(R.layout.activity_user_coupon);
        listView = (ListView) findViewById(R.id.list_view);

        // The footer is inflated with no parent and added before any adapter is set, which older
        // ListView versions require for footers.
        footerView = LayoutInflater.from(this).inflate(R.layout.user_coupon_footer_view, null);
        listView.addFooterView(footerView);

        // The confirm button lives inside the footer, so it is looked up in footerView and not in
        // the activity layout.
        layout_confirm = (RelativeLayout) footerView.findViewById(R.id.layout_confirm);
        layout_confirm.setOnClickListener(this);

        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);

        layout_top_0 = (RelativeLayout) findViewById(R.id.layout_top_0);
        layout_top_0.setOnClickListener(this);

        layout_top_1 = (RelativeLayout) findViewById(R.id.layout_top_1);
        layout_top_1.setOnClickListener(this);

        tv_top_0 = (TextView) findViewById(R.id.tv_top_0);
        tv_top_1 = (TextView) findViewById(R.id.tv_top_1);

        line_top_0 = (TextView) findViewById(R.id.line_top_0);
        line_top_1 = (TextView) findViewById(R.id.line_top_1);

    }

    private void loadUserCouponDatas() {

        // Both values are joined in by plain concatenation, so a missing shopId extra is sent as
        // the text "null".
        String url = "https://bigsale.example//mallapi/cart/useCouponList" + "?mid=" + String.valueOf(uid) + "&shopid=" + shopId;

        Log.i("----------------",url);

        OkHttpUtils.getInstance(this).asyncGet(url, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String response) {
                Log.i("+++++++++++++++++",response);
                try {

                    JSONObject object = new JSONObject(response);
                    String code = object.optString("code");
                    // code is compared as text; optString gives an empty string when the key is
                    // missing, so a response without a code takes the error branch.
                    if(code.equals("200")){

                        JSONObject result = object.optJSONObject("result");
                        JSONArray leftJsonArray = result.optJSONArray("availableCouponList");
                        JSONArray rightJsonArray = result.optJSONArray("unAvailableCouponList");

                        // New lists are built on every successful response, so loading again
                        // replaces the old entries instead of appending duplicates.
                        leftList = new ArrayList<>();
                        rightList = new ArrayList<>();

                        for (int i = 0;i < leftJsonArray.length();i++){
                            JSONObject json = leftJsonArray.optJSONObject(i);
                            // Each JSON element becomes one bean, in server order.
                            UserCouponBean bean = new UserCouponBean(json);
                            leftList.add(bean);
                        }

                        for (int j = 0;j < rightJsonArray.length();j++){
                            JSONObject json = rightJsonArray.optJSONObject(j);
                            UserCouponBean bean = new UserCouponBean(json);
                            rightList.add(bean);
                        }

                        // After loading, the available list is shown; the tab header styling is
                        // not changed here.
                        adapt = new UserCouponAdapt(leftList);
                        listView.setAdapter(adapt);
                        adapt.notifyDataSetChanged();

                    }else {
                        // Any code other than "200" is shown to the user as the raw code text.
                        Toast.makeText(UserCouponActivity.this,code,Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // A parse error is only logged, and the list already on screen stays as it
                    // was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, IOException e) {
                Log.i("----------------",request.toString());
                // A network failure logs the request and shows a network-error toast; the lists
                // keep their previous contents.
                Toast.makeText(UserCouponActivity.this,"网络出现了问题",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layout_back:

                finish();

                break;
            case R.id.layout_top_0:

                // Each tab switch restyles the headers and then builds a new adapter over the
                // chosen list; the data is not swapped inside an existing adapter.
                setTopViewsStatus("0");

                adapt = new UserCouponAdapt(leftList);
                listView.setAdapter(adapt);
                adapt.notifyDataSetChanged();

                break;
            case R.id.layout_top_1:

                setTopViewsStatus("1");

                adapt = new UserCouponAdapt(rightList);
                listView.setAdapter(adapt);
                adapt.notifyDataSetChanged();

                break;
        }
    }

    /**
     * "0" highlights the first tab, and any other string highlights the second. The active tab
     * gets priceColor and a visible underline.
     */
    private void setTopViewsStatus(String status) {

        if (status.equals("0")){
            tv_top_0.setTextColor(getResources().getColor(R.color.priceColor));
            tv_top_1.setTextColor(getResources().getColor(R.color.titleColor));

            line_top_0.setVisibility(View.VISIBLE);
            line_top_1.setVisibility(View.INVISIBLE);
        }else {
            tv_top_0.setTextColor(getResources().getColor(R.color.titleColor));
            tv_top_1.setTextColor(getResources().getColor(R.color.priceColor));

            line_top_0.setVisibility(View.INVISIBLE);
            line_top_1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Read-only adapter over the list reference it is given; it keeps that list and does not copy
     * it.
     */
    class UserCouponAdapt extends BaseAdapter{
        List<UserCouponBean> list;

        public UserCouponAdapt(List<UserCouponBean> list) {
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
            // The item id is just the row position.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder holder;

            // Rows are recycled: a new row is inflated only when no old view is passed in, and its
            // child views are cached in a ViewHolder stored as the tag.
            if (view == null){

                view = LayoutInflater.from(UserCouponActivity.this).inflate(R.layout.item_coupon,null);

                holder = new ViewHolder();

                holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
                holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
                holder.tv_sub_price = (TextView) view.findViewById(R.id.tv_sub_price);
                holder.iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
                holder.iv_status = (ImageView) view.findViewById(R.id.iv_status);

                view.setTag(holder);
            }else {
                holder = (ViewHolder) view.getTag();
            }

            UserCouponBean bean = list.get(i);

            SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
            // The start and end values are treated as seconds since the epoch and multiplied by
            // 1000 to get milliseconds. For example, 86400 becomes 86400000 ms, one day after the
            // epoch, formatted in the device's default time zone.
            String startTime = sdr.format(new Date(Long.valueOf(bean.getUse_starttime()) * 1000L)); // 时间戳转换成时间
            String endTime = sdr.format(new Date(Long.valueOf(bean.getUse_endtime()) * 1000L));

            // The two dates are joined with a single hyphen, so the text reads as two yyyy-MM-dd
            // dates separated by a hyphen.
            holder.tv_time.setText(startTime + "-" + endTime);
            holder.tv_title.setText(shopName);
            // The redpacket amount gets a yuan-sign prefix, and fullcut_money is wrapped in the
            // minimum-spend wording.
            holder.tv_price.setText("￥" + bean.getRedpacket());
            holder.tv_sub_price.setText("满" + bean.getFullcut_money() + "元使用");

            // Every row gets the same status icon and picture, whichever tab's list is shown.
            holder.iv_status.setImageResource(R.mipmap.coupon_status_2);
            holder.iv_pic.setImageResource(R.drawable.coupon_pic_0);

            return view;
        }

        class ViewHolder{

            TextView tv_time,tv_title,tv_price,tv_sub_price;
            ImageView iv_pic,iv_status;

        }
    }
}
