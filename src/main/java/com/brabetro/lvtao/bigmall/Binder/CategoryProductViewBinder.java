/*
 * Binds a subcategory to a grid cell showing its title and image, and opens GoodsListActivity for
 * it on tap. Picasso loads the image only when the path is non-empty; otherwise any pending load
 * is cancelled and the launcher background is shown. The click handler is rebound on every bind,
 * so a tap uses the cell's current item.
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

import com.brabetro.lvtao.bigmall.Beans.CategorySubBean;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.User.Category.GoodsListActivity;
import com.squareup.picasso.Picasso;

import me.drakeet.multitype.ItemViewBinder;

public class CategoryProductViewBinder extends ItemViewBinder<CategorySubBean, CategoryProductViewBinder.ViewHolder> {

    private CategoryProductViewBinder.OnItemClickListenner listenner;

    public void setListenner(CategoryProductViewBinder.OnItemClickListenner listenner) {
        this.listenner = listenner;
    }

    @NonNull
    @Override
    protected CategoryProductViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_category_sub, parent, false);
        return new CategoryProductViewBinder.ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull CategoryProductViewBinder.ViewHolder holder, @NonNull CategorySubBean item) {
        holder.tv_product.setText(item.getTitle());
        // Picasso rejects an empty path, so a load starts only when an image URL is present. A
        // failed load, like a missing URL, shows the launcher background.
        if (item.getImage().length() > 0) {
            Picasso.with(holder.itemView.getContext()).load(item.getImage()).error(R.drawable.ic_launcher_background).into(holder.iv_product);
        } else {
            // Cancelling first matters for recycled cells: a load still pending for the previous
            // item would otherwise finish later and replace the placeholder.
            Picasso.with(holder.itemView.getContext()).cancelRequest(holder.iv_product);
            holder.iv_product.setImageResource(R.drawable.ic_launcher_background);
        }
        // Setting a new listener on each bind replaces the old one, so a recycled cell never opens
        // the subcategory it showed before.
        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The subcategory id goes to GoodsListActivity under the parent_id key.
                intent.putExtra("parent_id", item.getId());
                intent.setClass(holder.itemView.getContext(), GoodsListActivity.class);
                holder.itemView.getContext().startActivity(intent);

            }
        });

    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tv_product;
        private ImageView iv_product;
        private LinearLayout layout_item;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_product = (TextView) itemView.findViewById(R.id.tv_product);
            iv_product = (ImageView) itemView.findViewById(R.id.iv_product);
            layout_item = (LinearLayout) itemView.findViewById(R.id.layout_item);
        }
    }

    /**
     * Callback shape taking the adapter position of a clicked cell.
     */
    public interface OnItemClickListenner {
        void onItemClick(int position);
    }
}
