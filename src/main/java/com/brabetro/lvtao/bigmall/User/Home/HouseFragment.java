/*
 * Shows a paged list of stores under a header that holds a banner, category tiles, shortcut cells
 * and three sort tabs, and reloads that list whenever location, refresh, paging or the sort tab
 * changes. On creation it starts a single high-accuracy fix from the AMap client and loads page 1
 * at once with whatever coordinates and area it has. When the fix arrives, the listener stores
 * latitude, longitude, district and city and loads again. Every load goes through
 * loadTakeOutListDatas, which posts the shared fields type, pageNum, la, lo, county and city, then
 * replaces the rows on page 1 or appends them on later pages. Pull-to-refresh and reaching the
 * list bottom post messages 17 and 18 to mHandler, which reset or advance pageNum before loading,
 * and is_no_more stops paging after an empty page.
 */
package com.brabetro.lvtao.bigmall.User.Home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.brabetro.lvtao.bigmall.Beans.TakeOutBean;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.User.TakeOut.LocalShopActivity;
import com.brabetro.lvtao.bigmall.User.TakeOut.TakeOutActivity;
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

public class HouseFragment extends Fragment implements View.OnClickListener {
    private View view ;
    private TextView tv_address ;
    private String county ;
    private RelativeLayout layout_cell_0 ;
    private RelativeLayout layout_cell_1 ;
    private RelativeLayout layout_cell_2 ;
    private SwipeRefreshLayout layout_fresh ;
    private RelativeLayout layout_category_0 ;
    private RelativeLayout layout_category_1 ;
    private RelativeLayout layout_category_2 ;
    private RelativeLayout layout_category_3 ;
    private RelativeLayout layout_top_0 ;
    private RelativeLayout layout_top_1 ;
    private RelativeLayout layout_top_2 ;
    private TextView tv_top_0 ;
    private TextView tv_top_1 ;
    private TextView tv_top_2 ;
    private TextView line_top_0 ;
    private TextView line_top_1 ;
    private TextView line_top_2 ;
    /**
     * Value sent as the status form field; onCreateView sets it to "1" and seleteOrder replaces it
     * when a sort tab is tapped.
     */
    private String type ;
    private ListView listView ;
    private List<TakeOutBean> beanList ;
    private TakeOutListViewAdapt adapt ;
    /**
     * Latitude and longitude as strings, null until the first successful fix; the location
     * listener is their only writer apart from the null-to-empty step in loadTakeOutListDatas.
     */
    private String la ;
    private String lo ;
    /**
     * Set when a page came back with no stores; while it is true, message 18 shows a toast instead
     * of asking for another page, and refresh or a new sort tab clears it.
     */
    private boolean is_no_more = false;
    /**
     * Page number sent with each request, starting at 1; message 18 raises it, refresh and sort
     * tabs set it back to 1, and a failed request for a later page lowers it again.
     */
    private int pageNum =1 ;
    private List<String> bannerList ;
    private ConvenientBanner convenientBanner ;
    private String city ;
    private LocationManager lm ;

    /**
     * True while the last item, counting the header row, is on screen; onScroll writes it and
     * onScrollStateChanged consumes it.
     */
    private boolean isLastRow = false;
    /**
     * Request code for the fine location permission, matched in onRequestPermissionsResult.
     */
    private static final int LOCATION_CODE = 1 ;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_house, container,false);
        // county and city must be non-null before the first load, because loadTakeOutListDatas
        // calls length() on them; empty strings make it fall back to its fixed defaults.
        county = "" ;
        city = "" ;
        type = "1" ;
        // Views are looked up before location starts or any load is posted, since both callbacks
        // write to tv_address, layout_fresh and listView.
        initViews() ;
        initLocationOption() ;
        quanxian() ;
        // This first load goes out before any fix, so it carries empty coordinates and the default
        // county and city; a successful fix later triggers a second load.
        loadTakeOutListDatas() ;
        return view ;
    }

    /**
     * Checks location prerequisites. With GPS on, it asks for fine location only if that is not
     * yet granted; with GPS off, it shows a toast and opens the system location settings under
     * request code 1315. The location client is already started by initLocationOption whatever
     * happens here.
     */
    public void quanxian() {
        lm = (LocationManager) getActivity().getSystemService(getActivity().LOCATION_SERVICE);

        if (lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            int checkPermission = ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                //没有权限，申请权限。
                Log.e("BRG", "没有权限");
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_CODE);
            }
        } else {
            Log.e("BRG", "系统检测到未开启GPS定位服务");
            Toast.makeText(getActivity(), "系统检测到未开启GPS定位服务", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, 1315);//此为设置完成后返回到获取界面
        }
    }

    /**
     * 声明mLocationOption对象
     */
    public AMapLocationClientOption mLocationOption = null;

    /**
     * 声明mLocationClient对象
     */
    public AMapLocationClient mLocationClient = null;
    /**
     * Creates the client with the application context, attaches mLocationListener and starts it
     * for a single fix with these settings: high accuracy, a reverse-geocoded address, mock
     * locations allowed, a 20 s network timeout and no cached fix.
     */
    private void initLocationOption() {
        //初始化client
        mLocationClient = new AMapLocationClient(getActivity().getApplicationContext());
        // 设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 单次定位，true:单次 定位
        mLocationOption.setOnceLocation(true);
        //设置返回逆地理地址信息
        mLocationOption.setNeedAddress(true);
        //允许模拟位置
        mLocationOption.setMockEnable(true);
        //设置定位请求超时时间
        mLocationOption.setHttpTimeOut(20000);
        //不使用缓存定位
        mLocationOption.setLocationCacheEnable(false);

        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();

    }


    /**
     * Error code 0 means success: the coordinates are stored as strings, district and city replace
     * the defaults, the list is reloaded with the current pageNum and type, and the district is
     * shown in tv_address. Any other code is only logged, so the fields keep their earlier values.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    double latitude = aMapLocation.getLatitude();
                    double longitude = aMapLocation.getLongitude();
                    String address = aMapLocation.getAddress();
                    //打印日志
                    Log.i("i", String.valueOf(latitude)+"--------" + String.valueOf(longitude));
                    Log.i("i",address);
                    la = String.valueOf(latitude);
                    lo = String.valueOf(longitude);
                    county = aMapLocation.getDistrict() ;
                    city = aMapLocation.getCity() ;
                    String qu = aMapLocation.getDistrict() ;
                    loadTakeOutListDatas();
                    String location = latitude + ":" + longitude;
                    tv_address.setText(qu);

                } else {
                    //定位失败，输出错误码和错误信息
                    Log.e("AmapError","location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());

                }
            }
        }
    };

    /**
     * Makes the header layout the list's first row and wires every control: pull-to-refresh,
     * end-of-list paging, the header tiles and tabs, the scan icon and the empty view. The header
     * is added here, before loadTakeOutListDatas later calls setAdapter.
     */
    private void initViews() {
        listView = view.findViewById(R.id.home_list_view) ;
        tv_address = view.findViewById(R.id.tv_address) ;
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.house_header_view,null) ;
        listView.addHeaderView(headerView);
        layout_fresh = view.findViewById(R.id.layout_fresh) ;
        layout_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //下拉后延迟1000ms刷新数据
                mHandler.sendEmptyMessageDelayed(17, 1000);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                Log.i("i",String.valueOf(scrollState)+"---sss-----------");

                // isLastRow is set in onScroll. When scrolling stops with the last row in view,
                // message 18 loads the next page.
                if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
                    isLastRow = false ;
                    mHandler.sendEmptyMessage(18);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: the header plus 10 stores gives totalItemCount 11; with
                // firstVisibleItem 5 and 6 visible rows, 5 + 6 = 11, so the last row counts as in
                // view.
                if ( (visibleItemCount+firstVisibleItem== totalItemCount) && totalItemCount > 0 ) {
                    isLastRow = true ;
                }else{
                    isLastRow = false ;
                }
            }
        });
        // The tiles, cells and tabs live in the header row, so they are found in headerView; the
        // scan icon further down belongs to the fragment's own layout.
        layout_category_0 = headerView.findViewById(R.id.layout_category_0) ;
        layout_category_0.setOnClickListener(this);
        layout_category_1 = headerView.findViewById(R.id.layout_category_1) ;
        layout_category_1.setOnClickListener(this);
        layout_category_2 = headerView.findViewById(R.id.layout_category_2) ;
        layout_category_2.setOnClickListener(this);
        layout_category_3 = headerView.findViewById(R.id.layout_category_3) ;
        layout_category_3.setOnClickListener(this);

        layout_cell_0 = headerView.findViewById(R.id.layout_cell_0) ;
        layout_cell_0.setOnClickListener(this);
        layout_cell_1 = headerView.findViewById(R.id.layout_cell_1) ;
        layout_cell_1.setOnClickListener(this);
        layout_cell_2 = headerView.findViewById(R.id.layout_cell_2) ;
        layout_cell_2.setOnClickListener(this);

        //添加topView
        layout_top_0 = headerView.findViewById(R.id.layout_top_0) ;
        layout_top_0.setOnClickListener(this);
        layout_top_1 = headerView.findViewById(R.id.layout_top_1) ;
        layout_top_1.setOnClickListener(this);
        layout_top_2 = headerView.findViewById(R.id.layout_top_2) ;
        layout_top_2.setOnClickListener(this);
        ImageView iv_sao = view.findViewById(R.id.iv_sao) ;
        iv_sao.setOnClickListener(this);

        tv_top_0 = headerView.findViewById(R.id.tv_top_0) ;
        tv_top_1 = headerView.findViewById(R.id.tv_top_1) ;
        tv_top_2 = headerView.findViewById(R.id.tv_top_2) ;
        line_top_0 = headerView.findViewById(R.id.line_top_0) ;
        line_top_1 = headerView.findViewById(R.id.line_top_1) ;
        line_top_2 = headerView.findViewById(R.id.line_top_2) ;
        convenientBanner = headerView.findViewById(R.id.convenientBanner) ;
        // The empty view is laid over the activity's content at full size.
        // setEmptyView shows it at once because there is no adapter yet, so it is hidden right
        // after.
        View emptyView = getLayoutInflater().inflate(R.layout.list_empty_view,null);
        getActivity().addContentView(emptyView,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(emptyView);
        listView.getEmptyView().setVisibility(View.GONE);
        // Tapping the no-data area reloads with the current type and pageNum.
        RelativeLayout layout_no_data = emptyView.findViewById(R.id.layout_no_data) ;
        layout_no_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadTakeOutListDatas();
            }
        });
    }
    /**
     * Looks up a field by name on the given class through reflection and returns its int value;
     * any exception from the lookup or the read is printed and turned into -1.
     */
    public static int getResId(String resName, Class<?> c) {

        try {
            Field idField = c.getDeclaredField(resName);

            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Posts the store-list query. Missing coordinates are sent as empty strings, and an empty
     * county or city falls back to fixed defaults. Status 1 fills the banner and list; any other
     * status shows msg. A network error stops the refresh spinner, takes back the page it asked
     * for and says so.
     */
    private void loadTakeOutListDatas (){

        if (la == null){
            la = "" ;
        }
        if (lo == null){
            lo = "" ;
        }
        if (county.length() <= 0){
            county = "盐湖区" ;
        }
        if (city.length() <= 0){
            city = "运城市" ;
        }

        // The form captures the shared fields at call time, so callers must set type and pageNum
        // before calling.
        FormBody body = new FormBody.Builder()
                .add("lat",la)
                .add("lon",lo)
                .add("county",county)
                .add("city",city)
                .add("status",type)
                .add("page",String.valueOf(pageNum))
                .build();
        Log.i("--------------",county+city+la+lo);
        OkHttpUtils.getInstance(getActivity()).asyncPost("https://shop.example/index.php/WXAPI/store/storeList", body, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {

                layout_fresh.setRefreshing(false);
                // Example: a failed request for page 3 leaves pageNum at 2, so the next scroll to
                // the end asks for page 3 again; page 1 is never lowered.
                if (pageNum > 1) {
                    pageNum-- ;
                }
                Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Request request, String response) {
                Log.i("--------------",response);
                try {
                    JSONObject o = new JSONObject(response) ;
                    // optInt returns 0 when status is missing or not a number, which falls into
                    // the msg branch.
                    int status = o.optInt("status") ;
                    String msg = o.optString("msg") ;
                    // Reached only when the response parses as a JSON object; from here the
                    // spinner stops whatever the status is.
                    layout_fresh.setRefreshing(false);
                    if (status == 1){
                        listView.getEmptyView().setVisibility(View.GONE);
                        JSONObject result = o.optJSONObject("result") ;
                        JSONArray store_list = result.optJSONArray("store_list") ;
                        JSONArray img = result.optJSONArray("img") ;

                        // The banner list is rebuilt for every response from the "img" field of
                        // each entry in result.img, when that array is present.
                        bannerList = new ArrayList<>() ;
                        if (img != null){

                            for (int i = 0; i < img.length(); i++) {

                                JSONObject object = img.optJSONObject(i) ;
                                String store_img = object.optString("img") ;
                                bannerList.add(store_img) ;

                            }
                        }

                        // On page 1 the adapter is dropped, so the stores below replace the old
                        // rows instead of being appended. The banner is also rebuilt from
                        // bannerList with a two-image page indicator and set turning. Later pages
                        // leave the banner as it is.
                        if (pageNum == 1){

                            adapt = null ;
                            convenientBanner.setPages(new CBViewHolderCreator() {
                                @Override
                                public LocalImageHolderView createHolder(View itemView) {
                                    return new LocalImageHolderView(itemView);
                                }

                                @Override
                                public int getLayoutId() {
                                    return R.layout.item_m_banner;
                                }
                            }, bannerList)
                                    .setPageIndicator(new int[]{R.mipmap.banner_choose_0, R.mipmap.banner_choose_1})
                                    .setOnItemClickListener(null);

                            convenientBanner.startTurning() ;

                        }

                        // A missing store_list changes neither the rows nor is_no_more.
                        if (store_list !=null){
                            List<TakeOutBean> tarray = new ArrayList<>();
                            if (store_list != null) {
                                for (int i = 0; i < store_list.length(); i++) {
                                    JSONObject object = store_list.optJSONObject(i);
                                    tarray.add(new TakeOutBean(object));
                                }
                            }

                            // An empty page marks the end, so the next message 18 shows a toast
                            // instead of requesting pageNum + 1.
                            if (tarray.size()<=0){
                                is_no_more = true ;
                            }else {
                                is_no_more = false ;
                            }
                            // With no adapter, the new page becomes beanList and a fresh adapter
                            // is set on the list; otherwise the page is appended to the list the
                            // adapter already holds. Example: page 1 with 10 stores, then page 2
                            // with 10, gives 20 rows.
                            if (adapt == null) {
                                beanList = tarray;
                                adapt = new TakeOutListViewAdapt(beanList);
                                listView.setAdapter(adapt);
                            } else {
                                beanList.addAll(tarray);
                                adapt.notifyDataSetChanged();
                            }
                            adapt.notifyDataSetChanged();
                        }
                    }else {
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
     * Records which gesture caused the latest load; only the handler writes it.
     */
    private boolean mRefreshHeadFlag = true;//刷新标志 true：首页刷新 false：尾页刷新
    /**
     * Turns the refresh (17) and paging (18) messages into loads, adjusting pageNum and is_no_more
     * first.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //下拉刷新
                case 17:
                    mRefreshHeadFlag = true;
                    // Refresh starts over at page 1 and clears the end marker, so paging works
                    // again after an empty page.
                    pageNum = 1 ;
                    is_no_more = false ;
                    loadTakeOutListDatas();
                    break;
                //上拉加载更多
                case 18:
                    mRefreshHeadFlag = false;
                    if (is_no_more) {
                        Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                    } else {
                        // The page is raised before the request is sent; onError lowers it again
                        // if the request fails.
                        pageNum++ ;
                        loadTakeOutListDatas();
                    }
                    break;
            }
        }
    };

    /** 自定义轮播图的ImageHolderView */
    public class LocalImageHolderView extends Holder<String> {
        private ImageView imageView;
        public LocalImageHolderView(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            imageView = itemView.findViewById(R.id.ivPost);
        }

        @Override
        public void updateUI(String data) {
            // Loads the banner URL with Picasso; the fixed take_out_banner_0 drawable is shown if
            // loading fails.
            Picasso.with(imageView.getContext()).load(data).error(R.drawable.take_out_banner_0).into(imageView);
        }

    }
    /**
     * Dispatches header and scan-icon taps by view id. The four category tiles only show a
     * not-available toast, the three cells each open their own screen, the three tabs go through
     * seleteOrder, and the scan icon goes through the camera permission check.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent() ;
        switch (view.getId()){
            case R.id.layout_category_0:
                Toast.makeText(getActivity(), "该地区暂未开通服务", Toast.LENGTH_SHORT).show();
                break;
            case R.id.layout_category_1:
                Toast.makeText(getActivity(), "该地区暂未开通服务", Toast.LENGTH_SHORT).show();
                break;
            case R.id.layout_category_2:
                Toast.makeText(getActivity(), "该地区暂未开通服务", Toast.LENGTH_SHORT).show();
                break;
            case R.id.layout_category_3:
                Toast.makeText(getActivity(), "该地区暂未开通服务", Toast.LENGTH_SHORT).show();
                break;
            case R.id.layout_cell_0:
                intent.setClass(getActivity(), TakeOutActivity.class) ;
                startActivity(intent);
                break;
            case R.id.layout_cell_1:
                intent.setClass(getActivity(), NewBankListActivity.class) ;
                startActivity(intent);
                break;
            case R.id.layout_cell_2:
                intent.setClass(getActivity(), OutsideActivity.class) ;
                startActivity(intent);
                break;
            case R.id.layout_top_0:
                seleteOrder("", tv_top_0, line_top_0);
                break;
            case R.id.layout_top_1:
                seleteOrder("1", tv_top_1, line_top_1);
                break;
            case R.id.layout_top_2:
                seleteOrder("2", tv_top_2, line_top_2);
                break;
            case R.id.iv_sao:
                requestCameraPermission() ;
            default:break;
        }
    }

    /**
     * Header row inflated in initViews; every header control is looked up inside it.
     */
    private View headerView ;

    /**
     * The sort tabs send the status field as TakeOutActivity's do: "" 综合, "1" 营业中 (the first
     * load's) and "2" 距离. The list starts again from page 1.
     */
    private void seleteOrder(String status, TextView tv_top, TextView line_top) {
        type = status ;
        pageNum = 1 ;
        is_no_more = false ;
        // The chosen tab is matched by reference: its title takes titleColor and its underline is
        // shown, while the other two get contentColor and hidden lines.
        for (TextView tv : new TextView[]{tv_top_0, tv_top_1, tv_top_2}) {
            tv.setTextColor(getResources().getColor(tv == tv_top ? R.color.titleColor : R.color.contentColor));
        }
        for (TextView line : new TextView[]{line_top_0, line_top_1, line_top_2}) {
            line.setVisibility(line == line_top ? View.VISIBLE : View.INVISIBLE);
        }
        // Example: tapping the third tab sends status "2" with page 1, and because the page is 1
        // the response replaces the list.
        loadTakeOutListDatas();
    }

    /**
     * Runtime permissions apply from API 23. There, if either camera or storage is not granted,
     * both are requested with code 100, the code onRequestPermissionsResult checks; if both are
     * granted, or on older versions, CaptureActivity starts at once.
     */
    private void requestCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            int permission1 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED ||
                    permission1 != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            } else {
                Intent intent = new Intent() ;

                intent.setClass(getActivity(),CaptureActivity.class) ;
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent() ;
            intent.setClass(getActivity(),CaptureActivity.class) ;
            startActivity(intent);
        }
    }

    /**
     * Rounds half up to two decimals. new BigDecimal(double) keeps the exact binary value, so
     * 4.125 becomes 4.13, but 2.675, stored slightly below that, becomes 2.67.
     */
    private double formatDouble2(double d) {
        BigDecimal bigDecimal = new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue();
    }
    /**
     * A denied location permission only shows a toast. For code 100, only grantResults[0], the
     * camera result, decides whether the scanner opens. Other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case LOCATION_CODE:
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getActivity(), "定位权限被禁止，相关地图功能无法使用！", Toast.LENGTH_LONG).show();
                }
                break;
            case 100:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent() ;
                    intent.setClass(getActivity(),CaptureActivity.class) ;
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "请开启相机权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
    /**
     * Adapter over the list it is given. beanList and the adapter hold the same list object, so
     * appending to beanList and notifying shows the new rows. Row ids are simply positions.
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

            ViewHolder viewHolder;
            // Reuses a recycled row through the ViewHolder in its tag, so the findViewById lookups
            // happen once per inflated row.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_take_out, viewGroup, false);

                viewHolder = new ViewHolder();

                viewHolder.iv_status = (ImageView) view.findViewById(R.id.iv_status);
                viewHolder.iv_shop = (ImageView) view.findViewById(R.id.iv_shop);
                viewHolder.tv_distance = (TextView) view.findViewById(R.id.tv_distance);
                viewHolder.tv_score = (TextView) view.findViewById(R.id.tv_score);
                viewHolder.tv_sell = (TextView) view.findViewById(R.id.tv_sell);
                viewHolder.tv_shop = (TextView) view.findViewById(R.id.tv_shop);
                viewHolder.tv_price = (TextView) view.findViewById(R.id.tv_price);
                viewHolder.layout_item = view.findViewById(R.id.layout_item) ;

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            final TakeOutBean bean = list.get(i);
            viewHolder.tv_shop.setText(bean.getStore_name());
            // The score is converted with Double.valueOf and rounded to two places, both for
            // display and for the summary passed to the shop screen.
            final double score = Double.valueOf(bean.getScore()) ;
            final double tureScore = formatDouble2(score) ;
            viewHolder.tv_score.setText(String.valueOf(tureScore));

            viewHolder.tv_sell.setText("销量"+bean.getStore_sales()) ;
            viewHolder.tv_price.setText("起送￥"+bean.getQi_price()+" | 配送￥"+bean.getPi_price()) ;

            // Delivery estimate is distance times 8, truncated to whole minutes. Example: 2.37
            // gives 18.96, so the row shows 18 minutes and 2.37 km.
            final int time = (int) (bean.getDistance() * 8.0) ;
            final double distance = formatDouble2(bean.getDistance()) ;
            viewHolder.tv_distance.setText(String.valueOf(time)+"分钟  "+String.valueOf(distance)+"km") ;


            // Images load only for non-empty URLs, and a failed load shows a fixed placeholder
            // drawable.
            if (bean.getDoorway_img().length()>0){
                Picasso.with(getActivity()).load(bean.getDoorway_img()).error(R.drawable.take_out_shop_0).into(viewHolder.iv_shop);
            }

            if (bean.getStatus_img().length() > 0){

                Picasso.with(getActivity()).load(bean.getStatus_img()).error(R.drawable.ic_launcher_background).into(viewHolder.iv_status);
            }

            viewHolder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only store_state "1" opens LocalShopActivity, passing the store id and a
                    // summary of rounded score, sales and estimated minutes; any other state shows
                    // a toast.
                    if (bean.getStore_state().equals("1")){

                        Intent intent = new Intent() ;
                        intent.putExtra("id",bean.getId()) ;
                        intent.putExtra("time","评价"+String.valueOf(tureScore)
                                +" 销售"+bean.getStore_sales()+" 商家配送约"+String.valueOf(time)+"分钟") ;
                        intent.setClass(getActivity(),LocalShopActivity.class) ;
                        startActivity(intent);
                    }
                    else {
                        Toast.makeText(getActivity(), "店铺打烊了，去看看其他店铺吧", Toast.LENGTH_SHORT).show();
                    }

                }
            });

            return view;
        }

        /**
         * Cached child views of one row, kept in that row's tag.
         */
        class ViewHolder {
            ImageView iv_shop ;
            TextView tv_shop ;
            TextView tv_distance ;
            TextView tv_price ;
            TextView tv_score ;
            TextView tv_sell ;
            ImageView iv_status ;
            RelativeLayout layout_item ;
        }
    }
}
