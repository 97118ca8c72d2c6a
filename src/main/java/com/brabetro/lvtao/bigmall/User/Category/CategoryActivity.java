/*
 * Shows a two-pane category screen: a ListView of top-level categories on the left, and on the
 * right a RecyclerView of the selected category's groups, each with a three-column grid of
 * sub-items. Data comes from a form POST keyed by parent_id. The first call uses "0", and when it
 * succeeds it builds the left list and then loads the first category's children. Tapping a left
 * row stores its position in tag, which the list adapter reads to highlight that row, and loads
 * that row's children. A network failure shows an overlay empty view, and tapping it restarts from
 * the top level.
 */
package com.brabetro.lvtao.bigmall.User.Category;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.brabetro.lvtao.bigmall.Beans.CategoryBean;
import com.brabetro.lvtao.bigmall.Beans.CategoryListBean;
import com.brabetro.lvtao.bigmall.Beans.CategorySubBean;
import com.brabetro.lvtao.bigmall.Beans.CategoryTitleBean;
import com.brabetro.lvtao.bigmall.Binder.CategoryProductViewBinder;
import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryActivity extends BaseActivity {
    private ListView listView;
    private RecyclerView recyclerView;
    /**
     * Position of the highlighted row in the left list. It starts at 0 so the first category,
     * which is loaded automatically, is the one highlighted, and only a row tap changes it
     * afterwards.
     */
    private int tag;
    /**
     * Built only by a successful top-level load. Sub-level loads reuse it just to repaint the
     * highlight, so it keeps the first list it was given.
     */
    private CategoryListViewAdapt adapt;
    /**
     * Replaced on every successful response, so it holds whichever level was loaded last,
     * top-level or sub-level.
     */
    private CategoryBean categoryBean;
    private boolean isFirst;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        // Set before the first load so the first row is drawn highlighted when the list arrives.
        tag = 0;
        initView();
        isFirst = true;
        // The id "0" asks for the top level. That response both fills the left list and triggers
        // the load of its first entry.
        loadGoodsDatas("0");
    }

    private void initView(){
        listView = (ListView) findViewById(R.id.list_view);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);


        RelativeLayout layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The empty view is added over the whole content area and then hidden. After that,
        // ListView shows it when its adapter is empty, and a failed load shows it.
        View view = getLayoutInflater().inflate(R.layout.list_empty_view, null);
        addContentView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(view);
        listView.getEmptyView().setVisibility(View.GONE);

        RelativeLayout layout_no_data = (RelativeLayout) view.findViewById(R.id.layout_no_data);
        layout_no_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying always uses "0", which rebuilds the left list and reloads the first
                // category's children.
                loadGoodsDatas("0");
            }
        });

    }

    /** 通过名字获取值 */
    public static int getResId(String variableName, Class<?> c) {

        try {
            // The field is looked up by its exact name on the given class, such as R.drawable, so
            // only fields declared directly on that class are found.
            Field idField = c.getDeclaredField(variableName);
            // R fields are static, so the object passed to getInt is ignored and the static value
            // is read.
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as no field with that name, returns -1 instead of throwing.
            return -1;
        }
    }

    /**
     * One endpoint serves both levels, and parent_id selects which. "0" gives the top level; a
     * category id gives that category's groups. The callbacks run on the UI thread, since they
     * touch views directly.
     */
    private void loadGoodsDatas(final String parent_id){
        FormBody requestBody = new FormBody.Builder()
                .add("parent_id",parent_id)
                .build();
        OkHttpUtils.getInstance(CategoryActivity.this).asyncPost("https://mall.example/index.php/WXAPI/goods/goodsCategoryList", requestBody, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String response) {
                Log.i("+++++++++++++++++", response);
                try {
                    JSONObject json = new JSONObject(response);
                    int status = json.optInt("status");
                    String msg = json.optString("msg");
                    // Only status 1 counts as success. Any other value shows the server's msg
                    // text. A parse error changes nothing on screen; a transport error shows the
                    // empty view, whose tap loads again.
                    if (status == 1) {
                        JSONObject result = json.optJSONObject("result");
                        // The same bean type parses both levels. getCategory feeds the left list
                        // and getCatelist feeds the right pane.
                        categoryBean = new CategoryBean(result);

                        listView.getEmptyView().setVisibility(View.GONE);
                        // For example, a top-level response whose first category has id "5" fills
                        // both panes and then calls loadGoodsDatas("5"). That second response
                        // takes the else branch and replaces only the right pane.
                        if (parent_id.equals("0")){
                            adapt = new CategoryListViewAdapt(categoryBean.getCategory());
                            listView.setAdapter(adapt);
                            adapt.notifyDataSetChanged();

                            new CategoryProductViewBinder().setListenner(new CategoryProductViewBinder.OnItemClickListenner() {
                                @Override
                                public void onItemClick(int pos) { }
                            });
                            MultiTypeAdapter recyclerViewAdapter = new MultiTypeAdapter();
                            recyclerViewAdapter.setItems(categoryBean.getCatelist());
                            recyclerViewAdapter.register(CategoryListBean.class,new CategoryViewBinder());
                            recyclerView.setLayoutManager(new LinearLayoutManager(CategoryActivity.this));
                            recyclerView.setAdapter(recyclerViewAdapter);
                            recyclerViewAdapter.notifyDataSetChanged();
                            // With an empty category list the chain stops here and the right pane
                            // keeps the top-level catelist.
                            if (categoryBean.getCategory().size()>0){
                                CategoryTitleBean bean = categoryBean.getCategory().get(0);
                                // Uses the same id the first row's tap would send, matching tag =
                                // 0.
                                loadGoodsDatas(bean.getId());
                            }
                        }else {
                            listView.getEmptyView().setVisibility(View.GONE);
                            // adapt is never null here, because a non-"0" id comes only from the
                            // first-category chain or from a row of the list this adapter shows,
                            // and both exist only after the top-level branch has run. The notify
                            // repaints the highlight for the new tag.
                            adapt.notifyDataSetChanged();

                            new CategoryProductViewBinder().setListenner(new CategoryProductViewBinder.OnItemClickListenner() {
                                @Override
                                public void onItemClick(int pos) { }
                            });
                            // A new adapter is built and attached for each response instead of
                            // swapping items, so the right pane is rebuilt from the latest
                            // categoryBean.
                            MultiTypeAdapter recyclerViewAdapter = new MultiTypeAdapter();
                            recyclerViewAdapter.setItems(categoryBean.getCatelist());
                            recyclerViewAdapter.register(CategoryListBean.class,new CategoryViewBinder());
                            recyclerView.setLayoutManager(new LinearLayoutManager(CategoryActivity.this));
                            recyclerView.setAdapter(recyclerViewAdapter);
                            recyclerViewAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(CategoryActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, IOException ioexception) {
                // Covers both levels. A failed sub-level load leaves the current lists in place
                // but lays the empty view over them.
                listView.getEmptyView().setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Fetches the whole tree from a different GET endpoint in one response and fills both panes at
     * once, without the chained first-category load that loadGoodsDatas does.
     */
    private void loadCategoryDatas(){
        OkHttpUtils.getInstance(CategoryActivity.this).asyncGet("https://shop.example/mallapi/product/classification", new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String response) {
                Log.i("+++++++++++++++++", response);
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.optString("code");
                    // Success is judged by the string code "200" rather than the numeric status
                    // used by loadGoodsDatas.
                    if (code.equals("200")) {
                        JSONObject result = json.optJSONObject("result");
                        categoryBean = new CategoryBean(result);

                        adapt = new CategoryListViewAdapt(categoryBean.getCategory());
                        listView.setAdapter(adapt);
                        adapt.notifyDataSetChanged();

                        new CategoryProductViewBinder().setListenner(new CategoryProductViewBinder.OnItemClickListenner() {
                            @Override
                            public void onItemClick(int pos) {
                            }
                        });
                        MultiTypeAdapter recyclerViewAdapter = new MultiTypeAdapter();
                        recyclerViewAdapter.setItems(categoryBean.getCatelist());
                        recyclerViewAdapter.register(CategoryListBean.class,new CategoryViewBinder());
                        recyclerView.setLayoutManager(new LinearLayoutManager(CategoryActivity.this));
                        recyclerView.setAdapter(recyclerViewAdapter);
                        recyclerViewAdapter.notifyDataSetChanged();

                    } else {
                        // Shows the raw code as the message, since this response format is read
                        // for no msg field.
                        Toast.makeText(CategoryActivity.this, code, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, IOException ioexception) {
                listView.getEmptyView().setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Binds one group of the right pane: an optional banner, a title, and a nested grid of that
     * group's CategorySubBean items.
     */
    public class CategoryViewBinder extends ItemViewBinder<CategoryListBean,CategoryViewBinder.ViewHolder> {

        @Override
        @NonNull
        protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.item_category_list, parent, false);
            return new ViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CategoryListBean item) {
            // The three banner drawables are resolved by name on every bind. A missing name puts
            // -1 into the page list.
            final ArrayList<Integer> localImages = new ArrayList<Integer>();
            localImages.add(getResId("category_banner_0",R.drawable.class));
            localImages.add(getResId("category_banner_1",R.drawable.class));
            localImages.add(getResId("category_banner_2",R.drawable.class));
            //本地图片例子
            holder.convenientBanner.setPages(
                    new CBViewHolderCreator() {
                        @Override
                        public LocalImageHolderView createHolder(View itemView) {
                            return new LocalImageHolderView(itemView);
                        }

                        @Override
                        public int getLayoutId() {
                            return R.layout.item_m_banner;
                        }
                    }, localImages)
                    //设置两个点图片作为翻页指示器
                    .setPageIndicator(new int[]{R.mipmap.banner_choose_0, R.mipmap.banner_choose_1})
                    .setOnItemClickListener(null);
            // Pages and auto-turning are set up on every bind, even for rows where the banner is
            // then hidden.
            holder.convenientBanner.startTurning();

            // Only the group at adapter position 0 shows the banner. Recycled holders need the
            // explicit GONE, or a reused first-row holder would keep it visible.
            if (holder.getAdapterPosition() == 0){
                holder.convenientBanner.setVisibility(View.VISIBLE);
            }else {
                holder.convenientBanner.setVisibility(View.GONE);
            }
            holder.tv_title.setText(item.getName());

            // The nested adapter belongs to the holder, so rebinding only swaps its items instead
            // of creating a new adapter and layout manager.
            holder.adapter.setItems(item.getSub());
            holder.adapter.notifyDataSetChanged();


            Log.i("i",item.getName());
        }


        class ViewHolder extends RecyclerView.ViewHolder{
            private RecyclerView recyclerView;
            private TextView tv_title;
            private ConvenientBanner convenientBanner;
            private MultiTypeAdapter adapter;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
                tv_title = (TextView) itemView.findViewById(R.id.tv_title);
                convenientBanner = (ConvenientBanner) itemView.findViewById(R.id.convenientBanner);

                // Set up once per holder. Only CategorySubBean is registered, so sub-items of any
                // other type are not bound here.
                adapter = new MultiTypeAdapter();
                adapter.register(CategorySubBean.class,new CategoryProductViewBinder());
                // Three columns, so for example seven sub-items fill rows of 3, 3 and 1.
                recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(),3));
                recyclerView.setAdapter(adapter);

            }
        }
    }

    /**
     * Adapter for the left list. It reads the activity's tag to pick the highlighted row, and it
     * posts taps back to the activity's loadGoodsDatas.
     */
    class CategoryListViewAdapt extends BaseAdapter{
        List<CategoryTitleBean> list;

        public CategoryListViewAdapt(List<CategoryTitleBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() { return list.size(); }

        @Override
        public Object getItem(int position) { return list.get(position); }

        /**
         * The position is used as the id, since the list is never reordered in place.
         */
        @Override
        public long getItemId(int position) { return position; }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) { ViewHolder holder;
            // A fresh row is inflated only when there is no recycled view. Otherwise the
            // ViewHolder stored in the tag saves repeated findViewById calls.
            if (convertView== null){
                convertView = LayoutInflater.from(CategoryActivity.this).inflate(R.layout.item_category_title,null);
                holder = new ViewHolder();

                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.layout_item = (RelativeLayout) convertView.findViewById(R.id.layout_item);
                holder.layout_title = (RelativeLayout) convertView.findViewById(R.id.layout_title);


                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            final CategoryTitleBean categoryTitleBean = list.get(position);
            holder.tv_title.setText(categoryTitleBean.getTitle());
            // Both branches set colour and background, because a recycled row may have been the
            // highlighted one before.
            if (tag == position){
                holder.tv_title.setTextColor(getResources().getColor(R.color.whiteColor));
                holder.layout_title.setBackgroundResource(R.drawable.border_category);
            }else {
                holder.tv_title.setTextColor(getResources().getColor(R.color.titleColor));
                holder.layout_title.setBackgroundResource(R.color.whiteColor);
            }
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // tag changes at once, but the list is repainted only when the sub-level load
                    // succeeds and its branch calls notifyDataSetChanged. After a failed tap, the
                    // old row stays highlighted until the next repaint.
                    tag = position;
                    loadGoodsDatas(categoryTitleBean.getId());
                }
            });


            return convertView;
        }

        class ViewHolder{
            TextView tv_title;
            RelativeLayout layout_item;
            RelativeLayout layout_title;
        }
    }

    /**
     * One banner page. Its data is a drawable resource id taken from the localImages list.
     */
    public class LocalImageHolderView extends Holder<Integer> {
        private ImageView imageView;
        public LocalImageHolderView(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            imageView = itemView.findViewById(R.id.ivPost);
        }

        @Override
        public void updateUI(Integer data) {
            // Each page change sets the image straight from the resource id, so a page whose id is
            // -1 cannot resolve to a drawable.
            imageView.setImageResource(data);
        }
    }
}
