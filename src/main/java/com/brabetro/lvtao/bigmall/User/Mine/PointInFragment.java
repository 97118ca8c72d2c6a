package com.brabetro.lvtao.bigmall.User.Mine;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.brabetro.lvtao.bigmall.Beans.AllPointBean;
import com.brabetro.lvtao.bigmall.Beans.PointBean;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分收入明细：沿用全部明细一页的列表
 */
public class PointInFragment extends PointAllFragment {

    private View view;
    private AllPointBean allPointBean;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate( R.layout.fragment_point_all, container, false );
        listView = (ListView) view.findViewById( R.id.list_view );
        preferencesUtil = new SharedPreferencesUtil(getActivity());

        loadPointDatas();
        return view;
    }



    private void loadPointDatas() {
        String url = "http://mall-api.example/mallapi/user/integralLogs?mid=" + preferencesUtil.getString("userInfoFile", "userid", "");
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance(getActivity());
        okHttpUtils.asyncGet(url ,new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
                Log.i( "----------------" ,request.toString() );
            }

            @Override
            public void onSuccess(Request request, String response) {
                Log.i("+++++++++++++++++", response);
                JSONObject jsonObject = null;
                try {

                    jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");

                    if (code.equals("200")) {
                        JSONObject objects = jsonObject.optJSONObject( "result" );
                        allPointBean = new AllPointBean(objects);
                        adapt = new PointAllAdapt(  points(allPointBean) );
                        listView.setAdapter( adapt );
                        adapt.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getActivity(), code, Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }



            }
        });
    }

    /** The entries this page lists: the income. */
    protected List<PointBean> points(AllPointBean bean) {
        return bean.getPush();
    }
}
