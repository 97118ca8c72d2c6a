/*
 * Shows a takeout store list whose header holds a banner, ten category tiles and three sort tabs,
 * with the city and weather shown above it. onCreateView wires the list, swipe refresh and scroll
 * paging, starts a one-shot AMap location fix, checks GPS and permission, then requests the
 * categories and the first store page. Store list requests all go through loadTakeOutListDatas,
 * which reads the shared fields type, pageNum, la, lo, county and city; refresh, paging, tab
 * clicks and a location fix change those fields before calling it. Page 1 replaces the adapter and
 * banner, later pages append to beanList, and an empty page sets is_no_more to stop paging.
 * Category tiles, search and row clicks open other screens carrying the current position and area.
 */
package com.brabetro.lvtao.bigmall.User.TakeOut;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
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
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.brabetro.lvtao.bigmall.Beans.HomeBean;
import com.brabetro.lvtao.bigmall.Beans.SellerCategoryBean;
import com.brabetro.lvtao.bigmall.Beans.TakeOutBean;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.User.Home.SearchShopActivity;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.brabetro.lvtao.bigmall.zxing.activity.CaptureActivity;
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

public class TakeOutFragment extends Fragment implements View.OnClickListener {

    /**
     * Root of the fragment layout; initViews finds the scan icon and search box here, while the
     * tiles, tabs and banner come from headerView.
     */
    private View view;
    private ListView listView;
    /**
     * List header holding the banner, the ten category tiles and the three sort tabs;
     * totalItemCount in the scroll listener counts it as one item.
     */
    private View headerView;
    /**
     * Underlines under the three sort tabs; each seleteOrder method shows exactly one of them.
     */
    private TextView line_top_0;
    private TextView line_top_1;
    private TextView line_top_2;
    /**
     * The ten category labels in tile order 0 to 9, so item i of the category response labels tile
     * i.
     */
    private List<TextView> textViewList;
    /**
     * Index n matches tile n in onClick; while it is empty every tile click only shows a toast.
     */
    private List<SellerCategoryBean> categoryBeans = new ArrayList<>();
    private TextView tv_address;
    private ImageView iv_sao;
    private TextView tv_wendu;
    /**
     * Selected sort tab as "1", "2" or "3"; "2" sends status "1" to the store list, the others
     * send an empty status.
     */
    private String type;
    /**
     * Rebuilt from the "img" array on each successful store response, but applied to the banner
     * only when pageNum is 1.
     */
    private List<String> bannerList;
    private ConvenientBanner convenientBanner;
    private SwipeRefreshLayout layout_fresh;
    /**
     * Set when a store page comes back with no rows and cleared by a refresh or any page with
     * rows; while set, scroll paging stops and shows a toast.
     */
    private boolean is_no_more = false;
    /**
     * One-based page number sent as "page"; reset to 1 by refresh and tab changes, raised by
     * paging and lowered again when a request fails.
     */
    private int pageNum = 1;
    /**
     * Set by onScroll while the last item is visible; onScrollStateChanged reads and clears it
     * when scrolling stops.
     */
    private boolean isLastRow = false;
    private boolean mRefreshHeadFlag = true;
    /**
     * Null means the next successful page replaces the whole list; page 1 sets it to null before
     * the rows are handled.
     */
    private TakeOutListViewAdapt adapt;
    /**
     * Same list object the adapter holds, so rows from later pages are appended into it and shown
     * after notifyDataSetChanged.
     */
    private List<TakeOutBean> beanList;
    /**
     * Empty until a location fix; loadTakeOutListDatas writes a fallback city into this field when
     * it is empty.
     */
    private String city;
    private String county;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment. Message 17 resets paging and reloads page 1; message 18 moves one page forward
     * unless is_no_more is set.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 17://下拉刷新
                    mRefreshHeadFlag = true;
                    pageNum = 1;
                    is_no_more = false;
                    loadTakeOutListDatas();
                    break;
                case 18://上拉加载
                    mRefreshHeadFlag = false;
                    // Returns before pageNum++ so the page number never moves past the last page
                    // that had rows.
                    if (is_no_more) {
                        Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    pageNum++;
                    loadTakeOutListDatas();
                    break;
            }
        }
    };

    private RelativeLayout layout_category_0;
    private RelativeLayout layout_category_1;
    private RelativeLayout layout_category_2;
    private RelativeLayout layout_category_3;
    private RelativeLayout layout_category_4;
    private RelativeLayout layout_category_5;
    private RelativeLayout layout_category_6;
    private RelativeLayout layout_category_7;
    private RelativeLayout layout_category_8;
    private RelativeLayout layout_category_9;
    private TextView tv_category_0;
    private TextView tv_category_1;
    private TextView tv_category_2;
    private TextView tv_category_3;
    private TextView tv_category_4;
    private TextView tv_category_5;
    private TextView tv_category_6;
    private TextView tv_category_7;
    private TextView tv_category_8;
    private TextView tv_category_9;
    private RelativeLayout layout_top_0;
    private RelativeLayout layout_top_1;
    private RelativeLayout layout_top_2;
    private TextView tv_top_0;
    private TextView tv_top_1;
    private TextView tv_top_2;
    private TextView tv_nav;
    /**
     * Used only to check whether the GPS provider is enabled.
     */
    private LocationManager lm;
    /**
     * Request code for the location permission, matched in onRequestPermissionsResult.
     */
    private static final int LOCATION_CODE = 1;
    /**
     * Latitude and longitude kept as strings for forms and intents; loadTakeOutListDatas turns
     * null into "" so they are sent empty before the first fix.
     */
    private String la;
    private String lo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to the container here; the fragment manager attaches the returned view.
        view = inflater.inflate(R.layout.fragment_take_out, container, false);
        listView = (ListView) view.findViewById(R.id.home_list_view);
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        tv_wendu = (TextView) view.findViewById(R.id.tv_wendu);
        // Inflated without a parent, so the ListView supplies layout params when the header is
        // added.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.take_out_header_view, null);
        // The header is added before any adapter is set, which older ListView versions require.
        listView.addHeaderView(headerView);
        layout_fresh = (SwipeRefreshLayout) view.findViewById(R.id.layout_fresh);
        layout_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新操作
                mHandler.sendEmptyMessageDelayed(17, 1000);
            }
        });
        // Pages by scrolling: onScroll marks when the bottom is reached and onScrollStateChanged
        // loads the next page once the list comes to rest there.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.i("i", scrollState + "---sss-----------");
                //停止滚动且已到底部时加载下一页
                if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
                    // With no more pages the flag is cleared and one toast shown, so another idle
                    // event without new scrolling stays quiet.
                    if (is_no_more && isLastRow) {
                        isLastRow = false;
                        Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (is_no_more) {
                        isLastRow = false;
                        return;
                    }
                    // Clearing the flag before the request keeps a second idle event, with no
                    // scroll in between, from asking for yet another page.
                    isLastRow = false;
                    pageNum = pageNum + 1;
                    loadTakeOutListDatas();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: first visible 5 plus 10 visible equals 15 total, so the last item is on
                // screen; an empty list with only the header has total 1 and also counts as the
                // bottom.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    isLastRow = true;
                } else {
                    isLastRow = false;
                }
            }
        });
        // Both must be non-null before the first load because loadTakeOutListDatas calls length()
        // on them; empty strings make it use the fallback district and city.
        county = "";
        city = "";
        // Matches tab 0, which the header layout starts with.
        type = "1";
        // Needs view and headerView set above, since it looks up its widgets in both.
        initViews();
        // The location client starts before the permission check, and the list loads at once with
        // the fallback district and city. A later location fix reloads it with the real position;
        // the fix is taken again once the permission is granted or the location settings return.
        initLocationOption();
        quanxian();
        // The category and store requests run in parallel, and their responses may arrive in
        // either order.
        loadCategoryListDatas();
        loadTakeOutListDatas();

        return view;
    }

    /**
     * With GPS on, asks the Activity for location permission only when fine location is not yet
     * granted; with GPS off, shows a toast and opens the location settings with request code 1315,
     * which onActivityResult answers by restarting the fix. When GPS is on and permission already
     * granted nothing happens here, and the fix started earlier continues.
     */
    public void quanxian(){
        lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        //判断当前的GPS是否开启
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            //判断用户是否已经给我们授予了定位的权限了
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                Log.e("BRG", "没有权限");
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_CODE);
            }
        } else {
            Log.e("BRG", "系统检测到未开启GPS定位服务");
            Toast.makeText(getActivity(), "系统检测到未开启GPS定位服务", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, 1315);
        }
    }

    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //定位成功回调信息，设置相关消息
                    double la = amapLocation.getLatitude();//获取纬度
                    double lo = amapLocation.getLongitude();//获取经度
                    String address = amapLocation.getAddress();
                    Log.i("i", String.valueOf(la) + "--------" + String.valueOf(lo));
                    Log.i("i", address);
                    // The fields are qualified because the local doubles la and lo shadow them.
                    TakeOutFragment.this.la = String.valueOf(la);
                    TakeOutFragment.this.lo = String.valueOf(lo);
                    county = amapLocation.getDistrict();
                    city = amapLocation.getCity();
                    // Reloads with the current type and pageNum as they stand.
                    loadTakeOutListDatas();
                    // Weather location is "latitude:longitude"; latitude 35.5 and longitude 111.2
                    // give "35.5:111.2".
                    String loca = String.valueOf(la) + ":" + String.valueOf(lo);
                    loadTianqiDatas(loca);
                    tv_address.setText(city);

                } else {
                    //显示错误信息，ErrCode是错误码，errInfo是错误信息
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Sets up a single high-accuracy fix with address lookup, mock locations allowed, a 20 s
     * network timeout and no cache. With once-location on, each later startLocation call delivers
     * one more result to mLocationListener. The application context is passed so the client does
     * not hold the Activity.
     */
    private void initLocationOption() {

        //初始化定位
        mLocationClient = new AMapLocationClient(getActivity().getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //单次定位，并返回地址信息
        mLocationOption.setOnceLocation(true);
        mLocationOption.setNeedAddress(true);
        //允许模拟位置
        mLocationOption.setMockEnable(true);
        //请求超时，单位是毫秒
        mLocationOption.setHttpTimeOut(20000);
        //关闭缓存机制
        mLocationOption.setLocationCacheEnable(false);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * Finds the header tiles, labels, tabs and banner in headerView and the scan icon and search
     * box in view, routing their clicks to onClick. It also adds the empty-list overlay, whose tap
     * retries both loads.
     */
    private void initViews() {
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
        // Order matters: index i must be tile i, because the category response fills labels by
        // position.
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

        layout_top_0 = (RelativeLayout) headerView.findViewById(R.id.layout_top_0);
        layout_top_0.setOnClickListener(this);
        layout_top_1 = (RelativeLayout) headerView.findViewById(R.id.layout_top_1);
        layout_top_1.setOnClickListener(this);
        layout_top_2 = (RelativeLayout) headerView.findViewById(R.id.layout_top_2);
        layout_top_2.setOnClickListener(this);
        iv_sao = (ImageView) view.findViewById(R.id.iv_sao);
        iv_sao.setOnClickListener(this);
        RelativeLayout layout_search = (RelativeLayout) view.findViewById(R.id.layout_search);
        layout_search.setOnClickListener(this);
        tv_top_0 = (TextView) headerView.findViewById(R.id.tv_top_0);
        tv_top_1 = (TextView) headerView.findViewById(R.id.tv_top_1);
        tv_top_2 = (TextView) headerView.findViewById(R.id.tv_top_2);

        line_top_0 = (TextView) headerView.findViewById(R.id.line_top_0);
        line_top_1 = (TextView) headerView.findViewById(R.id.line_top_1);
        line_top_2 = (TextView) headerView.findViewById(R.id.line_top_2);
        convenientBanner = (ConvenientBanner) headerView.findViewById(R.id.convenientBanner);

        //列表空视图
        View empty_layout = getLayoutInflater().inflate(R.layout.list_empty_view, null);
        // The overlay is added to the Activity's content, filling the whole screen over the
        // fragment.
        getActivity().addContentView(empty_layout,
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        // setEmptyView lets the ListView switch the overlay with the adapter's emptiness; the next
        // line hides it at once so it does not cover the screen before the first response.
        listView.setEmptyView(empty_layout);
        listView.getEmptyView().setVisibility(View.GONE);
        RelativeLayout layout_no_data = (RelativeLayout) empty_layout.findViewById(R.id.layout_no_data);
        // Tapping the overlay repeats both the category and the store request with the current
        // fields.
        layout_no_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadCategoryListDatas();
                loadTakeOutListDatas();
            }
        });
    }

    /**
     * Reads a static int field by name through reflection, for example an id field of an R class;
     * returns -1 when the field is missing or cannot be read.
     */
    public static int getResId(String variableName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(variableName);
            // The argument is ignored for a static field, so the field object passed here has no
            // effect on the value read.
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Selects tab 0: pageNum back to 1, type "1", tab 0 in the title colour with its underline.
     * Callers must reload the list themselves.
     */
    private void seleteOrderOne() {
        pageNum = 1;
        type = "1";
        tv_top_0.setTextColor(getResources().getColor(R.color.titleColor));
        tv_top_1.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_2.setTextColor(getResources().getColor(R.color.contentColor));
        line_top_0.setVisibility(View.VISIBLE);
        line_top_1.setVisibility(View.INVISIBLE);
        line_top_2.setVisibility(View.INVISIBLE);
    }

    /**
     * Selects tab 1 with type "2", the only type for which the store form sends status "1".
     */
    private void seleteOrderTwo() {
        pageNum = 1;
        type = "2";
        tv_top_0.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_1.setTextColor(getResources().getColor(R.color.titleColor));
        tv_top_2.setTextColor(getResources().getColor(R.color.contentColor));
        line_top_0.setVisibility(View.INVISIBLE);
        line_top_1.setVisibility(View.VISIBLE);
        line_top_2.setVisibility(View.INVISIBLE);
    }

    /**
     * Selects tab 2 with type "3", which sends the same form as type "1".
     */
    private void seleteOrderThere() {
        pageNum = 1;
        type = "3";
        tv_top_0.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_1.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_2.setTextColor(getResources().getColor(R.color.titleColor));
        line_top_0.setVisibility(View.INVISIBLE);
        line_top_1.setVisibility(View.INVISIBLE);
        line_top_2.setVisibility(View.VISIBLE);
    }

    /**
     * Sends an empty form. categoryBeans stays empty until the first success, and a non-1 status
     * only shows the server msg.
     */
    private void loadCategoryListDatas() {
        FormBody formBody = new FormBody.Builder()
                .build();
        // Network errors are ignored, so the tile labels and categoryBeans keep what they had.
        OkHttpUtils.getInstance(getActivity()).asyncPost("https://api.example/index.php/WXAPI/store/getGoods", formBody, new OkHttpUtils.HttpCallBack() {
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
                        JSONArray array = jsonObject.optJSONArray("result");
                        // A new list replaces the old one, so repeated loads do not duplicate
                        // categories.
                        categoryBeans = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            SellerCategoryBean bean = new SellerCategoryBean(object);
                            categoryBeans.add(bean);
                            // Tile i gets the name of item i; tiles past the end of the array keep
                            // their layout text.
                            textViewList.get(i).setText(bean.getName());
                        }
                    } else {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the store list form from type, pageNum, la, lo, county and city and posts it. The
     * fallback district and city are written back into the fields, so the search and category
     * intents also carry them.
     */
    private void loadTakeOutListDatas() {
        if (la == null) {
            la = "";
        }
        if (lo == null) {
            lo = "";
        }
        if (!(county.length() > 0)) {
            county = "盐湖区";
        }
        if (!(city.length() > 0)) {
            city = "运城市";
        }
        FormBody formBody;
        // Types "1" and "3" send an empty status and type "2" sends "1"; with tab 1 selected on
        // page 2 the form is status=1 and page=2.
        if (type.equals("1") || type.equals("3")) {
            formBody = new FormBody.Builder()
                    .add("lat", la)
                    .add("lon", lo)
                    .add("county", county)
                    .add("city", city)
                    .add("status", "")
                    .add("page", String.valueOf(pageNum))
                    .build();
            Log.i("+++++++++++", type);
        } else {
            formBody = new FormBody.Builder()
                    .add("lat", la)
                    .add("lon", lo)
                    .add("county", county)
                    .add("city", city)
                    .add("status", "1")
                    .add("page", String.valueOf(pageNum))
                    .build();
            Log.i("--------------", type);
        }
        Log.i("--------------", county + city + la + lo);
        // On a network error the list is left as it is, the refresh spinner stops and a page that
        // failed is asked for again on the next scroll.
        OkHttpUtils.getInstance(getActivity()).asyncPost("https://api.example/index.php/WXAPI/store/storeList", formBody, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
                // The spinner stops on failure too, so a pulled refresh never stays spinning after
                // a network error.
                layout_fresh.setRefreshing(false);
                // Example: page 3 fails, pageNum drops to 2 and the next scroll asks for 3 again;
                // page 1 stays at 1.
                if (pageNum > 1) {
                    pageNum--;
                }
                Toast.makeText(getActivity(), "网络出现了问题", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Request request, String response) {
                Log.i("--------------", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.optInt("status");
                    String msg = jsonObject.optString("msg");
                    // Stops the spinner once the body parses, whatever the status.
                    layout_fresh.setRefreshing(false);
                    if (status == 1) {
                        // The empty overlay is hidden both for a status of 1 and for a server
                        // error message.
                        listView.getEmptyView().setVisibility(View.GONE);
                        // The result object carries the store rows in "store_list" and the banner
                        // image URLs in "img".
                        JSONObject jsonObject1 = jsonObject.optJSONObject("result");
                        JSONArray array = jsonObject1.optJSONArray("store_list");
                        JSONArray img_array = jsonObject1.optJSONArray("img");
                        //轮播图数据
                        bannerList = new ArrayList<>();
                        if (array != null) {
                            for (int i = 0; i < img_array.length(); i++) {
                                JSONObject object = img_array.optJSONObject(i);
                                String img = object.optString("img");
                                bannerList.add(img);
                            }
                        }
                        // Page 1 drops the adapter so the rows below replace the list, then resets
                        // the banner pages and restarts auto-turning.
                        if (pageNum == 1) {
                            adapt = null;
                            convenientBanner.setPages(
                                    new CBViewHolderCreator() {
                                        @Override
                                        public LocalImageHolderView createHolder(View itemView) {
                                            return new LocalImageHolderView(itemView);
                                        }

                                        @Override
                                        public int getLayoutId() {
                                            return R.layout.item_m_banner;
                                        }
                                    }, bannerList)
                                    //设置翻页指示器
                                    .setPageIndicator(new int[]{R.mipmap.banner_choose_0, R.mipmap.banner_choose_1})
                                    .setOnItemClickListener(null);
                            //开始自动翻页
                            convenientBanner.startTurning();
                        }
                        // Without a "store_list" array the list and is_no_more are left untouched.
                        if (array != null) {
                            List<TakeOutBean> beans = new ArrayList<>();
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.optJSONObject(i);
                                    TakeOutBean bean = new TakeOutBean(object);
                                    beans.add(bean);
                                }
                            }
                            // Example: page 4 returns [] so is_no_more becomes true and later
                            // scrolls only show the toast until a refresh clears it.
                            if (beans.size() <= 0) {
                                is_no_more = true;
                            } else {
                                is_no_more = false;
                            }
                            // The first page's list becomes beanList and the adapter's list; later
                            // pages addAll into that same object.
                            if (adapt == null) {
                                beanList = beans;
                                adapt = new TakeOutListViewAdapt(beanList);
                                listView.setAdapter(adapt);
                            } else {
                                beanList.addAll(beans);
                                adapt.notifyDataSetChanged();
                            }

                            adapt.notifyDataSetChanged();

                        }
                    } else {
                        listView.getEmptyView().setVisibility(View.GONE);
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Posts the page number to the home endpoint and fills the banner with the ad codes of the
     * parsed HomeBean. A network error shows the empty overlay; a status other than 1 shows the
     * server message.
     */
    private void loadAllHomeDatas() {
        FormBody formBody = new FormBody.Builder()
                .add("page", String.valueOf(pageNum))
                .build();
        Log.i("-------page-----", String.valueOf(pageNum));
        OkHttpUtils.getInstance(getContext()).asyncPost("https://api.example/index.php/WXAPI/index/home", formBody, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
                listView.getEmptyView().setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Request request, String response) {
                Log.i("+++++++++++++++++", response);
                try {
                    listView.getEmptyView().setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.optInt("status");
                    layout_fresh.setRefreshing(false);
                    if (status == 1) {
                        JSONArray array = jsonObject.optJSONArray("result");
                        JSONObject object = jsonObject.optJSONObject("result");
                        HomeBean bean = new HomeBean(object);
                        // Each ad code is handed to LocalImageHolderView, which loads it as an
                        // image URL.
                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < bean.getAd().size(); i++) {
                            list.add(bean.getAd().get(i).getAd_code());
                        }
                        convenientBanner.setPages(
                                new CBViewHolderCreator() {
                                    @Override
                                    public LocalImageHolderView createHolder(View itemView) {
                                        return new LocalImageHolderView(itemView);
                                    }

                                    @Override
                                    public int getLayoutId() {
                                        return R.layout.item_m_banner;
                                    }
                                }, list)
                                //设置翻页指示器
                                .setPageIndicator(new int[]{R.mipmap.banner_choose_0, R.mipmap.banner_choose_1})
                                .setOnItemClickListener(null);
                        //开始自动翻页
                        convenientBanner.startTurning();
                    } else {
                        String msg = jsonObject.optString("msg");
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Handles the sort tabs, scan icon, search box and the ten category tiles. Tab clicks set type
     * and page 1 then reload. Tile n opens the category list only when categoryBeans has more than
     * n entries, passing its name as title, its id as store_type, and the current position and
     * area.
     */
    @Override
    public void onClick(View v) {
        // One intent is built here and filled only by the branch that starts an activity.
        Intent intent = new Intent();
        switch (v.getId()) {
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
            case R.id.iv_sao:
                requestCameraPermission();
                break;
            case R.id.layout_search:
                // Search gets the same position and area the store list uses, including the
                // fallback names once a load has run.
                intent.setClass(getActivity(), SearchShopActivity.class);
                intent.putExtra("la", la);
                intent.putExtra("lo", lo);
                intent.putExtra("county", county);
                intent.putExtra("city", city);
                startActivity(intent);
                break;
            case R.id.layout_category_0:
                // Tile 0 needs at least one loaded category; each later tile n needs n + 1.
                if (categoryBeans.size() >= 1) {
                    SellerCategoryBean bean = categoryBeans.get(0);
                    intent.setClass(getActivity(), TakeOutListActivity.class);
                    intent.putExtra("title", bean.getName());
                    intent.putExtra("store_type", bean.getId());
                    intent.putExtra("la", la);
                    intent.putExtra("lo", lo);
                    intent.putExtra("county", county);
                    intent.putExtra("city", city);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "暂无此分类", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_category_1:
                if (categoryBeans.size() >= 2) {
                    SellerCategoryBean bean = categoryBeans.get(1);
                    intent.setClass(getActivity(), TakeOutListActivity.class);
                    intent.putExtra("title", bean.getName());
                    intent.putExtra("store_type", bean.getId());
                    intent.putExtra("la", la);
                    intent.putExtra("lo", lo);
                    intent.putExtra("county", county);
                    intent.putExtra("city", city);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "暂无此分类", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_category_2:
                if (categoryBeans.size() >= 3) {
                    SellerCategoryBean bean = categoryBeans.get(2);
                    intent.setClass(getActivity(), TakeOutListActivity.class);
                    intent.putExtra("title", bean.getName());
                    intent.putExtra("store_type", bean.getId());
                    intent.putExtra("la", la);
                    intent.putExtra("lo", lo);
                    intent.putExtra("county", county);
                    intent.putExtra("city", city);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "暂无此分类", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_category_3:
                if (categoryBeans.size() >= 4) {
                    SellerCategoryBean bean = categoryBeans.get(3);
                    intent.setClass(getActivity(), TakeOutListActivity.class);
                    intent.putExtra("title", bean.getName());
                    intent.putExtra("store_type", bean.getId());
                    intent.putExtra("la", la);
                    intent.putExtra("lo", lo);
                    intent.putExtra("county", county);
                    intent.putExtra("city", city);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "暂无此分类", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_category_4:
                if (categoryBeans.size() >= 5) {
                    SellerCategoryBean bean = categoryBeans.get(4);
                    intent.setClass(getActivity(), TakeOutListActivity.class);
                    intent.putExtra("title", bean.getName());
                    intent.putExtra("store_type", bean.getId());
                    intent.putExtra("la", la);
                    intent.putExtra("lo", lo);
                    intent.putExtra("county", county);
                    intent.putExtra("city", city);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "暂无此分类", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_category_5:
                if (categoryBeans.size() >= 6) {
                    SellerCategoryBean bean = categoryBeans.get(5);
                    intent.setClass(getActivity(), TakeOutListActivity.class);
                    intent.putExtra("title", bean.getName());
                    intent.putExtra("store_type", bean.getId());
                    intent.putExtra("la", la);
                    intent.putExtra("lo", lo);
                    intent.putExtra("county", county);
                    intent.putExtra("city", city);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "暂无此分类", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_category_6:
                if (categoryBeans.size() >= 7) {
                    SellerCategoryBean bean = categoryBeans.get(6);
                    intent.setClass(getActivity(), TakeOutListActivity.class);
                    intent.putExtra("title", bean.getName());
                    intent.putExtra("store_type", bean.getId());
                    intent.putExtra("la", la);
                    intent.putExtra("lo", lo);
                    intent.putExtra("county", county);
                    intent.putExtra("city", city);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "暂无此分类", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_category_7:
                if (categoryBeans.size() >= 8) {
                    SellerCategoryBean bean = categoryBeans.get(7);
                    intent.setClass(getActivity(), TakeOutListActivity.class);
                    intent.putExtra("title", bean.getName());
                    intent.putExtra("store_type", bean.getId());
                    intent.putExtra("la", la);
                    intent.putExtra("lo", lo);
                    intent.putExtra("county", county);
                    intent.putExtra("city", city);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "暂无此分类", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_category_8:
                if (categoryBeans.size() >= 9) {
                    SellerCategoryBean bean = categoryBeans.get(8);
                    intent.setClass(getActivity(), TakeOutListActivity.class);
                    intent.putExtra("title", bean.getName());
                    intent.putExtra("store_type", bean.getId());
                    intent.putExtra("la", la);
                    intent.putExtra("lo", lo);
                    intent.putExtra("county", county);
                    intent.putExtra("city", city);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "暂无此分类", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_category_9:
                if (categoryBeans.size() >= 10) {
                    SellerCategoryBean bean = categoryBeans.get(9);
                    intent.setClass(getActivity(), TakeOutListActivity.class);
                    intent.putExtra("title", bean.getName());
                    // When the tenth category has the name checked here, store_type is sent empty
                    // instead of the category id.
                    if (bean.getName().equals("所有分类")) {
                        intent.putExtra("store_type", "");
                    } else {
                        intent.putExtra("store_type", bean.getId());
                    }
                    intent.putExtra("la", la);
                    intent.putExtra("lo", lo);
                    intent.putExtra("county", county);
                    intent.putExtra("city", city);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "暂无此分类", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * From API 23 asks at runtime for camera and storage together, with the request code handled
     * as case 100 in onRequestPermissionsResult, and opens the scanner directly when both are
     * held. Below API 23 permissions are granted at install, so the scanner opens at once.
     */
    private void requestCameraPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            //检查权限
            int cameraCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            int storageCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (cameraCheck != PackageManager.PERMISSION_GRANTED || storageCheck != PackageManager.PERMISSION_GRANTED) {
                //请求相机和存储的权限
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0x00000064);
            } else {
                Intent intent = new Intent();
                intent.setClass(getActivity(), CaptureActivity.class);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), CaptureActivity.class);
            startActivity(intent);
        }
    }

    // 保留2位小数
    private double formatDouble2(double d) {
        BigDecimal bg = new BigDecimal(d);
        return bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Adapter over the list given to it, kept by reference so rows appended by the caller appear
     * after notifyDataSetChanged; item ids are positions.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder h;
            // A new row is inflated only when there is no recycled view; the holder keeps its
            // widgets so recycled rows skip the lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.item_take_out, parent, false);
                h = new ViewHolder();
                h.iv_shop = (ImageView) convertView.findViewById(R.id.iv_shop);
                h.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
                h.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
                h.tv_sell = (TextView) convertView.findViewById(R.id.tv_sell);
                h.tv_shop = (TextView) convertView.findViewById(R.id.tv_shop);
                h.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                h.layout_item = (RelativeLayout) convertView.findViewById(R.id.layout_item);
                convertView.setTag(h);
            } else {
                h = (ViewHolder) convertView.getTag();
            }
            TakeOutBean bean = list.get(position);
            h.tv_shop.setText(bean.getStore_name());
            // The score must be a numeric string; "4.567" shows as 4.57.
            double score = Double.valueOf(bean.getScore());
            double tureScore = formatDouble2(score);
            h.tv_score.setText(String.valueOf(tureScore));
            h.tv_sell.setText("销量" + bean.getStore_sales());
            h.tv_price.setText("起送￥" + bean.getQi_price() + " | " + "配送￥" + bean.getPi_price());
            // Delivery time is distance times 8 truncated to whole minutes: 2.37 km gives 18.96,
            // so the row shows "18分钟  2.37km".
            int time = (int) (bean.getDistance() * 8);
            double distance = formatDouble2(bean.getDistance());
            h.tv_distance.setText(String.valueOf(time) + "分钟  " + String.valueOf(distance) + "km");
            // A row with an empty image URL makes no image request and shows the fallback picture.
            if (bean.getDoorway_img().length() > 0) {
                Picasso.with(getActivity())
                        .load(bean.getDoorway_img())
                        .error(R.drawable.take_out_shop_0)
                        .into(h.iv_shop);
            } else {
                // A recycled view may still have a pending load from an earlier row; cancelling it
                // keeps that image from landing over the fallback.
                Picasso.with(getActivity()).cancelRequest(h.iv_shop);
                h.iv_shop.setImageResource(R.drawable.take_out_shop_0);
            }
            // A new listener is set on each bind, so the click always uses the bean shown in this
            // row now.
            h.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("id", bean.getId());
                    // Example: score 4.57, sales 120 and 18 minutes give "评价4.57 销售120 商家配送约18分钟".
                    intent.putExtra("time", "评价" + String.valueOf(tureScore) + " 销售" + bean.getStore_sales() + " 商家配送约" + String.valueOf(time) + "分钟");
                    intent.setClass(getActivity(), LocalShopActivity.class);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Caches one row's widgets in the row's tag.
         */
        class ViewHolder {
            ImageView iv_shop;
            TextView tv_shop;
            TextView tv_score;
            TextView tv_sell;
            TextView tv_price;
            TextView tv_distance;
            RelativeLayout layout_item;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked in each case, which for the scan request is the camera
        // permission.
        switch (requestCode) {
            // A denied location request only shows a warning; a granted one takes the fix again.
            case LOCATION_CODE:
                if (!(grantResults.length > 0
                        && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(getActivity(), "定位权限被禁止，相关地图功能无法使用！",
                            Toast.LENGTH_LONG).show();
                } else {
                    mLocationClient.startLocation();
                }
                break;
            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //同意回调
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CaptureActivity.class);
                    startActivity(intent);
                } else {
                    //拒绝回调
                    Toast.makeText(getActivity(), "请开启相机权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Other request codes go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the location settings: the one-shot fix is taken again.
        if (requestCode == 1315) {
            mLocationClient.startLocation();
        }
    }

    /**
     * Banner page holder: initView finds the image view and updateUI loads the page's URL, showing
     * a fallback picture if the load fails.
     */
    public class LocalImageHolderView extends Holder<String> {
        private ImageView imageView;

        public LocalImageHolderView(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            imageView = (ImageView) itemView.findViewById(R.id.ivPost);
        }

        @Override
        public void updateUI(String data) {
            Picasso.with(imageView.getContext())
                    .load(data)
                    .error(R.drawable.take_out_banner_0)
                    .into(imageView);
        }
    }

    /**
     * Gets the current weather in Chinese and Celsius for a "lat:lon" location and shows the first
     * result as text plus temperature, such as "晴" and "25" giving "晴25℃". Errors are only logged,
     * leaving the weather text unchanged.
     */
    private void loadTianqiDatas(String local) {

        String url = "https://api.seniverse.com/v3/weather/now.json?key=YOUR_SENIVERSE_KEY&location=" + local + "&language=zh-Hans&unit=c";

        OkHttpUtils.getInstance(getActivity()).asyncGet(url, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
                Log.i("----------------", request.toString());
            }

            @Override
            public void onSuccess(Request request, String response) {
                Log.i("+++++++++++++++++", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray array = jsonObject.optJSONArray("results");
                    // A missing or empty "results" array leaves the weather text as it was.
                    if (array != null) {
                        if (array.length() > 0) {
                            JSONObject object = array.optJSONObject(0);
                            JSONObject obje = object.optJSONObject("now");
                            String text = obje.optString("text");
                            String code = obje.optString("code");
                            String temperature = obje.optString("temperature");
                            tv_wendu.setText(text + temperature + "℃");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
