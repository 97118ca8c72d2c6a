/*
 * Shows one product, chosen by the "pid" intent extra, and lets the user pick a specification, add
 * it to the cart, buy it, collect it, share it or call the store. onCreate reads the login state
 * and starts the goodsInfo POST, and the layout is only built inside that request's success
 * callback, once detailsBean is filled; every click handler that reads detailsBean depends on that
 * load having succeeded. The specification popup built by clickDialogLayout and its
 * GoodsTypeViewAdapt rows share type_id, type_name, type_tag, maxNum and price with the rest of
 * the activity. clickTag records which button opened the popup, so clickDialogConfirm knows
 * whether to only label the choice, add to the cart or buy. Login fields are re-read in onResume,
 * so returning from LoginActivity takes effect without reloading the product.
 */
package com.brabetro.lvtao.bigmall.User.Category;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.brabetro.lvtao.bigmall.Beans.GoodCommentBean;
import com.brabetro.lvtao.bigmall.Beans.GoodDetailsBean;
import com.brabetro.lvtao.bigmall.Beans.GoodTypeBean;
import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.Common.LoginActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.User.Home.ShopActivity;
import com.brabetro.lvtao.bigmall.User.TakeOut.ConfirmLocalOrderActivity;
import com.brabetro.lvtao.bigmall.User.TakeOut.LocalShopCommentActivity;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for every layout registered in initView, dispatching on view
 * id in onClick; the banner item callback from OnItemClickListener does nothing here.
 */
public class GoodsDetailsActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {
    RelativeLayout layout_type,layout_bottom_shop
            ,layout_top_2,layout_top_1,layout_top_0,layout_bottom_service,
            layout_bottom_buy,layout_shop_left,layout_shop_right,layout_all_comment
            ,layout_share,layout_back,layout_comment,layout_bottom_collection,layout_bottom_car;
    LinearLayout layout_goods;
    private ConvenientBanner convenientBanner;
    private View headerView,footerView;
    private ListView listView;
    private TextView tv_type,tv_product_price,tv_product_title,tv_comment_num,tv_comment_rate,tv_post
            ,tv_top_0,tv_top_1,tv_top_2,tv_shop,tv_fans_num,tv_goods_num
            ,line_top_0,line_top_1,line_top_2;
    /**
     * maxNum is the stock of the specification last tapped and is the upper bound the quantity
     * buttons enforce; clickTag is 0, 1 or 2 depending on whether the spec row, the cart button or
     * the buy button opened the popup.
     */
    private int maxNum,stock,clickTag;
    private ImageView iv_shop,iv_collect;
    private GoodsDetailsListViewAdapt adapter;
    private WebView webView;
    private GoodsTypeViewAdapt typeViewAdapt;
    /**
     * Mirrors the product's collected state as last reported by the server; the collect request
     * sends it and flips it on each successful reply.
     */
    private boolean is_collection;
    TextView tv_dialog_number,tv_dialog_price;
    /**
     * type_id stays empty until a specification row is tapped, and an empty value is what
     * clickDialogConfirm treats as "nothing chosen"; uid and token fall back to "0" when no user
     * data is stored.
     */
    private String type_id,type_name,pid,uid,token,price;
    /**
     * Index of the highlighted specification row, or -1 when none is selected; the spec adapter
     * compares each row position against it while binding.
     */
    private int type_tag;
    List<String> typeIdList;
    EditText et_dialog_number;
    private ListView list_type_view;
    ImageView iv_dialog_goods;
    RelativeLayout layout_dialog_confirm;
    private GoodDetailsBean detailsBean;
    LinearLayout layout_dialog_bg;
    List<List> tvAllList;
    /**
     * A new PopupWindow and inflated layout are created on every clickDialogLayout call, so these
     * fields always point at the most recently opened popup.
     */
    private PopupWindow menuWindow;
    private LayoutInflater inflater;
    private View layout;
    private boolean isLogin;
    public SharedPreferencesUtil preferencesUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras with a "pid" string; getExtras() returns null
        // when the intent has no extras at all, which would fail here.
        pid = getIntent().getExtras().getString("pid");
        maxNum = 0;
        preferencesUtil = new SharedPreferencesUtil(this);
        isLogin = preferencesUtil.getBoolean("userInfoFile","isLogin",false);
        uid = preferencesUtil.getString("userInfoFile","userid","0");
        token = preferencesUtil.getString("userInfoFile","token","0");
        // No content view is set here; initView calls setContentView only after the product
        // request succeeds, so the screen stays empty until then or if it fails.
        loadGoodsDetailsDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading on each resume picks up a login completed in LoginActivity, which the
        // collect, cart and buy branches check through isLogin.
        isLogin = preferencesUtil.getBoolean("userInfoFile","isLogin",false);
        uid = preferencesUtil.getString("userInfoFile","userid","0");
        token = preferencesUtil.getString("userInfoFile","token","0");
    }

    private void initView() {
        // Runs from the network success callback because every label below reads detailsBean;
        // calling it again would replace the whole layout and its listeners.
        setContentView(R.layout.activity_goods_details);

        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        listView = (ListView)findViewById(R.id.list_view);
        layout_bottom_shop = (RelativeLayout)findViewById(R.id.layout_bottom_shop);
        layout_bottom_shop.setOnClickListener(this);
        layout_bottom_service = (RelativeLayout)findViewById(R.id.layout_bottom_service);
        layout_bottom_service.setOnClickListener(this);
        layout_bottom_collection = (RelativeLayout)findViewById(R.id.layout_bottom_collection);
        layout_bottom_collection.setOnClickListener(this);
        layout_bottom_car = (RelativeLayout)findViewById(R.id.layout_bottom_car);
        layout_bottom_car.setOnClickListener(this);
        // The cart button is hidden, so its onClick branch is only reachable if the view is made
        // visible again.
        layout_bottom_car.setVisibility(View.GONE);
        layout_bottom_buy = (RelativeLayout)findViewById(R.id.layout_bottom_buy);
        layout_bottom_buy.setOnClickListener(this);
        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        layout_top_0 = (RelativeLayout) findViewById(R.id.layout_top_0);
        layout_top_0.setOnClickListener(this);
        layout_top_1 = (RelativeLayout) findViewById(R.id.layout_top_1);
        layout_top_1.setOnClickListener(this);
        layout_top_2 = (RelativeLayout) findViewById(R.id.layout_top_2);
        layout_top_2.setOnClickListener(this);
        tv_top_0 = (TextView)findViewById(R.id.tv_top_0);
        tv_top_1 = (TextView)findViewById(R.id.tv_top_1);
        tv_top_2 = (TextView)findViewById(R.id.tv_top_2);
        line_top_0 = (TextView)findViewById(R.id.line_top_0);
        line_top_1 = (TextView)findViewById(R.id.line_top_1);
        line_top_2 = (TextView)findViewById(R.id.line_top_2);
        layout_goods = (LinearLayout)findViewById(R.id.layout_goods);
        // Header and footer are inflated without a parent and added before loadGoodsDetailsDatas
        // calls setAdapter, keeping the ListView rule that header and footer views are added
        // before the adapter; the header becomes list position 0.
        headerView = LayoutInflater.from(this).inflate(R.layout.goods_details_header_view, null);
        listView.addHeaderView(headerView);
        footerView = LayoutInflater.from(this).inflate(R.layout.goods_details_footer_view, null);
        listView.addFooterView(footerView);

        // These views live inside the header or footer, so they are looked up on those inflated
        // views rather than on the activity.
        tv_product_title = headerView.findViewById(R.id.tv_product_title);
        tv_product_price = headerView.findViewById(R.id.tv_product_price);
        tv_type = headerView.findViewById(R.id.tv_type);
        tv_post = headerView.findViewById(R.id.tv_post);
        tv_comment_num = headerView.findViewById(R.id.tv_comment_title);
        tv_comment_rate = headerView.findViewById(R.id.tv_comment);
        // The banner is found in the activity layout itself, not in the header view.
        convenientBanner = findViewById(R.id.convenientBanner);
        tv_shop = footerView.findViewById(R.id.tv_shop);
        iv_shop = footerView.findViewById(R.id.iv_shop);
        tv_fans_num = footerView.findViewById(R.id.tv_left_num);
        tv_goods_num = footerView.findViewById(R.id.tv_right_num);
        layout_type = headerView.findViewById(R.id.layout_type);
        layout_type.setOnClickListener(this);
        layout_share = (RelativeLayout)findViewById(R.id.layout_share);
        layout_share.setOnClickListener(this);
        layout_comment = headerView.findViewById(R.id.layout_comment);
        layout_comment.setOnClickListener(this);
        layout_comment.setVisibility(View.GONE);
        layout_all_comment = footerView.findViewById(R.id.layout_all_comment);
        layout_all_comment.setOnClickListener(this);
        layout_shop_left = footerView.findViewById(R.id.layout_shop_left);
        layout_shop_left.setOnClickListener(this);
        layout_shop_right = footerView.findViewById(R.id.layout_shop_right);
        layout_shop_right.setOnClickListener(this);
        webView = footerView.findViewById(R.id.layout_webview);

        // Seeds the price from the product; tapping a specification row later overwrites both this
        // field and the header label with that row's price.
        price = detailsBean.getGoods().getGood_price();
        tv_product_price.setText("￥"+price);
        tv_product_title.setText(detailsBean.getGoods().getGoods_name());
        tv_post.setText("包邮");
        // The comment count label is a fixed text and is not computed from
        // detailsBean.getComment().
        tv_comment_num.setText("评价(2)");
        tv_comment_rate.setText("好评率"+detailsBean.getGoods().getGood()+" >");
        tv_fans_num.setText(String.valueOf(detailsBean.getStore().getStore_collect()));
        tv_goods_num.setText(detailsBean.getStore().getGood_num());
        tv_shop.setText(detailsBean.getStore().getShop_name());
        // If the store logo cannot be loaded, Picasso shows the app logo drawable instead.
        Picasso.with(this).load(detailsBean.getStore().getStore_logo())
                .error(R.drawable.logo).into(iv_shop);
        // The banner is only set up when the product has at least one image; with none it keeps
        // whatever the layout defines and never starts turning.
        if (detailsBean.getGoods().getImages().size()>0){
            String url = detailsBean.getGoods().getImages().get(0);
            List<String> imgList =  new ArrayList<>();
            for (int i = 0; i < detailsBean.getGoods().getImages().size(); i++) {
                imgList.add(detailsBean.getGoods().getImages().get(i));
            }

            // Each banner page gets a LocalImageHolderView inflated from item_m_banner, fed one
            // entry of imgList; the two mipmaps are the page indicator drawables.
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
                    }, imgList)
                    .setPageIndicator(new int[]{R.mipmap.banner_choose_0, R.mipmap.banner_choose_1})
                    .setOnItemClickListener(null);
            // Starts the banner's automatic page turning.
            convenientBanner.startTurning();
        }

        // Resetting maxNum to 0 makes the quantity buttons reject every value until a
        // specification row sets a real stock.
        maxNum = 0;
        final String url = new StringBuilder()
                .append("<html><header>")
                .append("<style type=\"text/css\"> img {width:100%;height:auto;}" +"body {margin-right:15px;margin-left:15px;margin-top:15px;font-size:45px;"+"}</style>")
                .append("</header>")
                .append("<p><font color='red'>hello baidu!hello baiduhello baiduhello baiduhello baiduhello baiduhello baiduhello baiduhello baiduhello baiduhello baiduhello baiduhello baiduhello baiduhello baiduhello baiduhello baiduhello baiduhello baiduhello baiduhello baiduhello baiduhello baiduhello baiduhello baiduhello baiduhello baiduhello baiduhello baiduhello baiduhello baiduhello baiduhello baiduhello baiduhello baiduhello baiduhello baiduhello baiduhello baiduhello baiduhello baidu</font></p>")
                .append("</body></html>")
                .toString();
        // The product description is HTML from the server, loaded directly as the page data with a
        // UTF-8 content type.
        webView.loadData(detailsBean.getGoods().getGoods_content(), "text/html; charset=UTF-8", null);
        // Installing a WebViewClient keeps link navigation inside this WebView instead of handing
        // it to another app; the override only calls super.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        // Chooses the filled or outline collect icon from the server's initial flag;
        // loadCollectionGoodsDatas uses the same two mipmaps after each toggle.
        is_collection = detailsBean.getGoods().isIs_colle();
        if (is_collection){
            iv_collect.setImageResource(R.mipmap.good_bottom_2_s);
        }else {
            iv_collect.setImageResource(R.mipmap.good_bottom_2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share SDK so a share or authorization started by
        // ShareAction can finish and reach shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void loadGoodsDetailsDatas(){
        // Sends the product id and the user id, which is "0" when nobody is logged in.
        FormBody formBody = new FormBody.Builder()
                .add("id",pid)
                .add("user_id",uid)
                .build();
        OkHttpUtils.getInstance(this).asyncPost("https://mall.example/index.php/WXAPI/goods/goodsInfo",
                formBody, new OkHttpUtils.HttpCallBack() {
                    @Override
                    public void onSuccess(Request request, String result) {
                        Log.i("+++++++++++++++++",result);
                        try {
                            JSONObject object = new JSONObject(result);
                            // optInt returns 0 when "status" is missing, so such replies take the
                            // else branch and toast the number.
                            int status = object.optInt("status");

                            if (status==1){
                                JSONObject resultJsonObject = object.optJSONObject("result");
                                // The bean must exist before initView reads it, and initView must
                                // run before the adapter is set because it assigns listView and
                                // adds its header and footer.
                                detailsBean = new GoodDetailsBean(resultJsonObject);
                                initView();
                                // The comment list rows come from detailsBean.getComment(); an
                                // empty list leaves only the header and footer.
                                adapter = new GoodsDetailsListViewAdapt(detailsBean.getComment());
                                listView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }else {
                                // Failure shows only the numeric status, for example "0", and the
                                // screen keeps no content view.
                                Toast.makeText(GoodsDetailsActivity.this, String.valueOf(status), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Request request, IOException e) {
                        Toast.makeText(GoodsDetailsActivity.this, "网络出现了问题", Toast.LENGTH_SHORT).show();
                    }
                });
    }
    @Override
    public void onClick(View v) {
        // One Intent is built up per branch; branches that do not navigate leave it unused.
        Intent intent = new Intent();
        switch (v.getId()){
            // Opens the store page; the shop footer's right panel repeats this same navigation.
            case R.id.layout_bottom_shop:
                intent.setClass(GoodsDetailsActivity.this,ShopActivity.class);
                intent.putExtra("shopId",detailsBean.getStore().getStore_id());
                startActivity(intent);
                break;
            // Toggles collection only for a logged-in user; otherwise it opens LoginActivity, and
            // onResume reloads isLogin when the user returns.
            case R.id.layout_bottom_collection:
                if (isLogin){
                    loadCollectionGoodsDatas();
                }else {
                    intent.setClass(this,LoginActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.layout_bottom_car:
                // clickTag is set before any popup opens so a later confirm knows to add to the
                // cart.
                clickTag = 1;
                if (isLogin){
                    // The header label only changes away from its placeholder when
                    // clickDialogConfirm runs with clickTag 0, which needs the popup to have been
                    // opened; so the direct path always finds et_dialog_number and type_id already
                    // set by an earlier popup.
                    if (tv_type.getText().equals("请选择规格")){
                        clickDialogLayout();
                    }else {
                        uploadAddGoodsDatas();
                    }

                }else {
                    intent.setClass(this,LoginActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.layout_bottom_buy:
                // Example: tapping buy with no label set gives clickTag 2 and opens the popup;
                // choosing a row and confirming then calls uploadBuyGoodsDatas with the popup's
                // quantity.
                clickTag = 2;
                if (isLogin){
                    if (tv_type.getText().equals("请选择规格")){
                        clickDialogLayout();
                    }else {
                        uploadBuyGoodsDatas();
                    }

                }else {
                    intent.setClass(this,LoginActivity.class);
                    startActivity(intent);
                }

                break;
            // Asks for confirmation first; only the positive button goes on to the permission
            // check and the call, the negative one does nothing.
            case R.id.layout_bottom_service:
                new AlertDialog.Builder(GoodsDetailsActivity.this)
                        .setTitle(null)
                        .setMessage("确定要联系客服")
                        .setIcon(R.drawable.logo)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        requestCallPermission();
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                    }
                                }).create().show();
                break;
            case R.id.layout_type:
                // clickTag 0 means confirming the popup only writes the chosen specification's
                // name into the header label.
                clickTag = 0;
                clickDialogLayout();
                break;
            case R.id.layout_back:
                finish();
                break;
            // Both comment entries open LocalShopCommentActivity with the store id; this header
            // entry is hidden in initView, leaving the footer one visible.
            case R.id.layout_comment:
                intent.putExtra("store_id",detailsBean.getStore().getStore_id());
                intent.setClass(GoodsDetailsActivity.this,LocalShopCommentActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_all_comment:
                intent.putExtra("store_id",detailsBean.getStore().getStore_id());
                intent.setClass(GoodsDetailsActivity.this,LocalShopCommentActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_share:
                // Opens the share panel limited to the four listed targets, and shareListener
                // reports the outcome by toast.
                new ShareAction(GoodsDetailsActivity.this).withText("hello")
                    .setDisplayList(SHARE_MEDIA.QQ,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(shareListener).open();
                break;
            // Position 0 is the header row; each tab case colours its own label priceColor and
            // shows its underline while the other two get titleColor and hidden lines, so all
            // three cases must change together.
            case R.id.layout_top_0:
                listView.setSelection(0);
                tv_top_0.setTextColor(getResources().getColor(R.color.priceColor));
                tv_top_1.setTextColor(getResources().getColor(R.color.titleColor));
                tv_top_2.setTextColor(getResources().getColor(R.color.titleColor));
                line_top_0.setVisibility(View.VISIBLE);
                line_top_1.setVisibility(View.INVISIBLE);
                line_top_2.setVisibility(View.INVISIBLE);
                break;
            case R.id.layout_top_1:

                // Position 1 is the first comment row, or the footer when there are no comments.
                listView.setSelection(1);
                tv_top_0.setTextColor(getResources().getColor(R.color.titleColor));
                tv_top_1.setTextColor(getResources().getColor(R.color.priceColor));
                tv_top_2.setTextColor(getResources().getColor(R.color.titleColor));
                line_top_0.setVisibility(View.INVISIBLE);
                line_top_1.setVisibility(View.VISIBLE);
                line_top_2.setVisibility(View.INVISIBLE);
                break;
            case R.id.layout_top_2:
                Log.i("i","--------");
                // Passes listView.getBottom(), a pixel value, as the item position to select.
                listView.setSelection(listView.getBottom());
                tv_top_0.setTextColor(getResources().getColor(R.color.titleColor));
                tv_top_1.setTextColor(getResources().getColor(R.color.titleColor));
                tv_top_2.setTextColor(getResources().getColor(R.color.priceColor));
                line_top_0.setVisibility(View.INVISIBLE);
                line_top_1.setVisibility(View.INVISIBLE);
                line_top_2.setVisibility(View.VISIBLE);
                break;
            // Same call confirmation as the bottom service button, reached from the shop footer's
            // left panel.
            case R.id.layout_shop_left:
                new AlertDialog.Builder(GoodsDetailsActivity.this)
                        .setTitle(null)
                        .setMessage("确定要联系客服")
                        .setIcon(R.drawable.logo)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestCallPermission();
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                    }
                                }).create().show();
                break;
            case R.id.layout_shop_right:
                intent.setClass(GoodsDetailsActivity.this,ShopActivity.class);
                intent.putExtra("shopId",detailsBean.getStore().getStore_id());
                startActivity(intent);
                break;
        }
    }

    /**
     * Created with the activity and handed to every ShareAction; onStart is left empty and the
     * other three callbacks only toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(GoodsDetailsActivity.this, "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(GoodsDetailsActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(GoodsDetailsActivity.this, "取消了", Toast.LENGTH_LONG).show();

        }
    };
    /**
     * ACTION_CALL dials without a user step and needs the CALL_PHONE permission, so it is only
     * reached through requestCallPermission or a granted permission result.
     */
    private void callPhone() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + detailsBean.getStore().getMobile());
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Sends type "1" when the product is currently collected and an empty string otherwise, with
     * the product and user ids.
     */
    private void loadCollectionGoodsDatas(){
        String type = "";
        if (is_collection){
            type = "1";
        }
        FormBody formBody = new FormBody.Builder()
                .add("good_id",pid)
                .add("user_id",uid)
                .add("type",type)
                .build();
        OkHttpUtils.getInstance(this).asyncPost("https://mall.example/index.php/WXAPI/user/getCollection",
                formBody, new OkHttpUtils.HttpCallBack() {
                    @Override
                    public void onSuccess(Request request, String result) {
                        Log.i("+++++++++++++++++",result);
                        try {
                            JSONObject object = new JSONObject(result);
                            int status = object.optInt("status");
                            String msg = object.optString("msg");
                            if (status==1){
                                // The local flag is flipped instead of being read back from the
                                // reply, so the icon stays in step with the server only while
                                // every toggle reports status 1.
                                is_collection = !is_collection;
                                if (is_collection){
                                    iv_collect.setImageResource(R.mipmap.good_bottom_2_s);
                                }else {
                                    iv_collect.setImageResource(R.mipmap.good_bottom_2);
                                }
                            }else {
                                // On a non-1 status the server's msg is shown and the icon is left
                                // unchanged.
                                Toast.makeText(GoodsDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Request request, IOException e) {
                        Toast.makeText(GoodsDetailsActivity.this, "网络出现了问题", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Each opening clears type_id and type_tag, so a previous choice must be made again before
     * confirm accepts it.
     */
    public void clickDialogLayout() {
        type_id = "";
        type_tag = -1;
        inflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.dialog_goods_number, null);
        menuWindow = new PopupWindow(layout,RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Anchors the popup to the bottom of the layout_goods container at full width and content
        // height.
        menuWindow.showAtLocation((View)GoodsDetailsActivity.this.findViewById(R.id.layout_goods),
                Gravity.BOTTOM, 0, 0);
        list_type_view = layout.findViewById(R.id.list_type_view);
        iv_dialog_goods = layout.findViewById(R.id.iv_type_goods);
        tv_dialog_price = layout.findViewById(R.id.tv_type_price);
        tv_dialog_number = layout.findViewById(R.id.tv_type_number);
        // Rows come from the specifications already in detailsBean; loadGoodTypeDatas can replace
        // this adapter with a list fetched from the server.
        typeViewAdapt = new GoodsTypeViewAdapt(detailsBean.getGoods().getPecifications());
        list_type_view.setAdapter(typeViewAdapt);
        typeViewAdapt.notifyDataSetChanged();
        if (detailsBean.getGoods().getImages().size()>0){
            String url = detailsBean.getGoods().getImages().get(0);
            // The dialog picture is the first product image with the site path put in front of it;
            // the error drawable covers a failed load.
            String new_url = "https://mall.example/index.php/"+url;
            Picasso.with(this).load(new_url)
                    .error(R.drawable.ic_launcher_background)
                    .into(iv_dialog_goods);
        }
        LinearLayout layout_dialog = layout.findViewById(R.id.layout_dialog);
        // Registering a listener makes the panel clickable, so taps on it are consumed by the
        // panel rather than passed to views beneath; the body only reads the text and discards it.
        layout_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_dialog_number.getText();
            }
        });
        RelativeLayout layout_reduce = layout.findViewById(R.id.layout_reduce);
        layout_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field counts as 0; for example "3" with maxNum 5 becomes 2, while "1"
                // would become 0 and is refused with a toast.
                String text = String.valueOf(et_dialog_number.getText());
                int number = text.length() > 0 ? Integer.parseInt(text) : 0;
                number--;
                if (number<1){
                    Toast.makeText(GoodsDetailsActivity.this, "不能再少了~", Toast.LENGTH_SHORT).show();
                }else if (number>maxNum){
                    Toast.makeText(GoodsDetailsActivity.this, "请选择其他规格，库存不足~", Toast.LENGTH_SHORT).show();
                }else {
                    et_dialog_number.setText(String.valueOf(number));
                }
            }
        });
        RelativeLayout layout_add = layout.findViewById(R.id.layout_add);
        layout_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example "5" with maxNum 5 would become 6 and is refused as out of stock;
                // with maxNum 0, before any row is tapped, every increase is refused.
                String text = String.valueOf(et_dialog_number.getText());
                int number = text.length() > 0 ? Integer.parseInt(text) : 0;
                number++;
                if (number<1){
                    Toast.makeText(GoodsDetailsActivity.this, "不能再少了~", Toast.LENGTH_SHORT).show();
                }else if (number>maxNum){
                    Toast.makeText(GoodsDetailsActivity.this, "请选择其他规格，库存不足~", Toast.LENGTH_SHORT).show();
                }else {
                    et_dialog_number.setText(String.valueOf(number));
                }
            }
        });
        // Assigned after the button listeners are attached; they read the field only when tapped,
        // so this works as long as this line runs before any click.
        et_dialog_number = layout.findViewById(R.id.et_number);

        layout_dialog_confirm = layout.findViewById(R.id.layout_confirm);
        layout_dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before acting, so any toast from the confirm step appears over
                // the product page.
                menuWindow.dismiss();
                clickDialogConfirm();
            }
        });
        // Tapping the backdrop only closes the popup, keeping whatever type_id and quantity were
        // set without acting on them.
        layout_dialog_bg = layout.findViewById(R.id.layout_bg);
        layout_dialog_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });
    }

    /**
     * type_id is non-empty only after a specification row was tapped in the current popup; the
     * switch then follows clickTag, and any other clickTag value does nothing.
     */
    private void clickDialogConfirm(){
        if (type_id.length()>0){
            switch (clickTag){
                case 0:
                    tv_type.setText(type_name);
                    break;
                case 1:
                    uploadAddGoodsDatas();
                    break;
                case 2:
                    uploadBuyGoodsDatas();
                    break;
            }
        }else {
            Toast.makeText(this, "请选全规格", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Fetches the specification list for this product and user and swaps it into the open popup,
     * so it needs list_type_view, tv_dialog_number and et_dialog_number from a popup already built
     * by clickDialogLayout.
     */
    private void loadGoodTypeDatas(){
        FormBody formBody = new FormBody.Builder()
                .add("user_id",uid)
                .add("good_id",pid)
                .build();
        OkHttpUtils.getInstance(this).asyncPost("https://mall.example/index.php/WXAPI/goods/good_key",
                formBody, new OkHttpUtils.HttpCallBack() {
                    @Override
                    public void onSuccess(Request request, String result) {
                        Log.i("+++++++++++++++++",result);
                        try {
                            JSONObject object = new JSONObject(result);
                            int status = object.optInt("status");
                            object.optString("msg");
                            if (status==1){
                                List<GoodTypeBean> typeList = new ArrayList<>();
                                // Each array element becomes one GoodTypeBean, keeping the
                                // server's order as the row order.
                                JSONArray array = object.optJSONArray("result");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.optJSONObject(i);
                                    typeList.add(new GoodTypeBean(jsonObject));
                                }
                                typeViewAdapt = new GoodsTypeViewAdapt(typeList);
                                list_type_view.setAdapter(typeViewAdapt);
                                typeViewAdapt.notifyDataSetChanged();
                                if (detailsBean.getGoods().getImages().size()>0){
                                    String url = detailsBean.getGoods().getImages().get(0);
                                    String new_url = "https://mall.example/index.php/"+url;
                                    Picasso.with(GoodsDetailsActivity.this).load(new_url)
                                            .error(R.drawable.ic_launcher_background)
                                            .into(iv_dialog_goods);
                                }
                            }else {
                                // On a non-1 status the stock is treated as 0, the label reads
                                // "库存0件" and the quantity is forced to "0", which makes the submit
                                // methods refuse with a toast.
                                maxNum = 0;
                                tv_dialog_number.setText("库存"+String.valueOf(maxNum)+"件");
                                if (maxNum>0){
                                    et_dialog_number.setText("1");
                                }else {
                                    et_dialog_number.setText("0");
                                }
                                et_dialog_number.setText("0");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Request request, IOException e) {
                        Toast.makeText(GoodsDetailsActivity.this, "网络出现了问题", Toast.LENGTH_SHORT).show();
                    }
                });
    }
    /**
     * Reads the quantity from the popup field, so the popup must have been opened once; an empty
     * field or 0 shows a toast and sends nothing.
     */
    private void uploadAddGoodsDatas(){
        String number = String.valueOf(et_dialog_number.getText());
        int num = number.length() > 0 ? Integer.parseInt(number) : 0;
        if (num>0){
            // The quantity is sent as the raw field text and the specification as type_id, along
            // with the product, token and user ids.
            FormBody formBody = new FormBody.Builder()
                    .add("goods_id",pid)
                    .add("token",token)
                    .add("user_id",uid)
                    .add("goods_num",number)
                    .add("goods_spec",type_id)
                    .build();
            OkHttpUtils.getInstance(this).asyncPost("https://mall.example/index.php/WXAPI/cart/addCart",
                    formBody, new OkHttpUtils.HttpCallBack() {
                        @Override
                        public void onSuccess(Request request, String result) {
                            Log.i("+++++++++++++++++",result);
                            try {
                                JSONObject object = new JSONObject(result);
                                int status = object.optInt("status");
                                String msg = object.optString("msg");
                                if (status==1){
                                    Toast.makeText(GoodsDetailsActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(GoodsDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Request request, IOException e) {
                            Toast.makeText(GoodsDetailsActivity.this, "网络出现了问题", Toast.LENGTH_SHORT).show();
                        }
                    });
        }else {
            Toast.makeText(this, "请选择商品数量", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Validates and posts the same fields to the same addCart endpoint as uploadAddGoodsDatas; the
     * difference is what happens on success.
     */
    private void uploadBuyGoodsDatas(){
        String number = String.valueOf(et_dialog_number.getText());
        int num = number.length() > 0 ? Integer.parseInt(number) : 0;
        if (num>0){
            FormBody formBody = new FormBody.Builder()
                    .add("goods_id",pid)
                    .add("token",token)
                    .add("user_id",uid)
                    .add("goods_num",number)
                    .add("goods_spec",type_id)
                    .build();
            Log.i("<<<<<<<","goods_id"+ pid +
                    "goods_num"+number
                    +"goods_spec"+type_id);
            OkHttpUtils.getInstance(this).asyncPost("https://mall.example/index.php/WXAPI/cart/addCart",
                    formBody, new OkHttpUtils.HttpCallBack() {
                        @Override
                        public void onSuccess(Request request, String result) {
                            Log.i("+++++++++++++++++",result);
                            try {
                                JSONObject object = new JSONObject(result);
                                int status = object.optInt("status");
                                String msg = object.optString("msg");
                                // On success it opens ConfirmLocalOrderActivity for this store
                                // with type "1" instead of showing a toast.
                                if (status==1){
                                    Intent intent = new Intent();
                                    intent.putExtra("store_id",detailsBean.getStore().getStore_id());
                                    intent.putExtra("type","1");
                                    intent.setClass(GoodsDetailsActivity.this,ConfirmLocalOrderActivity.class);
                                    startActivity(intent);
                                }else {
                                    Toast.makeText(GoodsDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Request request, IOException e) {
                            Toast.makeText(GoodsDetailsActivity.this, "网络出现了问题", Toast.LENGTH_SHORT).show();
                        }
                    });
        }else {
            Toast.makeText(this, "请选择商品数量", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Feeds the comment rows between the header and footer; item ids are just the positions.
     */
    class GoodsDetailsListViewAdapt extends BaseAdapter {
        List<GoodCommentBean> list;

        public GoodsDetailsListViewAdapt(List<GoodCommentBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return  list.get(position);
        }
        @Override
        public long getItemId(int position) {
            return  position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row view is inflated once and its child views cached in a ViewHolder tag, so
            // recycled rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(GoodsDetailsActivity.this).inflate(R.layout.item_goods_details, null);
                viewHolder = new ViewHolder();
                viewHolder.iv_user = (ImageView) convertView.findViewById(R.id.iv_user);
                viewHolder.tv_user = (TextView) convertView.findViewById(R.id.tv_user);
                viewHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
                viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            // Binds the commenter's nickname, the specification they bought and the text, and
            // loads their avatar with a fallback drawable.
            final GoodCommentBean bean = list.get(position);
            viewHolder.tv_user.setText(bean.getNickname());
            viewHolder.tv_type.setText(bean.getSpecval());
            viewHolder.tv_comment.setText(bean.getContent());
            Picasso.with(GoodsDetailsActivity.this).load(bean.getHead())
                                .error(R.drawable.ic_launcher_background).into(viewHolder.iv_user);
            return convertView;
        }

        class ViewHolder {
            ImageView iv_user;
            TextView tv_user,tv_comment,tv_type;
        }
    }

    /**
     * 简单的图片加载
     */
    public class LocalImageHolderView extends Holder<String> {
        /**
         * Set when the holder's initView runs and used by updateUI for every page bound to this
         * holder.
         */
        private ImageView imageView;

        public LocalImageHolderView(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            imageView = (ImageView) itemView.findViewById(R.id.ivPost);
        }

        /**
         * Loads each banner page from the imgList entry exactly as passed, falling back to
         * take_out_shop_0 when the load fails.
         */
        @Override
        public void updateUI(String data) {
            String url = "https://mall.example/index.php/"+data;
            Picasso.with(imageView.getContext()).load(data)
                    .error(R.drawable.take_out_shop_0).into(imageView);
        }
    }
    /**
     * 请求拨打电话权限
     */
    private void requestCallPermission() {
        // Before Android M, permissions are granted at install time, so the call goes straight
        // through; from M on, a missing grant triggers a request with code 100.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // The outcome arrives in onRequestPermissionsResult, which calls callPhone only
                // when the first result is a grant.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 100);
            } else {
                callPhone();
            }
        } else {
            callPhone();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 100 is the request made in requestCallPermission; an empty grantResults array means
        // the request was interrupted and counts as a refusal, and any other code goes to the
        // superclass.
        switch (requestCode) {
            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone();
                } else {
                    Toast.makeText(this, "请开启拨打电话权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Lists the selectable specifications in the popup and records the tapped one into the
     * activity's shared fields.
     */
    class GoodsTypeViewAdapt extends BaseAdapter{
        List<GoodTypeBean> list;

        public GoodsTypeViewAdapt(List<GoodTypeBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return  list.get(position);
        }
        @Override
        public long getItemId(int position) {
            return  position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(GoodsDetailsActivity.this).inflate(R.layout.item_good_type, null);
                viewHolder = new ViewHolder();
                viewHolder.layout_type = (RelativeLayout) convertView.findViewById(R.id.layout_type);
                viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final GoodTypeBean bean = list.get(position);
            viewHolder.tv_type.setText(bean.getKey_name());
            // Only the row whose position equals type_tag gets white text and the
            // border_good_type_1 background; with type_tag -1 no row is highlighted.
            if (type_tag==position){
                viewHolder.tv_type.setTextColor(getResources().getColor(R.color.whiteColor));
                viewHolder.layout_type.setBackgroundResource(R.drawable.border_good_type_1);
            }else {
                viewHolder.tv_type.setTextColor(getResources().getColor(R.color.titleColor));
                viewHolder.layout_type.setBackgroundResource(R.drawable.border_good_type_0);
            }
            // A new listener is attached on every bind, so a recycled row always acts on the bean
            // for its current position.
            viewHolder.layout_type.setOnClickListener(new View.OnClickListener() {
                @Override
        public void onClick(View v) {
                    // Example: a row with store_count "12" sets maxNum 12, shows "库存12件" and a
                    // quantity of 1; "0" sets the quantity to 0 so submitting is refused. A
                    // non-numeric count makes parseInt throw.
                    price = bean.getPrice();
                    stock = Integer.parseInt(bean.getStore_count());
                    maxNum = stock;
                    tv_dialog_number.setText("库存"+String.valueOf(maxNum)+"件");
                    if (maxNum>0){
                        et_dialog_number.setText("1");
                    }else {
                        et_dialog_number.setText("0");
                    }
                    // The header price takes the row's price without the "￥" prefix that initView
                    // used.
                    tv_product_price.setText(price);
                    tv_dialog_price.setText(price);
                    type_tag = position;
                    // Re-binding every row after type_tag changes moves the highlight to the
                    // tapped row.
                    typeViewAdapt.notifyDataSetChanged();
                    // type_id and type_name are what clickDialogConfirm checks and writes into the
                    // header label.
                    type_id = bean.getKey_id();
                    type_name = bean.getKey_name();
        }
        });

            return convertView;
        }

        class ViewHolder {
            TextView tv_type;
            RelativeLayout layout_type;
        }
    }

    /**
     * Nothing happens on a banner item click; the banner is also given a null item listener in
     * initView.
     */
    @Override
    public void onItemClick(int position) {

    }
}
