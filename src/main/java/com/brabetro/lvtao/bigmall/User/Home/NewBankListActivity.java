/*
 * Builds a screen whose list header holds an auto-turning banner of three local images, a
 * swipeable grid of banks at eight per page, and a bottom row of up to three entries, with a paged
 * article list below the header. onCreate builds the views first and then starts two independent
 * async requests: one fills the bank pages and bottom row, the other fills the article list. The
 * paging state (pageNum, is_no_more, isLastRow) is shared by the scroll listener, the handler and
 * loadAllHomeDatas. Pull-to-refresh posts message 17 after one second, which reloads from page 1.
 * Tapping a bank opens BankActivity with its id, and tapping an article opens WebActivity with its
 * url.
 */
package com.brabetro.lvtao.bigmall.User.Home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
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

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.brabetro.lvtao.bigmall.Beans.Bank.BankInfoBean;
import com.brabetro.lvtao.bigmall.Beans.HomeBean;
import com.brabetro.lvtao.bigmall.Beans.HomeProductBean;
import com.brabetro.lvtao.bigmall.Common.BankRefreshLayout;
import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class NewBankListActivity extends BaseActivity {
    RelativeLayout layout_back;

    /**
     * Gets one page per eight grid banks; its adapter is set only after the bank request has
     * filled every page.
     */
    private ViewPager mViewPager;
    /**
     * Pages inflated from bank_view, one per eight grid banks, handed to MyPagerAdapter.
     */
    List<View> viewList;
    /**
     * Flat cell list that grows by eight per inflated page, so grid bank i is bound to cell i,
     * which is slot i % 8 on page i / 8; bank 10, for example, lands on page 1, slot 2.
     */
    private List<RelativeLayout> layoutList;
    private List<ImageView> imageViewList;
    private List<TextView> textViewList;

    /**
     * The three fixed bottom cells in the header; entry i of bankBottomInfoBeans is bound to index
     * i of these lists.
     */
    private List<RelativeLayout> layoutBottomList;
    private List<TextView> textBottomList;
    private List<ImageView> imageBottomList;

    /**
     * Page indicators under the bank pager; onPageSelected highlights the one matching the current
     * page.
     */
    private RelativeLayout layout_page_0;
    private RelativeLayout layout_page_1;
    private RelativeLayout layout_page_2;
    private BankRefreshLayout layout_fresh;

    private ListView listView;
    /**
     * The same list object the adapter reads, so appending to it and notifying shows later pages
     * without a new adapter.
     */
    private List<HomeProductBean> listBean;
    private HomeListViewAdapt adapter;
    private View headerView;

    /**
     * Set when a page returns fewer than five articles or a later page fails; while true,
     * load-more requests are refused.
     */
    private boolean is_no_more = false;
    /**
     * One-based page number sent as the "page" form field; a network error on a page above 1 steps
     * it back so the same page is requested again.
     */
    private int pageNum = 1;
    /**
     * 是否已加载到最后一行
     */
    private boolean isLastRow = false;

    /**
     * 刷新的标记（true 下拉刷新，false 上拉刷新）
     */
    private boolean mRefreshHeadFlag = true;

    /**
     * Message 17 reloads from the first page, and message 18 requests the next page unless paging
     * has ended.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //下拉刷新
                case 17:
                    mRefreshHeadFlag = true;

                    // Resetting to page 1 makes loadAllHomeDatas drop the adapter and replace the
                    // list instead of appending to it.
                    pageNum = 1;
                    is_no_more = false;
                    loadAllHomeDatas();

                    break;

                //上拉加载
                case 18:
                    mRefreshHeadFlag = false;
                    // Returns before pageNum++ so the page number does not move past the last page
                    // that was loaded.
                    if (is_no_more) {
                        Toast.makeText(NewBankListActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    pageNum++;
                    loadAllHomeDatas();

                    break;
            }
        }
    };

    private ConvenientBanner convenientBanner;//顶部广告栏控件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before the loads, because both callbacks use listView, layout_fresh,
        // mViewPager and the cell lists it creates.
        setContentView(R.layout.activity_new_bank_list);

        initViews();
        // The two requests are not ordered relative to each other; each callback fills only its
        // own part of the screen.
        loadBankListDatas();
        loadAllHomeDatas();
    }

    private void initViews() {
        // Created here, before the bank request can append cells to them.
        imageViewList = new ArrayList<>();
        textViewList = new ArrayList<>();
        layoutList = new ArrayList<>();

        imageBottomList = new ArrayList<>();
        textBottomList = new ArrayList<>();
        layoutBottomList = new ArrayList<>();

        layout_fresh = (BankRefreshLayout) findViewById(R.id.layout_fresh);
        layout_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads after a one-second delay; the spinner keeps showing until a callback of
                // loadAllHomeDatas calls setRefreshing(false).
                mHandler.sendEmptyMessageDelayed(17, 1000);
            }
        });

        listView = (ListView) findViewById(R.id.list_view);
        headerView = LayoutInflater.from(this).inflate(R.layout.bank_header_view, null);
        // The header is a list row, so it scrolls with the articles and is counted in
        // totalItemCount in onScroll.
        listView.addHeaderView(headerView);//添加头部view

        layout_page_0 = (RelativeLayout) headerView.findViewById(R.id.layout_page_0);
        layout_page_1 = (RelativeLayout) headerView.findViewById(R.id.layout_page_1);
        layout_page_2 = (RelativeLayout) headerView.findViewById(R.id.layout_page_2);

        // The bottom cells are collected in order 0, 1, 2 so that their index matches the index in
        // bankBottomInfoBeans.
        RelativeLayout layout_bank_bottom_0 = (RelativeLayout) headerView.findViewById(R.id.layout_bank_bottom_0);
        RelativeLayout layout_bank_bottom_1 = (RelativeLayout) headerView.findViewById(R.id.layout_bank_bottom_1);
        RelativeLayout layout_bank_bottom_2 = (RelativeLayout) headerView.findViewById(R.id.layout_bank_bottom_2);

        TextView tv_bank_bottom_0 = (TextView) headerView.findViewById(R.id.tv_bank_bottom_0);
        TextView tv_bank_bottom_1 = (TextView) headerView.findViewById(R.id.tv_bank_bottom_1);
        TextView tv_bank_bottom_2 = (TextView) headerView.findViewById(R.id.tv_bank_bottom_2);

        ImageView iv_bank_bottom_0 = (ImageView) headerView.findViewById(R.id.iv_bank_bottom_0);
        ImageView iv_bank_bottom_1 = (ImageView) headerView.findViewById(R.id.iv_bank_bottom_1);
        ImageView iv_bank_bottom_2 = (ImageView) headerView.findViewById(R.id.iv_bank_bottom_2);

        layoutBottomList.add(layout_bank_bottom_0);
        layoutBottomList.add(layout_bank_bottom_1);
        layoutBottomList.add(layout_bank_bottom_2);

        textBottomList.add(tv_bank_bottom_0);
        textBottomList.add(tv_bank_bottom_1);
        textBottomList.add(tv_bank_bottom_2);

        imageBottomList.add(iv_bank_bottom_0);
        imageBottomList.add(iv_bank_bottom_1);
        imageBottomList.add(iv_bank_bottom_2);

        mViewPager = (ViewPager) headerView.findViewById(R.id.img_viewpager);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.i("i", String.valueOf(position) + "++++++++");
            }

            @Override
            public void onPageSelected(int position) {
                Log.i("i", String.valueOf(position) + "-------");
                // The selected page's indicator gets border_pager_1 and the others get
                // border_pager_0. There are only three indicators, so page 3 or later leaves none
                // highlighted; 20 banks give pages 0 to 2, all of which are covered.
                if (position == 0) {
                    layout_page_0.setBackgroundResource(R.drawable.border_pager_1);
                    layout_page_1.setBackgroundResource(R.drawable.border_pager_0);
                    layout_page_2.setBackgroundResource(R.drawable.border_pager_0);
                } else if (position == 1) {
                    layout_page_0.setBackgroundResource(R.drawable.border_pager_0);
                    layout_page_1.setBackgroundResource(R.drawable.border_pager_1);
                    layout_page_2.setBackgroundResource(R.drawable.border_pager_0);
                } else if (position == 2) {
                    layout_page_0.setBackgroundResource(R.drawable.border_pager_0);
                    layout_page_1.setBackgroundResource(R.drawable.border_pager_0);
                    layout_page_2.setBackgroundResource(R.drawable.border_pager_1);
                } else {
                    layout_page_0.setBackgroundResource(R.drawable.border_pager_0);
                    layout_page_1.setBackgroundResource(R.drawable.border_pager_0);
                    layout_page_2.setBackgroundResource(R.drawable.border_pager_0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.i("i", String.valueOf(state) + "~~~~~~~~");
            }
        });

        // onScroll records whether the last row is visible, and onScrollStateChanged loads the
        // next page once scrolling stops in that state.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            //在这个方法中我们就可以在监听到屏幕滚动后做自己的操作
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.i("i", String.valueOf(scrollState) + "---sss-----------");
                //如果是自动加载,可以在这里放置异步加载数据的代码
                if (isLastRow && scrollState == SCROLL_STATE_IDLE) {

                    // At the end of paging, the flag is cleared and a toast is shown instead of
                    // making a request.
                    if (is_no_more && isLastRow) {
                        isLastRow = false;
                        Toast.makeText(NewBankListActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (is_no_more) {
                        isLastRow = false;
                        return;
                    } else {
                        // The flag is cleared before loading, so another idle event cannot request
                        // a further page until onScroll sees the bottom again.
                        isLastRow = false;
                        pageNum++;
                        loadAllHomeDatas();
                    }

                }
            }

            //在这个方法里面我们可以得到当前屏幕的item数量
            //通过比较已有item和滑动后的item数量就可以判断出当前屏幕是否拖动到最底下
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // True when the last row is on screen. With first 3, visible 5 and total 8, 3 + 5
                // = 8, so the bottom is reached; the check for a positive total keeps an empty
                // list from counting.
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount > 0) {
                    isLastRow = true;
                } else {
                    isLastRow = false;
                }
            }
        });

        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        // The back control only finishes this activity.
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //顶部广告栏
        convenientBanner = (ConvenientBanner) headerView.findViewById(R.id.convenientBanner);
        //本地图片集合
        final ArrayList<Integer> localImages = new ArrayList<>();

        // Drawable ids are looked up by field name; a missing name gives -1 from getResId.
        localImages.add(getResId("banlist_banner_0", R.drawable.class));
        localImages.add(getResId("banlist_banner_1", R.drawable.class));
        localImages.add(getResId("banlist_banner_2", R.drawable.class));

        //设置广告栏
        convenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public LocalImageHolderView createHolder(View itemView) {
                return new LocalImageHolderView(itemView);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_m_banner;
            }
        }, localImages)
                .setPageIndicator(new int[]{R.mipmap.banner_choose_0, R.mipmap.banner_choose_1})
                .setOnItemClickListener(null);

        // Starts automatic page turning at the library's default interval.
        convenientBanner.startTurning();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Reads the static int field named variableName from class c, such as R.drawable. Because the
     * field is static, the object passed to getInt is ignored; any failure, such as an unknown
     * name, is printed and returns -1.
     */
    public static int getResId(String variableName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(variableName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    //加载首页详情数据
    private void loadAllHomeDatas() {
        // The request carries only the current page number as a form field.
        FormBody componentBody = new FormBody.Builder().add("page", String.valueOf(pageNum)).build();

        Log.i("-------page-----", String.valueOf(pageNum));

        String url = "https://shop.example/index.php/WXAPI/index/home";

        OkHttpUtils.getInstance(this).asyncPost(url, componentBody, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String result) {

                try {
                    JSONObject resultObject = new JSONObject(result);
                    int status = resultObject.optInt("status");

                    // The refresh spinner stops for any response that parses, whatever its status.
                    layout_fresh.setRefreshing(false);

                    if (status == 1) {

                        resultObject.optJSONArray("result");

                        JSONObject recordsObject = resultObject.optJSONObject("result");

                        HomeBean bean = new HomeBean(recordsObject);

                        // On page 1, whether from a refresh or the first load, the old adapter is
                        // dropped so the block below installs a new list instead of appending.
                        if (pageNum == 1) {
                            adapter = null;
                        }

                        // A page with fewer than five articles is taken as the last one. A page of
                        // 3 ends paging; a page of exactly 5 allows another request, which ends
                        // paging if it then returns 0.
                        if (bean.getArticle().size() < 5) {
                            is_no_more = true;
                        } else {
                            is_no_more = false;
                        }
                        if (adapter == null) {
                            // The adapter keeps this list by reference, which is what lets addAll
                            // in the else branch extend the shown rows.
                            listBean = bean.getArticle();
                            adapter = new HomeListViewAdapt(listBean);
                            listView.setAdapter(adapter);
                        } else {
                            listBean.addAll(bean.getArticle());
                            adapter.notifyDataSetChanged();
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // no empty view may be set on the list
                        View emptyView = listView.getEmptyView();
                        if (emptyView != null) {
                            emptyView.setVisibility(View.GONE);
                        }
                        String msg = resultObject.optString("msg");
                        Toast.makeText(NewBankListActivity.this, msg, Toast.LENGTH_SHORT).show();

                        // A later page that fails ends the paging and keeps the articles shown.
                        if (pageNum > 1) {
                            is_no_more = true;
                        } else {
                            // A failed first page installs an empty adapter, so articles from an
                            // earlier load are no longer shown.
                            List<HomeProductBean> list = new ArrayList<HomeProductBean>();
                            adapter = new HomeListViewAdapt(list);
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    // Unparsable output, on any page, replaces the list with an empty one and
                    // shows a toast.
                    List<HomeProductBean> list = new ArrayList<HomeProductBean>();
                    adapter = new HomeListViewAdapt(list);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    Toast.makeText(NewBankListActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Request request, IOException e) {
                layout_fresh.setRefreshing(false);
                // Step back so the next load-more asks for the same page again: a failure on page
                // 3 returns pageNum to 2, and the next scroll raises it to 3 again. Page 1 stays
                // at 1.
                if (pageNum > 1) {
                    pageNum--;
                }
                Toast.makeText(NewBankListActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //加载银行列表
    private List<BankInfoBean> bankInfoBeans;//银行
    private List<BankInfoBean> bankBottomInfoBeans;//银行

    private void loadBankListDatas() {
        // Fetches up to 100 banks in a single request; an error in this call leaves the bank area
        // as inflated, with no pages.
        OkHttpUtils.getInstance(this).asyncGet("https://203.0.113.10:19090/bank/all?page=0&size=100", new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String result) {
                Log.i("--------------", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // A missing "content" array leaves both lists empty, which gives zero grid
                    // pages and no bottom cells bound.
                    JSONArray jsonArray = jsonObject.optJSONArray("content");

                    bankInfoBeans = new ArrayList<>();
                    bankBottomInfoBeans = new ArrayList<>();

                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            BankInfoBean bankInfoBean = new BankInfoBean(object);
                            // The split is by exact match on the bank name; any other name goes to
                            // the grid.
                            if (
                                    bankInfoBean.getNameBank().equals("中国联通") ||
                                            bankInfoBean.getNameBank().equals("中国移动") ||
                                            bankInfoBean.getNameBank().equals("中国电信")
                                    ) {
                                bankBottomInfoBeans.add(bankInfoBean);
                            } else {
                                bankInfoBeans.add(bankInfoBean);
                                Log.i("--------------", bankInfoBean.getNameBank());
                                Log.i("--------------", bankInfoBean.getIconBank());
                            }
                        }
                    }

                    // Ceiling division by eight cells per page: 17 banks give 2 + 1 = 3 pages, 16
                    // give exactly 2, and 0 give none.
                    int pageSize = bankInfoBeans.size() / 8;
                    int tail = bankInfoBeans.size() % 8;
                    if (tail > 0) {
                        pageSize += 1;
                    }

                    getLayoutInflater();
                    LayoutInflater lf = LayoutInflater.from(NewBankListActivity.this);
                    viewList = new ArrayList<>();
                    // Each page contributes its eight cells to the flat lists in slot order; slots
                    // past the last bank keep their layout defaults and get no click handler.
                    for (int i = 0; i < pageSize; i++) {
                        View view = lf.inflate(R.layout.bank_view, null);
                        // The page view is tagged with its page index.
                        view.setTag(i);
                        viewList.add(view);

                        RelativeLayout layout_bank_0 = (RelativeLayout) view.findViewById(R.id.layout_bank_0);
                        RelativeLayout layout_bank_1 = (RelativeLayout) view.findViewById(R.id.layout_bank_1);
                        RelativeLayout layout_bank_2 = (RelativeLayout) view.findViewById(R.id.layout_bank_2);
                        RelativeLayout layout_bank_3 = (RelativeLayout) view.findViewById(R.id.layout_bank_3);
                        RelativeLayout layout_bank_4 = (RelativeLayout) view.findViewById(R.id.layout_bank_4);
                        RelativeLayout layout_bank_5 = (RelativeLayout) view.findViewById(R.id.layout_bank_5);
                        RelativeLayout layout_bank_6 = (RelativeLayout) view.findViewById(R.id.layout_bank_6);
                        RelativeLayout layout_bank_7 = (RelativeLayout) view.findViewById(R.id.layout_bank_7);

                        TextView tv_bank_0 = (TextView) view.findViewById(R.id.tv_bank_0);
                        TextView tv_bank_1 = (TextView) view.findViewById(R.id.tv_bank_1);
                        TextView tv_bank_2 = (TextView) view.findViewById(R.id.tv_bank_2);
                        TextView tv_bank_3 = (TextView) view.findViewById(R.id.tv_bank_3);
                        TextView tv_bank_4 = (TextView) view.findViewById(R.id.tv_bank_4);
                        TextView tv_bank_5 = (TextView) view.findViewById(R.id.tv_bank_5);
                        TextView tv_bank_6 = (TextView) view.findViewById(R.id.tv_bank_6);
                        TextView tv_bank_7 = (TextView) view.findViewById(R.id.tv_bank_7);

                        ImageView iv_bank_0 = (ImageView) view.findViewById(R.id.iv_bank_0);
                        ImageView iv_bank_1 = (ImageView) view.findViewById(R.id.iv_bank_1);
                        ImageView iv_bank_2 = (ImageView) view.findViewById(R.id.iv_bank_2);
                        ImageView iv_bank_3 = (ImageView) view.findViewById(R.id.iv_bank_3);
                        ImageView iv_bank_4 = (ImageView) view.findViewById(R.id.iv_bank_4);
                        ImageView iv_bank_5 = (ImageView) view.findViewById(R.id.iv_bank_5);
                        ImageView iv_bank_6 = (ImageView) view.findViewById(R.id.iv_bank_6);
                        ImageView iv_bank_7 = (ImageView) view.findViewById(R.id.iv_bank_7);

                        layoutList.add(layout_bank_0);
                        layoutList.add(layout_bank_1);
                        layoutList.add(layout_bank_2);
                        layoutList.add(layout_bank_3);
                        layoutList.add(layout_bank_4);
                        layoutList.add(layout_bank_5);
                        layoutList.add(layout_bank_6);
                        layoutList.add(layout_bank_7);

                        imageViewList.add(iv_bank_0);
                        imageViewList.add(iv_bank_1);
                        imageViewList.add(iv_bank_2);
                        imageViewList.add(iv_bank_3);
                        imageViewList.add(iv_bank_4);
                        imageViewList.add(iv_bank_5);
                        imageViewList.add(iv_bank_6);
                        imageViewList.add(iv_bank_7);

                        textViewList.add(tv_bank_0);
                        textViewList.add(tv_bank_1);
                        textViewList.add(tv_bank_2);
                        textViewList.add(tv_bank_3);
                        textViewList.add(tv_bank_4);
                        textViewList.add(tv_bank_5);
                        textViewList.add(tv_bank_6);
                        textViewList.add(tv_bank_7);
                    }

                    // Bottom entry i is bound to fixed bottom cell i in the header.
                    for (int i = 0; i < bankBottomInfoBeans.size(); i++) {
                        final BankInfoBean bankInfoBean = bankBottomInfoBeans.get(i);
                        RelativeLayout layout = layoutBottomList.get(i);
                        ImageView iv = imageBottomList.get(i);
                        TextView textView = textBottomList.get(i);
                        Log.i("=========", bankInfoBean.getNameBank());
                        Log.i("=========", bankInfoBean.getIconBank());

                        // The captured final bean gives each cell its own id, passed to
                        // BankActivity as a string extra named "id".
                        layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(NewBankListActivity.this, BankActivity.class);
                                intent.putExtra("id", String.valueOf(bankInfoBean.getId()));
                                startActivity(intent);
                            }
                        });

                        textView.setText(bankInfoBean.getNameBank());
                        // The icon path is relative and is prefixed with the shop host. An empty
                        // path leaves the layout's image in place, and a failed load shows bank_0.
                        if (bankInfoBean.getIconBank().length() > 0) {
                            Picasso.with(NewBankListActivity.this).load("https://shop.example/" + bankInfoBean.getIconBank())
                                    .error(R.mipmap.bank_0).into(iv);
                        }
                    }

                    // Grid bank i goes to flat cell i, which is slot i % 8 of page i / 8, matching
                    // the order in which the pages appended their cells.
                    for (int i = 0; i < bankInfoBeans.size(); i++) {
                        final BankInfoBean bankInfoBean = bankInfoBeans.get(i);
                        RelativeLayout layout = layoutList.get(i);
                        ImageView iv = imageViewList.get(i);
                        TextView textView = textViewList.get(i);
                        Log.i("=========", bankInfoBean.getNameBank());
                        Log.i("=========", bankInfoBean.getIconBank());

                        layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(NewBankListActivity.this, BankActivity.class);
                                intent.putExtra("id", String.valueOf(bankInfoBean.getId()));
                                startActivity(intent);
                            }
                        });

                        textView.setText(bankInfoBean.getNameBank());
                        if (bankInfoBean.getIconBank().length() > 0) {
                            Picasso.with(NewBankListActivity.this).load("https://shop.example/" + bankInfoBean.getIconBank())
                                    .error(R.mipmap.bank_0).into(iv);
                        }
                    }

                    // The adapter is set only after every cell is bound; the pager then starts on
                    // the first page.
                    mViewPager.setAdapter(new MyPagerAdapter(viewList));
                    mViewPager.setCurrentItem(0);

                } catch (JSONException e) {
                    // A parse failure skips setting the pager adapter, so the grid shows no pages.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, IOException e) {
            }
        });
    }

    /**
     * Serves prebuilt page views rather than creating them. instantiateItem adds the stored view
     * and returns it as the key, isViewFromObject compares by identity, and destroyItem detaches
     * the view while keeping it for reuse.
     */
    public class MyPagerAdapter extends PagerAdapter {
        private List<View> viewLists;

        public MyPagerAdapter(List<View> viewLists) {
            this.viewLists = viewLists;
        }

        @Override
        public int getCount() {
            return viewLists.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(viewLists.get(position));
            return viewLists.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(viewLists.get(position));
        }
    }

    /**
     * Banner page holder: initView finds the ivPost image once, and updateUI sets the drawable id
     * for each page.
     */
    public class LocalImageHolderView extends Holder<Integer> {
        private ImageView imageView;

        public LocalImageHolderView(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            imageView = (ImageView) itemView.findViewById(R.id.ivPost);
        }

        @Override
        public void updateUI(Integer data) {
            imageView.setImageResource(data);
        }
    }

    //首页列表控制器
    class HomeListViewAdapt extends BaseAdapter {
        List<HomeProductBean> list;

        public HomeListViewAdapt(
                List<HomeProductBean> list) {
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
            // The row id is simply its position among the articles; the header row is not part of
            // this adapter.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled. The holder caches the child lookups, and every field below is set
            // again for each position, the picture only when the article has one.
            if (convertView == null) {
                convertView = LayoutInflater.from(NewBankListActivity.this).inflate(R.layout.item_home, null);

                holder = new ViewHolder();
                holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.layout_item = (LinearLayout) convertView.findViewById(R.id.layout_item);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Articles are indexed by adapter position; ListView offsets for the header row before
            // calling this method.
            final HomeProductBean bean = list.get(position);

            holder.tv_title.setText(bean.getTitle());
            holder.tv_time.setText(bean.getTime());

            Math.random();

            if (bean.getThumb().length() > 0) {
                Picasso.with(NewBankListActivity.this).load(bean.getThumb())
                        .error(R.drawable.ic_launcher_background)
                        .into(holder.iv_pic);
            }

            // The listener is replaced on every bind so a recycled row opens the current article's
            // url, under a fixed title.
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("url", bean.getUrl());
                    intent.putExtra("title", "详情");
                    intent.setClass(NewBankListActivity.this, WebActivity.class);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * Caches the child views of one inflated item_home row.
         */
        class ViewHolder {
            ImageView iv_pic;

            TextView tv_title;
            TextView tv_num;
            TextView tv_time;

            LinearLayout layout_item;
        }
    }

    /**
     * MultiType binder that shows a bank as a RecyclerView row with its name and icon; tapping the
     * row opens BankActivity with the bank id, like the grid cells.
     */
    public class BankListViewBinder extends ItemViewBinder<BankInfoBean, BankListViewBinder.ViewHolder> {

        @NonNull
        @Override
        protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // Inflates with the parent for layout params but does not attach, because RecyclerView
            // attaches the row itself.
            View root = inflater.inflate(R.layout.item_bank_list, parent, false);
            return new ViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final BankInfoBean item) {
            holder.tv_name.setText(item.getNameBank());

            // Uses the same host prefix and bank_0 fallback as the grid cells; an empty icon path
            // skips loading.
            if (item.getIconBank().length() > 0) {
                Picasso.with(holder.itemView.getContext()).load("https://shop.example/" + item.getIconBank())
                        .error(R.mipmap.bank_0).into(holder.iv_bank);
            }

            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(NewBankListActivity.this, BankActivity.class);
                    intent.putExtra("id", String.valueOf(item.getId()));
                    // Starts BankActivity through the row's own context rather than directly
                    // through the activity.
                    holder.itemView.getContext().startActivity(intent);
                }
            });
        }

        /**
         * Looks up the row's name, icon and clickable container once per created holder.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView iv_bank;
            private TextView tv_name;

            private RelativeLayout layout_item;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                iv_bank = (ImageView) itemView.findViewById(R.id.iv_bank);
                layout_item = (RelativeLayout) itemView.findViewById(R.id.layout_item);
            }
        }
    }
}
