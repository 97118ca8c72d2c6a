/*
 * Lets a seller see their shop's goods and add a new one with a name, a price and a category.
 * onCreate starts two independent requests. loadGoodsDatas fills the RecyclerView through a
 * MultiTypeAdapter with SellerGoodsViewBinder. loadCategoryDatas fills categoryList, which
 * chooseCategory turns into a picker that sets classId and the tv_class label. loadAddGoodsDatas
 * will not send while classId is empty, so an add can only succeed after the category request has
 * returned a non-empty list and the seller has picked from it.
 */
package com.brabetro.lvtao.bigmall.User.Mine.Shop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetro.lvtao.bigmall.Beans.SellerCategoryBean;
import com.brabetro.lvtao.bigmall.Beans.SellerGoodsBean;
import com.brabetro.lvtao.bigmall.Common.BaseActivity;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家管理店铺商品：列表、添加
 */
public class MyShopGoodsActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private EditText et_name, et_price;
    private TextView tv_class;
    public SharedPreferencesUtil preferencesUtil;
    private String uid;
    /**
     * Empty until a category is picked. An add does not clear it, so the next good keeps the same
     * category unless another is chosen.
     */
    private String classId;
    /**
     * Created once and refilled in place, so chooseCategory can read it at any time; dialog
     * positions index straight into it.
     */
    private List<SellerCategoryBean> categoryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_shop_goods);
        preferencesUtil = new SharedPreferencesUtil(this);
        uid = preferencesUtil.getString("userInfoFile", "userid", "");
        classId = "";
        categoryList = new ArrayList<>();

        RelativeLayout layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        RelativeLayout layout_add = (RelativeLayout) findViewById(R.id.layout_add);
        layout_add.setOnClickListener(this);
        tv_class = (TextView) findViewById(R.id.tv_class);
        tv_class.setOnClickListener(this);
        et_name = (EditText) findViewById(R.id.et_name);
        et_price = (EditText) findViewById(R.id.et_price);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The two requests run in parallel and either may return first. A tap on the category
        // field before the category answer arrives shows the "add a category first" toast.
        loadGoodsDatas();
        loadCategoryDatas();
    }

    private void loadGoodsDatas() {
        FormBody formBody = new FormBody.Builder().add("user_id", uid).build();
        OkHttpUtils.getInstance(this).asyncPost("https://shop-api.example/index.php/WXAPI/store/goodsList", formBody, new OkHttpUtils.StatusCallBack(this) {
            @Override
            protected void onOk(JSONObject jsonObject) {
                // List<Object> because MultiTypeAdapter accepts items of any registered class;
                // only SellerGoodsBean is registered below.
                List<Object> list = new ArrayList<>();
                // A missing or non-array result yields an empty list, so the screen shows no goods
                // instead of failing.
                JSONArray array = jsonObject.optJSONArray("result");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        list.add(new SellerGoodsBean(array.optJSONObject(i)));
                    }
                }
                MultiTypeAdapter adapter = new MultiTypeAdapter();
                adapter.register(SellerGoodsBean.class, new SellerGoodsViewBinder());
                adapter.setItems(list);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
    }

    //分类，添加商品时选择
    private void loadCategoryDatas() {
        FormBody formBody = new FormBody.Builder().add("user_id", uid).build();
        // A raw HttpCallBack, not StatusCallBack. A refused status, a body that is not JSON and a
        // failed request all leave categoryList as it was, with no toast.
        OkHttpUtils.getInstance(this).asyncPost("https://shop-api.example/index.php/WXAPI/store/goodClass", formBody, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("status") == 1) {
                        categoryList.clear();
                        JSONArray array = jsonObject.optJSONArray("result");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                categoryList.add(new SellerCategoryBean(array.optJSONObject(i)));
                            }
                        }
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

    private void chooseCategory() {
        // The list is empty when the shop has no categories, and also while the category request
        // is still pending or after it has failed.
        if (categoryList.size() == 0) {
            Toast.makeText(this, "请先添加商品分类", Toast.LENGTH_SHORT).show();
            return;
        }
        // names[i] and categoryList.get(i) share an index; that is how the tapped position maps
        // back to a category id in onClick.
        String[] names = new String[categoryList.size()];
        for (int i = 0; i < categoryList.size(); i++) {
            names[i] = categoryList.get(i).getName();
        }
        new AlertDialog.Builder(this)
                .setTitle("选择分类")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        classId = categoryList.get(which).getId();
                        tv_class.setText(categoryList.get(which).getName());
                    }
                })
                .create().show();
    }

    private void loadAddGoodsDatas() {
        // Only empty fields are refused. The price is sent exactly as typed, with no number check
        // here.
        String name = String.valueOf(et_name.getText());
        String price = String.valueOf(et_price.getText());
        if (name.length() == 0) {
            Toast.makeText(this, "商品名称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (price.length() == 0) {
            Toast.makeText(this, "商品价格不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The checks run in the order name, price, category, so with several fields empty the
        // toast names the first one in that order.
        if (classId.length() == 0) {
            Toast.makeText(this, "请选择商品分类", Toast.LENGTH_SHORT).show();
            return;
        }
        FormBody formBody = new FormBody.Builder()
                .add("user_id", uid)
                .add("good_name", name)
                .add("price", price)
                .add("goods_class_id", classId)
                .build();
        OkHttpUtils.getInstance(this).asyncPost("https://shop-api.example/index.php/WXAPI/store/addGoods", formBody, new OkHttpUtils.StatusCallBack(this) {
            @Override
            protected void onOk(JSONObject jsonObject) {
                Toast.makeText(MyShopGoodsActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                et_name.setText("");
                et_price.setText("");
                // The goods list is fetched again and a new adapter is built; the new good is not
                // inserted locally.
                loadGoodsDatas();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.tv_class:
                chooseCategory();
                break;
            case R.id.layout_add:
                loadAddGoodsDatas();
                break;
            default:
                break;
        }
    }

    /**
     * Binds one SellerGoodsBean into an item_shop_goods row. It is an inner class so that Picasso
     * can use the activity as its context.
     */
    public class SellerGoodsViewBinder extends ItemViewBinder<SellerGoodsBean, SellerGoodsViewBinder.ViewHolder> {

        @NonNull
        @Override
        protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new ViewHolder(inflater.inflate(R.layout.item_shop_goods, parent, false));
        }

        @Override
        protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SellerGoodsBean item) {
            holder.tv_title.setText(item.getGood_name());
            holder.tv_class.setText("分类：" + item.getGoods_class_name());
            holder.tv_price.setText("￥" + item.getPrice());
            // A status of "1" shows as on sale; any other value shows as taken off the shelf.
            holder.tv_status.setText(item.getStatus().equals("1") ? "出售中" : "已下架");
            // With an image URL, Picasso loads it and falls back to the placeholder on error. With
            // an empty URL the placeholder is set directly, which also replaces any picture left
            // on a recycled row.
            if (item.getOriginal_img().length() > 0) {
                Picasso.with(MyShopGoodsActivity.this).load(item.getOriginal_img()).error(R.drawable.ic_launcher_background).into(holder.iv_product);
            } else {
                holder.iv_product.setImageResource(R.drawable.ic_launcher_background);
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView iv_product;
            private TextView tv_title, tv_class, tv_price, tv_status;

            /**
             * The views are looked up once per inflated row and reused on every bind.
             */
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                iv_product = itemView.findViewById(R.id.iv_product);
                tv_title = itemView.findViewById(R.id.tv_title);
                tv_class = itemView.findViewById(R.id.tv_class);
                tv_price = itemView.findViewById(R.id.tv_price);
                tv_status = itemView.findViewById(R.id.tv_status);
            }
        }
    }
}
