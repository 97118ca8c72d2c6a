/*
 * Binds a saved product to a row with its title, current and original price, and thumbnail, and
 * opens GoodsDetailsActivity for it on tap. It uses the same item_product_list layout as the
 * product list binders but fills the old-price field instead of hiding it. The tapped product's id
 * goes to the details screen as a String extra named pid.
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

import com.brabetro.lvtao.bigmall.Beans.ProductColletionBean;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.User.Category.GoodsDetailsActivity;
import com.squareup.picasso.Picasso;

import me.drakeet.multitype.ItemViewBinder;

public class ProductColletionViewBinder extends ItemViewBinder<ProductColletionBean, ProductColletionViewBinder.ViewHolder> {


    @NonNull
    @Override
    protected ProductColletionViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_product_list, parent, false);
        return new ProductColletionViewBinder.ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ProductColletionViewBinder.ViewHolder holder, @NonNull ProductColletionBean item) {
        holder.tv_title.setText(item.getTitle());
        holder.tv_price.setText("￥" + item.getPrice());
        // Both prices get the yuan sign, so 99 and 129 show as ￥99 and ￥129.
        holder.tv_old_price.setText("￥" + item.getOriginalprice());
        // A failed thumbnail load shows the launcher background.
        Picasso.with(holder.itemView.getContext()).load(item.getThumb()).error(R.drawable.ic_launcher_background).into(holder.iv_product);

        // The listener is replaced on each bind, so a recycled row opens the product it currently
        // shows.
        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(holder.itemView.getContext(), GoodsDetailsActivity.class);
                // String.valueOf makes the extra a String whatever type the id has, so 42 is sent
                // as "42".
                intent.putExtra("pid", String.valueOf(item.getProductid()));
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
