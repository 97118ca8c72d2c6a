/*
 * Binds a product list entry to a row with its name, price and original image, and opens
 * GoodsDetailsActivity on tap with the product's good_id. The old-price field in the shared
 * item_product_list layout is hidden. An empty image URL falls back to the launcher background
 * instead of starting a Picasso load.
 */
package com.brabetro.lvtao.bigmall.Binder;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabetro.lvtao.bigmall.Beans.ProductListBean;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.User.Category.GoodsDetailsActivity;
import com.squareup.picasso.Picasso;

import me.drakeet.multitype.ItemViewBinder;

public class ProductListViewBinder extends ItemViewBinder<ProductListBean, ProductListViewBinder.ViewHolder> {


    @NonNull
    @Override
    protected ProductListViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_product_list, parent, false);
        return new ProductListViewBinder.ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ProductListViewBinder.ViewHolder holder, @NonNull ProductListBean item) {
        holder.tv_title.setText(item.getGood_name());
        holder.tv_price.setText("￥" + item.getPrice());
        // INVISIBLE hides the old price but keeps its space in the layout, so the row's other
        // views do not shift.
        holder.tv_old_price.setVisibility(View.INVISIBLE);
        // Empty URLs are not loaded because Picasso rejects an empty path; they show the launcher
        // background.
        if (item.getOriginal_img().length() > 0) {
            Picasso.with(holder.itemView.getContext()).load(item.getOriginal_img()).error(R.drawable.ic_launcher_background).into(holder.iv_product);
        } else {
            // Cancelling matters on recycled rows: a load still pending for the previous product
            // could otherwise land after the placeholder and show the wrong image.
            Picasso.with(holder.itemView.getContext()).cancelRequest(holder.iv_product);
            holder.iv_product.setImageResource(R.drawable.ic_launcher_background);
        }

        // A new listener on each bind means the click always uses this item's good_id.
        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(holder.itemView.getContext(), GoodsDetailsActivity.class);
                // The id is sent as a String under pid, so a good_id of 7 becomes "7".
                intent.putExtra("pid", String.valueOf(item.getGood_id()));
                holder.itemView.getContext().startActivity(intent);
            }
        });

    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tv_title;
        private TextView tv_price;
        private TextView tv_old_price;
        private ImageView iv_product;
        private LinearLayout layout_item;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_old_price = (TextView) itemView.findViewById(R.id.tv_old_price);
            iv_product = (ImageView) itemView.findViewById(R.id.iv_product);
            layout_item = (LinearLayout) itemView.findViewById(R.id.layout_item);
        }
    }

}
