/*
 * Shows a paged list of articles fetched from the server, with pull-to-refresh and load-more when
 * scrolling to the bottom. Paging state is held in pageNum, is_no_more, listBean and adapter.
 * loadAllHomeDatas posts the current pageNum and, on success, replaces the list for page 1 or
 * appends for later pages. Pull-to-refresh goes through the handler, which resets to page 1.
 * Stopping a scroll on the last row increments the page before loading. A network error rolls the
 * page number back.
 */
package com.brabetro.lvtao.bigmall.User.Home;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetro.lvtao.bigmall.Beans.HomeBean;
import com.brabetro.lvtao.bigmall.Beans.HomeProductBean;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class PropertyActivity extends Activity {


    RelativeLayout layout_back;

    private SwipeRefreshLayout layout_fresh;
    private ListView listView;
    private View headerView;

    private HomeListViewAdapt adapter;


    /**
     * Set when a page returns fewer than 5 articles or a later page fails. While it is set,
     * scrolling shows a toast instead of sending a request, until a refresh clears it.
     */
    private boolean is_no_more = false;
    /**
     * This is the same list object the adapter reads, so addAll on it followed by
     * notifyDataSetChanged shows the appended rows.
     */
    private List<HomeProductBean> listBean;
    /**
     * The page number starts at 1. It is incremented before each load-more request, so the request
     * sends the page being asked for.
     */
    private int pageNum = 1;

    /**
     * Written by onScroll whenever the last item becomes visible or hidden. It is read and cleared
     * by onScrollStateChanged.
     */
    private boolean isLastRow = false;
    private boolean mRefreshHeadFlag = true;

    /**
     * Message 17 restarts paging at page 1 and clears the end flag. Message 18 asks for the next
     * page unless the end was reached.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 17:
                    mRefreshHeadFlag = true;
                    pageNum = 1;
                    is_no_more = false;
                    loadAllHomeDatas();
                    break;
                case 18:
                    mRefreshHeadFlag = false;
                    // Returning before pageNum++ keeps the page number on the last page that
                    // loaded.
                    if (is_no_more) {
                        Toast.makeText(PropertyActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    pageNum++;
                    loadAllHomeDatas();
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property);
        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout_fresh = (SwipeRefreshLayout) findViewById(R.id.layout_fresh);
        layout_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh runs through the handler after 1000 ms, so the spinner shows for at
                // least that long before the page-1 request is sent.
                mHandler.sendEmptyMessageDelayed(17, 1000);
            }
        });

        listView = (ListView) findViewById(R.id.list_view);

        // The header is added before any adapter is set. The header counts in totalItemCount, so
        // the bottom check in onScroll includes it.
        headerView = LayoutInflater.from(this).inflate(R.layout.property_header_view, null);
        listView.addHeaderView(headerView);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.i("i", String.valueOf(scrollState) + "---sss-----------");
                // A load fires only when scrolling stops while the last item is visible. Clearing
                // isLastRow in every branch keeps one stop from triggering twice.
                if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
                    if (is_no_more && isLastRow) {
                        isLastRow = false;

                        Toast.makeText(PropertyActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
                    } else if (is_no_more) {
                        isLastRow = false;
                    } else {

                        isLastRow = false;
                        pageNum++;
                        loadAllHomeDatas();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: 10 articles plus the header gives totalItemCount 11. With first visible
                // 5 and 6 items visible, 5 + 6 = 11, so the last row counts as reached. The
                // totalItemCount > 0 check keeps a list with no items from counting as the bottom.
                if ((visibleItemCount + firstVisibleItem) == totalItemCount && totalItemCount > 0) {
                    isLastRow = true;
                } else {
                    isLastRow = false;
                }
            }
        });


        loadAllHomeDatas();
    }

    /**
     * Posts the current pageNum as the form field "page". Page 1 replaces the shown articles and
     * any later page appends to them.
     */
    private void loadAllHomeDatas() {


        FormBody requestBody = new FormBody.Builder()
                .add("page", String.valueOf(pageNum))
                .build();
        Log.i("-------page-----", String.valueOf(pageNum));
        OkHttpUtils.getInstance(this).asyncPost("https://mall.example/index.php/WXAPI/index/home", requestBody, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String result) {
                Log.i("+++++++++++++++++", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.optInt("status");
                    // The spinner stops for every parsed response, whatever the status.
                    layout_fresh.setRefreshing(false);
                    if (status == 1) {

                        jsonObject.optJSONArray("result");
                        JSONObject resultObject = jsonObject.optJSONObject("result");

                        HomeBean homeBean = new HomeBean(resultObject);
                        // Dropping the adapter on page 1 sends the code below into the rebuild
                        // branch, which is how a refresh discards the old rows.
                        if (pageNum == 1) {
                            adapter = null;
                        }

                        // A short page marks the end. For example, page 3 with 4 articles sets
                        // is_no_more, and the next scroll only shows a toast. A page of exactly 5
                        // keeps paging open.
                        if (homeBean.getArticle().size() < 5) {
                            is_no_more = true;
                        } else {
                            is_no_more = false;

                        }


                        // The first page (or a refresh) wraps the returned list itself. Later
                        // pages add into that same list, so the adapter never needs replacing.
                        if (adapter == null) {
                            listBean = homeBean.getArticle();
                            adapter = new HomeListViewAdapt(listBean);
                            listView.setAdapter(adapter);
                        } else {
                            listBean.addAll(homeBean.getArticle());
                            adapter.notifyDataSetChanged();

                        }

                        adapter.notifyDataSetChanged();

                    } else {
                        if (listView.getEmptyView() != null) {
                            listView.getEmptyView().setVisibility(View.GONE);
                        }
                        String msg = jsonObject.optString("msg");
                        Toast.makeText(PropertyActivity.this, msg, Toast.LENGTH_SHORT).show();
                        // A later page that fails ends the paging and keeps the articles shown.
                        if (pageNum > 1) {
                            is_no_more = true;
                        } else {
                            // A failed first page installs an empty adapter, so no stale rows stay
                            // on screen.
                            List<HomeProductBean> list = new ArrayList<>();
                            adapter = new HomeListViewAdapt(list);
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    // Unparsable output clears the list and tells the user to check the network.
                    e.printStackTrace();
                    List<HomeProductBean> list = new ArrayList<>();
                    adapter = new HomeListViewAdapt(list);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(PropertyActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Request request, IOException e) {
                layout_fresh.setRefreshing(false);
                // Undoing the increment made before the request lets the next scroll ask for the
                // same page again. Page 1 is never decremented.
                if (pageNum > 1) {
                    pageNum--;
                }
                Toast.makeText(PropertyActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads the list it is given directly, with no copy. Changes to listBean show up after
     * notifyDataSetChanged.
     */
    class HomeListViewAdapt extends BaseAdapter {
        List<HomeProductBean> list;

        public HomeListViewAdapt(List<HomeProductBean> list) {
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
                view = LayoutInflater.from(PropertyActivity.this).inflate(R.layout.item_home, null);
                holder = new ViewHolder();


                holder.iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
                holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
                holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
                holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                holder.layout_item = (LinearLayout) view.findViewById(R.id.layout_item);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final HomeProductBean bean = list.get(i);

            holder.tv_title.setText(bean.getTitle());
            holder.tv_time.setText(bean.getTime());
            Math.random();
            // Picasso is called only when a thumbnail URL is present. A load error shows the
            // launcher background drawable.
            if (bean.getThumb().length() > 0) {
                Picasso.with(PropertyActivity.this).load(bean.getThumb()).error(R.drawable.ic_launcher_background).into(holder.iv_pic);
            }


            // The tap passes the article's URL to WebActivity under the extra "url".
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("url", bean.getUrl());
                    intent.setClass(PropertyActivity.this, WebActivity.class);
                    startActivity(intent);
                }
            });
            return view;
        }

        class ViewHolder {
            ImageView iv_pic;
            TextView tv_title;
            TextView tv_time;
            TextView tv_num;
            LinearLayout layout_item;


        }
    }
}
