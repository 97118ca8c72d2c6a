/*
 * Shows one store's takeout page: a three-page ViewPager tied to three top tabs, holding the
 * category and goods lists with a cart bar, the comment list, and the store details. onCreate
 * reads the login flag and user id from preferences and the store id from the intent, then starts
 * four async POSTs whose callbacks fill shopBean, the category and goods adapters, the cart total
 * and price, and the comments. Add and reduce taps post to the order endpoint. Its reply sets
 * total and the price text, then reloads the goods of the selected category, so the cart bar is
 * recomputed from fresh counts. The cart popup and the goods popup share the layout and menuWindow
 * fields, and a call to the store goes through a confirm dialog and the runtime CALL_PHONE
 * permission.
 */
package com.brabetro.lvtao.bigmall.User.TakeOut;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetro.lvtao.bigmall.Beans.GoodsNumBean;
import com.brabetro.lvtao.bigmall.Beans.LocalCategoryBean;
import com.brabetro.lvtao.bigmall.Beans.LocalGoodsBean;
import com.brabetro.lvtao.bigmall.Beans.LocalShopBean;
import com.brabetro.lvtao.bigmall.Beans.LocalShopCommentBean;
import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.Common.LoginActivity;
import com.brabetro.lvtao.bigmall.Common.ShopMapActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Tools.LTRoundImageView;
import com.brabetro.lvtao.bigmall.User.Home.WebActivity;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request callbacks and inner adapters all share these fields. shopBean stays null until the
 * store info reply arrives, so each handler that reads it either checks for null or is reached
 * only through a caller that does.
 */
public class LocalShopActivity extends BaseActivity implements
        View.OnClickListener {

    private ImageView iv_shop, iv_shop_0, iv_shop_1, iv_shop_2, iv_shop_3, iv_box;
    private TextView tv_shop, tv_send_time, tv_address, tv_time, tv_all_price, tv_all_num, tv_top_0,
            tv_top_1, tv_top_2, line_top_0, line_top_1, line_top_2, tv_post;
    private RelativeLayout layout_address, layout_phone, layout_buy, layout_shop_img, layout_share,
            layout_back, layout_top_0, layout_top_1, layout_top_2;
    private LocalShopBean shopBean;
    public SharedPreferencesUtil preferencesUtil;
    /**
     * Item count from the order endpoint's reply. The buy button and the active cart look both
     * need it above zero.
     */
    private int total;
    /**
     * categoryId is the id of the category whose goods are listed, so a cart update can reload the
     * same list. It stays null until a category reply with at least one entry arrives.
     */
    private String store_id, uid, token, categoryId;
    private ListView list_category_view, listView, list_comment_view, numListView;
    /**
     * Index of the highlighted category row. The category adapter compares it with each position
     * to pick the text color.
     */
    private int tag;
    private LocalCategoryListViewAdapt categoryListViewAdapt;
    private NumListViewAdapt numListViewAdapt;
    private LocalGoodsListViewAdapt goodsListViewAdapt;
    private ShopCommentAdapter commentAdapter;
    /**************动态加载的布局***********************/
    List<View> viewList;//view数组
    private View take_out_0_view, take_out_1_view, take_out_2_view;
    private ViewPager mViewPager;
    private LayoutInflater inflater;
    /**
     * layout and menuWindow are reused by both popups, and opening one replaces the references.
     * The dismiss listeners read the field, so they close whichever popup was opened last.
     */
    private View layout;// 菜单布局
    private PopupWindow menuWindow;// 弹出窗体
    /**
     * isLogin is read from preferences once, in onCreate, and gates the add, reduce and buy
     * actions.
     */
    private boolean isCollection, isLogin;// 是否已收藏
    /**
     * Bottom area of the cart popup whose height setListViewHeightBasedOnChildren sets. It is null
     * until showNumDialog has run.
     */
    private LinearLayout layout_num_bottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_shop);
        isCollection = true;
        total = 0;
        preferencesUtil = new SharedPreferencesUtil(this);
        // The login flag and user id come from the userInfoFile preferences. uid is posted with
        // the goods and order requests, and when it is missing its empty default is sent
        // unchanged.
        isLogin = preferencesUtil.getBoolean("userInfoFile", "isLogin", false);
        store_id = getIntent().getStringExtra("id");
        uid = preferencesUtil.getString("userInfoFile", "userid", "");
        token = preferencesUtil.getString("userInfoFile", "token", "");
        // The current store id is also written to the same preferences file under Store_Id.
        preferencesUtil.putString("userInfoFile", "Store_Id", store_id);
        tag = 0;
        // Views must be bound before any load starts, because every reply writes into them.
        initView();
        // The four requests run in parallel and their replies may arrive in any order. The type
        // "0" order request carries no good id; its reply sets total and price, and it reloads
        // goods only if the category reply has already set categoryId.
        loadCategoryDatas();
        loadShopInfoDatas();
        loadGoodsNumDatas("0", "", "");
        loadCommentDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on the first start this order request is
        // sent twice.
        loadGoodsNumDatas("0","","");
    }

    /**
     * Switches the box icon and buy button between active and inactive looks. Active needs total
     * above zero, a loaded shopBean, and either no minimum price (empty or the text "null") or a
     * cart price at or above the minimum. Example: total 2, label "￥25.5" and minimum "20" give
     * 25.5 >= 20, so take_out_box_1 and border_buy_1 are used.
     */
    private void changeBottomStatus() {
        if (total > 0 && shopBean != null) {
            // The price is parsed from the label text rather than a stored number, so tv_all_price
            // must hold a number after the ￥ sign by the time total is above zero.
            double allPrice = Double.valueOf(String.valueOf(tv_all_price.getText()).replace("￥", ""));
            if (shopBean.getQi_price().length() > 0 && !shopBean.getQi_price().equals("null")) {
                if (allPrice >= Double.valueOf(shopBean.getQi_price())) {
                    iv_box.setImageResource(R.mipmap.take_out_box_1);
                    layout_buy.setBackgroundResource(R.drawable.border_buy_1);
                } else {
                    iv_box.setImageResource(R.mipmap.take_out_box);
                    layout_buy.setBackgroundResource(R.drawable.border_buy_bottom);
                }
            } else {
                iv_box.setImageResource(R.mipmap.take_out_box_1);
                layout_buy.setBackgroundResource(R.drawable.border_buy_1);
            }
        } else {
            // Empty cart, or store info not yet loaded: inactive look.
            iv_box.setImageResource(R.mipmap.take_out_box);
            layout_buy.setBackgroundResource(R.drawable.border_buy_bottom);
        }
    }

    /**
     * Binds views from the activity layout and from the three inflated pages, and sets click
     * handling. Views inside a page are looked up on that page's view, because the pages are not
     * yet attached to the content view.
     */
    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.img_viewpager);
        /**************动态加载的视图*************************/
        getLayoutInflater();
        LayoutInflater inflater = LayoutInflater.from(this);
        viewList = new ArrayList<View>();
        // Each page is inflated once with no parent and kept in viewList. MyPagerAdapter adds and
        // removes these same instances.
        take_out_0_view = inflater.inflate(R.layout.take_out_shop_0_view, null);
        take_out_1_view = inflater.inflate(R.layout.take_out_shop_1_view, null);
        take_out_2_view = inflater.inflate(R.layout.take_out_shop_2_view, null);
        viewList.add(take_out_0_view);
        viewList.add(take_out_1_view);
        viewList.add(take_out_2_view);
        mViewPager.setAdapter(new MyPagerAdapter(viewList));
        mViewPager.setCurrentItem(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.i("i", String.valueOf(position) + "++++++++");
            }

            @Override
            public void onPageSelected(int position) {
                Log.i("i", String.valueOf(position) + "-------" );
                // Keeps the top tabs in step with swipes. seleteOrder* then sets the page that is
                // already current, so ViewPager selects no new page and this listener is not
                // re-entered.
                if (position == 0) {
                    seleteOrderOne();
                } else if (position == 1) {
                    seleteOrderTwo();
                } else {
                    seleteOrderThere();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.i("i", String.valueOf(state) + "~~~~~~~~" );
            }
        });
        // The category list, goods list and cart bar live on page 0, and the comment list on page
        // 1.
        list_category_view = (ListView) take_out_0_view.findViewById(R.id.list_category_view);
        listView = (ListView) take_out_0_view.findViewById(R.id.list_view);
        list_comment_view = (ListView) take_out_1_view.findViewById(R.id.list_comment_view);
        // Tapping the comment header on page 1 opens the full comment screen through onClick.
        take_out_1_view.findViewById(R.id.layout_comment).setOnClickListener(this);
        tv_all_price = (TextView) take_out_0_view.findViewById(R.id.tv_all_price);
        tv_all_num = (TextView) take_out_0_view.findViewById(R.id.tv_all_num);
        RelativeLayout layout_call = (RelativeLayout) take_out_0_view.findViewById(R.id.layout_call);
        layout_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhoneShop();
            }
        });
        // The cart box on page 0 opens the cart detail popup.
        RelativeLayout layout_box = (RelativeLayout) take_out_0_view.findViewById(R.id.layout_box);
        layout_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNumDialog();
            }
        });
        tv_shop = (TextView) findViewById(R.id.tv_shop);
        tv_send_time = (TextView) findViewById(R.id.tv_send_time);
        iv_shop = (ImageView) findViewById(R.id.iv_shop);

        layout_address = (RelativeLayout) take_out_2_view.findViewById(R.id.layout_shops_address);
        layout_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopBean == null) {
                    return;
                }
                // The map opens only when both coordinates are non-empty strings; otherwise a
                // toast says the store has no location.
                if (shopBean.getLa().length() > 0 && shopBean.getLo().length() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("la", shopBean.getLa());
                    intent.putExtra("lo", shopBean.getLo());
                    intent.putExtra("shop", shopBean.getStore_name());
                    intent.setClass(LocalShopActivity.this, ShopMapActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(LocalShopActivity.this, "该店铺暂无位置信息", Toast.LENGTH_SHORT).show();
                }
            }
        });
        layout_shop_img = (RelativeLayout) take_out_2_view.findViewById(R.id.layout_shop_img);
        layout_shop_img.setOnClickListener(this);
        layout_phone = (RelativeLayout) take_out_2_view.findViewById(R.id.layout_shop_phone);
        layout_phone.setOnClickListener(this);
        tv_address = (TextView) take_out_2_view.findViewById(R.id.tv_shop_address);
        tv_time = (TextView) take_out_2_view.findViewById(R.id.tv_shop_time);

        // tv_post, the buy button and the box icon form the cart bar that changeBottomStatus and
        // the order reply update.
        tv_post = (TextView) take_out_0_view.findViewById(R.id.tv_post);
        layout_buy = (RelativeLayout) take_out_0_view.findViewById(R.id.layout_buy);
        layout_buy.setOnClickListener(this);
        iv_box = (ImageView) take_out_0_view.findViewById(R.id.iv_box);

        layout_share = (RelativeLayout) findViewById(R.id.layout_share);
        layout_share.setOnClickListener(this);
        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The three top tabs switch pages through onClick and seleteOrder*.
        layout_top_0 = (RelativeLayout) findViewById(R.id.layout_top_0);
        layout_top_0.setOnClickListener(this);
        layout_top_1 = (RelativeLayout) findViewById(R.id.layout_top_1);
        layout_top_1.setOnClickListener(this);
        layout_top_2 = (RelativeLayout) findViewById(R.id.layout_top_2);
        layout_top_2.setOnClickListener(this);

        tv_top_0 = (TextView) findViewById(R.id.tv_top_0);
        tv_top_1 = (TextView) findViewById(R.id.tv_top_1);
        tv_top_2 = (TextView) findViewById(R.id.tv_top_2);
        line_top_0 = (TextView) findViewById(R.id.line_top_0);
        line_top_1 = (TextView) findViewById(R.id.line_top_1);
        line_top_2 = (TextView) findViewById(R.id.line_top_2);
        /*********************************************/
        iv_shop_0 = (ImageView) take_out_2_view.findViewById(R.id.iv_shop_0);
        iv_shop_1 = (ImageView) take_out_2_view.findViewById(R.id.iv_shop_1);
        iv_shop_2 = (ImageView) take_out_2_view.findViewById(R.id.iv_shop_2);
        iv_shop_3 = (ImageView) take_out_2_view.findViewById(R.id.iv_shop_3);
        iv_shop_0.setOnClickListener(this);
        iv_shop_1.setOnClickListener(this);
        iv_shop_2.setOnClickListener(this);
        iv_shop_3.setOnClickListener(this);

    }

    /**
     * Posts the store id. On status 1 it builds shopBean from result and fills the header,
     * address, hours, minimum price label and up to four thumbnails. Any other status shows the
     * server msg, and a network error shows a toast.
     */
    private void loadShopInfoDatas() {
        String url = "https://shop.example/index.php/WXAPI/store/storeInfo";
        FormBody formBody = new FormBody.Builder()
                .add("store_id", store_id)
                .build();
        Log.i("++++++++++++ssss+++++", store_id);
        OkHttpUtils.getInstance(this).asyncPost(url, formBody, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String json) {
                Log.i("+++++++++++++++++", json);
                try {
                    JSONObject countObject = new JSONObject(json);
                    int status = countObject.optInt("status");
                    String msg = countObject.optString("msg");
                    // Replies to every request here have the shape status, msg, result. Status 1
                    // is success; other values show msg.
                    if (status == 1) {
                        JSONObject listObject = countObject.optJSONObject("result");
                        shopBean = new LocalShopBean(listObject);
                        // Recomputed here because the order reply may have arrived while shopBean
                        // was still null, and the active look needs shopBean.
                        changeBottomStatus();
                        tv_address.setText(shopBean.getCompany_address());
                        // Hours are expected as "start-end" with hour:minute on each side.
                        String[] times = shopBean.getStart_time().split("-");
                        // The delivery time label comes from the launching intent, not from this
                        // reply.
                        String sendTime = getIntent().getStringExtra("time");
                        tv_send_time.setText(sendTime);
                        tv_shop.setText(shopBean.getStore_name());
                        if (shopBean.getDoorway_img().length() > 0) {
                            Picasso.with(LocalShopActivity.this).load(shopBean.getDoorway_img())
                                    .error(R.drawable.logo).into(iv_shop);
                        }
                        // A one-digit minute part gets a trailing zero. Example: "8:30-21:0"
                        // splits into "8:30" and "21:0". "30" has two digits and stays; "0" has
                        // one, so the label shows 8:30-21:00. Without a dash the raw value is
                        // shown.
                        if (times.length >= 2) {
                            String start = times[0];
                            String end = times[1];
                            String[] startSmall = start.split(":");
                            String[] endSmall = end.split(":");
                            if (startSmall.length >= 2) {
                                if (startSmall[1].length() <= 1) {
                                    start += "0";
                                }
                            }
                            if (endSmall.length >= 2) {
                                if (endSmall[1].length() <= 1) {
                                    end += "0";
                                }
                            }
                            tv_time.setText("营业时间：" + start + "-" + end);
                        } else {
                            tv_time.setText("营业时间：" + shopBean.getStart_time());
                        }
                        if (shopBean.getPi_price().length() > 0) {
                            tv_post.setText("起送价格￥" + shopBean.getQi_price());
                        }
                        // Hides the unused thumbnail slots: three images hide the fourth slot, and
                        // two images hide the third and fourth.
                        if (shopBean.getStore_img().size() > 0) {
                            if (shopBean.getStore_img().size() < 4) {
                                if (shopBean.getStore_img().size() >= 3) {
                                    iv_shop_3.setVisibility(View.INVISIBLE);
                                } else if (shopBean.getStore_img().size() >= 2) {
                                    iv_shop_2.setVisibility(View.INVISIBLE);
                                    iv_shop_3.setVisibility(View.INVISIBLE);
                                }
                            }
                            // Indexes 0 to 2 load into their own slot, and index 3 and every later
                            // index load into the fourth slot.
                            for (int i = 0; i < shopBean.getStore_img().size(); i++) {
                                String url = shopBean.getStore_img().get(i);
                                if (i == 0) {
                                    Picasso.with(LocalShopActivity.this).load(url).error(R.drawable.logo).
                                            into(iv_shop_0);
                                } else if (i == 1) {
                                    Picasso.with(LocalShopActivity.this).load(url).error(R.drawable.logo).
                                            into(iv_shop_1);
                                } else if (i == 2) {
                                    Picasso.with(LocalShopActivity.this).load(url).error(R.drawable.logo).
                                            into(iv_shop_2);
                                } else {
                                    Picasso.with(LocalShopActivity.this).load(url).error(R.drawable.logo).
                                            into(iv_shop_3);
                                }
                            }
                        }
                    } else {
                        Toast.makeText(LocalShopActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, IOException errorMsg) {
                Toast.makeText(LocalShopActivity.this, "网络出现了问题", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the store's categories, puts them in the left list, resets the selection to the
     * first row and loads that row's goods. An empty list leaves categoryId null, so no goods
     * request is made. Network errors are ignored.
     */
    private void loadCategoryDatas() {
        String url = "https://shop.example/index.php/WXAPI/store/getGoodsClassList";
        FormBody formBody = new FormBody.Builder()
                .add("store_id", store_id)
                .build();
        OkHttpUtils.getInstance(this).asyncPost(url, formBody, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String json) {
                Log.i("+++++++++++++++++", json);
                try {
                    JSONObject countObject = new JSONObject(json);
                    int status = countObject.optInt("status");
                    String msg = countObject.optString("msg");
                    if (status == 1) {
                        JSONArray listArray = countObject.optJSONArray("result");
                        if (listArray != null) {
                            List<LocalCategoryBean> list = new ArrayList<>();
                            for (int i = 0; i < listArray.length(); i++) {
                                JSONObject listObject = listArray.optJSONObject(i);
                                LocalCategoryBean categoryBean = new LocalCategoryBean(listObject);
                                list.add(categoryBean);
                            }
                            // tag is reset before the adapter is built, so row 0 is drawn
                            // highlighted on the first draw.
                            tag = 0;
                            categoryListViewAdapt = new LocalCategoryListViewAdapt(list);
                            list_category_view.setAdapter(categoryListViewAdapt);
                            categoryListViewAdapt.notifyDataSetChanged();
                            if (list.size() > 0) {
                                LocalCategoryBean bean = list.get(tag);
                                Log.i("+++++++++++++++++",bean.getId());
                                categoryId = bean.getId();
                                loadGoodsDatas(bean.getId());
                            }
                        }
                    } else {
                        Toast.makeText(LocalShopActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, IOException errorMsg) {
            }
        });
    }

    /**
     * Loads the goods of category id for this store and user into the goods list. The getNum of
     * each parsed item is summed into tv_all_num: items with 1, 0 and 3 give 4. changeBottomStatus
     * runs after the new list is set.
     */
    private void loadGoodsDatas(String id) {
        String url = "https://shop.example/index.php/WXAPI/store/getGoodsList";
        FormBody formBody = new FormBody.Builder()
                .add("store_id", store_id)
                .add("class1", id)
                .add("user_id", uid)
                .build();
        Log.i("+++++++++++ss++++++", url);
        Log.i("+++++++++++ss++++++", store_id);
        Log.i("+++++++++++ss++++++", id);
        Log.i("+++++++++++ss++++++", uid);
        OkHttpUtils.getInstance(this).asyncPost(url, formBody, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String json) {
                Log.i("+++++++++++ss++++++", json);
                try {
                    JSONObject countObject = new JSONObject(json);
                    int status = countObject.optInt("status");
                    String msg = countObject.optString("msg");
                    if (status == 1) {
                        JSONArray listArray = countObject.optJSONArray("result");
                        List<LocalGoodsBean> list = new ArrayList<>();
                        int num = 0;
                        if (listArray != null) {
                            for (int i = 0; i < listArray.length(); i++) {
                                JSONObject listObject = listArray.optJSONObject(i);
                                LocalGoodsBean goodsBean = new LocalGoodsBean(listObject);
                                list.add(goodsBean);
                                num += goodsBean.getNum();
                                Log.i("i", String.valueOf(num) + "----===--");
                            }
                        }
                        // An empty or missing result array gives an empty list and a count of 0.
                        tv_all_num.setText(String.valueOf(num));
                        goodsListViewAdapt = new LocalGoodsListViewAdapt(list);
                        listView.setAdapter(goodsListViewAdapt);
                        goodsListViewAdapt.notifyDataSetChanged();
                        changeBottomStatus();
                    } else {
                        // A status other than 1 replaces the list with an empty adapter before
                        // showing msg, so goods from the previous category do not stay on screen.
                        ArrayList<LocalGoodsBean> list_null = new ArrayList<>();
                        goodsListViewAdapt = new LocalGoodsListViewAdapt(list_null);
                        listView.setAdapter(goodsListViewAdapt);
                        goodsListViewAdapt.notifyDataSetChanged();
                        Toast.makeText(LocalShopActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, IOException errorMsg) {
            }
        });

    }

    /**
     * Posts a cart change to the order endpoint. Type "0" with an empty good id is sent from
     * create and resume, "1" from the add views and "2" from the reduce views. On status 1 the
     * reply's total and price replace the cart state and the current category's goods are reloaded
     * so row counts match. When fromNumDialog is "1", the cart popup list is reloaded too.
     */
    private void loadGoodsNumDatas(String type, String good_id, final String fromNumDialog) {
        String url = "https://shop.example/index.php/WXAPI/Store/Order";
        FormBody formBody = new FormBody.Builder()
                .add("store_id", store_id)
                .add("user_id", uid)
                .add("good_id", good_id)
                .add("type", type)
                .build();
        Log.i("i ","store_id" + store_id + "uid" + uid + "good_id" + good_id + "type" + type);
        OkHttpUtils.getInstance(this).asyncPost(url, formBody, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String json) {
                Log.i("+++++++++++++++++", json);
                try {
                    JSONObject countObject = new JSONObject(json);
                    int status = countObject.optInt("status");
                    String msg = countObject.optString("msg");
                    if (status == 1) {
                        JSONObject listObject = countObject.optJSONObject("result");
                        String price = listObject.optString("price");
                        // total must be set before loadGoodsDatas, whose reply calls
                        // changeBottomStatus and reads total together with the new price label.
                        total = listObject.optInt("total");
                        tv_all_price.setText("￥" + price);
                        if (categoryId != null) {
                            loadGoodsDatas(categoryId);
                        }
                        // Callers pass "" rather than null, since equals is called on it. Only the
                        // popup rows pass "1"; they need numListView, which exists only after
                        // showNumDialog.
                        if (fromNumDialog.equals("1")) {
                            loadNumDetailsDatas();
                        }
                    } else {
                        Toast.makeText(LocalShopActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, IOException errorMsg) {
            }
        });

    }

    /**
     * Loads the cart lines for this store and user into the popup list, then sizes the popup.
     * Precondition: showNumDialog has already bound numListView and layout_num_bottom, which are
     * null before that.
     */
    private void loadNumDetailsDatas() {
        String url = "https://shop.example/index.php/WXAPI/Store/CareOrder";
        FormBody formBody = new FormBody.Builder()
                .add("store_id", store_id)
                .add("user_id", uid)
                .add("status", "1")
                .build();
        OkHttpUtils.getInstance(this).asyncPost(url, formBody, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String json) {
                Log.i("+++++++++++++++++", json);
                try {
                    JSONObject countObject = new JSONObject(json);
                    int status = countObject.optInt("status");
                    String msg = countObject.optString("msg");
                    if (status == 1) {
                        JSONObject resultObject = countObject.optJSONObject("result");
                        // Cart lines come from result.good. A missing array gives an empty list
                        // and a popup area of 0 rows, which is 30 dp high.
                        JSONArray listArray = resultObject.optJSONArray("good");
                        List<GoodsNumBean> list = new ArrayList<>();
                        if (listArray != null) {
                            for (int i = 0; i < listArray.length(); i++) {
                                JSONObject listObject = listArray.optJSONObject(i);
                                GoodsNumBean numBean = new GoodsNumBean(listObject);
                                list.add(numBean);
                            }
                        }
                        numListViewAdapt = new NumListViewAdapt(list);
                        numListView.setAdapter(numListViewAdapt);
                        numListViewAdapt.notifyDataSetChanged();
                        // The height is set after the adapter, so the row count it reads is the
                        // new one.
                        setListViewHeightBasedOnChildren(numListView);

                    } else {
                        Toast.makeText(LocalShopActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, IOException errorMsg) {
            }
        });

    }

    /**
     * One handler for every view registered with this activity as listener; the case is chosen by
     * view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each thumbnail opens the viewer only if the large image list has an entry at its
            // index. The viewer receives the whole list and the index as a string.
            case R.id.iv_shop_0:
                if (shopBean != null && shopBean.getStore_big_img().size() > 0) {
                    String[] imagesUrl = shopBean.getStore_big_img().toArray
                            (new String[shopBean.getStore_big_img().size()]); // 传入图片集合（传入数据）
                    Log.i("i", shopBean.getStore_big_img().get(0));
                    Intent intent = new Intent();
                    intent.setClass(LocalShopActivity.this, ViewPagerImageViewZQUI.class);
                    intent.putExtra("imagesUrl", imagesUrl);
                    intent.putExtra("index", "0");
                    startActivity(intent);
                }
                break;
            case R.id.iv_shop_1:
                if (shopBean != null && shopBean.getStore_big_img().size() > 1) {
                    String[] imagesUrl = shopBean.getStore_big_img().toArray
                            (new String[shopBean.getStore_big_img().size()]); // 传入图片集合（传入数据）
                    Log.i("i", shopBean.getStore_big_img().get(1));
                    Intent intent = new Intent();
                    intent.setClass(LocalShopActivity.this, ViewPagerImageViewZQUI.class);
                    intent.putExtra("imagesUrl", imagesUrl);
                    intent.putExtra("index", "1");
                    startActivity(intent);
                }
                break;
            case R.id.iv_shop_2:
                if (shopBean != null && shopBean.getStore_big_img().size() > 2) {
                    String[] imagesUrl = shopBean.getStore_big_img().toArray
                            (new String[shopBean.getStore_big_img().size()]); // 传入图片集合（传入数据）
                    Log.i("i", shopBean.getStore_big_img().get(2));
                    Intent intent = new Intent();
                    intent.setClass(LocalShopActivity.this, ViewPagerImageViewZQUI.class);
                    intent.putExtra("imagesUrl", imagesUrl);
                    intent.putExtra("index", "2");
                    startActivity(intent);
                }
                break;
            case R.id.iv_shop_3:
                if (shopBean != null && shopBean.getStore_big_img().size() > 3) {
                    String[] imagesUrl = shopBean.getStore_big_img().toArray
                            (new String[shopBean.getStore_big_img().size()]); // 传入图片集合（传入数据）
                    Log.i("i", shopBean.getStore_big_img().get(3));
                    Intent intent = new Intent();
                    intent.setClass(LocalShopActivity.this, ViewPagerImageViewZQUI.class);
                    intent.putExtra("imagesUrl", imagesUrl);
                    intent.putExtra("index", "3");
                    startActivity(intent);
                }
                break;
            case R.id.layout_top_0:
                seleteOrderOne();
                break;
            case R.id.layout_top_1:
                seleteOrderTwo();
                break;
            case R.id.layout_top_2:
                seleteOrderThere();
                break;
            case R.id.layout_shop_phone:
                callPhoneShop();
                break;
            // Opens the licence image in WebActivity through a store page URL with the certificate
            // value appended as the img query parameter.
            case R.id.layout_shop_img:
                if (shopBean == null) {
                    break;
                }
                Intent imgIntent = new Intent();
                imgIntent.putExtra("url", "https://shop.example/index.php/App/index/store_rec?img="
                        + shopBean.getBusiness_licence_cert());
                imgIntent.putExtra("title", "营业执照");
                imgIntent.setClass(LocalShopActivity.this, WebActivity.class);
                startActivity(imgIntent);
                break;
            // Shares an app download page titled with the store name. shareInfo reads shopBean
            // without a check, hence the guard here.
            case R.id.layout_share:
                if (shopBean == null) {
                    break;
                }
                String url = "https://a.app.qq.com/o/simple.jsp?pkgname=com.brabetro.lvtao.bigmall&fromcase=40003";
                shareInfo(url ,shopBean.getStore_name());
                break;

            // Buying needs login, at least one item, loaded store info, and a cart price that
            // meets the minimum. The minimum rule matches changeBottomStatus: an empty minimum or
            // "null" skips it. Example: price "￥15" against minimum "20" shows the minimum toast,
            // while "￥20" passes, since equality is enough.
            case R.id.layout_buy:
                if (isLogin) {
                    if (total > 0) {
                        if (shopBean == null) {
                            break;
                        }
                        double allPrice = Double.valueOf(String.valueOf(tv_all_price.getText()).
                                replace("￥", ""));
                        if (shopBean.getQi_price().length() == 0 || shopBean.getQi_price().equals("null")
                                || allPrice >= Double.valueOf(shopBean.getQi_price())) {
                            // The confirm screen receives the store id, the store phone and
                            // address, and an empty type.
                            Intent intent = new Intent();
                            intent.putExtra("store_id", store_id);
                            intent.putExtra("shopPhone", shopBean.getContacts_mobile());
                            intent.putExtra("shopAddress", shopBean.getCompany_address());
                            intent.putExtra("type", "");
                            intent.setClass(LocalShopActivity.this, ConfirmLocalOrderActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(LocalShopActivity.this, "商品金额不能低于￥" +
                                    shopBean.getQi_price(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(LocalShopActivity.this, "商品数量不能为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // When not logged in, the login screen opens instead.
                    Intent intent = new Intent();
                    intent.setClass(LocalShopActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            // Opens the full comment list for this store.
            case R.id.layout_comment:
                Intent intent = new Intent();
                intent.putExtra("store_id", store_id);
                intent.setClass(LocalShopActivity.this, LocalShopCommentActivity.class);
                startActivity(intent);
                break;
            default:

                break;
        }
    }

    /**
     * Asks for confirmation before dialling; an empty store phone shows a toast instead.
     * Confirming leads to requestCallPermission, and cancelling only closes the dialog.
     */
    private void callPhoneShop() {
        if (shopBean == null) {
            return;
        }
        if (shopBean.getContacts_mobile().length() > 0) {
            new AlertDialog.Builder(LocalShopActivity.this)
                    .setTitle(null)
                    .setMessage("确定要联系店家")
                    .setIcon(R.drawable.logo)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {// 确定按钮的响应事件
                            requestCallPermission();
                        }

                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加返回按钮
                @Override
                public void onClick(DialogInterface dialog, int which) {//响应事件
                }
            }).create().show();
        } else {
            Toast.makeText(LocalShopActivity.this, "该店铺暂无电话信息", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows page 0 and highlights the first tab with titleColor text and a visible underline. The
     * other two tabs get contentColor and hidden lines.
     */
    private void seleteOrderOne() {
        mViewPager.setCurrentItem(0);
        tv_top_0.setTextColor(getResources().getColor(R.color.titleColor));
        tv_top_1.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_2.setTextColor(getResources().getColor(R.color.contentColor));
        line_top_0.setVisibility(View.VISIBLE);
        line_top_1.setVisibility(View.INVISIBLE);
        line_top_2.setVisibility(View.INVISIBLE);
    }

    /**
     * Same pattern as seleteOrderOne, for page 1 and the second tab.
     */
    private void seleteOrderTwo() {
        mViewPager.setCurrentItem(1);
        tv_top_0.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_1.setTextColor(getResources().getColor(R.color.titleColor));
        tv_top_2.setTextColor(getResources().getColor(R.color.contentColor));
        line_top_0.setVisibility(View.INVISIBLE);
        line_top_1.setVisibility(View.VISIBLE);
        line_top_2.setVisibility(View.INVISIBLE);
    }

    /**
     * Same pattern as seleteOrderOne, for page 2 and the third tab.
     */
    private void seleteOrderThere() {
        mViewPager.setCurrentItem(2);
        tv_top_0.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_1.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_2.setTextColor(getResources().getColor(R.color.titleColor));
        line_top_0.setVisibility(View.INVISIBLE);
        line_top_1.setVisibility(View.INVISIBLE);
        line_top_2.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a web share with the given url and title, the store front image as thumbnail and a
     * fixed description. It then opens the share panel with the three WEIXIN targets, and each
     * outcome shows a toast. shopBean must be loaded.
     */
    private void shareInfo(String url, String title){
        UMImage image = new UMImage(this, R.drawable.logo);
        UMImage shopImage = new UMImage(this, shopBean.getDoorway_img());
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(shopImage);  //缩略图
        web.setDescription("信用卡积分换钱啦，点击下载点点生活APP");//描述

        new ShareAction(this).withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.WEIXIN)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        Toast.makeText(LocalShopActivity.this, "分享成功", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        Toast.makeText(LocalShopActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        Toast.makeText(LocalShopActivity.this, "分享取消", Toast.LENGTH_LONG).show();
                    }
                }).open();
    }

    /**
     * Passes activity results to the share SDK so its share callbacks can complete; the super call
     * keeps the default handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loads the store's comments into the page 1 list. If result or its comment array is missing,
     * it returns without setting an adapter, so the list keeps what it showed before, which is
     * nothing on the first load.
     */
    private void loadCommentDatas() {
        String url = "https://shop.example/index.php/WXAPI/store/comment";
        FormBody formBody = new FormBody.Builder()
                .add("store_id", store_id)
                .build();
        Log.i("--------------", store_id);
        OkHttpUtils.getInstance(this).asyncPost(url, formBody, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String json) {
                Log.i("--------------", json);
                try {
                    JSONObject dataObject = new JSONObject(json);
                    int status = dataObject.optInt("status");
                    if (status == 1) {
                        JSONObject resultObject = dataObject.optJSONObject("result");

                        if (resultObject == null) {
                            return;
                        }
                        if (resultObject.optJSONArray("comment") == null) {
                            return;
                        }
                        JSONArray countArray = resultObject.optJSONArray("comment");
                        List<LocalShopCommentBean> commentBeanList = new ArrayList<>();
                        if (countArray != null) {
                            for (int i = 0; i < countArray.length(); i++) {
                                JSONObject listObject = countArray.optJSONObject(i);
                                LocalShopCommentBean commentBean = new LocalShopCommentBean(listObject);
                                commentBeanList.add(commentBean);
                            }
                        }
                        commentAdapter = new ShopCommentAdapter(commentBeanList);
                        list_comment_view.setAdapter(commentAdapter);
                        commentAdapter.notifyDataSetChanged();

                    } else {
                        String msg = dataObject.optString("msg");
                        Toast.makeText(LocalShopActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, IOException errorMsg) {

            }
        });
    }

    /**
     * Opens the cart detail popup at the bottom, anchored to layout_my_info, and binds numListView
     * and layout_num_bottom from it. Tapping layout_super closes the popup.
     */
    public void showNumDialog() {
        // 引用Type_popup 弹出框的布局
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.dialog_type_num, null);
        // 初始化弹出窗口
        menuWindow = new PopupWindow(layout, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        // 点击弹出总布局框 弹出位置
        menuWindow.showAtLocation((View)findViewById(R.id.layout_my_info), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                0, 0);
        numListView = (ListView) layout.findViewById(R.id.list_view);
        layout_num_bottom = (LinearLayout) layout.findViewById(R.id.layout_num_bottom);
        LinearLayout layout_super = (LinearLayout) layout.findViewById(R.id.layout_super);
        layout_super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });
        // Called last because the reply writes into the views bound just above.
        loadNumDetailsDatas();
    }

    /**
     * Shows one goods item in a popup with name, sales, price and image. The add button closes the
     * popup and posts type "1" for this good without a popup reload.
     */
    public void showGoodsDetailsDialog(final LocalGoodsBean bean) {
        // 引用Type_popup 弹出框的布局
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.dialog_goods_details, null);
        // 初始化弹出窗口
        menuWindow = new PopupWindow(layout, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        // 点击弹出总布局框 弹出位置
        menuWindow.showAtLocation((View)findViewById(R.id.layout_my_info), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                0, 0);
        TextView tv_name = (TextView) layout.findViewById(R.id.tv_name);
        ImageView iv_close = (ImageView) layout.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });
        ImageView iv_goods = (ImageView) layout.findViewById(R.id.iv_goods);
        TextView tv_sale = (TextView) layout.findViewById(R.id.tv_sale_num);
        TextView tv_price = (TextView) layout.findViewById(R.id.tv_price);
        LinearLayout layout_super = (LinearLayout) layout.findViewById(R.id.layout_super);
        layout_super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });
        RelativeLayout layout_add = (RelativeLayout) layout.findViewById(R.id.layout_add);
        layout_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
                loadGoodsNumDatas("1", bean.getGood_id(),"");
            }
        });
        tv_name.setText(bean.getGoods_name());
        tv_sale.setText("销量" + String.valueOf(bean.getGood_num()));
        tv_price.setText("￥" + bean.getShop_price());
        if (bean.getOriginal_img().length() > 0) {
            Picasso.with(LocalShopActivity.this).load(bean.getOriginal_img())
                    .error(R.drawable.logo).into(iv_goods);
        }
    }

    /**
     * Converts dp to pixels with the display density, rounding to nearest for positive values by
     * adding 0.5 before truncating. Example: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    public int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Sets the height of the popup's bottom area, not of the ListView itself: 55 dp per row for at
     * most 5 rows, plus 30 dp, converted to pixels. Example: 3 rows give 3*55+30 = 195 dp, and 8
     * rows are capped at 5, giving 305 dp. A list without an adapter is left unchanged.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        // 最多按5项计算高度（单位dp）
        int count = listAdapter.getCount();
        if (listAdapter.getCount() > 5) {
            count = 5;
        }
        int totalHeight = count * 55 + 30;
        ViewGroup.LayoutParams params = layout_num_bottom.getLayoutParams();
        params.height =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, totalHeight, getResources().getDisplayMetrics());
        layout_num_bottom.setLayoutParams(params);
    }

    /**
     * Rows of the cart popup. Add and reduce post types "1" and "2" with fromNumDialog "1", so
     * after the change both the goods list and this popup list reload; a logged-out user goes to
     * login instead.
     */
    class NumListViewAdapt extends BaseAdapter {
        List<GoodsNumBean> list;

        public NumListViewAdapt(List<GoodsNumBean> list) {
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
            // Each row view is inflated once and its children are cached in a holder kept in the
            // tag. Listeners are set again on every call, because a reused row may now show a
            // different bean.
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(LocalShopActivity.this).
                        inflate(R.layout.item_num_type, null);
                holder = new ViewHolder();
                holder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
                holder.iv_reduce = (ImageView) convertView.findViewById(R.id.iv_reduce);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final GoodsNumBean bean = list.get(position);
            holder.tv_name.setText(bean.getGood_name());
            holder.tv_price.setText("￥" + bean.getPrice());
            holder.tv_num.setText(bean.getNum());
            holder.iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLogin) {
                        loadGoodsNumDatas("1",bean.getGood_id(),"1");
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(LocalShopActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                }
            });
            holder.iv_reduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLogin) {
                        loadGoodsNumDatas("2",bean.getGood_id(),"1");
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(LocalShopActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView iv_add, iv_reduce;
            TextView tv_name, tv_num, tv_price;
        }
    }

    /**
     * Serves the fixed page views. Each page's view is also its key object, so isViewFromObject
     * compares by identity.
     */
    public class MyPagerAdapter extends PagerAdapter {
        private List<View> viewLists;

        public MyPagerAdapter(List<View> lists) {

            this.viewLists = lists;
        }

        @Override
        public int getCount() {
            return viewLists.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewLists.get(position));
            return viewLists.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is removed on destroy so it can be added again when the page comes back;
            // adding a view that still has a parent throws.
            container.removeView(viewLists.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Category rows for the left list. The row at index tag is drawn in titleColor and the others
     * in contentColor.
     */
    class LocalCategoryListViewAdapt extends BaseAdapter {

        List<LocalCategoryBean> list;

        public LocalCategoryListViewAdapt(List<LocalCategoryBean> list) {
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
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(LocalShopActivity.this).
                        inflate(R.layout.item_local_category, null);
                holder = new ViewHolder();
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.layout_item = (RelativeLayout) convertView.findViewById(R.id.layout_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final LocalCategoryBean bean = list.get(position);
            holder.tv_title.setText(bean.getName());
            if (tag == position) {
                holder.tv_title.setTextColor(getResources().getColor(R.color.titleColor));
            } else {
                holder.tv_title.setTextColor(getResources().getColor(R.color.contentColor));
            }
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap moves the highlight, redraws the rows, stores categoryId for later
                    // cart reloads, and loads this category's goods.
                    tag = position;
                    categoryListViewAdapt.notifyDataSetChanged();
                    categoryId = bean.getId();
                    loadGoodsDatas(bean.getId());
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tv_title;
            RelativeLayout layout_item;
        }
    }

    /**
     * Goods rows showing image, name, sales, price and the user's count. The image opens the
     * details popup; add and reduce post types "1" and "2" when logged in and open login
     * otherwise.
     */
    class LocalGoodsListViewAdapt extends BaseAdapter {

        List<LocalGoodsBean> list;

        public LocalGoodsListViewAdapt(List<LocalGoodsBean> list) {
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
            if (convertView == null) {
                convertView = LayoutInflater.from(LocalShopActivity.this).
                        inflate(R.layout.item_local_goods, null);
                holder = new ViewHolder();
                holder.iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods);
                holder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
                holder.iv_reduce = (ImageView) convertView.findViewById(R.id.iv_reduce);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.tv_sale = (TextView) convertView.findViewById(R.id.tv_sale);
                holder.layout_item = (RelativeLayout) convertView.findViewById(R.id.layout_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final LocalGoodsBean bean = list.get(position);
            holder.tv_name.setText(bean.getGoods_name());
            holder.tv_sale.setText("销量" + String.valueOf(bean.getGood_num()));
            holder.tv_price.setText("￥" + bean.getShop_price());
            if (bean.getOriginal_img().length() > 0) {
                Picasso.with(LocalShopActivity.this).load(bean.getOriginal_sm_img())
                        .error(R.drawable.ic_launcher_background).into(holder.iv_goods);
            }
            // Count label for this item; the order reply's goods reload refreshes it after each
            // change.
            holder.tv_num.setText(String.valueOf(bean.getNum()));
            holder.iv_goods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showGoodsDetailsDialog(bean);
                }
            });
            holder.iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLogin) {
                        loadGoodsNumDatas("1", bean.getGood_id(),"");
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(LocalShopActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                }
            });
            holder.iv_reduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLogin) {
                        loadGoodsNumDatas("2", bean.getGood_id(),"");
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(LocalShopActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                }
            });
            // A count of zero or less hides the reduce button and the count, leaving only add.
            // Both branches set visibility because rows are reused.
            if (bean.getNum() <= 0) {
                holder.iv_reduce.setVisibility(View.INVISIBLE);
                holder.tv_num.setVisibility(View.INVISIBLE);
            } else {
                holder.iv_reduce.setVisibility(View.VISIBLE);
                holder.tv_num.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView iv_goods, iv_add, iv_reduce;
            TextView tv_name, tv_num, tv_price, tv_sale;
            RelativeLayout layout_item;
        }
    }

    /**
     * Comment rows showing user name, avatar, text, time and up to three pictures taken from a
     * comma-separated image field.
     */
    class ShopCommentAdapter extends BaseAdapter {

        List<LocalShopCommentBean> list;

        public ShopCommentAdapter(List<LocalShopCommentBean> list) {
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
            if (convertView == null) {
                convertView = LayoutInflater.from(LocalShopActivity.this).
                        inflate(R.layout.item_local_shop_comment, null);
                holder = new ViewHolder();
                holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
                holder.tv_user = (TextView) convertView.findViewById(R.id.tv_user);
                holder.iv_user = (LTRoundImageView) convertView.findViewById(R.id.iv_user);
                holder.layout_pic = (LinearLayout) convertView.findViewById(R.id.layout_pic);
                holder.iv_pic_0 = (ImageView) convertView.findViewById(R.id.iv_pic_0);
                holder.iv_pic_1 = (ImageView) convertView.findViewById(R.id.iv_pic_1);
                holder.iv_pic_2 = (ImageView) convertView.findViewById(R.id.iv_pic_2);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final LocalShopCommentBean bean = list.get(position);
            //设置用户手机号
            String phone = bean.getUser_name();
            // A name exactly 11 characters long is treated as a phone number, and the characters
            // from index 3 to 6 are masked. Example: in "12345678901", substring(3,7) is "4567",
            // so "123****8901" is shown.
            if (phone.length() == 11) {
                String phoneNumber = phone.substring(3, 7);
                String newPhone = phone.replace(phoneNumber, "****");
                holder.tv_user.setText(newPhone);
            } else {
                holder.tv_user.setText(phone);
            }
            holder.tv_comment.setText(bean.getContent());
            // With no avatar URL the logo is shown, which also clears an avatar left over from a
            // reused row.
            if (bean.getUser_logo().length() > 0) {
                Picasso.with(LocalShopActivity.this).load(bean.getUser_logo()).error(R.drawable.logo).
                        into(holder.iv_user);
            } else {
                holder.iv_user.setImageResource(R.drawable.logo);
            }
            holder.tv_time.setText(bean.getTime());
            if (bean.getImage().length() > 0) {
                // split drops trailing empty parts, so a value made only of commas gives zero
                // parts and the inner else hides the picture area. Two parts show iv_pic_0 and
                // iv_pic_1 and hide iv_pic_2. Part index 2 and any later index load into iv_pic_2.
                String[] imgArray = bean.getImage().split(",");
                final List<String> imgList = new ArrayList<>();
                if (imgArray.length > 0) {
                    holder.layout_pic.setVisibility(View.VISIBLE);
                    holder.iv_pic_0.setVisibility(View.VISIBLE);
                    holder.iv_pic_1.setVisibility(imgArray.length > 1 ? View.VISIBLE : View.GONE);
                    holder.iv_pic_2.setVisibility(imgArray.length > 2 ? View.VISIBLE : View.GONE);
                    for (int i = 0; i < imgArray.length; i++) {
                        String imgUrl = imgArray[i];
                        imgList.add(imgUrl);
                        if(i == 0){
                            Picasso.with(LocalShopActivity.this).load(imgUrl).error(R.mipmap.add_image).
                                    into(holder.iv_pic_0);
                        }else if(i == 1){
                            Picasso.with(LocalShopActivity.this).load(imgUrl).error(R.mipmap.add_image).
                                    into(holder.iv_pic_1);
                        }else{
                            Picasso.with(LocalShopActivity.this).load(imgUrl).error(R.mipmap.add_image).
                                    into(holder.iv_pic_2);
                        }
                    }
                    // Each picture opens the viewer with all URLs of this comment and its own
                    // index.
                    final String[] imagesUrl = imgList.toArray
                            (new String[imgList.size()]); // 传入图片集合（传入数据）
                    holder.iv_pic_0.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(LocalShopActivity.this, ViewPagerImageViewZQUI.class);
                            intent.putExtra("imagesUrl", imagesUrl);
                            intent.putExtra("index", "0");
                            startActivity(intent);
                        }
                    });
                    holder.iv_pic_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(LocalShopActivity.this, ViewPagerImageViewZQUI.class);
                            intent.putExtra("imagesUrl", imagesUrl);
                            intent.putExtra("index", "1");
                            startActivity(intent);
                        }
                    });
                    holder.iv_pic_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(LocalShopActivity.this, ViewPagerImageViewZQUI.class);
                            intent.putExtra("imagesUrl", imagesUrl);
                            intent.putExtra("index", "2");
                            startActivity(intent);
                        }
                    });
                } else {
                    holder.layout_pic.setVisibility(View.GONE);
                    holder.iv_pic_0.setVisibility(View.GONE);
                    holder.iv_pic_1.setVisibility(View.GONE);
                    holder.iv_pic_2.setVisibility(View.GONE);
                }
            } else {
                // Every visibility is set in all branches, because a reused row may come from a
                // comment that had pictures.
                holder.iv_pic_0.setVisibility(View.GONE);
                holder.iv_pic_1.setVisibility(View.GONE);
                holder.iv_pic_2.setVisibility(View.GONE);
                holder.layout_pic.setVisibility(View.GONE);
            }

            return convertView;
        }

        class ViewHolder {
            LinearLayout layout_pic;
            ImageView iv_pic_0, iv_pic_1, iv_pic_2;
            LTRoundImageView iv_user;
            TextView tv_comment, tv_user, tv_time;
        }
    }

    /**
     * Below Android 6.0 permissions are granted at install, so it dials at once. Otherwise it
     * dials if CALL_PHONE is already granted, or requests it with code 100, which
     * onRequestPermissionsResult matches.
     */
    private void requestCallPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callPhone();
            return;
        }
        //校验是否已具有拨打电话权限
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    100);
        } else {
            callPhone();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Code 100 dials only if the first result is granted. An empty result array, as when the
        // request is interrupted, counts as denied. Any other code goes to the superclass.
        switch (requestCode) {
            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //具有权限
                    callPhone();
                } else {
                    //不具有获取权限
                    Toast.makeText(LocalShopActivity.this, "请开启拨打电话权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * ACTION_CALL places the call straight to the tel: URI, which is why CALL_PHONE is needed. It
     * reads shopBean, and it is reached only through callPhoneShop's null check and the permission
     * flow started from there.
     */
    private void callPhone() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + shopBean.getContacts_mobile());
        intent.setData(data);
        startActivity(intent);
    }

}
