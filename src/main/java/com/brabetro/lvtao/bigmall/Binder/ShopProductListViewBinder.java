/*
 * Binds a product to a row from the shared item_product_list layout, showing its name, price and
 * thumbnail and opening GoodsDetailsActivity on tap. It takes the same ProductListBean as
 * ProductListViewBinder but reads the thumb and id fields instead of original_img and good_id.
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

public class ShopProductListViewBinder extends ItemViewBinder<ProductListBean, ShopProductListViewBinder.ViewHolder> {


    @NonNull
    @Override
    protected ShopProductListViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_product_list, parent, false);
        return new ShopProductListViewBinder.ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ShopProductListViewBinder.ViewHolder holder, @NonNull ProductListBean item) {
        holder.tv_title.setText(item.getGood_name());
        holder.tv_price.setText("￥" + item.getPrice());
        // The old price is hidden but keeps its layout space, so the title and price stay in
        // place.
        holder.tv_old_price.setVisibility(View.INVISIBLE);
        // A failed thumbnail load shows the launcher background.
        Picasso.with(holder.itemView.getContext()).load(item.getThumb()).error(R.drawable.ic_launcher_background).into(holder.iv_product);

        // The listener is rebound on each bind, so a recycled row opens the product it now shows.
        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(holder.itemView.getContext(), GoodsDetailsActivity.class);
                // The bean's id, not good_id, is sent as a String under pid, so 15 becomes "15".
                intent.putExtra("pid", String.valueOf(item.getId()));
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
