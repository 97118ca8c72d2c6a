/*
 * Loads the signed-in user's collected products once, when the view is created, and shows them in
 * a two-column grid. The layout manager, request URL, item parsing and binder registration each
 * come from a protected hook. A subclass can therefore reuse the same fetch-and-parse flow for
 * another list by overriding those four methods. A response whose code is 200 becomes a fresh
 * adapter holding one item per result element; any other code is shown raw in a toast.
 */
package com.brabetro.lvtao.bigmall.User.Mine;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brabetro.lvtao.bigmall.Beans.ProductColletionBean;
import com.brabetro.lvtao.bigmall.Binder.ProductColletionViewBinder;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏的商品。收藏的店铺一页沿用此页，只换列表。
 */
public class ProductColletionFragment extends Fragment {

    /**
     * Kept so the error toast can get a Context from the inflated view.
     */
    private View view;
    private RecyclerView recyclerView;
    public SharedPreferencesUtil preferencesUtil;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_collection, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        // The layout manager is set here, before any adapter exists, because the load only
        // installs the adapter.
        recyclerView.setLayoutManager(layoutManager());
        // This must be created before loading, because the request URL is built from the saved
        // user id.
        preferencesUtil = new SharedPreferencesUtil(getActivity());
        loadProductColletionDatas();
        return view;
    }

    private void loadProductColletionDatas() {
        // The user id is appended as mid, for example url() + "?mid=42". With no saved id the URL
        // ends in "?mid=" with nothing after it.
        String url = url() + "?mid=" + preferencesUtil.getString("userInfoFile", "userid", "");
        // A network error reaches the empty onError, so the list keeps no adapter and no message
        // appears.
        OkHttpUtils.getInstance(getActivity()).asyncGet(url, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
            }

            @Override
            public void onSuccess(Request request, String response) {
                Log.i("+++++++++++++++++", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    // optString turns a numeric code into text, so both 200 and "200" in the JSON
                    // match. A missing code gives an empty string and takes the else branch.
                    if (code.equals("200")) {
                        List<Object> list = new ArrayList<>();
                        JSONArray array = jsonObject.optJSONArray("result");
                        // A missing result array produces an empty list rather than an error.
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                list.add(item(array.optJSONObject(i)));
                            }
                        }
                        // A new adapter is built on every successful load, and its types are
                        // registered through the hook before the items are set.
                        MultiTypeAdapter adapter = new MultiTypeAdapter();
                        register(adapter);
                        adapter.setItems(list);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(view.getContext(), code, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //收藏的店铺一页换掉的：排列、列表地址、条目及其显示
    protected RecyclerView.LayoutManager layoutManager() {
        // The default arrangement is a grid of two columns.
        return new GridLayoutManager(getActivity(), 2);
    }

    protected String url() {
        return "https://mall-api.example/mallapi/user/productCollection";
    }

    /**
     * Turns one element of the result array into a list item. The returned class must match what
     * register adds, or the adapter has no binder for it.
     */
    protected Object item(JSONObject object) {
        return new ProductColletionBean(object);
    }

    protected void register(MultiTypeAdapter adapter) {
        adapter.register(ProductColletionBean.class, new ProductColletionViewBinder());
    }
}
