/*
 * Shows a paged list of stores fetched from a remote store-list endpoint, filtered by three tabs,
 * with pull-to-refresh and load-more on scroll. onCreate reads the location and store type from
 * the intent, selects the first tab and fetches page 1. Each tab click resets paging and the
 * status filter before fetching again. loadTakeOutListDatas posts the current filter and page,
 * replacing the list on page 1 and appending on later pages. The fields pageNum, is_no_more and
 * isLastRow link the scroll listener, the refresh handler and the network callback, and a page
 * with under 10 rows marks the end.
 */
package com.brabetro.lvtao.bigmall.User.TakeOut;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetro.lvtao.bigmall.Beans.TakeOutBean;
import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.R;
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

public class TakeOutListActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout layout_back;
    private String uid;
    public SharedPreferencesUtil preferencesUtil;
    private String store_type;
    private TextView tv_nav, tv_top_0, tv_top_1, tv_top_2, line_top_0, line_top_1, line_top_2;
    private ListView listView;
    /**
     * type is sent as the "status" form field: "" for tab 0, "1" for tab 1 and "2" for tab 2; la,
     * lo, county and city come from the intent and get defaults in loadTakeOutListDatas.
     */
    private String type, county, city, la, lo;
    private List<TakeOutBean> beanList;
    private RelativeLayout layout_top_0, layout_top_1, layout_top_2;
    private TakeOutListViewAdapt adapt;
    /**
     * One-based page sent as "page". Tab selection and pull-to-refresh set it to 1, scroll
     * load-more increments it before the request, and a network error rolls it back.
     */
    private int pageNum = 1;
    private SwipeRefreshLayout layout_fresh;
    /**
     * Set by onScroll while the last row is visible and cleared when scrolling comes to rest, so
     * one stop at the bottom triggers at most one load-more.
     */
    private boolean isLastRow = false;
    private boolean mRefreshHeadFlag = true;
    /**
     * Recomputed whenever a response carries a store_list array, and cleared by pull-to-refresh;
     * while true, load-more only shows a toast.
     */
    private boolean is_no_more = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferencesUtil = new SharedPreferencesUtil(this);
        uid = preferencesUtil.getString("userInfoFile", "userid", "");
        String title = getIntent().getStringExtra("title");
        store_type = getIntent().getStringExtra("store_type");
        la = getIntent().getStringExtra("la");
        lo = getIntent().getStringExtra("lo");
        county = getIntent().getStringExtra("county");
        city = getIntent().getStringExtra("city");
        type = "";
        // initView must run first because the title and the tab styling below use the views it
        // looks up.
        initView();
        if (title != null) {
            tv_nav.setText(title);
        }
        // Selecting the tab first sets pageNum to 1 and type to "" so the first request asks for
        // unfiltered page 1.
        seleteOrderOne();
        loadTakeOutListDatas();
    }

    private void initView() {
        setContentView(R.layout.activity_take_out_list);
        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list_view);
        layout_top_0 = (RelativeLayout) findViewById(R.id.layout_top_0);
        layout_top_0.setOnClickListener(this);
        layout_top_1 = (RelativeLayout) findViewById(R.id.layout_top_1);
        layout_top_1.setOnClickListener(this);
        layout_top_2 = (RelativeLayout) findViewById(R.id.layout_top_2);
        layout_top_2.setOnClickListener(this);
        //绑定数据异常的空视图
        View noDataLayout = View.inflate(this, R.layout.list_empty_view, null);
        // The empty view is laid over the whole content; the ListView shows it only while its
        // adapter is unset or empty.
        this.addContentView(noDataLayout, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(noDataLayout);
        //listView没有数据异常显示界面
        RelativeLayout layout_no_data = (RelativeLayout) noDataLayout.findViewById(R.id.layout_no_data);
        layout_no_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the current pageNum and type; it does not reset paging.
                loadTakeOutListDatas();
            }
        });
        tv_nav = (TextView) findViewById(R.id.tv_nav);
        tv_top_0 = (TextView) findViewById(R.id.tv_top_0);
        tv_top_1 = (TextView) findViewById(R.id.tv_top_1);
        tv_top_2 = (TextView) findViewById(R.id.tv_top_2);
        line_top_0 = (TextView) findViewById(R.id.line_top_0);
        line_top_1 = (TextView) findViewById(R.id.line_top_1);
        line_top_2 = (TextView) findViewById(R.id.line_top_2);


        layout_fresh = (SwipeRefreshLayout) findViewById(R.id.layout_fresh);
        layout_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload runs one second later through handler message 17, which resets
                // paging; the spinner keeps turning until the response or error handler stops it.
                mHandler.sendEmptyMessageDelayed(17, 1000);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.i("i", String.valueOf(scrollState) + "---sss-----------");
                // Load-more needs both a stop in scrolling and a visible last row. If the last
                // page was already reached, only a toast shows; otherwise the next page is
                // requested.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isLastRow) {
                    if (is_no_more && isLastRow) {
                        isLastRow = false;
                        Toast.makeText(TakeOutListActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
                    } else if (is_no_more) {
                        isLastRow = false;
                    } else {
                        isLastRow = false;
                        pageNum++;
                        loadTakeOutListDatas();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: first visible 5, visible 5, total 10 gives 5 + 5 == 10, so the last row
                // is on screen. The totalItemCount > 0 check keeps an empty list from counting as
                // being at the end.
                if ((visibleItemCount + firstVisibleItem) == totalItemCount && totalItemCount > 0) {
                    isLastRow = true;
                } else {
                    isLastRow = false;
                }

            }
        });
    }

    private void loadTakeOutListDatas() {

        // Null location values become empty strings so the form carries empty fields instead of
        // nulls.
        if (la == null) {
            la = "";
        }
        if (lo == null) {
            lo = "";
        }
        // Missing city and county fall back to fixed defaults; these are written back into the
        // fields, so later requests reuse them.
        if (county == null || county.length() <= 0) {
            county = "盐湖区";
        }
        if (city == null || city.length() <= 0) {
            city = "运城市";
        }
        FormBody body = new FormBody.Builder()
                .add("lat", la)
                .add("lon", lo)
                .add("county", county)
                .add("city", city)
                .add("status", type)
                .add("store_type", store_type)
                .add("page", String.valueOf(pageNum))
                .build();
        String url = "https://shop.example/index.php/WXAPI/store/storeList";
        OkHttpUtils.getInstance(this).asyncPost(url, body, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String s) {
                Log.i("--------------", s);
                try {
                    JSONObject json = new JSONObject(s);
                    int status = json.optInt("status");
                    String msg = json.optString("msg");
                    // The spinner is stopped for any parsed response, whether or not status is 1.
                    layout_fresh.setRefreshing(false);
                    if (status == 1) {
                        // Status 1 hides the empty view before any rows are known; other statuses
                        // leave it as it was.
                        listView.getEmptyView().setVisibility(View.GONE);
                        JSONObject result = json.optJSONObject("result");
                        JSONArray array = result.optJSONArray("store_list");
                        // Dropping the adapter on page 1 makes the branch below build a fresh
                        // list, so rows from the previous tab or refresh are not kept.
                        if (pageNum == 1) {
                            adapt = null;
                        }
                        if (array != null) {
                            TakeOutBean bean;
                            List<TakeOutBean> listBean = new ArrayList<TakeOutBean>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.optJSONObject(i);
                                bean = new TakeOutBean(item);
                                listBean.add(bean);
                            }
                            // A short page is taken as the last one. Example: 7 rows set
                            // is_no_more, so reaching the bottom shows a toast; exactly 10 rows
                            // lead to one more request, even if it returns nothing.
                            if (listBean.size()<10){
                                is_no_more = true;
                            }else {
                                is_no_more = false;
                            }
                            // The new adapter wraps listBean itself, so later pages appended to
                            // beanList appear after notifyDataSetChanged.
                            if (adapt == null) {
                                beanList = listBean;
                                adapt = new TakeOutListViewAdapt(beanList);
                                listView.setAdapter(adapt);

                            } else {
                                beanList.addAll(listBean);
                                adapt.notifyDataSetChanged();
                            }
                            adapt.notifyDataSetChanged();
                        } else {
                            // A success response without store_list shows a toast, and on page 1
                            // an empty list in place of the previous query's rows.
                            if (adapt == null) {
                                beanList = new ArrayList<TakeOutBean>();
                                adapt = new TakeOutListViewAdapt(beanList);
                                listView.setAdapter(adapt);
                            }
                            Toast.makeText(TakeOutListActivity.this, "该分类暂无店家", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // A status other than 1 shows the server's msg and leaves the list and
                        // paging as they were.
                        Toast.makeText(TakeOutListActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {

                    // Malformed JSON is only logged; the list is not changed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, IOException e) {
                // The spinner stops and a page that failed is asked for again on the next scroll.
                layout_fresh.setRefreshing(false);
                // Example: page 3 fails, so pageNum returns to 2 and the next load-more asks for
                // page 3 again; page 1 is never lowered below 1.
                if (pageNum > 1) {
                    pageNum--;
                }
                Toast.makeText(TakeOutListActivity.this, "网络出现了问题", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The back row closes the screen. Each tab resets paging and sets its filter before
        // fetching page 1.
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_top_0:
                seleteOrderOne();
                loadTakeOutListDatas();
                break;
            case R.id.layout_top_1:
                seleteOrderTwo();
                loadTakeOutListDatas();
                break;
            case R.id.layout_top_2:
                seleteOrderThere();
                loadTakeOutListDatas();
                break;

        }
    }

    /**
     * First tab: empty status filter. Its label gets titleColor and only its underline shows.
     */
    private void seleteOrderOne() {
        pageNum = 1;
        type = "";
        tv_top_0.setTextColor(getResources().getColor(R.color.titleColor));
        tv_top_1.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_2.setTextColor(getResources().getColor(R.color.contentColor));
        line_top_0.setVisibility(View.VISIBLE);
        line_top_1.setVisibility(View.INVISIBLE);
        line_top_2.setVisibility(View.INVISIBLE);
    }

    /**
     * Second tab: status "1", with its own label and underline highlighted.
     */
    private void seleteOrderTwo() {
        pageNum = 1;
        type = "1";
        tv_top_0.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_1.setTextColor(getResources().getColor(R.color.titleColor));
        tv_top_2.setTextColor(getResources().getColor(R.color.contentColor));
        line_top_0.setVisibility(View.INVISIBLE);
        line_top_1.setVisibility(View.VISIBLE);
        line_top_2.setVisibility(View.INVISIBLE);
    }

    /**
     * Third tab: status "2", with its own label and underline highlighted.
     */
    private void seleteOrderThere() {
        pageNum = 1;
        type = "2";
        tv_top_0.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_1.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_2.setTextColor(getResources().getColor(R.color.titleColor));
        line_top_0.setVisibility(View.INVISIBLE);
        line_top_1.setVisibility(View.INVISIBLE);
        line_top_2.setVisibility(View.VISIBLE);
    }

    /**
     * Rounds half-up to two decimals, e.g. 2.346 becomes 2.35. BigDecimal takes the exact binary
     * value of the double, so a half that cannot be stored exactly may round down.
     */
    private double formatDouble2(double d) {
        return new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Binds beanList to item_take_out rows; the item id is just the position.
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
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A new row is inflated only when there is no recycled view, and its child views are
            // cached in a ViewHolder tag for reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(TakeOutListActivity.this).inflate(R.layout.item_take_out, null);
                holder = new ViewHolder();
                holder.iv_shop = (ImageView) convertView.findViewById(R.id.iv_shop);
                holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
                holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
                holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
                holder.tv_sell = (TextView) convertView.findViewById(R.id.tv_sell);
                holder.tv_shop = (TextView) convertView.findViewById(R.id.tv_shop);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.layout_item = (RelativeLayout) convertView.findViewById(R.id.layout_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final TakeOutBean bean = list.get(position);

            holder.tv_shop.setText(bean.getStore_name());
            holder.tv_sell.setText("销量" + bean.getStore_sales());
            holder.tv_price.setText("起送￥" + bean.getQi_price() + " | 配送￥" + bean.getPi_price());
            // Delivery time is the distance multiplied by 8, truncated to whole minutes. Example:
            // 2.37 km gives 18.96, which shows as 18 minutes and 2.37 km.
            final int time = (int) (bean.getDistance() * 8);
            final double distance = formatDouble2(bean.getDistance());
            holder.tv_distance.setText(String.valueOf(time) + "分钟  " + String.valueOf(distance) + "km");

            // A score string that is not a number throws NumberFormatException here, while the row
            // is being bound.
            double doubleScore = Double.valueOf(bean.getScore());
            final double tureScore = formatDouble2(doubleScore);
            holder.tv_score.setText(String.valueOf(tureScore));
            // An empty image URL skips the Picasso load and shows the launcher background (and no
            // status icon). A failed load shows the launcher background instead.
            if (bean.getDoorway_img().length() > 0) {
                Picasso.with(TakeOutListActivity.this).load(bean.getDoorway_img()).error(R.drawable.ic_launcher_background).into(holder.iv_shop);
            } else {
                // A recycled row may still have a pending load for an earlier store, so it is
                // cancelled before the placeholder is set; otherwise that load would overwrite it.
                Picasso.with(TakeOutListActivity.this).cancelRequest(holder.iv_shop);
                holder.iv_shop.setImageResource(R.drawable.ic_launcher_background);
            }
            // The status icon follows the same rule, except that an empty URL leaves no drawable.
            if (bean.getStatus_img().length() > 0) {
                Picasso.with(TakeOutListActivity.this).load(bean.getStatus_img()).error(R.drawable.ic_launcher_background).into(holder.iv_status);
            } else {
                Picasso.with(TakeOutListActivity.this).cancelRequest(holder.iv_status);
                holder.iv_status.setImageDrawable(null);
            }
            // The listener is set again on every bind so it captures this row's bean, time and
            // score, not those of a recycled row.
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only store_state "1" opens LocalShopActivity, passing the store id and a
                    // summary of score, sales and minutes; any other state shows a shop-closed
                    // toast.
                    if (bean.getStore_state().equals("1")) {
                        Intent intent = new Intent();
                        intent.putExtra("id", bean.getId());
                        intent.putExtra("time", "评价" + String.valueOf(tureScore) + " 销售" + bean.getStore_sales() + " 商家配送约" + String.valueOf(time) + "分钟");
                        intent.setClass(TakeOutListActivity.this, LocalShopActivity.class);
                        startActivity(intent);

                    } else {
                        Toast.makeText(TakeOutListActivity.this, "店铺打烊了，去看看其他店铺吧", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return convertView;
        }

        /**
         * Holds a row's child views so they are looked up once per inflated row.
         */
        class ViewHolder {
            ImageView iv_shop, iv_status;
            TextView tv_shop, tv_sell, tv_distance, tv_score, tv_price;
            RelativeLayout layout_item;
        }
    }

    /**
     * Message 17 comes from pull-to-refresh: it resets the page and the end flag, then reloads.
     * Message 18 loads the next page, or shows the end toast when no more pages remain.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 17:
                    mRefreshHeadFlag = true;
                    pageNum = 1;
                    is_no_more = false;
                    loadTakeOutListDatas();
                    break;
                case 18:
                    mRefreshHeadFlag = false;
                    if (is_no_more) {
                        Toast.makeText(TakeOutListActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
                    } else {
                        pageNum++;
                        loadTakeOutListDatas();
                    }
                    break;
            }

        }
    };
}
