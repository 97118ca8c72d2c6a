/*
 * Shows one shop's page, with a header of name, fan count and follow label above a two-column grid
 * of its goods. onCreate reads the shop id from the intent and the user id and login flag from
 * preferences, then loadShopInfoDatas posts to getStore. On status 1 the reply becomes a ShopBean,
 * which seeds isCollection and becomes the only item of a MultiTypeAdapter rendered by
 * ShopViewBinder. A tap on the header's follow area calls loadCollectionGoodsDatas, which sends
 * the current follow state and, on success, flips isCollection and rebinds the header so its label
 * changes. All network work goes through OkHttpUtils callbacks, which update the views and fields
 * of this activity.
 */
package com.brabetro.lvtao.bigmall.User.Home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.holder.Holder;
import com.brabetro.lvtao.bigmall.Beans.ProductListBean;
import com.brabetro.lvtao.bigmall.Beans.ShopBean;
import com.brabetro.lvtao.bigmall.Binder.ProductListViewBinder;
import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.Common.LoginActivity;
import com.brabetro.lvtao.bigmall.R;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ShopActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;

    /**
     * Store id from the launching intent's "shopId" extra; sent as store_id, shop_id or the shopid
     * query parameter depending on the endpoint.
     */
    private String shopId;

    /**
     * Created only in loadShopInfoDatas after a status-1 reply, so it is null until the header is
     * shown; loadCollectionGoodsDatas is reached only from that header.
     */
    private MultiTypeAdapter adapter;

    private ShopBean shopBean;

    private RelativeLayout layout_back;

    /**
     * Follow state: starts false, is replaced by the server's is_colle value, and flips after each
     * successful follow request; ShopViewBinder reads it to choose the label.
     */
    private boolean isCollection;

    /**
     * User id read as a string from "userInfoFile", empty when none is stored; posted as user_id.
     */
    private String uid;

    public SharedPreferencesUtil preferencesUtil;

    /**
     * Login flag from onCreate; loadShopListDatas reads it again from preferences before building
     * its URL.
     */
    private boolean isLogin;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);

        // getExtras() returns null when the intent carries no extras, so callers must put "shopId"
        // in the intent.
        shopId = getIntent().getExtras().getString("shopId");

        isCollection = false;

        preferencesUtil = new SharedPreferencesUtil(this);
        uid = preferencesUtil.getString("userInfoFile", "userid", "");
        isLogin = preferencesUtil.getBoolean("userInfoFile", "isLogin", false);

        recyclerView = findViewById(R.id.recyclerView);

        // Runs after recyclerView is looked up, because the callback sets the layout manager and
        // adapter on it.
        loadShopInfoDatas();
    }

    /**
     * Posts the shop, the user and the current follow state to getCollection. Only a status-1
     * reply changes local state; any other status shows the server's msg. Example: isCollection
     * false sends type "" and, on status 1, becomes true, so the header reads "已关注".
     */
    private void loadCollectionGoodsDatas() {
        // "1" when already following, empty otherwise
        String type = "";
        if (isCollection) {
            type = "1";
        }

        FormBody formBody = new FormBody.Builder()
                .add("store_id", shopId)
                .add("user_id", uid)
                .add("type", type)
                .build();

        OkHttpUtils.getInstance(this).asyncPost("https://shop-api.example/index.php/WXAPI/Store/getCollection", formBody, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException ex) {

            }

            @Override
            public void onSuccess(Request request, String result) {
                Log.i("+++++++++++++++++", result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.optInt("status");
                    String msg = jsonObject.optString("msg");

                    if (status == 1) {
                        // Flip first, then notify, so onBindViewHolder reads the new value when it
                        // rebinds the header.
                        isCollection = !isCollection;
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(ShopActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Loads the shop header and goods for shopId on behalf of uid, and builds the list only when
     * status is 1.
     */
    private void loadShopInfoDatas() {
        FormBody formBody = new FormBody.Builder()
                .add("store_id", shopId)
                .add("user_id", uid)
                .build();

        OkHttpUtils.getInstance(this).asyncPost("https://shop-api.example/index.php//WXAPI/Store/getStore", formBody, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException ex) {

            }

            @Override
            public void onSuccess(Request request, String result) {
                Log.i("+++++++++++++++++", result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.optInt("status");
                    String msg = jsonObject.optString("msg");

                    if (status == 1) {
                        JSONObject json = jsonObject.optJSONObject("result");
                        shopBean = new ShopBean(json);
                        // The follow state comes from the server at this point, not from the
                        // earlier request.
                        isCollection = shopBean.getStore().isIs_colle();

                        List<Object> items0 = new ArrayList<>();
                        items0.add(shopBean);

                        // A new adapter is built on each successful load, and ShopBean is
                        // registered before the adapter is attached, so the single item has a
                        // binder when it is laid out.
                        adapter = new MultiTypeAdapter();
                        adapter.setItems(items0);
                        adapter.register(ShopBean.class, new ShopViewBinder());

                        recyclerView.setLayoutManager(new LinearLayoutManager(ShopActivity.this));
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(ShopActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Loads the shop from a GET endpoint instead, adding the user id as mid only while the stored
     * login flag is true. Success here is the string code "200", not a numeric status.
     */
    private void loadShopListDatas() {
        isLogin = preferencesUtil.getBoolean("userInfoFile", "isLogin", false);

        String url;
        if (isLogin) {
            int uid = preferencesUtil.getInt("userInfoFile", "userid", 0);
            // Example: shopId "7" with user 42 gives ...homepage?shopid=7&page=1&mid=42; only the
            // first page is requested.
            url = "https://mall-api.example/mallapi/salepro/homepage?shopid=" + shopId + "&page=" + "1" + "&mid=" + String.valueOf(uid);
        } else {
            url = "https://mall-api.example/mallapi/salepro/homepage?shopid=" + shopId + "&page=" + "1";
        }

        Log.i("----------------", url);
        OkHttpUtils.getInstance(this).asyncGet(url, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException ex) {
                Log.i("----------------", request.toString());
            }

            @Override
            public void onSuccess(Request request, String result) {
                Log.i("+++++++++++++++++", result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");

                    if (code.equals("200")) {

                        JSONObject json = jsonObject.optJSONObject("result");
                        shopBean = new ShopBean(json);

                        List<Object> items0 = new ArrayList<>();
                        items0.add(shopBean);

                        // A local adapter replaces the RecyclerView's adapter; the adapter field
                        // stays as it was.
                        MultiTypeAdapter adapter0 = new MultiTypeAdapter();
                        adapter0.setItems(items0);
                        adapter0.register(ShopBean.class, new ShopViewBinder());

                        recyclerView.setLayoutManager(new LinearLayoutManager(ShopActivity.this));
                        recyclerView.setAdapter(adapter0);
                        adapter0.notifyDataSetChanged();
                    } else {
                        // On failure the toast shows the response code, not a message.
                        Toast.makeText(ShopActivity.this, code, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends shop_id and the integer user id as mid when logged in. A "200" reply changes nothing
     * on screen, and any other code shows msg. When logged out, only the "请登录" toast appears.
     */
    private void loadCollectionShopDatas() {
        if (isLogin) {
            int userId = preferencesUtil.getInt("userInfoFile", "userid", 0);
            FormBody formBody = new FormBody.Builder().add("shop_id", shopId).add("mid", String.valueOf(userId)).build();
            OkHttpUtils.getInstance(this).asyncPost("https://shop-api.example/index.php/WXAPI/Store/getCollection", formBody, new OkHttpUtils.HttpCallBack() {
                @Override
                public void onError(Request request, IOException ex) {

                }

                @Override
                public void onSuccess(Request request, String result) {
                    Log.i("+++++++++++++++++", result);

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.optString("code");
                        String msg = jsonObject.optString("msg");

                        if (!code.equals("200")) {
                            Toast.makeText(ShopActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        } else {
            Toast.makeText(this, "请登录", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inner class, so binding can read isCollection and call finish and loadCollectionGoodsDatas
     * on the enclosing activity.
     */
    public class ShopViewBinder extends ItemViewBinder<ShopBean, ShopViewBinder.ViewHolder> {

        @Override
        protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ShopBean product) {
            // Fan count is the store's collect count after the "粉丝：" prefix.
            holder.tv_fans.setText("粉丝：" + product.getStore().getStore_collect());
            holder.tv_shop.setText(product.getStore().getStore_name());
            if (isCollection) {
                holder.tv_collection.setText("已关注");
            } else {
                holder.tv_collection.setText("关注");
            }

            // Listeners are set again on every bind, so a recycled holder always acts on the
            // current activity state.
            holder.layout_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            holder.layout_collection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadCollectionGoodsDatas();
                }
            });

            // Goods go into the holder's nested grid adapter, which has a binder only for
            // ProductListBean.
            holder.adapter.setItems(product.getGood());
            holder.adapter.notifyDataSetChanged();
        }

        @NonNull
        @Override
        protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.item_shop_header, parent, false);
            return new ViewHolder(root);
        }

        /**
         * Looks up the header views and builds the nested goods grid once for each holder; binding
         * only swaps its items.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            private RecyclerView recyclerView;

            private TextView tv_shop;

            private TextView tv_collection;

            private TextView tv_fans;

            private RelativeLayout layout_back;

            private RelativeLayout layout_collection;

            private MultiTypeAdapter adapter;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                recyclerView = itemView.findViewById(R.id.recyclerView);
                tv_shop = itemView.findViewById(R.id.tv_shop);
                tv_collection = itemView.findViewById(R.id.tv_collection);
                tv_fans = itemView.findViewById(R.id.tv_fans);
                layout_back = itemView.findViewById(R.id.layout_back);
                layout_collection = itemView.findViewById(R.id.layout_collection);

                adapter = new MultiTypeAdapter();
                adapter.register(ProductListBean.class, new ProductListViewBinder());

                // Two columns, using the header view's context.
                recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 2));
                recyclerView.setAdapter(adapter);
            }
        }
    }

    /**
     * Banner page holder for image URLs: initView finds the ImageView, and updateUI loads the URL
     * into it with Picasso, falling back to the launcher background drawable on error.
     */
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
            Picasso.with(imageView.getContext())
                    .load(data)
                    .error(R.drawable.ic_launcher_background)
                    .into(imageView);
        }
    }

    /**
     * Back finishes the activity. The follow area calls loadCollectionShopDatas when the login
     * flag is true, and otherwise opens LoginActivity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_collection:
                if (isLogin) {
                    loadCollectionShopDatas();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

}
