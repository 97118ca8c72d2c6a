/*
 * Lists the goods the user has collected. onCreate reads userid from the userInfoFile preferences
 * and posts it once to fetch the collection. A successful reply with a result array becomes a new
 * HomeListViewAdapt on the ListView. Each row shows name, buyer count, price and store, loads its
 * picture with Picasso and opens GoodsDetailsActivity when tapped. The list is loaded only in
 * onCreate, so it is not refreshed when the user comes back from a details page.
 */
package com.brabetro.lvtao.bigmall.User.Mine;

import android.content.Intent;
import android.os.Bundle;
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
import com.brabetro.lvtao.bigmall.User.Category.GoodsDetailsActivity;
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

public class MyGoodsActivity extends BaseActivity {

    RelativeLayout layout_back;
    public SharedPreferencesUtil preferencesUtil;
    private String uid;

    private HomeListViewAdapt adapt;

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_goods);
        preferencesUtil = new SharedPreferencesUtil(MyGoodsActivity.this);
        // Missing userid falls back to an empty string, which is still sent as user_id.
        uid = preferencesUtil.getString("userInfoFile", "userid", "");
        listView = (ListView) findViewById(R.id.home_list_view);
        layout_back =(RelativeLayout)findViewById(R.id.layout_back);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyGoodsActivity.this.finish();
            }
        });

        // The only place the list is requested.
        loadCollectionDatas();

    }

    private void loadCollectionDatas(){
        FormBody body = new FormBody.Builder().add("user_id", uid)
                .build();
        OkHttpUtils.getInstance(MyGoodsActivity.this).asyncPost("https://mall.example/index.php/WXAPI/user/getCollectionList", body, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String result) {
                Log.i("+++++++++++++++++",result);
                try {
                    JSONObject object = new JSONObject(result);
                    // A missing status reads as 0 and so counts as failure; only 1 builds the
                    // list.
                    int code = object.optInt("status");
                    if(code == 1){
                        List<ProductListBean> list;
                        JSONArray jsonArray = object.optJSONArray("result");
                        // A success reply without a result array changes nothing, so on the first
                        // load the list stays empty.
                        if(jsonArray != null){
                            list = new ArrayList<>();
                            for(int i=0; i<jsonArray.length(); i++){
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                ProductListBean bean = new ProductListBean(jsonObject);
                                list.add(bean);
                            }
                            // Each successful reply installs a fresh adapter holding exactly the
                            // rows it returned, in server order.
                            adapt = new HomeListViewAdapt(list);
                            listView.setAdapter(adapt);
                            adapt.notifyDataSetChanged();
                        }
                    }else{
                        // Failure shows the server's msg, which optString returns as an empty
                        // string when the key is absent.
                        String message = object.optString("msg");
                        Toast.makeText(MyGoodsActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // A reply that is not valid JSON is only printed and leaves the list as it
                    // was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request,IOException error) {
            }
        });
    }

    /**
     * 收藏商品列表数据填充适配器
     */
    class HomeListViewAdapt extends BaseAdapter{

        List<ProductListBean> list;

        public HomeListViewAdapt(List<ProductListBean> list){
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
            ViewHolder holder ;
            // New rows are inflated and their child views cached in a ViewHolder tag; recycled
            // rows reuse it, so every field below is set again on each bind.
            if(convertView == null){
                convertView = LayoutInflater.from(MyGoodsActivity.this).inflate(R.layout.item_goods_list, null);
                holder = new ViewHolder();
                holder.layout_item = (RelativeLayout) convertView.findViewById(R.id.layout_item);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.tv_sale = (TextView) convertView.findViewById(R.id.tv_sale);
                holder.tv_shop = (TextView) convertView.findViewById(R.id.tv_shop);
                holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_shop);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            final ProductListBean bean = list.get(position);
            holder.tv_name.setText(bean.getGood_name());
            // With num 12, price 9.9 and store "S" the row reads "12人付款", "￥9.9" and "S>".
            holder.tv_sale.setText(bean.getNum()+"人付款");
            holder.tv_price.setText("￥"+bean.getPrice());
            holder.tv_shop.setText(bean.getStore_name()+">");

            // The listener is rebuilt on each bind and captures this row's final bean, so a
            // recycled view opens the goods it now shows.
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(MyGoodsActivity.this, GoodsDetailsActivity.class);
                    // GoodsDetailsActivity receives the goods id under the extra key pid.
                    intent.putExtra("pid", bean.getGoods_id());
                    startActivity(intent);
                }
            });

            // Picasso is called only for a non-empty URL, and a failed load shows the launcher
            // background. Calling into() on a recycled ImageView cancels that view's earlier
            // pending load; an empty URL cancels it and clears the recycled picture.
            if(bean.getImage().length() > 0){
                Picasso.with(MyGoodsActivity.this).load(bean.getImage()).error(R.drawable.ic_launcher_background).into(holder.iv_pic);
            }else{
                Picasso.with(MyGoodsActivity.this).cancelRequest(holder.iv_pic);
                holder.iv_pic.setImageDrawable(null);
            }

            return convertView;
        }


        class ViewHolder {    // 内部类
        	RelativeLayout layout_item;
            TextView tv_name;    // 商品名称
            TextView tv_price;   // 商品价格
            TextView tv_sale;   // 购买人数
            TextView tv_shop;   // 店铺名称
            ImageView iv_pic;    // 商品图片
        }
    }
}
