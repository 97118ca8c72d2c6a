/*
 * Lists the goods of one category and opens a product's detail screen when its row is tapped.
 * onCreate reads parent_id from the intent, sets up the layout, and posts parent_id as a form
 * field to the goodList endpoint. When the reply's status is 1, each element of the result array
 * becomes a ProductListBean row shown by the inner adapter. Any other status shows the server's
 * msg text, and a network error is ignored without feedback.
 */
package com.brabetro.lvtao.bigmall.User.Category;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetro.lvtao.bigmall.Beans.ProductListBean;
import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListActivity extends BaseActivity {

    private GoodsListViewAdapt adapt;
    private ListView listView;
    private String parent_id;
    RelativeLayout layout_back;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // parent_id must be read before loadCategoryDatas, which puts it into the form body.
        parent_id = getIntent().getStringExtra("parent_id");
        initView();
        loadCategoryDatas();
        // Looked up after initView because the content view is only set there.
        layout_back = this.findViewById(R.id.layout_back);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoodsListActivity.this.finish();
            }
        });
    }

    private void initView() {
        // The content view is set inside initView rather than in onCreate, so initView has to run
        // before any findViewById call.
        setContentView(R.layout.activity_goods_list);

        listView = findViewById(R.id.home_list_view);
    }

    private void loadCategoryDatas() {

        FormBody body = new FormBody.Builder()
                .add("parent_id", parent_id)
                .build();

        Log.i("+++++++++++++++++", parent_id);
        OkHttpUtils.getInstance(this).asyncPost("https://shop.example/index.php/WXAPI/goods/goodList", body, new OkHttpUtils.HttpCallBack() {

            @Override
            public void onSuccess(Request request, String result) {
                Log.i("+++++++++++++++++", result);
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // The status is read as an int and turned into a string, so a missing or
                    // non-numeric status becomes "0" and takes the error branch.
                    String code = jsonObj.optInt("status") + "";
                    if (code.equals("1")) {
                        JSONArray array = jsonObj.optJSONArray("result");
                        List<ProductListBean> datas = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.optJSONObject(i);
                            ProductListBean product = new ProductListBean(jsonObject);
                            datas.add(product);
                        }

                        // An empty result shows a hint toast but still installs the empty adapter,
                        // which clears any rows shown before.
                        if(datas.size() <= 0){
                            Toast.makeText(GoodsListActivity.this,"该分类暂无商品，去其他分类逛逛吧",Toast.LENGTH_SHORT).show();
                        }
                        adapt = new GoodsListViewAdapt(datas);
                        listView.setAdapter(adapt);
                        adapt.notifyDataSetChanged();

                    } else {
                        String msg = jsonObj.optString("msg");
                        Toast.makeText(GoodsListActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            //加载失败的回调
            @Override
            public void onError(Request request, IOException e) {

            }
        });
    }
    /**
     * Adapter over the parsed product list. Item ids are row positions, and each bound row carries
     * its own click handling.
     */
    class GoodsListViewAdapt extends BaseAdapter {

        List<ProductListBean> list;

        public GoodsListViewAdapt(List<ProductListBean> list) {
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
            final ViewHolder holder;
            if (view == null) {

                view = LayoutInflater.from(GoodsListActivity.this).inflate(R.layout.item_goods_list, null);

                holder = new ViewHolder();
                holder.layout_item = view.findViewById(R.id.layout_item);

                holder.tv_name = view.findViewById(R.id.tv_name);
                holder.tv_price = view.findViewById(R.id.tv_price);
                holder.tv_sale = view.findViewById(R.id.tv_sale);
                holder.tv_shop = view.findViewById(R.id.tv_shop);
                holder.iv_pic = view.findViewById(R.id.iv_shop);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final ProductListBean bean = list.get(i);

            holder.tv_name.setText(bean.getGoods_name());
            // The bean's num value is shown as the count of buyers who have paid.
            holder.tv_sale.setText(bean.getNum()+"人付款");
            holder.tv_price.setText("￥" + bean.getPrice());
            holder.tv_shop.setText(bean.getShop_name()+" >");

            // The listener is set again on every bind, so a recycled row always opens the product
            // it currently shows, captured through the final bean.
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(GoodsListActivity.this, GoodsDetailsActivity.class);
                    // The product id is sent as a string under "pid".
                    intent.putExtra("pid",String.valueOf(bean.getId()));
                    startActivity(intent);
                }
            });

            // An image is requested only for a non-empty URL. With an empty URL the ImageView is
            // left as is, so a recycled row keeps whatever picture it showed before.
            if(bean.getImage().length() > 0 ){
                Picasso.with(GoodsListActivity.this).load(bean.getImage()).error(R.drawable.ic_launcher_background).into(holder.iv_pic);
            }

            return view;
        }

        class ViewHolder {
            RelativeLayout layout_item;
            TextView tv_name;
            TextView tv_price;
            TextView tv_sale;
            ImageView iv_pic;
            TextView tv_shop;
        }
    }

}
