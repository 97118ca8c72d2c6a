/*
 * Binds a category entry to a row that shows its name above a three-column grid of its
 * subcategories. Each row holder builds its own nested RecyclerView and MultiTypeAdapter once,
 * with CategoryProductViewBinder registered for CategorySubBean. Each bind only swaps the nested
 * adapter's items and refreshes it, so recycled rows reuse their grid instead of building a new
 * one.
 */
package com.brabetro.lvtao.bigmall.Binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabetro.lvtao.bigmall.Beans.CategoryListBean;
import com.brabetro.lvtao.bigmall.Beans.CategorySubBean;
import com.brabetro.lvtao.bigmall.R;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class CategoryNewViewBinder extends ItemViewBinder<CategoryListBean, CategoryNewViewBinder.ViewHolder> {


    @NonNull
    @Override
    protected CategoryNewViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_category_list, parent, false);
        return new CategoryNewViewBinder.ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull CategoryNewViewBinder.ViewHolder holder, @NonNull CategoryListBean item) {
        holder.tv_title.setText(item.getName());
        // The nested adapter is reused across categories, so the items must be replaced and then
        // notified; skipping the notify would leave the previous category's subcategories on
        // screen.
        holder.adapter.setItems(item.getSub());
        holder.adapter.notifyDataSetChanged();
        Log.i("i", item.getName());

    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        private RecyclerView recyclerView;
        private TextView tv_title;
        private MultiTypeAdapter adapter;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            adapter = new MultiTypeAdapter();
            adapter.register(CategorySubBean.class, new CategoryProductViewBinder());
            // Three columns per row; a category with seven subcategories fills three grid lines.
            recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
            recyclerView.setAdapter(adapter);
        }
    }
}
