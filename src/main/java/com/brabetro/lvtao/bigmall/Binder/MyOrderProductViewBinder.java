/*
 * Binds an ordered product to a row showing its name, price, quantity and image. The price gets a
 * yuan sign and the quantity an x prefix, and the image loads from the product's original image
 * URL through Picasso. Binding adds no click handling to the row.
 */
package com.brabetro.lvtao.bigmall.Binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabetro.lvtao.bigmall.Beans.OrderProductBean;
import com.brabetro.lvtao.bigmall.R;
import com.squareup.picasso.Picasso;

import me.drakeet.multitype.ItemViewBinder;

public class MyOrderProductViewBinder extends ItemViewBinder<OrderProductBean, MyOrderProductViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected MyOrderProductViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_order_product, parent, false);
        return new MyOrderProductViewBinder.ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull MyOrderProductViewBinder.ViewHolder holder, @NonNull OrderProductBean item) {
        holder.tv_product_title.setText(item.getGoods_name());
        // The price is prefixed as text with no number formatting, so a price of 12.50 shows as
        // ￥12.50.
        holder.tv_product_price.setText("￥" + item.getPrice());
        // A quantity of 3 shows as x3.
        holder.tv_product_num.setText("x" + item.getNum());
        // Picasso loads asynchronously; a failed load, such as an unreachable URL, shows the
        // launcher background instead of the product image.
        Picasso.with(holder.itemView.getContext()).load(item.getOriginal_img()).error(R.drawable.ic_launcher_background).into(holder.iv_product);

    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tv_product_title;
        private TextView tv_product_price;
        private TextView tv_product_num;
        private LinearLayout layout_item;
        private ImageView iv_product;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_product_title = (TextView) itemView.findViewById(R.id.tv_product_title);
            tv_product_price = (TextView) itemView.findViewById(R.id.tv_product_price);
            tv_product_num = (TextView) itemView.findViewById(R.id.tv_product_num);
            layout_item = (LinearLayout) itemView.findViewById(R.id.layout_item);
            iv_product = (ImageView) itemView.findViewById(R.id.iv_product);
        }
    }

}
