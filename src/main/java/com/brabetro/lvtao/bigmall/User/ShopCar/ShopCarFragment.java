/*
 * Inflates the same cart layout used by ShopCarActivity, finds its list view and requests the
 * user's cart from the same endpoint. onCreateView calls initViews before starting the request. A
 * code "200" response is parsed into CarListBean objects kept in a list local to the callback.
 */
package com.brabetro.lvtao.bigmall.User.ShopCar;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brabetro.lvtao.bigmall.Beans.CarListBean;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCarFragment extends Fragment {

    private View view;

    private RecyclerView recyclerView;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shop_car, container, false);
        initViews();
        loadShopCarListDatas();
        return view;
    }

    private void initViews() {
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    private void loadShopCarListDatas() {
        // The user id is read as a string with "" as the default, so when nothing is stored the
        // "mid" field is sent empty.
        FormBody form = new FormBody.Builder()
                .add("mid", new SharedPreferencesUtil(getActivity()).getString("userInfoFile", "userid", ""))
                .build();
        OkHttpUtils.getInstance(getActivity()).asyncPost("https://shop-api.example/mallapi/cart/index", form, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String json) {
                Log.i("--------------", json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.optString("code");
                    // Only code "200" is parsed. Other codes, JSON errors and network errors are
                    // passed over without any change to the screen.
                    if (code.equals("200")) {
                        JSONArray jsonArray = jsonObject.optJSONArray("list");
                        List<CarListBean> listBeans = new ArrayList<>();
                        for (int i = 0;i < jsonArray.length();i++) {
                            JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                            CarListBean listBean = new CarListBean(jsonObject1);
                            listBeans.add(listBean);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, IOException e) {

            }
        });
    }
}
