/*
 * Reuses the collected-products page for collected shops by overriding its four hooks: a
 * single-column list, the shop collection URL, ShopColletionBean items and a binder for them. Each
 * row shows the shop name and thumbnail. Tapping a row opens ShopActivity for that shop.
 */
package com.brabetro.lvtao.bigmall.User.Mine;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabetro.lvtao.bigmall.Beans.ShopColletionBean;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.User.Home.ShopActivity;
import com.squareup.picasso.Picasso;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import org.json.JSONObject;

/**
 * 收藏的店铺，点击进入店铺
 */
public class ProductShopFragment extends ProductColletionFragment {

    @Override
    protected RecyclerView.LayoutManager layoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected String url() {
        return "https://mall-api.example/mallapi/user/shopCollection";
    }

    @Override
    protected Object item(JSONObject object) {
        return new ShopColletionBean(object);
    }

    @Override
    protected void register(MultiTypeAdapter adapter) {
        adapter.register(ShopColletionBean.class, new ShopColletionViewBinder());
    }

    /**
     * This is an inner, non-static class so it can call the fragment's getActivity() and
     * startActivity() while binding and on taps.
     */
    public class ShopColletionViewBinder extends ItemViewBinder<ShopColletionBean, ShopColletionViewBinder.ViewHolder> {

        @NonNull
        @Override
        protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new ViewHolder(inflater.inflate(R.layout.item_shop_colletion, parent, false));
        }

        @Override
        protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final ShopColletionBean item) {
            holder.tv_name.setText(item.getName());
            // An empty thumb shows the logo directly. A thumb that fails to load also falls back
            // to the logo through error().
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
                    // The shop id is passed under the shopId extra. item is final so the click
                    // listener can capture it.
                    intent.putExtra("shopId", item.getShopid());
                    startActivity(intent);
                }
            });
        }

        /**
         * Holds the three views looked up once per inflated row, so binding does not search the
         * layout again.
         */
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
