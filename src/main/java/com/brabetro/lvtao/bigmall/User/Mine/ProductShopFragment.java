package com.brabetro.lvtao.bigmall.User.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetro.lvtao.bigmall.Beans.ShopColletionBean;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.User.Home.ShopActivity;
import com.brabetro.lvtao.bigmall.Utils.AllUrl;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.brabetro.lvtao.bigmall.Utils.ShareFile;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏的店铺，点击进入店铺
 */
public class ProductShopFragment extends Fragment {

    private View view;
    private RecyclerView recyclerView;
    public SharedPreferencesUtil preferencesUtil;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_collection, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        preferencesUtil = new SharedPreferencesUtil(getActivity());
        loadShopColletionDatas();
        return view;
    }

    private void loadShopColletionDatas() {
        String url = AllUrl.收藏店铺列表 + "?mid=" + preferencesUtil.getString(ShareFile.USERFILE, ShareFile.UID, "");
        OkHttpUtils.getInstance(getActivity()).asyncGet(url, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
            }

            @Override
            public void onSuccess(Request request, String response) {
                Log.i("+++++++++++++++++", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    if (code.equals("200")) {
                        List<Object> list = new ArrayList<>();
                        JSONArray array = jsonObject.optJSONArray("result");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                list.add(new ShopColletionBean(array.optJSONObject(i)));
                            }
                        }
                        MultiTypeAdapter adapter = new MultiTypeAdapter();
                        adapter.register(ShopColletionBean.class, new ShopColletionViewBinder());
                        adapter.setItems(list);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getActivity(), code, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public class ShopColletionViewBinder extends ItemViewBinder<ShopColletionBean, ShopColletionViewBinder.ViewHolder> {

        @NonNull
        @Override
        protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new ViewHolder(inflater.inflate(R.layout.item_shop_colletion, parent, false));
        }

        @Override
        protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final ShopColletionBean item) {
            holder.tv_name.setText(item.getName());
            if (item.getThumb().length() > 0) {
                Picasso.with(getActivity()).load(item.getThumb()).error(R.drawable.logo).into(holder.iv_shop);
            } else {
                holder.iv_shop.setImageResource(R.drawable.logo);
            }
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ShopActivity.class);
                    intent.putExtra("shopId", item.getShopid());
                    startActivity(intent);
                }
            });
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout layout_item;
            private ImageView iv_shop;
            private TextView tv_name;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                layout_item = itemView.findViewById(R.id.layout_item);
                iv_shop = itemView.findViewById(R.id.iv_shop);
                tv_name = itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
