/*
 * Shows a paged list of nearby take-out shops under a header of ten category tiles and three sort
 * tabs. onCreate builds the views, starts a one-shot AMap location fix, checks GPS and permission,
 * then fetches the categories and the first page of shops. A successful fix stores the
 * coordinates, district and city and fetches the shops again. The paging state (pageNum,
 * is_no_more, isLastRow and type) is shared by the scroll listener, the pull-to-refresh Handler,
 * the sort tabs and the network callbacks, which either replace the rows on page 1 or append to
 * them. Tapping a category or a shop opens another screen and passes the current location as
 * extras.
 */
package com.brabetro.lvtao.bigmall.User.TakeOut;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.brabetro.lvtao.bigmall.Beans.SellerCategoryBean;
import com.brabetro.lvtao.bigmall.Beans.TakeOutBean;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.User.Home.SearchShopActivity;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers mHandler, an anonymous Handler subclass declared as a field that
 * holds a reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class TakeOutActivity extends Activity implements View.OnClickListener {


    /**
     * The tv_category_* labels take category names from loadCategoryListDatas, tv_top_* are the
     * three sort tab labels, and line_top_* are TextViews used as underline markers, with one
     * visible under the selected tab.
     */
    private TextView tv_category_0, tv_category_1, tv_category_2, tv_category_3, tv_category_4,
            tv_category_5, tv_category_6, tv_category_7, tv_category_8, tv_category_9, tv_top_0,
            tv_top_1, tv_top_2, line_top_0, line_top_1, line_top_2;
    /**
     * The header is added to this list, so scroll positions and totalItemCount in onScroll count
     * the header row as well as the shops.
     */
    private ListView listView;
    private View headerView;
    /**
     * Created on the first successful page and set to null whenever page 1 is loaded again, so the
     * next response builds a fresh adapter instead of appending.
     */
    private TakeOutListViewAdapt adapt;
    private RelativeLayout layout_category_0, layout_category_1, layout_category_2, layout_category_3,
            layout_category_4, layout_category_5, layout_category_6, layout_category_7, layout_category_8,
            layout_category_9, layout_top_0, layout_top_1, layout_top_2;
    /**
     * Holds the ten category labels in header order, so entry i of the category response writes to
     * label i.
     */
    private List<TextView> textViewList;
    /**
     * This is the backing list the adapter reads by reference, and later pages are appended into
     * this same list object.
     */
    private List<TakeOutBean> beanList;
    /**
     * Starts empty so that a tap before the category response shows the no-category toast instead
     * of indexing into nothing; each successful category response replaces it.
     */
    private List<SellerCategoryBean> categoryBeans = new ArrayList<>();
    private SwipeRefreshLayout layout_fresh;
    /**
     * onScroll sets isLastRow when the last row is on screen and onScrollStateChanged consumes it.
     * is_no_more is set when a page comes back with no shops. mHandler sets mRefreshHeadFlag to
     * true on refresh and false on load-more.
     */
    private boolean is_no_more = false, isLastRow = false, mRefreshHeadFlag = true;// 用于控制上拉或者下拉
    /**
     * A 1-based page sent as the page form field. Refresh and the sort tabs reset it to 1,
     * load-more increments it, and a failed later page decrements it again.
     */
    private int pageNum = 1;// 页数
    /**
     * Location and filter values sent with each shop request. la and lo stay null until a fix
     * arrives or the first request turns them into empty strings. county and city start empty and
     * get fixed defaults in loadTakeOutListDatas, and type is the status form field chosen by the
     * sort tabs.
     */
    private String la,lo,county,city,type;

    /**
     * Order matters: county and city must be non-null before loadTakeOutListDatas calls length()
     * on them, and initViews must run first because the callbacks write to the list, the refresh
     * layout and the header labels. The shop list is requested here with default location values
     * and again when the fix arrives.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        county = "";
        city = "";
        type = "0";
        initViews();
        initLocationOption();
        quanxian();
        loadCategoryListDatas();
        loadTakeOutListDatas();
    }


    /**
     * If GPS is off, this opens the system location settings and checks no permission. If GPS is
     * on and fine-location permission is missing, it requests coarse location under LOCATION_CODE,
     * and onRequestPermissionsResult answers that request.
     */
    public void quanxian() {
        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS是否正常启动
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Log.e("BRG", "系统检测到未开启GPS定位服务");
            Toast.makeText(this, "系统检测到未开启GPS定位服务", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // Request code 1315 is matched in onActivityResult, which restarts location when the
            // settings screen returns.
            startActivityForResult(intent, 1315);
        } else {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Log.e("BRG", "没有权限");
                // 申请授权。
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        LOCATION_CODE);
            }
        }
    }

    private LocationManager lm;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int LOCATION_CODE = 1;
    public AMapLocationClient mLocationClient = null;
    /**
     * Receives each AMap result. On error code 0 it stores the coordinates as strings along with
     * the district and city, then reloads the shop list using the current page and type. A
     * non-zero error code is only logged, which leaves the earlier or default values in place.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (null != location) {
                if (location.getErrorCode() == 0) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    String address = location.getAddress();
                    Log.i("i", String.valueOf(latitude) + "--------" + String.valueOf(longitude));
                    Log.i("i", address);
                    la = String.valueOf(latitude);
                    lo = String.valueOf(longitude);
                    // If the district or city comes back empty, loadTakeOutListDatas substitutes
                    // its fixed defaults before sending.
                    county = location.getDistrict();
                    city = location.getCity();
                    loadTakeOutListDatas();
                } else {
                    Log.e("AmapError", "location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());

                }
            }
        }
    };
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Options must be applied to the client before startLocation so that this first request uses
     * them. The listener is registered first so the result has somewhere to go.
     */
    private void initLocationOption() {
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        // High-accuracy mode lets AMap combine GPS and network sources for the fix.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // One-shot mode: each startLocation delivers a single result, so the listener triggers at
        // most one reload per start. It starts again when the permission is granted or the
        // location settings return.
        mLocationOption.setOnceLocation(true);
        // Address data is needed because the listener reads the district and city from the result.
        mLocationOption.setNeedAddress(true);
        // With mock enabled, mock locations are accepted as fixes.
        mLocationOption.setMockEnable(true);
        // The HTTP timeout is in milliseconds, so 20000 allows 20 seconds.
        mLocationOption.setHttpTimeOut(20000);
        mLocationOption.setLocationCacheEnable(false);
        mLocationClient.setLocationOption(mLocationOption);
        // The first request starts here, and quanxian runs after this in onCreate, so the first
        // attempt can happen before the permission is granted.
        mLocationClient.startLocation();
    }

    /**
     * Inflates the layout, adds the header of category tiles and sort tabs to the list, and wires
     * up refresh, scroll paging, click handlers and an empty view. The header must be added before
     * loadTakeOutListDatas calls setAdapter, because older ListView versions reject addHeaderView
     * once an adapter is set.
     */
    private void initViews() {
        setContentView(R.layout.activity_take_out);
        listView = findViewById(R.id.home_list_view);
        findViewById(R.id.layout_back).setOnClickListener(this);
        headerView = LayoutInflater.from(this).inflate(R.layout.take_out_header_view, null);
        listView.addHeaderView(headerView);
        // 下拉刷新
        layout_fresh = findViewById(R.id.layout_fresh);
        layout_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh gesture posts message 17 after 1000 ms. mHandler then resets to page
                // 1 and reloads, and the request callbacks stop the spinner.
                mHandler.sendEmptyMessageDelayed(17, 1000);
            }
        });
        // 监听ListView滑动
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.i("i",String.valueOf(scrollState) + "---sss-----------");
                if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (is_no_more && isLastRow) {
                        /** 到底了且没有更多数据 */
                        isLastRow = false;
                        Toast.makeText(TakeOutActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
                    } else if (is_no_more) {
                        /** 没有更多数据 */
                        isLastRow = false;
                    } else {
                        /** 有更多数据时加载数据 */
                        isLastRow = false;
                        pageNum++;
                        loadTakeOutListDatas();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, with firstVisibleItem 8, visibleItemCount 4 and totalItemCount 12
                // (header included), 8 + 4 == 12, so the last row is on screen. Any scroll away
                // from the bottom clears the flag again.
                if (visibleItemCount + firstVisibleItem == totalItemCount && totalItemCount > 0) {
                    isLastRow = true;
                } else {
                    isLastRow = false;
                }
            }
        });
        // Each tile sends its click to onClick, which maps tile n to entry n of categoryBeans.
        layout_category_0 = (RelativeLayout) headerView.findViewById(R.id.layout_category_0);
        layout_category_0.setOnClickListener(this);
        layout_category_1 = (RelativeLayout) headerView.findViewById(R.id.layout_category_1);
        layout_category_1.setOnClickListener(this);
        layout_category_2 = (RelativeLayout) headerView.findViewById(R.id.layout_category_2);
        layout_category_2.setOnClickListener(this);
        layout_category_3 = (RelativeLayout) headerView.findViewById(R.id.layout_category_3);
        layout_category_3.setOnClickListener(this);
        layout_category_4 = (RelativeLayout) headerView.findViewById(R.id.layout_category_4);
        layout_category_4.setOnClickListener(this);
        layout_category_5 = (RelativeLayout) headerView.findViewById(R.id.layout_category_5);
        layout_category_5.setOnClickListener(this);
        layout_category_6 = (RelativeLayout) headerView.findViewById(R.id.layout_category_6);
        layout_category_6.setOnClickListener(this);
        layout_category_7 = (RelativeLayout) headerView.findViewById(R.id.layout_category_7);
        layout_category_7.setOnClickListener(this);
        layout_category_8 = (RelativeLayout) headerView.findViewById(R.id.layout_category_8);
        layout_category_8.setOnClickListener(this);
        layout_category_9 = (RelativeLayout) headerView.findViewById(R.id.layout_category_9);
        layout_category_9.setOnClickListener(this);
        findViewById(R.id.iv_search).setOnClickListener(this);
        tv_category_0 = (TextView) headerView.findViewById(R.id.tv_category_0);
        tv_category_1 = (TextView) headerView.findViewById(R.id.tv_category_1);
        tv_category_2 = (TextView) headerView.findViewById(R.id.tv_category_2);
        tv_category_3 = (TextView) headerView.findViewById(R.id.tv_category_3);
        tv_category_4 = (TextView) headerView.findViewById(R.id.tv_category_4);
        tv_category_5 = (TextView) headerView.findViewById(R.id.tv_category_5);
        tv_category_6 = (TextView) headerView.findViewById(R.id.tv_category_6);
        tv_category_7 = (TextView) headerView.findViewById(R.id.tv_category_7);
        tv_category_8 = (TextView) headerView.findViewById(R.id.tv_category_8);
        tv_category_9 = (TextView) headerView.findViewById(R.id.tv_category_9);
        // The order of this list must match the order of the server's category array, because the
        // response loop writes entry i into element i.
        textViewList = new ArrayList<>();
        textViewList.add(tv_category_0);
        textViewList.add(tv_category_1);
        textViewList.add(tv_category_2);
        textViewList.add(tv_category_3);
        textViewList.add(tv_category_4);
        textViewList.add(tv_category_5);
        textViewList.add(tv_category_6);
        textViewList.add(tv_category_7);
        textViewList.add(tv_category_8);
        textViewList.add(tv_category_9);
        // The three sort tabs also route through onClick, which calls the matching seleteOrder
        // method and reloads.
        layout_top_0 = (RelativeLayout) headerView.findViewById(R.id.layout_top_0);
        layout_top_0.setOnClickListener(this);
        layout_top_1 = (RelativeLayout) headerView.findViewById(R.id.layout_top_1);
        layout_top_1.setOnClickListener(this);
        layout_top_2 = (RelativeLayout) headerView.findViewById(R.id.layout_top_2);
        layout_top_2.setOnClickListener(this);
        tv_top_0 = (TextView) headerView.findViewById(R.id.tv_top_0);
        tv_top_1 = (TextView) headerView.findViewById(R.id.tv_top_1);
        tv_top_2 = (TextView) headerView.findViewById(R.id.tv_top_2);
        line_top_0 = (TextView) headerView.findViewById(R.id.line_top_0);
        line_top_1 = (TextView) headerView.findViewById(R.id.line_top_1);
        line_top_2 = (TextView) headerView.findViewById(R.id.line_top_2);
        // The empty view is added over the content with full-size layout params. Tapping its
        // no-data area reloads both the categories and the shops.
        View emptyView = getLayoutInflater().inflate(R.layout.list_empty_view, null);
        addContentView(emptyView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT));
        listView.setEmptyView(emptyView);
        // setEmptyView shows this view at once while no adapter is set, so hiding it here keeps it
        // out of sight until a response arrives.
        listView.getEmptyView().setVisibility(View.GONE);
        RelativeLayout layout_no_data = (RelativeLayout) emptyView.findViewById(R.id.layout_no_data);
        layout_no_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadCategoryListDatas();
                loadTakeOutListDatas();
            }
        });
    }

    /**
     * Reads a static int field by name from the given class through reflection, for example a
     * generated resource class, and returns its value. Any lookup or access failure is printed and
     * -1 is returned. Field.getInt ignores its argument for a static field.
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

    /**
     * Selects the first sort tab: it resets to page 1, sets an empty status filter, colours label
     * 0 with titleColor and shows only underline 0. The caller must then call
     * loadTakeOutListDatas, as onClick does, and because pageNum is 1 the response replaces the
     * rows.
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
     * Selects the second tab in the same way, with status "1" and label and underline 1
     * highlighted.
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
     * Selects the third tab, with status "2" and label and underline 2 highlighted.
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
     * Fetches the categories with an empty form body. On status 1 it rebuilds categoryBeans and
     * writes the name of entry i into header label i; any other status shows the server's msg.
     * Network errors do nothing, so the labels stay as they were and the tiles show the
     * no-category toast until a retry through the empty view succeeds.
     */
    private void loadCategoryListDatas() {
        FormBody formBody = new FormBody.Builder().build();
        String url = "https://shop.example/index.php/WXAPI/store/getGoods";
        OkHttpUtils.getInstance(this).asyncPost(url, formBody, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {

            }

            @Override
            public void onSuccess(Request request, String response) {
                Log.i("--------分类------", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.optInt("status");
                    String msg = jsonObject.optString("msg");
                    if (status == 1) {
                        JSONArray jsonArray = jsonObject.optJSONArray("result");
                        // A fresh list is built so that indexes restart at 0 and line up with the
                        // header labels, and entries from any earlier response are discarded.
                        categoryBeans = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObj = jsonArray.optJSONObject(i);
                            SellerCategoryBean bean = new SellerCategoryBean(jsonObj);
                            categoryBeans.add(bean);
                            textViewList.get(i).setText(bean.getName());
                        }
                    } else {
                        Toast.makeText(TakeOutActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts one page of shops with the location, type and page number. Missing coordinates are
     * sent as empty strings, and an empty district or city takes a fixed default. Those values are
     * written back to the fields, so later requests and the search and category screens receive
     * them. On status 1, a page-1 response replaces the rows and any later page appends to them.
     */
    private void loadTakeOutListDatas() {
        if (la == null) {
            la = "";
        }
        if (lo == null) {
            lo = "";
        }
        if (county.length() <= 0) {
            county = "盐湖区";
        }
        if (city.length() <= 0) {
            city = "运城市";
        }
        // Example form: before a fix, lat and lon are empty, status is "0" as set in onCreate, and
        // page is "1". After the user reaches the bottom twice while more data remains, page is
        // "3".
        FormBody formBody = new FormBody.Builder()
                .add("lat", la)
                .add("lon", lo)
                .add("county", county)
                .add("city", city)
                .add("status", type)
                .add("page", String.valueOf(pageNum))
                .build();
        Log.i("--------------",county + city + la + lo + type);
        String url = "https://shop.example/index.php/WXAPI/store/storeList";
        OkHttpUtils.getInstance(this).asyncPost(url, formBody, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
                // A network failure stops the refresh spinner and leaves the rows unchanged; a
                // page that failed is asked for again on the next scroll.
                layout_fresh.setRefreshing(false);
                if (pageNum > 1) {
                    pageNum--;
                }
                Toast.makeText(TakeOutActivity.this, "网络出现了问题", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Request request, String response) {
                Log.i("--------------",response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.optInt("status");
                    String msg = jsonObject.optString("msg");
                    // Stops the pull-to-refresh spinner for every response that parses, whatever
                    // its status.
                    layout_fresh.setRefreshing(false);
                    if (status == 1) {
                        listView.getEmptyView().setVisibility(View.GONE);
                        JSONObject js = jsonObject.optJSONObject("result");
                        // store_list holds this page's shops. If it is missing, the block below is
                        // skipped and both the rows and is_no_more stay unchanged.
                        JSONArray jsAry = js.optJSONArray("store_list");
                        js.optJSONArray("img");
                        List<TakeOutBean> list = new ArrayList<>();
                        // Dropping the adapter on page 1 makes the block below build a new adapter
                        // over this page only. That is how a refresh or a sort change replaces the
                        // rows.
                        if (pageNum == 1) {
                            adapt = null;
                        }
                        if (jsAry != null) {
                            if (jsAry != null) {
                                for (int i = 0; i < jsAry.length(); i++) {
                                    JSONObject jsonObj = jsAry.optJSONObject(i);
                                    TakeOutBean bean = new TakeOutBean(jsonObj);
                                    list.add(bean);
                                }
                                // A page with zero shops marks the end of the data. A page with at
                                // least one shop clears the flag, so paging resumes if the server
                                // has more again.
                                if (list.size() <= 0) {
                                    is_no_more = true;
                                } else {
                                    is_no_more = false;
                                }
                            }

                            // On the first page, the parsed list becomes beanList and the adapter
                            // reads it directly. On later pages, the new rows go into that same
                            // list and notifyDataSetChanged redraws it.
                            if (adapt == null) {
                                beanList = list;
                                adapt = new TakeOutListViewAdapt(beanList);
                                listView.setAdapter(adapt);
                            } else {
                                beanList.addAll(list);
                                adapt.notifyDataSetChanged();
                            }
                            adapt.notifyDataSetChanged();
                        }
                    } else {
                        // On a non-success status the rows already shown stay in place and the
                        // server's message is shown.
                        listView.getEmptyView().setVisibility(View.GONE);
                        Toast.makeText(TakeOutActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Bound to the thread that created the activity, so these branches run there. Message 17 from
     * pull-to-refresh restarts paging at page 1 and clears is_no_more. Message 18 loads the next
     * page unless is_no_more is set, in which case it only shows a toast.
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
                        Toast.makeText(TakeOutActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
                    } else {
                        pageNum++;
                        loadTakeOutListDatas();
                    }
                    break;
            }
        }
    };


    /**
     * One Intent is created per click and filled only by the branch that starts a screen. The
     * search icon and the category tiles pass the current la, lo, county and city, which hold
     * empty strings and defaults until a location fix arrives.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.layout_back:
                finish();
                break;

            case R.id.iv_search:
                // Search receives only the four location extras, not the sort type or the page.
                intent.setClass(this, SearchShopActivity.class);
                intent.putExtra("la", la);
                intent.putExtra("lo", lo);
                intent.putExtra("county", county);
                intent.putExtra("city", city);
                startActivity(intent);
                break;

            // Each sort tab resets paging and the type, then fetches page 1 so that the response
            // replaces the rows.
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

            // Tile n opens TakeOutListActivity for entry n of categoryBeans only when the list has
            // at least n+1 entries; otherwise a toast says the category is unavailable. For
            // example, with 7 categories loaded, tiles 0 to 6 open lists and tiles 7 to 9 show the
            // toast.
            case R.id.layout_category_0:
                if (categoryBeans.size() >= 1) {
                    SellerCategoryBean bean = categoryBeans.get(0);
                    intent.setClass(this, TakeOutListActivity.class);
                    intent.putExtra("title",bean.getName());
                    intent.putExtra("store_type",bean.getId());
                    intent.putExtra("la", la);
                    intent.putExtra("lo", lo);
                    intent.putExtra("county", county);
                    intent.putExtra("city", city);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "暂无此分类", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.layout_category_1:
                if (categoryBeans.size() >= 2) {
                    SellerCategoryBean bean = categoryBeans.get(1);
                    intent.setClass(this, TakeOutListActivity.class);
                    intent.putExtra("title",bean.getName());
                    intent.putExtra("store_type",bean.getId());
                    intent.putExtra("la", la);
                    intent.putExtra("lo", lo);
                    intent.putExtra("county", county);
                    intent.putExtra("city", city);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "暂无此分类", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.layout_category_2:
                if (categoryBeans.size() >= 3) {
                    SellerCategoryBean bean = categoryBeans.get(2);
                    intent.setClass(this, TakeOutListActivity.class);
                    intent.putExtra("title",bean.getName());
                    intent.putExtra("store_type",bean.getId());
                    intent.putExtra("la", la);
                    intent.putExtra("lo", lo);
                    intent.putExtra("county", county);
                    intent.putExtra("city", city);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "暂无此分类", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.layout_category_3:
                if (categoryBeans.size() >= 4) {
                    SellerCategoryBean bean = categoryBeans.get(3);
                    intent.setClass(this, TakeOutListActivity.class);
                    intent.putExtra("title",bean.getName());
                    intent.putExtra("store_type",bean.getId());
                    intent.putExtra("la", la);
                    intent.putExtra("lo", lo);
                    intent.putExtra("county", county);
                    intent.putExtra("city", city);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "暂无此分类", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.layout_category_4:
                if (categoryBeans.size() >= 5) {
                    SellerCategoryBean bean = categoryBeans.get(4);
                    intent.setClass(this, TakeOutListActivity.class);
                    intent.putExtra("title",bean.getName());
                    intent.putExtra("store_type",bean.getId());
                    intent.putExtra("la", la);
                    intent.putExtra("lo", lo);
                    intent.putExtra("county", county);
                    intent.putExtra("city", city);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "暂无此分类", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.layout_category_5:
                if (categoryBeans.size() >= 6) {
                    SellerCategoryBean bean = categoryBeans.get(5);
                    intent.setClass(this, TakeOutListActivity.class);
                    intent.putExtra("title",bean.getName());
                    intent.putExtra("store_type",bean.getId());
                    intent.putExtra("la", la);
                    intent.putExtra("lo", lo);
                    intent.putExtra("county", county);
                    intent.putExtra("city", city);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "暂无此分类", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.layout_category_6:
                if (categoryBeans.size() >= 7) {
                    SellerCategoryBean bean = categoryBeans.get(6);
                    intent.setClass(this, TakeOutListActivity.class);
                    intent.putExtra("title",bean.getName());
                    intent.putExtra("store_type",bean.getId());
                    intent.putExtra("la", la);
                    intent.putExtra("lo", lo);
                    intent.putExtra("county", county);
                    intent.putExtra("city", city);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "暂无此分类", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.layout_category_7:
                if (categoryBeans.size() >= 8) {
                    SellerCategoryBean bean = categoryBeans.get(7);
                    intent.setClass(this, TakeOutListActivity.class);
                    intent.putExtra("title",bean.getName());
                    intent.putExtra("store_type",bean.getId());
                    intent.putExtra("la", la);
                    intent.putExtra("lo", lo);
                    intent.putExtra("county", county);
                    intent.putExtra("city", city);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "暂无此分类", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.layout_category_8:
                if (categoryBeans.size() >= 9) {
                    SellerCategoryBean bean = categoryBeans.get(8);
                    intent.setClass(this, TakeOutListActivity.class);
                    intent.putExtra("title",bean.getName());
                    intent.putExtra("store_type",bean.getId());
                    intent.putExtra("la", la);
                    intent.putExtra("lo", lo);
                    intent.putExtra("county", county);
                    intent.putExtra("city", city);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "暂无此分类", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.layout_category_9:
                if (categoryBeans.size() >= 10) {
                    SellerCategoryBean bean = categoryBeans.get(9);
                    intent.setClass(this, TakeOutListActivity.class);
                    intent.putExtra("title",bean.getName());
                    // Tile 9 sends an empty store_type instead of the category id when its name
                    // equals the fixed all-categories label.
                    if (bean.getName().equals("所有分类")) {
                        intent.putExtra("store_type","");
                    } else {
                        intent.putExtra("store_type",bean.getId());
                    }
                    intent.putExtra("la", la);
                    intent.putExtra("lo", lo);
                    intent.putExtra("county", county);
                    intent.putExtra("city", city);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "暂无此分类", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Binds the shared shop list to item_take_out rows and recycles row views through a ViewHolder
     * kept in the view tag. The list is held by reference, so appending to beanList and calling
     * notifyDataSetChanged is enough to show more rows.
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
            // The position doubles as the id, so ids do not follow a shop across a refresh or a
            // sort change.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (convertView == null) {
                // Rows are inflated against the parent so they get its layout params, with
                // attachToRoot false because the ListView attaches the row itself.
                convertView = LayoutInflater.from(TakeOutActivity.this).inflate(R.layout.item_take_out, viewGroup, false);
                holder = new ViewHolder();
                holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
                holder.iv_shop = (ImageView) convertView.findViewById(R.id.iv_shop);
                holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
                holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
                holder.tv_sell = (TextView) convertView.findViewById(R.id.tv_sell);
                holder.tv_shop = (TextView) convertView.findViewById(R.id.tv_shop);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.layout_item = convertView.findViewById(R.id.layout_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final TakeOutBean bean = list.get(i);
            holder.tv_shop.setText(bean.getStore_name());
            // The score is rounded to two places for display; for example, 4.666 shows as 4.67.
            double score = Double.valueOf(bean.getScore());
            final double tureScore = formatDouble2(score);
            holder.tv_score.setText(String.valueOf(tureScore));
            holder.tv_sell.setText("销量" + bean.getStore_sales());
            holder.tv_price.setText("起送￥" + bean.getQi_price() + " | " + "配送￥" + bean.getPi_price());
            // Delivery minutes are estimated at 8 per km and truncated toward zero. For example,
            // 2.37 km gives (int) 18.96 = 18, shown as "18分钟  2.37km".
            final int time = (int) (bean.getDistance() * 8);
            final double distance = formatDouble2(bean.getDistance());
            holder.tv_distance.setText(String.valueOf(time) + "分钟" + "  " + String.valueOf(distance) + "km");
            // An image is requested only when a URL is present. If loading fails, Picasso shows
            // the given fallback drawable; without a URL the shop shows that fallback and no status
            // icon.
            if (bean.getDoorway_img().length() > 0) {
                Picasso.with(TakeOutActivity.this).load(bean.getDoorway_img()).error(R.drawable.take_out_shop_0).into(holder.iv_shop);
            } else {
                // Cancelling stops a pending load started for the row's previous shop from landing
                // on this recycled view later.
                Picasso.with(TakeOutActivity.this).cancelRequest(holder.iv_shop);
                holder.iv_shop.setImageResource(R.drawable.take_out_shop_0);
            }
            if (bean.getStatus_img().length() > 0) {
                Picasso.with(TakeOutActivity.this).load(bean.getStatus_img()).error(R.drawable.ic_launcher_background).into(holder.iv_status);
            } else {
                Picasso.with(TakeOutActivity.this).cancelRequest(holder.iv_status);
                // Clearing the icon keeps a recycled row from showing the status image of the shop
                // it held before.
                holder.iv_status.setImageDrawable(null);
            }
            // A new listener is set on each bind so that a recycled row opens the shop it now
            // shows. Only store_state "1" opens LocalShopActivity, passing the id and a summary
            // line built from the rounded score, the sales and the estimated minutes. Any other
            // state shows a closed-shop toast.
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bean.getStore_state().equals("1")) {
                        Intent intent = new Intent();
                        intent.putExtra("id", bean.getId());
                        intent.putExtra("time",  "评价" + String.valueOf(tureScore) + " 销售" + bean.getStore_sales() + " 商家配送约" + String.valueOf(time) + "分钟");
                        intent.setClass(TakeOutActivity.this, LocalShopActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(TakeOutActivity.this, "店铺打烊了，去看看其他店铺吧", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return convertView;
        }

        /**
         * Holds the child views of one row, looked up once when the row is inflated.
         */
        class ViewHolder {
            ImageView iv_shop, iv_status;
            TextView tv_distance, tv_score, tv_sell, tv_shop, tv_price;
            RelativeLayout layout_item;
        }
    }

    /**
     * Rounds half up to two decimal places. new BigDecimal(double) uses the exact binary value, so
     * 2.675, which is stored slightly below 2.675, rounds to 2.67 and not 2.68.
     */
    private double formatDouble2(double d) {
        BigDecimal bg = new BigDecimal(d);
        return bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * The result code is not consulted, so returning from the settings screen in any way restarts
     * location.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the location settings: the one-shot fix is taken again.
        if (requestCode == 1315) {
            mLocationClient.startLocation();
        }
    }

    /**
     * Handles only LOCATION_CODE; other request codes go straight to the super call at the end.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == LOCATION_CODE) {
            // An empty result array (a cancelled request) is treated the same as a denial. A
            // granted request takes the fix again.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "定位权限被禁止，相关地图功能无法使用！", Toast.LENGTH_LONG).show();
            } else {
                mLocationClient.startLocation();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
