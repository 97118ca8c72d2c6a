/*
 * Binds an order-management product line to a row with its title, money amount, count and
 * thumbnail. The row has the same shape as MyOrderProductViewBinder's but reads other bean fields:
 * product_title, money, number and thumb. Binding adds no click handling.
 */
package com.brabetro.lvtao.bigmall.Binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabetro.lvtao.bigmall.Beans.OrderManagerProductBean;
import com.brabetro.lvtao.bigmall.R;
import com.squareup.picasso.Picasso;

import me.drakeet.multitype.ItemViewBinder;

public class OrderManagerProductViewBinder extends ItemViewBinder<OrderManagerProductBean, OrderManagerProductViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected OrderManagerProductViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_order_manager_product, parent, false);
        return new OrderManagerProductViewBinder.ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull OrderManagerProductViewBinder.ViewHolder holder, @NonNull OrderManagerProductBean item) {
        holder.tv_product_title.setText(item.getProduct_title());
        // The money value is shown as given after the yuan sign, so 30 becomes ￥30.
        holder.tv_product_price.setText("￥" + item.getMoney());
        // String.valueOf turns the count into text before the x prefix, so a number of 2 shows as
        // x2.
        holder.tv_product_num.setText("x" + String.valueOf(item.getNumber()));
        // Picasso loads the thumbnail asynchronously; if it fails, the launcher background is
        // shown.
        Picasso.with(holder.itemView.getContext()).load(item.getThumb()).error(R.drawable.ic_launcher_background).into(holder.iv_product);

    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView iv_product;
        private TextView tv_product_title;
        private TextView tv_product_num;
        private TextView tv_product_price;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_product = (ImageView) itemView.findViewById(R.id.iv_product);
            tv_product_title = (TextView) itemView.findViewById(R.id.tv_product_title);
            tv_product_num = (TextView) itemView.findViewById(R.id.tv_product_num);
            tv_product_price = (TextView) itemView.findViewById(R.id.tv_product_price);
        }
    }

}
