/*
 * Binds a shop order item bean to a row with its name, price, quantity and image. Price and
 * quantity are shown as raw text after a yuan sign and an x prefix, and the image loads only when
 * a URL is present. Binding adds no click handling to the row.
 */
package com.brabetro.lvtao.bigmall.Binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabetro.lvtao.bigmall.Beans.Shop.ShopOrderGoodsBean;
import com.brabetro.lvtao.bigmall.R;
import com.squareup.picasso.Picasso;

import me.drakeet.multitype.ItemViewBinder;

public class ShopOrderGoodsViewBinder extends ItemViewBinder<ShopOrderGoodsBean, ShopOrderGoodsViewBinder.ViewHolder> {

    private OnItemClickListenner listenner;

    public void setListenner(OnItemClickListenner listenner) {
        this.listenner = listenner;
    }

    @NonNull
    @Override
    protected ShopOrderGoodsViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_shop_order_goods, parent, false);
        return new ShopOrderGoodsViewBinder.ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ShopOrderGoodsViewBinder.ViewHolder holder, @NonNull ShopOrderGoodsBean item) {
        holder.tv_product_title.setText(item.getGoods_name());
        // The values are already strings, so a price of "8.80" and a num of "2" show as ￥8.80 and
        // x2.
        holder.tv_product_price.setText("￥" + item.getPrice());
        holder.tv_product_num.setText("x" + item.getNum());
        // The null and empty check keeps Picasso from getting an empty path; without a URL no load
        // starts and the launcher background shows.
        if (item.getOriginal_img() != null && item.getOriginal_img().length() > 0)
        Picasso.with(holder.itemView.getContext()).load(item.getOriginal_img()).error(R.drawable.ic_launcher_background).into(holder.iv_product);
        else {
            // Cancelling stops a load still pending for the item this recycled row showed before,
            // which could otherwise replace the placeholder.
            Picasso.with(holder.itemView.getContext()).cancelRequest(holder.iv_product);
            holder.iv_product.setImageResource(R.drawable.ic_launcher_background);
        }


    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tv_product_title;
        private TextView tv_product_price;
        private TextView tv_product_num;
        private ImageView iv_product;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_product_title = (TextView) itemView.findViewById(R.id.tv_product_title);
            tv_product_price = (TextView) itemView.findViewById(R.id.tv_product_price);
            tv_product_num = (TextView) itemView.findViewById(R.id.tv_product_num);
            iv_product = (ImageView) itemView.findViewById(R.id.iv_product);
        }
    }

    /**
     * Callback shape taking the adapter position of a clicked row.
     */
    public interface OnItemClickListenner {
        void onItemClick(int position);
    }

}
