/*
 * Lists banks in a four-column grid below a looping banner of three local images. onCreate sets up
 * the banner from drawable ids looked up by name, then requests the bank list. The response's
 * "content" array becomes BankInfoBean items drawn by BankListViewBinder, and tapping one opens
 * BankActivity with that bank's id. attachBaseContext wraps the context with Calligraphy so its
 * font handling applies to this screen.
 */
package com.brabetro.lvtao.bigmall.User.Home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.brabetro.lvtao.bigmall.Beans.Bank.BankInfoBean;
import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BankListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    RelativeLayout layout_back;
    private MultiTypeAdapter adapter;
    private ConvenientBanner convenientBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_list);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        ArrayList<Integer> localImages = new ArrayList<Integer>();
        // Drawables are looked up by field name; a name that is not found adds -1 to the list.
        localImages.add(getResId("banlist_banner_0", R.drawable.class));
        localImages.add(getResId("banlist_banner_1", R.drawable.class));
        localImages.add(getResId("banlist_banner_2", R.drawable.class));
        //设置本地图片轮播
        convenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public LocalImageHolderView createHolder(View itemView) {
                return new LocalImageHolderView(itemView);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_m_banner;
            }
        }, localImages)
                //设置指示器图片
                .setPageIndicator(new int[]{R.mipmap.banner_choose_0, R.mipmap.banner_choose_1})
                //设置点击监听事件
                .setOnItemClickListener(null);
        //开始轮播
        convenientBanner.startTurning();
        loadBankListDatas();
    }
    // 获取资源ID
    public static int getResId(String variableName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(variableName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private void loadBankListDatas() {
        // Requests only the first page with a size of 100, so banks beyond that are not listed.
        String URL ="https://203.0.113.10:19090/bank/all?page=0&size=100";
        OkHttpUtils.getInstance(BankListActivity.this).asyncGet(URL, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String result) {
                Log.i("--------------",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optJSONArray returns null when "content" is missing or not an array; the
                    // list then stays empty and an empty grid is shown.
                    JSONArray jsonArray = jsonObject.optJSONArray("content");
                    List<BankInfoBean> datas = new ArrayList<>();
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            // optJSONObject gives null for a non-object element, which is passed
                            // straight to the BankInfoBean constructor.
                            datas.add(new BankInfoBean(object));
                        }
                    }
                    // The adapter and grid layout are built inside the callback, so the grid has
                    // nothing until the response arrives; each success installs a new adapter.
                    adapter = new MultiTypeAdapter();
                    adapter.register(BankInfoBean.class, new BankListViewBinder());
                    RecyclerView.LayoutManager layoutManager = new GridLayoutManager(BankListActivity.this, 4);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(adapter);
                    adapter.setItems(datas);
                    adapter.notifyDataSetChanged();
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
     * Binds each bank to a grid cell with its name and icon, and opens that bank's detail screen
     * on tap.
     */
    public class BankListViewBinder extends ItemViewBinder<BankInfoBean, BankListViewBinder.ViewHolder> {
        @NonNull
        @Override
        protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.item_bank_list, parent, false);
            return new ViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final BankInfoBean entity) {
            holder.tv_name.setText(entity.getNameBank());
            // The icon is requested only for a non-empty path, which is appended to the server
            // address. A failed load shows the default bank image, and a cell with an empty path
            // loads nothing.
            if (entity.getIconBank().length()>0){
                Picasso.with(holder.itemView.getContext()).load("https://203.0.113.10:19090"+entity.getIconBank()).
                        error(R.mipmap.bank_0).into(holder.iv_bank);
            }
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent();
                    intent.setClass(holder.itemView.getContext(),BankActivity.class);
                    // The id is turned into a string because BankActivity reads it with
                    // getStringExtra("id").
                    intent.putExtra("id",String.valueOf(entity.getId()));
                    holder.itemView.getContext().startActivity(intent);
                }
            });


        }

        /**
         * Holds the name, icon and clickable container views of one grid cell, found once when the
         * cell is created.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_name;
            private ImageView iv_bank;
            private RelativeLayout layout_item;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tv_name=(TextView) itemView.findViewById(R.id.tv_name);
                iv_bank=(ImageView) itemView.findViewById(R.id.iv_bank);
                layout_item=(RelativeLayout) itemView.findViewById(R.id.layout_item);
            }
        }
    }
    /**
     * Banner page holder: initView finds the image view in the page layout, and updateUI shows the
     * drawable id for that page from the local image list.
     */
    public class LocalImageHolderView extends Holder<Integer> {
        private ImageView imageView;

        public LocalImageHolderView(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            imageView = (ImageView) itemView.findViewById(R.id.ivPost);
        }

        @Override
        public void updateUI(Integer data) {
            imageView.setImageResource(data);
        }
    }
}
