/*
 * Lets a seller list, add and delete the categories of their shop's goods on the server, keyed by
 * the user id stored in preferences. The list is never edited locally. Both an add and a confirmed
 * delete end by calling loadCategoryDatas again, which rebuilds the adapter from the server's
 * result array. Every request uses OkHttpUtils.StatusCallBack, so onOk runs on the main thread
 * only for an accepted answer, and a refused one shows the server's msg instead.
 */
package com.brabetro.lvtao.bigmall.User.Mine.Shop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetro.lvtao.bigmall.Beans.SellerCategoryBean;
import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商家管理店铺的商品分类：列表、添加、删除
 */
public class MyShopCategoryActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    private EditText et_name;
    /**
     * Replaced by a new instance on each successful load rather than refilled.
     */
    private CategoryAdapt adapt;
    public SharedPreferencesUtil preferencesUtil;
    /**
     * Read once in onCreate and sent with every request; it is an empty string when no user id is
     * stored.
     */
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_shop_category);
        preferencesUtil = new SharedPreferencesUtil(this);
        uid = preferencesUtil.getString("userInfoFile", "userid", "");

        RelativeLayout layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        RelativeLayout layout_add = (RelativeLayout) findViewById(R.id.layout_add);
        layout_add.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list_view);
        et_name = (EditText) findViewById(R.id.et_name);
        // The only load at start; later refreshes come from the add and delete callbacks.
        loadCategoryDatas();
    }

    private void loadCategoryDatas() {
        FormBody formBody = new FormBody.Builder().add("user_id", uid).build();
        OkHttpUtils.getInstance(this).asyncPost("https://shop-api.example/index.php/WXAPI/store/goodClass", formBody, new OkHttpUtils.StatusCallBack(this) {
            @Override
            protected void onOk(JSONObject jsonObject) {
                List<SellerCategoryBean> list = new ArrayList<>();
                // optJSONArray gives null when result is missing or is not an array, which leaves
                // the list empty and shows no rows instead of failing.
                JSONArray array = jsonObject.optJSONArray("result");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        list.add(new SellerCategoryBean(array.optJSONObject(i)));
                    }
                }
                // Each load builds a fresh adapter over its own list, so rows from a previous load
                // are dropped, not merged.
                adapt = new CategoryAdapt(list);
                listView.setAdapter(adapt);
                adapt.notifyDataSetChanged();
            }
        });
    }

    private void loadAddCategoryDatas() {
        // String.valueOf turns the Editable into text. Only a zero-length name is refused here; a
        // name made of spaces still goes to the server.
        String name = String.valueOf(et_name.getText());
        if (name.length() == 0) {
            Toast.makeText(this, "分类名称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        FormBody formBody = new FormBody.Builder()
                .add("user_id", uid)
                .add("name", name)
                .build();
        OkHttpUtils.getInstance(this).asyncPost("https://shop-api.example/index.php/WXAPI/store/addGoodsClass", formBody, new OkHttpUtils.StatusCallBack(this) {
            @Override
            protected void onOk(JSONObject jsonObject) {
                Toast.makeText(MyShopCategoryActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                // The field is cleared only after success, so a name the server refuses stays
                // typed for another try.
                et_name.setText("");
                loadCategoryDatas();
            }
        });
    }

    /**
     * The id is the category's own id from its SellerCategoryBean; the confirm dialog in getView
     * is the only caller.
     */
    private void loadDeleteCategoryDatas(String id) {
        FormBody formBody = new FormBody.Builder()
                .add("user_id", uid)
                .add("id", id)
                .build();
        OkHttpUtils.getInstance(this).asyncPost("https://shop-api.example/index.php/WXAPI/store/delGoodsClass", formBody, new OkHttpUtils.StatusCallBack(this) {
            @Override
            protected void onOk(JSONObject jsonObject) {
                // No toast on success: the refetch is what makes the deleted row disappear.
                loadCategoryDatas();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_add:
                loadAddCategoryDatas();
                break;
            default:
                break;
        }
    }

    /**
     * A plain ListView adapter over one load's list; getItemId returns the position, because the
     * beans' ids are strings.
     */
    class CategoryAdapt extends BaseAdapter {
        List<SellerCategoryBean> list;

        public CategoryAdapt(List<SellerCategoryBean> list) {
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A row is inflated only when no recycled view is offered; the ViewHolder kept in the
            // view's tag saves the findViewById lookups on reuse.
            if (view == null) {
                view = LayoutInflater.from(MyShopCategoryActivity.this).inflate(R.layout.item_shop_category, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.tv_delete = (TextView) view.findViewById(R.id.tv_delete);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // final so the delete listener captures this row's bean. The listener is set again on
            // every bind, so a recycled row deletes the category it now shows, not the one it was
            // first built for.
            final SellerCategoryBean bean = list.get(i);
            holder.tv_name.setText(bean.getName());
            holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AlertDialog.Builder(MyShopCategoryActivity.this)
                            .setTitle(null)
                            .setMessage("确定要删除此分类吗")
                            .setIcon(R.drawable.logo)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Deletion happens only on the positive button; the negative
                                    // button only closes the dialog.
                                    loadDeleteCategoryDatas(bean.getId());
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            })
                            .create().show();
                }
            });
            return view;
        }

        class ViewHolder {
            TextView tv_name;
            TextView tv_delete;
        }
    }
}
