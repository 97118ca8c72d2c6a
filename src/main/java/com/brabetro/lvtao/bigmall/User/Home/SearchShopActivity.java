/*
 * Searches stores by the typed name near a location received from the launching intent, and lists
 * them with distance, estimated delivery time, score and prices. A search starts only when the
 * search bar is tapped, and it always asks for page 1. A successful result replaces the previous
 * results in the same list and adapter. Tapping a store opens LocalShopActivity with its id and a
 * summary line.
 */
package com.brabetro.lvtao.bigmall.User.Home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

import com.brabetro.lvtao.bigmall.Beans.TakeOutBean;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.User.TakeOut.LocalShopActivity;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchShopActivity extends Activity implements View.OnClickListener {


    private ListView listView;
    private TakeOutListViewAdapt adapt;
    private List<TakeOutBean> beanList;
    private RelativeLayout layout_back;
    private RelativeLayout layout_search;
    private EditText et_search;

    /**
     * Read from the "userInfoFile" preferences, defaulting to an empty string.
     */
    private String token;
    /**
     * la, lo, county and city come from the intent extras and are sent with every search.
     */
    private String la;
    private String lo;
    private String county;
    private String city;


    public SharedPreferencesUtil preferencesUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_shop);
        preferencesUtil = new SharedPreferencesUtil(this);
        token = preferencesUtil.getString("userInfoFile", "token", "");


        la = getIntent().getStringExtra("la");
        lo = getIntent().getStringExtra("lo");
        county = getIntent().getStringExtra("county");
        city = getIntent().getStringExtra("city");


        listView = (ListView) findViewById(R.id.list_view);
        et_search = (EditText) findViewById(R.id.et_search);
        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        layout_search = (RelativeLayout) findViewById(R.id.layout_search);
        layout_search.setOnClickListener(this);



    }

    /**
     * Reads the search box when the search bar is tapped. Empty text shows a toast asking for a
     * store name and sends no request.
     */
    private void loadSearchTakeOutListDatas() {
        String search_str = String.valueOf(et_search.getText());
        if (search_str.length() > 0) {

            // OkHttp's FormBody.Builder.add throws on a null value, so missing coordinates are
            // sent as empty strings instead.
            if (la == null) {
                la = "";
            }

            if (lo == null) {
                lo = "";
            }
            // The page is always "1", so only the first page of matches is requested.
            FormBody requestBody = new FormBody.Builder()
                    .add("lat", la)
                    .add("lon", lo)
                    .add("county", county)
                    .add("city", city)
                    .add("page", "1")
                    .add("value", search_str)
                    .build();


            OkHttpUtils.getInstance(this).asyncPost("https://mall.example/index.php/WXAPI/index/search", requestBody, new OkHttpUtils.HttpCallBack() {
                @Override
                public void onSuccess(Request request, String result) {
                    Log.i("--------------", result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.optInt("status");
                        String msg = jsonObject.optString("msg");
                        if (status == 1) {
                            List<TakeOutBean> list = new ArrayList<>();


                            JSONObject resultObject = jsonObject.optJSONObject("result");

                            // The stores are under result.store_list. If that array is missing, a
                            // "no matching stores" toast appears and the previous results stay.
                            JSONArray jsonArray = resultObject.optJSONArray("store_list");

                            if (jsonArray != null) {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.optJSONObject(i);

                                    TakeOutBean bean = new TakeOutBean(object);
                                    list.add(bean);
                                }

                                // The first search creates the adapter over beanList. Later
                                // searches reuse it. An empty store_list array still takes this
                                // path and clears the list.
                                if (adapt == null) {
                                    beanList = list;
                                    adapt = new TakeOutListViewAdapt(beanList);
                                    listView.setAdapter(adapt);
                                } else {
                                    // a new search replaces the previous results
                                    beanList.clear();
                                    beanList.addAll(list);
                                    adapt.notifyDataSetChanged();

                                }

                                adapt.notifyDataSetChanged();

                            } else {
                                Toast.makeText(SearchShopActivity.this, "暂无相关店家", Toast.LENGTH_SHORT).show();
                            }
                        } else {

                            // Any status other than 1 shows the server's msg and leaves the list
                            // unchanged.
                            Toast.makeText(SearchShopActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A parse error is only printed, and the list keeps its previous contents.
                        e.printStackTrace();
                    }
                }

                // A network failure leaves the screen unchanged and shows no message.
                @Override
                public void onError(Request request, IOException e) {

                }
            });

        } else {
            Toast.makeText(this, "请输入店铺名称", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_search:
                loadSearchTakeOutListDatas();
                break;
        }
    }


    /**
     * Rounds half-up to two decimals. BigDecimal(double) uses the double's exact binary value, so
     * 3.14159 becomes 3.14, but 1.005 becomes 1.0 because it is stored just below 1.005.
     */
    private double formatDouble2(double d) {


        BigDecimal bd = new BigDecimal(d);


        bd = bd.setScale(2, bd.ROUND_HALF_UP);


        return bd.doubleValue();


    }

    /**
     * Reads beanList directly, so the clear-and-addAll in the search callback followed by
     * notifyDataSetChanged refreshes the rows.
     */
    class TakeOutListViewAdapt extends BaseAdapter {

        List<TakeOutBean> list;

        public TakeOutListViewAdapt(List<TakeOutBean> list) {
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
            if (view == null) {

                view = LayoutInflater.from(SearchShopActivity.this).inflate(R.layout.item_take_out, null);

                holder = new ViewHolder();

                holder.iv_shop = (ImageView) view.findViewById(R.id.iv_shop);
                holder.tv_distance = (TextView) view.findViewById(R.id.tv_distance);
                holder.tv_score = (TextView) view.findViewById(R.id.tv_score);
                holder.tv_sell = (TextView) view.findViewById(R.id.tv_sell);
                holder.tv_shop = (TextView) view.findViewById(R.id.tv_shop);
                holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
                holder.layout_item = (RelativeLayout) view.findViewById(R.id.layout_item);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final TakeOutBean bean = list.get(i);


            holder.tv_shop.setText(bean.getStore_name());

            holder.tv_sell.setText("销量" + bean.getStore_sales());

            // Shows the minimum order price and the delivery fee side by side.
            holder.tv_price.setText("起送￥" + bean.getQi_price() + " | " + "配送￥" + bean.getPi_price());

            // The estimated minutes are the distance times 8, truncated. For example, a distance
            // of 2.376 gives 19.008, so 19 minutes, and the label shows 2.38km. Both values are
            // final so the click listener can capture them.
            final int time = (int) (bean.getDistance() * 8);
            final double true_distance = formatDouble2(bean.getDistance());
            holder.tv_distance.setText(String.valueOf(time) + "分钟  " + String.valueOf(true_distance) + "km");

            // The score arrives as a string. Double.valueOf throws NumberFormatException if it is
            // not numeric.
            double score = Double.valueOf(bean.getScore());
            final double true_score = formatDouble2(score);

            holder.tv_score.setText(String.valueOf(true_score));


            // The storefront image is loaded only when its URL is non-empty. A load error shows
            // the launcher background drawable.
            if (bean.getDoorway_img().length() > 0) {
                Picasso.with(SearchShopActivity.this).load(bean.getDoorway_img()).error(R.drawable.ic_launcher_background).into(holder.iv_shop);
            }
            // The tap sends the store id and a summary line built from the rounded score, sales
            // and estimated minutes.
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("time", "评价" + String.valueOf(true_score) + " " + "销售" + bean.getStore_sales() + " " + "商家配送约" + String.valueOf(time) + "分钟");
                    intent.setClass(SearchShopActivity.this, LocalShopActivity.class);
                    startActivity(intent);
                }
            });

            return view;
        }

        class ViewHolder {
            ImageView iv_shop;
            TextView tv_shop;
            TextView tv_sell;
            TextView tv_distance;
            TextView tv_price;
            TextView tv_score;

            RelativeLayout layout_item;
        }
    }
}
