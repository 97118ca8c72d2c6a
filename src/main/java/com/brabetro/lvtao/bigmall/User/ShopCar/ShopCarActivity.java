/*
 * Shows the signed-in user's cart grouped by shop, lets the user tick products or whole shops,
 * keeps a running total of the ticked items and submits them for checkout. onCreate reads the user
 * id, wires the toolbar and bottom bars, then loads the cart from the server into listBeans. That
 * list feeds a two-level list: one row per shop, each row holding a nested list of that shop's
 * products. Every tick handler changes choose flags on the shared beans in place, then calls
 * loadPriceDatas and refreshes the outer adapter. Submitting counts ticked products per shop, and
 * when they span more than one shop a popup asks for one shop and re-enters the submit path with
 * its id.
 */
package com.brabetro.lvtao.bigmall.User.ShopCar;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetro.lvtao.bigmall.Beans.CarListBean;
import com.brabetro.lvtao.bigmall.Beans.CarProductBean;
import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.User.Category.ConfirmOrderActivity;
import com.brabetro.lvtao.bigmall.User.Mine.MessageActivity;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the toolbar and bottom-bar views wired in initViews, and
 * dispatches on view id in onClick.
 */
public class ShopCarActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * Starts as an empty adapter so handlers that call notifyDataSetChanged before the cart has
     * loaded still have an object to call; loadShopCarListDatas replaces it on each successful
     * load.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();

    private TextView tv_total_all;

    private RelativeLayout layout_back;
    private ImageView iv_message;

    private RelativeLayout layout_submit;
    private TextView tv_edit;

    private RelativeLayout layout_bottom_0;
    private RelativeLayout layout_bottom_1;

    private RelativeLayout layout_choose_all;
    private ImageView iv_choose_all;

    private LinearLayout layout_shop_car;

    /**
     * Shop groups from the last successful cart load. Handlers rebuild it as a new list holding
     * the same bean objects in the same order, so choose flags changed on a bean stay visible
     * through any other reference to that bean.
     */
    private List<CarListBean> listBeans = new ArrayList<>();

    /**
     * Tracks which bottom bar is showing: the edit bars when true, the total and submit bar when
     * false.
     */
    private boolean isEdit = false;
    /**
     * State that the next choose-all tap flips from; single shop or product taps do not change it.
     */
    private boolean isAllChoose = false;

    public SharedPreferencesUtil preferencesUtil;
    /**
     * User id sent as "mid" with every request; it stays 0 when nothing is stored under "userid"
     * in "userInfoFile".
     */
    private int mid = 0;

    private CarShopPopAdapt popAdapt;
    private LayoutInflater inflater;
    private View layout;
    private PopupWindow menuWindow;
    private ListView listView;
    /**
     * Position in listBeans of the shop picked in the popup, or -1 while no row has been tapped.
     */
    private int moreShopIndex = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_shop_car);
        preferencesUtil = new SharedPreferencesUtil(this);
        mid = preferencesUtil.getInt("userInfoFile", "userid", 0);
        isEdit = false;
        isAllChoose = false;
        // Views must be bound before the load, because the success callback writes into
        // recyclerView and the click handlers use the bar views.
        initViews();
        loadShopCarListDatas();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recyclerView);
        tv_total_all = findViewById(R.id.tv_total_all);
        layout_shop_car = findViewById(R.id.layout_shop_car);
        tv_edit = findViewById(R.id.tv_edit);
        tv_edit.setOnClickListener(this);
        iv_choose_all = findViewById(R.id.iv_choose_all);
        iv_message = findViewById(R.id.iv_message);
        iv_message.setOnClickListener(this);
        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        layout_submit = findViewById(R.id.layout_submit);
        layout_submit.setOnClickListener(this);
        layout_bottom_0 = findViewById(R.id.layout_bottom_0);
        layout_bottom_0.setOnClickListener(this);
        layout_bottom_1 = findViewById(R.id.layout_bottom_1);
        layout_bottom_1.setOnClickListener(this);
        layout_choose_all = findViewById(R.id.layout_choose_all);
        layout_choose_all.setOnClickListener(this);
    }

    /**
     * Posts the user id to the cart index endpoint. On code "200" it rebuilds listBeans from the
     * "list" array, one CarListBean per element, and installs a fresh adapter. Other codes, JSON
     * errors and network errors leave the current list and screen unchanged.
     */
    private void loadShopCarListDatas() {
        FormBody form = new FormBody.Builder()
                .add("mid", String.valueOf(mid))
                .build();
        OkHttpUtils.getInstance(this).asyncPost("https://shop-api.example/mallapi/cart/index", form, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String json) {
                Log.i("--------------", json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.optString("code");
                    if (code.equals("200")) {
                        JSONArray jsonArray = jsonObject.optJSONArray("list");
                        listBeans = new ArrayList<>();
                        for (int i = 0;i < jsonArray.length();i++) {
                            JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                            CarListBean listBean = new CarListBean(jsonObject1);
                            listBeans.add(listBean);
                        }
                        // A new adapter is built on each load so the list shows only this
                        // response, and registering ShopCarViewBinder renders each CarListBean as
                        // a shop row.
                        adapter = new MultiTypeAdapter();
                        adapter.setItems(listBeans);
                        adapter.register(CarListBean.class, new ShopCarViewBinder());
                        recyclerView.setLayoutManager(new LinearLayoutManager(ShopCarActivity.this));
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, IOException e) {

            }
        });
    }

    /**
     * Collects the ids of ticked products, stores each shop's ticked count in its chooseNum, and
     * posts them to the finalcart endpoint. On code "200" it opens ConfirmOrderActivity with the
     * shop id. An empty shopId means no shop has been picked yet, and a non-empty one limits the
     * submission to that shop. When nothing is ticked it shows a toast and sends nothing.
     */
    private void upLoadAllCar(String shopId) {
        Log.i("i", "upLoadAllCar: ");
        List<CarListBean> listBs = new ArrayList<>();
        // The same beans go into a fresh list. setChooseNum changes them in place, and the popup
        // later reads these counts to label its rows.
        listBs = listBeans;
        listBeans = new ArrayList<>();
        List<String> stringList = new ArrayList<>();

        for (int i = 0;i < listBs.size();i++) {
            CarListBean listBean = listBs.get(i);
            int count = 0;
            for (int j = 0;j < listBean.getProductList().size();j++) {
                CarProductBean productBean = listBean.getProductList().get(j);
                if (productBean.isChoose()) {
                    count = count + 1;
                    stringList.add(String.valueOf(productBean.getProduct_id()));
                }
            }
            listBean.setChooseNum(count);
            listBeans.add(listBean);
        }

        if (stringList.size() > 0) {
            // After the loop, shopid holds the passed shopId if it is non-empty, or else the id of
            // the last shop in list order with ticked products. shopCount holds the number of
            // shops with any tick. Example: shops 3 and 5 both have ticks and shopId is "", so
            // shopid becomes "5" and shopCount 2.
            String shopid = "";

            int shopCount = 0;
            for (int i = 0;i < listBeans.size();i++) {
                CarListBean listBean = listBeans.get(i);
                if (listBean.getChooseNum() > 0) {
                    if (shopId.length() > 0) {
                        shopid = shopId;
                    } else {
                        shopid = String.valueOf(listBean.getShopid());
                    }
                    shopCount = shopCount + 1;
                }
            }

            // Products from several shops are selected: submit only the chosen shop, or ask which one
            if (shopCount > 1) {
                Log.i("i", "----------: ");

                // With a picked shop, the id list is rebuilt from that shop's ticked products
                // only. Without one, the popup opens and this call ends, so nothing is posted
                // until the user picks a row and taps the popup background.
                if (shopId.length() > 0) {
                    stringList = new ArrayList<>();
                    for (int i = 0;i < listBeans.size();i++) {
                        CarListBean listBean = listBeans.get(i);
                        if (shopId.equals(String.valueOf(listBean.getShopid()))) {
                            for (int j = 0;j < listBean.getProductList().size();j++) {
                                CarProductBean productBean = listBean.getProductList().get(j);
                                if (productBean.isChoose()) {
                                    stringList.add(String.valueOf(productBean.getProduct_id()));
                                }
                            }
                        }
                    }
                } else {
                    popShopViews();
                    return;
                }
            }


            // pidArr is the list's toString form, e.g. ids 12 and 15 give "[12, 15]". When only
            // one shop has ticks, shopid is that shop and stringList already holds just its ids.
            FormBody form = new FormBody.Builder()
                    .add("shopid", shopid)
                    .add("pidArr", String.valueOf(stringList))
                    .add("mid", String.valueOf(mid))
                    .build();
            Log.i("i", "https://shop-api.example/mallapi/cart/finalcart");
            Log.i("shopid", shopid);
            Log.i("pidArr", String.valueOf(stringList));
            Log.i("mid", String.valueOf(mid));
            // Effectively final copy so the callback can pass it as the "shopId" extra.
            String finalShopid = shopid;
            OkHttpUtils.getInstance(this).asyncPost("https://shop-api.example/mallapi/cart/finalcart", form, new OkHttpUtils.HttpCallBack() {
                @Override
                public void onSuccess(Request request, String json) {
                    Log.i("--------------", json);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String code = jsonObject.optString("code");
                        String msg = jsonObject.optString("msg");
                        // Only code "200" leads to the confirm screen; any other code shows the
                        // server's "msg" text instead.
                        if (code.equals("200")) {
                            Intent intent = new Intent();
                            intent.setClass(ShopCarActivity.this, ConfirmOrderActivity.class);
                            intent.putExtra("shopId", finalShopid);
                            startActivity(intent);
                        } else {
                            Toast.makeText(ShopCarActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Request request, IOException e) {

                }
            });
        } else {
            Toast.makeText(this, "没有选中商品", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sums price times quantity over every ticked product in all shops and shows the total with
     * two decimals. Example: price "12.50" with num 2, plus price "3" with num 1, gives
     * "合计：￥28.00". It is called after every tick change so the total follows the flags.
     */
    private void loadPriceDatas() {
        float price = 0.0f;
        for (int i = 0;i < listBeans.size();i++) {
            CarListBean listBean = listBeans.get(i);
            for (int j = 0;j < listBean.getProductList().size();j++) {
                CarProductBean productBean = listBean.getProductList().get(j);
                if (productBean.isChoose()) {
                    price = price + Float.valueOf(productBean.getPrice()) * productBean.getNum();
                }
            }
        }
        tv_total_all.setText("合计：￥" + String.format("%.2f", price));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.iv_message:
                Intent intent = new Intent();
                intent.setClass(this, MessageActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_edit:
                // Entering edit mode hides the total and the submit bar and shows both edit bars;
                // leaving it restores them and resets the label.
                isEdit = !isEdit;
                if (isEdit) {
                    tv_edit.setText("完成");
                    tv_total_all.setVisibility(View.GONE);
                    layout_bottom_0.setVisibility(View.VISIBLE);
                    layout_bottom_1.setVisibility(View.VISIBLE);
                    layout_submit.setVisibility(View.GONE);
                } else {
                    tv_edit.setText("编辑");
                    tv_total_all.setVisibility(View.VISIBLE);
                    layout_bottom_0.setVisibility(View.GONE);
                    layout_bottom_1.setVisibility(View.GONE);
                    layout_submit.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.layout_choose_all:
                // The flag flips first, then every shop and every product is set to the same new
                // value, so the result depends only on isAllChoose and not on any single ticks
                // made since.
                isAllChoose = !isAllChoose;
                List<CarListBean> listBs = new ArrayList<>();
                listBs = listBeans;
                listBeans = new ArrayList<>();
                for (int i = 0;i < listBs.size();i++) {
                    CarListBean listBean = listBs.get(i);
                    if (isAllChoose) {
                        listBean.setChoose(true);
                    } else {
                        listBean.setChoose(false);
                    }
                    for (int j = 0;j < listBean.getProductList().size();j++) {
                        CarProductBean productBean = listBean.getProductList().get(j);
                        if (isAllChoose) {
                            productBean.setChoose(true);
                        } else {
                            productBean.setChoose(false);
                        }
                    }
                    listBeans.add(listBean);
                }
                // Recompute the total before redrawing so the bar and the icons agree.
                loadPriceDatas();
                adapter.notifyDataSetChanged();
                break;

            case R.id.layout_submit:
                // An empty id means no shop has been picked yet, so ticks spread over several
                // shops lead to the popup.
                upLoadAllCar("");
                break;

            default:
                break;
        }
    }

    /**
     * Opens a full-screen popup that lists listBeans with each shop's ticked count, taken from the
     * chooseNum values upLoadAllCar stored just before the call. Tapping a row marks that shop as
     * picked. Tapping the background dismisses the popup and, if a shop is picked, submits again
     * with that shop's id; the left and right areas only dismiss it.
     */
    private void popShopViews() {
        // Reset so a pick from an earlier popup is not reused.
        moreShopIndex = -1;
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.dialog_shop_car, null);

        menuWindow = new PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Anchored to the cart root view at the bottom with match-parent size, so the popup covers
        // the whole screen.
        menuWindow.showAtLocation((View)findViewById(R.id.layout_shop_car), Gravity.BOTTOM, 0, 0);

        listView = layout.findViewById(R.id.list_view);
        popAdapt = new CarShopPopAdapt(listBeans);
        listView.setAdapter(popAdapt);
        popAdapt.notifyDataSetChanged();

        layout_dialog_bg = layout.findViewById(R.id.layout_bg);
        layout_dialog_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
                // If no row was tapped, closing the popup submits nothing.
                if (moreShopIndex != -1) {
                    CarListBean listBean = listBeans.get(moreShopIndex);
                    String shopId = String.valueOf(listBean.getShopid());
                    upLoadAllCar(shopId);
                }
            }
        });

        RelativeLayout layout_left = layout.findViewById(R.id.layout_left);
        layout_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });

        RelativeLayout layout_right = layout.findViewById(R.id.layout_right);
        layout_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });
    }

    /**
     * Background view of the current popup, replaced each time popShopViews runs.
     */
    LinearLayout layout_dialog_bg;

    /**
     * Row adapter for the shop-picking popup. It reads moreShopIndex from the activity to decide
     * which row shows the picked mark.
     */
    class CarShopPopAdapt extends BaseAdapter {

        List<CarListBean> list;

        public CarShopPopAdapt(List<CarListBean> listBs) {
            list = listBs;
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

        class ViewHolder {
            private TextView tv_shop_name;
            private TextView tv_shop_number;

            private ImageView iv_status;

            private RelativeLayout layout_item;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ShopCarActivity.CarShopPopAdapt.ViewHolder holder;

            // Rows are recycled: a new row inflates its layout and stores its holder as the tag,
            // and a reused row reads the holder back.
            if (convertView == null) {
                convertView = LayoutInflater.from(ShopCarActivity.this).inflate(R.layout.item_pop_shop_car, null);
                holder = new ShopCarActivity.CarShopPopAdapt.ViewHolder();

                holder.iv_status = convertView.findViewById(R.id.iv_status);
                holder.layout_item = convertView.findViewById(R.id.layout_item);
                holder.tv_shop_name = convertView.findViewById(R.id.tv_shop_name);
                holder.tv_shop_number = convertView.findViewById(R.id.tv_shop_num);

                convertView.setTag(holder);
            } else {
                holder = (ShopCarActivity.CarShopPopAdapt.ViewHolder) convertView.getTag();
            }

            CarListBean listBean = list.get(position);
            holder.tv_shop_name.setText(listBean.getName());
            holder.tv_shop_number.setText(String.valueOf(listBean.getChooseNum()) + "件");

            // Only the row at moreShopIndex shows status_1. Every other row, and every row while
            // the index is -1, shows status_0.
            if (position == moreShopIndex && moreShopIndex != -1) {
                holder.iv_status.setImageResource(R.mipmap.status_1);
            } else {
                holder.iv_status.setImageResource(R.mipmap.status_0);
            }

            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the tapped position, then redraws all rows so the previous pick loses
                    // its mark.
                    moreShopIndex = position;
                    popAdapt.notifyDataSetChanged();
                }
            });

            return convertView;
        }
    }

    /**
     * Binds one shop row: its choose icon, a header that ticks or unticks the whole shop, and a
     * nested list filled with that shop's products.
     */
    public class ShopCarViewBinder extends ItemViewBinder<CarListBean, ShopCarActivity.ShopCarViewBinder.ViewHolder> {

        @NonNull
        @Override
        protected ShopCarActivity.ShopCarViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.item_shop_car, parent, false);
            return new ShopCarActivity.ShopCarViewBinder.ViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull ShopCarActivity.ShopCarViewBinder.ViewHolder holder, @NonNull final CarListBean carListBean) {

            if (carListBean.getChoose()) {
                holder.iv_status.setImageResource(R.mipmap.status_1);
            } else {
                holder.iv_status.setImageResource(R.mipmap.status_0);
            }
            holder.layout_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the choose flag of each shop whose id matches the tapped shop, then
                    // sets that shop's products to carListBean's flag as read after the flip. When
                    // the tapped bean is the matched one, its products follow the shop's new
                    // state. Example: tapping an unticked shop ticks the shop and each of its
                    // products.
                    List<CarListBean> listBs = new ArrayList<>();
                    listBs = listBeans;
                    listBeans = new ArrayList<>();
                    for (int i = 0;i < listBs.size();i++) {
                        CarListBean listBean = listBs.get(i);
                        if (listBean.getShopid() == carListBean.getShopid()) {
                            if (carListBean.getChoose()) {
                                listBean.setChoose(false);
                            } else {
                                listBean.setChoose(true);
                            }
                            for (int j = 0;j < listBean.getProductList().size();j++) {
                                CarProductBean productBean = listBean.getProductList().get(j);
                                if (carListBean.getChoose()) {
                                    productBean.setChoose(true);
                                } else {
                                    productBean.setChoose(false);
                                }
                            }
                        }
                        listBeans.add(listBean);
                    }
                    // Recompute the total, then refresh the activity's outer adapter so shop and
                    // product icons redraw from the changed flags.
                    loadPriceDatas();
                    adapter.notifyDataSetChanged();
                }
            });
            // Each bind replaces the nested items with this shop's products, because holders are
            // reused for different shops.
            holder.adapter.setItems(carListBean.getProductList());
            holder.adapter.notifyDataSetChanged();
        }

        /**
         * Builds the nested product list once per holder, with its own adapter registered for
         * product rows.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            private MultiTypeAdapter adapter;
            private RecyclerView recyclerView;
            private RelativeLayout layout_top;
            private ImageView iv_status;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                recyclerView = itemView.findViewById(R.id.recyclerView);
                layout_top = itemView.findViewById(R.id.layout_top);
                iv_status = itemView.findViewById(R.id.iv_status);

                adapter = new MultiTypeAdapter();
                adapter.register(CarProductBean.class, new ShopCarActivity.ShopCarProductViewBinder());
                recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
                recyclerView.setAdapter(adapter);
            }
        }
    }

    /**
     * Binds one product row: thumbnail, title, spec name, price with a "￥" prefix and a choose
     * icon. Tapping the icon toggles that product's tick.
     */
    public class ShopCarProductViewBinder extends ItemViewBinder<CarProductBean, ShopCarActivity.ShopCarProductViewBinder.ViewHolder> {

        @NonNull
        @Override
        protected ShopCarActivity.ShopCarProductViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.item_shop_car_product, parent, false);
            return new ShopCarActivity.ShopCarProductViewBinder.ViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull ShopCarActivity.ShopCarProductViewBinder.ViewHolder holder, @NonNull final CarProductBean item) {

            // Loads the thumbnail URL into the row and shows the fallback drawable if the load
            // fails.
            Picasso.with(holder.itemView.getContext())
                    .load(item.getProduct_thumb())
                    .error(R.drawable.ic_launcher_background)
                    .into(holder.iv_product);
            holder.tv_product_title.setText(item.getProduct_title());
            holder.tv_product_type.setText(item.getSpec_name());
            holder.tv_product_price.setText("￥" + item.getPrice());

            if (item.isChoose()) {
                holder.iv_status.setImageResource(R.mipmap.status_1);
            } else {
                holder.iv_status.setImageResource(R.mipmap.status_0);
            }

            holder.iv_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Matches on both shop id and product id, so only that product in that shop
                    // flips. The beans change in place, and refreshing the outer adapter rebinds
                    // the shops, which resets their nested product lists.
                    List<CarListBean> listBs = new ArrayList<>();
                    listBs = listBeans;
                    listBeans = new ArrayList<>();
                    for (int i = 0;i < listBs.size();i++) {
                        CarListBean listBean = listBs.get(i);
                        if (listBean.getShopid() == item.getShopid()) {
                            for (int j = 0;j < listBean.getProductList().size();j++) {
                                CarProductBean productBean = listBean.getProductList().get(j);
                                if (productBean.getProduct_id() == item.getProduct_id()) {
                                    productBean.setChoose(!productBean.isChoose());
                                }
                            }
                        }
                        listBeans.add(listBean);
                    }
                    loadPriceDatas();
                    adapter.notifyDataSetChanged();
                }
            });
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private ImageView iv_product;
            private ImageView iv_status;
            private TextView tv_product_title;
            private TextView tv_product_type;
            private TextView tv_product_price;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                iv_product = itemView.findViewById(R.id.iv_product);
                iv_status = itemView.findViewById(R.id.iv_status);
                tv_product_title = itemView.findViewById(R.id.tv_product_title);
                tv_product_type = itemView.findViewById(R.id.tv_product_type);
                tv_product_price = itemView.findViewById(R.id.tv_product_price);
            }
        }
    }
}
