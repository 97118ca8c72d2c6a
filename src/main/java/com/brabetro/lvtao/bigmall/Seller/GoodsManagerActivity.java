/*
 * A seller screen that lists one shop's goods under four tabs, lets the user tick rows, and posts
 * a status change for the ticked goods. onCreate reads the shop id from preferences and the
 * starting tab code from the intent, builds the views, highlights that tab and fetches page 1.
 * Each successful fetch replaces beanList and binds a new adapter to it. Selection is kept only as
 * the choose flag on each bean in beanList. Row clicks, the select-all button and
 * changeGoodsStatusDatas all read or change those flags, and a successful status change fetches
 * the list again.
 */
package com.brabetro.lvtao.bigmall.Seller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetro.lvtao.bigmall.Beans.GoodsManagerBean;
import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsManagerActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout layout_top_0, layout_top_1, layout_top_2, layout_top_3;
    private RelativeLayout layout_bottom_0, layout_bottom_1, layout_bottom_2, layout_bottom_3;
    private TextView tv_top_0, tv_top_1, tv_top_2, tv_top_3;
    private TextView line_top_0, line_top_1, line_top_2, line_top_3;
    private RelativeLayout layout_back;
    private ListView listView;
    private GoodsManagerAdapt adapt;
    private ImageView iv_choose_all;
    private List<GoodsManagerBean> beanList;
    /**
     * Select-all state: each press of the select-all button flips it, and the new value decides
     * whether every bean is set chosen or unchosen.
     */
    private boolean is_chooose;
    /**
     * Tab code "0" to "3", sent as the "type" form field of the list request; it comes from the
     * intent at start and from tab clicks afterwards.
     */
    private String type;
    /**
     * Sent as the "page" field; the shown code only ever sets it to 1.
     */
    private int page;
    /**
     * Shop id sent with both the list and the status requests.
     */
    private int shopId;

    public SharedPreferencesUtil preferencesUtil;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferencesUtil = new SharedPreferencesUtil(this);

        // Falls back to 0 when "userInfoFile" has no "shop_id", and that 0 is then sent to the
        // server as is.
        shopId = preferencesUtil.getInt("userInfoFile", "shop_id",0);

        is_chooose = false;
        // The launching intent must carry extras with a "type" string, because setTopViewsStatus
        // calls equals on it and a null value would throw.
        type = getIntent().getExtras().getString("type");
        page = 1;
        // initView calls setContentView, so it has to run before setTopViewsStatus touches the tab
        // views.
        initView();
        setTopViewsStatus(type);
        // Until this request succeeds, beanList and adapt stay null, which is why the select and
        // status paths check for null.
        loadGoodsManagerListDatas();
    }

    /**
     * Inflates the layout and routes clicks on the back button, the four top tabs and the four
     * bottom buttons to this activity's onClick.
     */
    private void initView() {
        setContentView(R.layout.activity_goods_manager);
        listView = findViewById(R.id.list_view);
        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        layout_top_0 = findViewById(R.id.layout_top_0);
        layout_top_0.setOnClickListener(this);
        layout_top_1 = findViewById(R.id.layout_top_1);
        layout_top_1.setOnClickListener(this);
        layout_top_2 = findViewById(R.id.layout_top_2);
        layout_top_2.setOnClickListener(this);
        layout_top_3 = findViewById(R.id.layout_top_3);
        layout_top_3.setOnClickListener(this);
        tv_top_0 = findViewById(R.id.tv_top_0);
        tv_top_1 = findViewById(R.id.tv_top_1);
        tv_top_2 = findViewById(R.id.tv_top_2);
        tv_top_3 = findViewById(R.id.tv_top_3);
        line_top_0 = findViewById(R.id.line_top_0);
        line_top_1 = findViewById(R.id.line_top_1);
        line_top_2 = findViewById(R.id.line_top_2);
        line_top_3 = findViewById(R.id.line_top_3);
        layout_bottom_0 = findViewById(R.id.layout_bottom_0);
        layout_bottom_0.setOnClickListener(this);
        layout_bottom_1 = findViewById(R.id.layout_bottom_1);
        layout_bottom_1.setOnClickListener(this);
        layout_bottom_2 = findViewById(R.id.layout_bottom_2);
        layout_bottom_2.setOnClickListener(this);
        layout_bottom_3 = findViewById(R.id.layout_bottom_3);
        layout_bottom_3.setOnClickListener(this);
        iv_choose_all = findViewById(R.id.iv_choose_all);

    }

    /**
     * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    class ViewHolder {
        ImageView iv_choose;
        ImageView iv_pic;
        LinearLayout layout_item;
        TextView tv_title;
        TextView tv_id;
        TextView tv_price;
        TextView tv_num;
    }

    /**
     * Draws one row per bean; the row position doubles as the item id.
     */
    class GoodsManagerAdapt extends BaseAdapter {
        List<GoodsManagerBean> list;

        /**
         * Keeps the list reference it is given. Row clicks and select-all later point beanList at
         * a new ArrayList holding the same bean objects, so the display stays right because the
         * change is made on the shared beans.
         */
        public GoodsManagerAdapt(List<GoodsManagerBean> list) {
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
            ViewHolder viewHolder = null;
            // A null view means no row is being recycled, so one is inflated and its holder is
            // built; otherwise the holder stored in the tag is reused.
            if (view == null) {
                view = LayoutInflater.from(GoodsManagerActivity.this).inflate(R.layout.item_goods_manager, null);
                viewHolder = new ViewHolder();
                viewHolder.iv_choose = view.findViewById(R.id.iv_choose);
                viewHolder.iv_pic = view.findViewById(R.id.iv_product);
                viewHolder.layout_item = view.findViewById(R.id.layout_item);
                viewHolder.tv_title = view.findViewById(R.id.tv_title);
                viewHolder.tv_id = view.findViewById(R.id.tv_id);
                viewHolder.tv_price = view.findViewById(R.id.tv_price);
                viewHolder.tv_num = view.findViewById(R.id.tv_num);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Final so the click listener below can read this row's bean.
            final GoodsManagerBean bean = list.get(i);

            viewHolder.tv_title.setText(bean.getTitle());
            viewHolder.tv_id.setText("编号:" + bean.getCode());
            viewHolder.tv_price.setText("￥" + bean.getPrice());
            viewHolder.tv_num.setText("已售:" + String.valueOf(bean.getSalenumber()));

            // Every field is set again on each call, so a recycled row never keeps the previous
            // bean's icon or texts.
            if (bean.isChoose()) {
                viewHolder.iv_choose.setImageResource(R.mipmap.status_1);
            } else {
                viewHolder.iv_choose.setImageResource(R.mipmap.status_0);
            }

            // Picasso loads the thumbnail into the row and shows the launcher background if the
            // load fails.
            Picasso.with(GoodsManagerActivity.this).load(bean.getThumb()).error(R.drawable.ic_launcher_background).into(viewHolder.iv_pic);

            final int position = i;
            viewHolder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rebuilds beanList as a new list with the same beans in the same order and
                    // flips only the clicked one. For example, with three unticked beans, clicking
                    // row 1 leaves beans 0 and 2 unticked and ticks bean 1.
                    List<GoodsManagerBean> beans = new ArrayList<>();
                    beans = beanList;
                    beanList = new ArrayList<>();
                    for (int j = 0; j < beans.size(); j++) {
                        GoodsManagerBean b = beans.get(j);
                        if (position == j) {
                            // b is the same object as bean here, so this toggles the clicked row's
                            // flag.
                            b.setChoose(!bean.isChoose());
                        }
                        beanList.add(b);
                    }
                    // Redraws the rows so the tick icon follows the new flag.
                    adapt.notifyDataSetChanged();
                }
            });
            return view;
        }

    }



    //商品管理列表数据接口
    private void loadGoodsManagerListDatas() {
        // The list is always requested with sort "1" for the current tab and page.
        FormBody formBody = new FormBody.Builder()
                .add("shop_id", String.valueOf(shopId))
                .add("page", String.valueOf(page))
                .add("sort", "1")
                .add("type", type)
                .build();
        OkHttpUtils.getInstance(GoodsManagerActivity.this).asyncPost("https://shop.example/mallapi/Salepro/productList", formBody, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {

            }

            @Override
            public void onSuccess(Request request, String result) {
                Log.i("--------------", result);
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("code");
                    // optString turns a numeric code into text, so both 200 and "200" in the JSON
                    // pass this check.
                    if (code.equals("200")) {
                        // A 200 reply must carry a "result" array, because the loop reads its
                        // length.
                        JSONArray array = object.optJSONArray("result");
                        // The new beans are built fresh from JSON, so any earlier ticks are
                        // dropped.
                        beanList = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject o = array.optJSONObject(i);
                            GoodsManagerBean bean = new GoodsManagerBean(o);
                            beanList.add(bean);
                        }
                        // A new adapter is bound to the new list on every load instead of reusing
                        // the old one.
                        adapt = new GoodsManagerAdapt(beanList);
                        listView.setAdapter(adapt);
                        adapt.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    //商品状态更改接口
    private void changeGoodsStatusDatas(String pro_type) {
        // Collects the ticked beans in list order.
        List<GoodsManagerBean> list = new ArrayList<>();
        // the list is still null until the first load succeeds
        if (beanList != null) {
            for (int i = 0; i < beanList.size(); i++) {
                GoodsManagerBean bean = beanList.get(i);
                if (bean.isChoose()) {
                    list.add(bean);
                }
            }
        }
        // With nothing ticked, no request is sent and the user only sees a prompt to select goods
        // first.
        if (list.size() > 0) {
            // Joins the ids with commas and no trailing comma. For example, ids 12, 7 and 30 give
            // "12,7,30".
            StringBuilder str = new StringBuilder();
            for (int i = 0; i< list.size(); i++) {
                str.append(String.valueOf(list.get(i).getId()));
                if (i != list.size() - 1) {
                    str.append(",");
                }
            }
            Log.i("++++++++++++++++++", str.toString());

            // Here "type" is the target status passed in from the bottom button, not the current
            // tab code.
            FormBody formBody = new FormBody.Builder()
                    .add("shop_id", String.valueOf(shopId))
                    .add("pro_ids", str.toString())
                    .add("type", pro_type)
                    .build();
            OkHttpUtils.getInstance(GoodsManagerActivity.this).asyncPost("https://shop.example/mallapi/Salepro/productUp", formBody, new OkHttpUtils.HttpCallBack() {
                @Override
                public void onError(Request request, IOException e) {

                }

                @Override
                public void onSuccess(Request request, String result) {
                    Log.i("--------------", result);
                    try {
                        JSONObject object = new JSONObject(result);
                        String code = object.optString("code");
                        String msg = object.optString("msg");
                        // The server's msg is shown on success and on failure; only a 200 also
                        // triggers a reload.
                        if (code.equals("200")) {
                            // The reload uses the current tab and page, and it clears all ticks
                            // because the beans are rebuilt.
                            loadGoodsManagerListDatas();

                            Toast.makeText(GoodsManagerActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Toast.makeText(GoodsManagerActivity.this, msg, Toast.LENGTH_SHORT).show();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            Toast.makeText(GoodsManagerActivity.this, "请先选中商品", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_top_0:
                // Each tab click resets the page, records the tab code, highlights it and fetches
                // the list. The old rows stay on screen until the reply arrives.
                page = 1;
                type = "0";
                setTopViewsStatus(type);
                loadGoodsManagerListDatas();
                break;
            case R.id.layout_top_1:
                page = 1;
                type = "1";
                setTopViewsStatus(type);
                loadGoodsManagerListDatas();
                break;
            case R.id.layout_top_2:
                page = 1;
                type = "2";
                setTopViewsStatus(type);
                loadGoodsManagerListDatas();
                break;
            case R.id.layout_top_3:
                page = 1;
                type = "3";
                setTopViewsStatus(type);
                loadGoodsManagerListDatas();
                break;
            case R.id.layout_bottom_0:
                // nothing to select before the list has loaded
                if (beanList == null || adapt == null) {
                    break;
                }
                is_chooose = !is_chooose;
                List<GoodsManagerBean> beans = new ArrayList<>();
                beans = beanList;
                beanList = new ArrayList<>();
                // For example, if the flag was false, one press sets it to true, ticks all the
                // beans and shows the status_1 icon, and the next press clears them all.
                if (is_chooose) {
                    iv_choose_all.setImageResource(R.mipmap.status_1);
                    for (int j = 0; j < beans.size(); j++) {
                        GoodsManagerBean b = beans.get(j);
                        b.setChoose(true);
                        beanList.add(b);
                    }
                } else {
                    iv_choose_all.setImageResource(R.mipmap.status_0);
                    for (int j = 0; j < beans.size(); j++) {
                        GoodsManagerBean b = beans.get(j);
                        b.setChoose(false);
                        beanList.add(b);
                    }
                }
                adapt.notifyDataSetChanged();
                break;
            // The three bottom buttons send status codes "1", "2" and "3" for the ticked goods.
            case R.id.layout_bottom_1:
                changeGoodsStatusDatas("1");
                break;
            case R.id.layout_bottom_2:
                changeGoodsStatusDatas("2");
                break;
            case R.id.layout_bottom_3:
                changeGoodsStatusDatas("3");
                break;
        }

    }

    /**
     * Highlights one tab with priceColor and a visible underline and greys out the others. Any
     * code other than "0", "1" or "2" selects tab 3. Using INVISIBLE rather than GONE keeps each
     * underline's space, so the tabs do not shift.
     */
    private void setTopViewsStatus(String str) {
        if (str.equals("0")) {
            tv_top_0.setTextColor(getResources().getColor(R.color.priceColor));
            tv_top_1.setTextColor(getResources().getColor(R.color.titleColor));
            tv_top_2.setTextColor(getResources().getColor(R.color.titleColor));
            tv_top_3.setTextColor(getResources().getColor(R.color.titleColor));
            line_top_0.setVisibility(View.VISIBLE);
            line_top_1.setVisibility(View.INVISIBLE);
            line_top_2.setVisibility(View.INVISIBLE);
            line_top_3.setVisibility(View.INVISIBLE);
        } else if (str.equals("1")) {
            tv_top_0.setTextColor(getResources().getColor(R.color.titleColor));
            tv_top_1.setTextColor(getResources().getColor(R.color.priceColor));
            tv_top_2.setTextColor(getResources().getColor(R.color.titleColor));
            tv_top_3.setTextColor(getResources().getColor(R.color.titleColor));
            line_top_0.setVisibility(View.INVISIBLE);
            line_top_1.setVisibility(View.VISIBLE);
            line_top_2.setVisibility(View.INVISIBLE);
            line_top_3.setVisibility(View.INVISIBLE);
        } else if (str.equals("2")) {
            tv_top_0.setTextColor(getResources().getColor(R.color.titleColor));
            tv_top_1.setTextColor(getResources().getColor(R.color.titleColor));
            tv_top_2.setTextColor(getResources().getColor(R.color.priceColor));
            tv_top_3.setTextColor(getResources().getColor(R.color.titleColor));
            line_top_0.setVisibility(View.INVISIBLE);
            line_top_1.setVisibility(View.INVISIBLE);
            line_top_2.setVisibility(View.VISIBLE);
            line_top_3.setVisibility(View.INVISIBLE);
        } else {
            tv_top_0.setTextColor(getResources().getColor(R.color.titleColor));
            tv_top_1.setTextColor(getResources().getColor(R.color.titleColor));
            tv_top_2.setTextColor(getResources().getColor(R.color.titleColor));
            tv_top_3.setTextColor(getResources().getColor(R.color.priceColor));
            line_top_0.setVisibility(View.INVISIBLE);
            line_top_1.setVisibility(View.INVISIBLE);
            line_top_2.setVisibility(View.INVISIBLE);
            line_top_3.setVisibility(View.VISIBLE);
        }
    }
}
