/*
 * Lists the shops tied to the signed-in user, with a footer showing a QR code image for that user.
 * onCreate reads the user id from preferences first, because both the QR image URL and the
 * shop-list POST depend on it. It then adds the footer, starts Picasso on the QR image and sends
 * the request. A status 1 response is turned into MyShopBean rows and bound through
 * HomeListViewAdapt, which recycles row views with a ViewHolder; any other status shows the
 * server's msg.
 */
package com.brabetro.lvtao.bigmall.User.Mine;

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

import com.brabetro.lvtao.bigmall.Beans.MyShopBean;
import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Tools.LTRoundImageView;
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

public class MyShopActivtiy extends BaseActivity {
    RelativeLayout layout_back;
    private ListView listView;
    /**
     * User id string from preferences; it is empty when none is stored and is sent as is.
     */
    private String uid;
    private HomeListViewAdapt adapt;
    public SharedPreferencesUtil preferencesUtil;
    private String shop_id;
    private View footerView;//Foot通告栏
    private ImageView  iv_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        preferencesUtil = new SharedPreferencesUtil(MyShopActivtiy.this);
        this.uid = preferencesUtil.getString("userInfoFile", "userid", "");
        setContentView( R.layout.activity_my_shop );
        this.listView = (ListView) this.findViewById(R.id.home_list_view);
        this.footerView = LayoutInflater.from(this).inflate(R.layout.my_shop_footer_view, null);
        // The footer is added before any adapter is set, since older ListView versions reject
        // addFooterView after setAdapter.
        listView.addFooterView(footerView);
        this.iv_code =(ImageView) this.footerView.findViewById(R.id.iv_code) ;
        // The QR image is requested at 150x150 with a fixed prefix followed by the user id as its
        // data; if loading fails, Picasso shows the logo drawable instead.
        String strurl = "https://api.qrserver.com/v1/create-qr-code/?size=150x150&data=diandianshenghuo" + uid;
     Picasso.with(MyShopActivtiy.this).load(strurl).error(R.drawable.logo).into(iv_code);
        this.layout_back = (RelativeLayout) this.findViewById(R.id.layout_back);
        this.layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyShopActivtiy.this.finish();
            }
        });

        loadShopListDatas();
    }
    private void loadShopListDatas(){

        //  用于POST请求提交数据
        FormBody formBody = new FormBody.Builder().add("user_id",uid).build();
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance(MyShopActivtiy.this);
        String shopListURL = "https://shop.example/index.php/WXAPI/user/storeList";
        okHttpUtils.asyncPost(shopListURL,formBody,new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {

            }
            @Override
            public void onSuccess(Request request, String response) {

                Log.i("+++++++++++++++++", response);

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    // optInt returns 0 when status is missing or not numeric, so such responses
                    // take the msg branch.
                    int status = jsonObject.optInt("status");

                    if (status == 1) {
                        JSONArray objects = jsonObject.optJSONArray("result");
                        List<MyShopBean> shopBeans = new ArrayList<>();
                        // When result is absent, the list keeps whatever adapter it already had;
                        // an empty array binds an empty adapter, so only the footer shows.
                        if (objects != null) {
                            for (int i = 0; i < objects.length(); i++) {
                                JSONObject object = objects.optJSONObject(i);
                                MyShopBean shopBean = new MyShopBean(object);
                                shopBeans.add(shopBean);
                            }
                            // Each successful response builds a fresh adapter over a fresh list
                            // instead of changing the old one.
                            adapt = new HomeListViewAdapt(shopBeans);
                            listView.setAdapter(adapt);
                            adapt.notifyDataSetChanged();
                        }
                    }else {
                        String msg = jsonObject.optString("msg");
                        Toast.makeText(MyShopActivtiy.this,msg,Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adapter over a fixed list of shop beans; item ids are simply positions.
     */
    class HomeListViewAdapt extends BaseAdapter {
        List<MyShopBean> list;

        public HomeListViewAdapt(List<MyShopBean> list) {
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
            // Rows are inflated once and their child views cached in a ViewHolder tag; recycled
            // rows reuse the holder and have only their content rebound.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(MyShopActivtiy.this).inflate(R.layout.item_my_shop, null);
                holder = new ViewHolder();
                holder.iv_shop = (LTRoundImageView) convertView.findViewById(R.id.iv_shop);
                holder.tv_shop=(TextView) convertView.findViewById(R.id.tv_shop);
                holder.layout_item = (RelativeLayout) convertView.findViewById(R.id.layout_item);
                convertView.setTag(holder);
            } else{
                holder = (ViewHolder) convertView.getTag();
            }

            MyShopBean bean = list.get(position);
            holder.tv_shop.setText( bean.getStore_name() );
            // When the logo string is empty, the Picasso call is skipped; a failed load shows the
            // launcher background drawable.
            if (bean.getStore_logo().length() > 0) {//有图片则加载
                Picasso.with(MyShopActivtiy.this).load(bean.getStore_logo())
                        .error(R.drawable.ic_launcher_background)
                        .into(holder.iv_shop);
            }

            return convertView;
        }
        /**
         * Caches the row views found once at inflation.
         */
        class ViewHolder {
            LTRoundImageView iv_shop;
            TextView tv_shop;
            RelativeLayout layout_item;
        }
    }
}
