/*
 * Shows a two-pane category screen: a ListView of top-level category titles on the left and a
 * RecyclerView of category sections on the right, each with an optional banner and a three-column
 * grid of subcategories. loadGoodsDatas posts a parent id to the server. For "0" it builds both
 * panes and then chains a second request for the first title's id, which fills the right pane.
 * Tapping a title stores its index in tag and requests that id. A full-screen empty view, attached
 * to the activity, appears on network errors and retries from "0" when tapped.
 */
package com.brabetro.lvtao.bigmall.User.Category;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

/**
 * 分类
 */
public class CategoryFragment extends Fragment {

    /**
     * Replaced by every successful response, so after a title request it holds that title's data;
     * the left adapter keeps the list from the top-level response.
     */
    private CategoryBean categoryBean;
    private ListView listView;
    private CategoryListViewAdapt adapt;
    private RecyclerView recyclerView;
    private View view;
    private boolean isFirst;
    /**
     * Index of the highlighted row in the title list, compared with each position in getView.
     */
    private int tag;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_category, container, false);
        // Reset on every view creation so row 0 is highlighted, matching the chained request for
        // the first category in loadGoodsDatas.
        tag = 0;
        initView();
        isFirst = true;
        // Parent id "0" asks for the top level, which also triggers the request for the first
        // category.
        loadGoodsDatas("0");
        return view;
    }

    private void initView() {

        listView = view.findViewById(R.id.list_view);
        recyclerView = view.findViewById(R.id.recyclerView);
        // Inflated with no parent, so it only gets layout params when added to the activity
        // content below.
        View v = getLayoutInflater().inflate(R.layout.list_empty_view,null);
        // The empty view is attached to the activity's content rather than this layout, so it
        // covers the whole screen; onDestroyView takes it off again.
        getActivity().addContentView(v,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        // setEmptyView lets the ListView show v by itself whenever its adapter is null or empty,
        // so the next line hides it while the first request is still running.
        listView.setEmptyView(v);
        listView.getEmptyView().setVisibility(View.GONE);
        RelativeLayout layout_no_data = v.findViewById(R.id.layout_no_data);
        // Tapping the no-data area retries from the top level, which rebuilds both panes.
        layout_no_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadGoodsDatas("0");
            }
        });
    }


    /**
     * The empty view belongs to the activity, not this fragment's layout, so it must be detached
     * here; otherwise each new onCreateView would stack another full-screen copy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((ViewGroup) listView.getEmptyView().getParent()).removeView(listView.getEmptyView());
    }

    /**
     * Adapter for the left title column; it holds the list it was given rather than a copy, so the
     * titles stay those of the response that created it.
     */
    class CategoryListViewAdapt extends BaseAdapter {

        List<CategoryTitleBean> list;

        public CategoryListViewAdapt(List<CategoryTitleBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // Standard holder reuse: rows are inflated only when the ListView has no recycled
            // view, and their children are looked up once and cached in the tag.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_category_title, null);
                holder = new ViewHolder();
                holder.tv_title = view.findViewById(R.id.tv_title);
                holder.layout_item = view.findViewById(R.id.layout_item);
                holder.layout_title = view.findViewById(R.id.layout_title);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final CategoryTitleBean titleBean = list.get(position);
            holder.tv_title.setText(titleBean.getTitle());
            // Only the row whose position equals tag gets the white text and bordered background;
            // every other row is explicitly reset because recycled views keep their old styling.
            if (tag == position){
                holder.tv_title.setTextColor(getResources().getColor(R.color.whiteColor));
                holder.layout_title.setBackgroundResource(R.drawable.border_category);
            }else {
                holder.tv_title.setTextColor(getResources().getColor(R.color.titleColor));
                holder.layout_title.setBackgroundResource(R.color.whiteColor);
            }
            // The listener is re-set on every bind so it captures this row's position and bean.
            // tag changes at once, but the highlight only moves when a successful response calls
            // notifyDataSetChanged.
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tag = position;
                    loadGoodsDatas(titleBean.getId());
                }
            });
            return view;
        }

        class ViewHolder {
            TextView tv_title;
            RelativeLayout layout_item,layout_title;
        }
    }

    /**
     * 根据反射获取 图片资源 ID
     * @param name 资源文件名
     * @param classes 资源类，如 R.drawable
     * @return 资源 ID，获取失败时返回 -1
     */
    public static int getResId(String name, Class<?> classes) {
        try {
            Field field = classes.getDeclaredField(name);
            return field.getInt(field);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }


    /**
     * Posts parent_id as a form field. With "0", the response rebuilds the title list and right
     * pane and then requests the first title's id. With any other id, only the right pane is
     * rebuilt and the title list is redrawn.
     */
    private void loadGoodsDatas(final String parent_id) {
        FormBody body = new FormBody.Builder()
                .add("parent_id",parent_id)
                .build();
        OkHttpUtils.getInstance(getActivity()).asyncPost("https://shop.example/index.php/WXAPI/goods/goodsCategoryList", body, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String result) {
                Log.i("+++++++++++++++++", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt yields 0 when status is missing or not a number, so such replies fall
                    // into the toast branch.
                    int status = jsonObject.optInt("status");
                    String msg = jsonObject.optString("msg");
                    if (status == 1) {
                        JSONObject result2 = jsonObject.optJSONObject("result");
                        categoryBean = new CategoryBean(result2);
                        listView.getEmptyView().setVisibility(View.GONE);
                        // Example: start-up posts "0", the reply fills the titles, and the first
                        // title's id is posted. That second reply goes through the else branch and
                        // replaces the right pane with that category's sections.
                        if (parent_id.equals("0")){
                            adapt = new CategoryListViewAdapt(categoryBean.getCategory());
                            listView.setAdapter(adapt);
                            adapt.notifyDataSetChanged();


                            new CategoryProductViewBinder().setListenner(new CategoryProductViewBinder.OnItemClickListenner() {
                                @Override
                                public void onItemClick(int p) {

                                }
                            });
                            MultiTypeAdapter mAdapter = new MultiTypeAdapter();
                            mAdapter.setItems(categoryBean.getCatelist());
                            mAdapter.register(CategoryListBean.class, new CategoryViewBinder());
                            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                            recyclerView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                            // With no titles, no second request is sent and the right pane keeps
                            // the top-level catelist.
                            if (categoryBean.getCategory().size() > 0){
                                CategoryTitleBean titleBean = categoryBean.getCategory().get(0);
                                loadGoodsDatas(titleBean.getId());
                            }
                        }else {
                            // Reached for a title's request: notifying the existing adapter
                            // restyles the rows against the updated tag without replacing the
                            // title list.
                            listView.getEmptyView().setVisibility(View.GONE);
                            adapt.notifyDataSetChanged();
                            new CategoryProductViewBinder().setListenner(new CategoryProductViewBinder.OnItemClickListenner() {
                                @Override
                                public void onItemClick(int p) {

                                }
                            });
                            // Each reply installs a fresh adapter and layout manager instead of
                            // updating the items of the previous one.
                            MultiTypeAdapter mAdapter = new MultiTypeAdapter();
                            mAdapter.setItems(categoryBean.getCatelist());
                            mAdapter.register(CategoryListBean.class, new CategoryViewBinder());
                            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                            recyclerView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, IOException e) {
                // Only transport failures show the empty view; a reply with status other than 1
                // shows a toast instead.
                listView.getEmptyView().setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Fetches the categories with a GET and treats the string code "200" as success. It rebuilds
     * both panes from one reply without a chained request, and shows the code in a toast on
     * failure.
     */
    private void loadCategoryDatas(){
        OkHttpUtils.getInstance(getActivity()).asyncGet("https://mall.example/mallapi/product/classification", new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String result) {
                Log.i("+++++++++++++++++", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    if (code.equals("200")) {
                        JSONObject result2 = jsonObject.optJSONObject("result");
                        categoryBean = new CategoryBean(result2);


                        adapt = new CategoryListViewAdapt(categoryBean.getCategory());
                        listView.setAdapter(adapt);
                        adapt.notifyDataSetChanged();

                        new CategoryProductViewBinder().setListenner(new CategoryProductViewBinder.OnItemClickListenner() {
                            @Override
                            public void onItemClick(int p) {

                            }
                        });
                        MultiTypeAdapter mAdapter = new MultiTypeAdapter();
                        mAdapter.setItems(categoryBean.getCatelist());
                        mAdapter.register(CategoryListBean.class, new CategoryViewBinder());
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        recyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();

                    } else {
                        Toast.makeText(getActivity(), code, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, IOException e) {
                listView.getEmptyView().setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Binds each CategoryListBean to a section row holding a banner, a title and a nested
     * subcategory grid.
     */
    public class CategoryViewBinder extends ItemViewBinder<CategoryListBean, CategoryViewBinder.ViewHolder> {

        @NonNull
        @Override
        protected CategoryViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {

            View view = inflater.inflate(R.layout.item_category_list, parent, false);
            CategoryViewBinder.ViewHolder holder = new CategoryViewBinder.ViewHolder(view);
            return holder;
        }

        @Override
        protected void onBindViewHolder(@NonNull CategoryViewBinder.ViewHolder holder, @NonNull CategoryListBean item) {
            // The three banner images are looked up by name through getResId on every bind.
            List<Integer> datas = new ArrayList<>();
            datas.add(CategoryFragment.getResId("category_banner_0", R.drawable.class));
            datas.add(CategoryFragment.getResId("category_banner_1", R.drawable.class));
            datas.add(CategoryFragment.getResId("category_banner_2", R.drawable.class));
            holder.convenientBanner.setPages(new CBViewHolderCreator() {
                @Override
                public LocalImageHolderView createHolder(View itemView) {
                    return new LocalImageHolderView(itemView);
                }

                @Override
                public int getLayoutId() {
                    return R.layout.item_m_banner;
                }
            }, datas)
                    .setPageIndicator(new int[]{R.mipmap.banner_choose_0, R.mipmap.banner_choose_1})
                    .setOnItemClickListener(null);
            //开始自动切换
                    holder.convenientBanner.startTurning();
                    // Only the section at adapter position 0 shows the banner; the else branch is
                    // needed because a recycled holder may previously have been at position 0.
                    if (holder.getAdapterPosition() == 0) {
                        holder.convenientBanner.setVisibility(View.VISIBLE);
                    } else {
                        holder.convenientBanner.setVisibility(View.GONE);
                    }
            holder.tv_title.setText(item.getName());
            // Swaps the nested grid's items for this section's subcategories; the nested adapter
            // itself is created once per holder.
            holder.adapter.setItems(item.getSub());
            holder.adapter.notifyDataSetChanged();
            Log.i("i",item.getName());
        }

        /**
         * Builds the nested RecyclerView setup once per holder: a MultiTypeAdapter that renders
         * CategorySubBean items through CategoryProductViewBinder in a three-column grid.
         */
        class ViewHolder extends RecyclerView.ViewHolder {


            private ConvenientBanner convenientBanner;
            private TextView tv_title;
            private RecyclerView recyclerView;
            private MultiTypeAdapter adapter;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                recyclerView = itemView.findViewById(R.id.recyclerView);
                tv_title = itemView.findViewById(R.id.tv_title);
                convenientBanner = itemView.findViewById(R.id.convenientBanner);
                adapter = new MultiTypeAdapter();
                adapter.register(CategorySubBean.class,new CategoryProductViewBinder());
                recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(),3));
                recyclerView.setAdapter(adapter);
            }
        }

    }

    /**
     * Page holder for the banner: each page's data is a drawable resource id, shown in the ivPost
     * image of item_m_banner.
     */
    public class LocalImageHolderView extends Holder<Integer> {
        private ImageView imageView;

        public LocalImageHolderView(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            imageView = (ImageView) itemView.findViewById(R.id.ivPost);
        }

        @Override
        public void updateUI(Integer data) {
            // Relies on initView having run first, since imageView is assigned only there.
            imageView.setImageResource(data);
        }
    }

}
