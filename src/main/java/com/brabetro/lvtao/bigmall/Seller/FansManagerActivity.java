/*
 * Shows the members of the seller's shop in a list. onCreate reads the shop id from shared
 * preferences, wires the back button and requests page 1 with a GET. On a "200" code, each element
 * of the response's "result" array becomes a FansManagerBean, and the adapter shows its name, date
 * and avatar, with the avatar loaded by Picasso. Any other code is shown in a toast, and network
 * errors are only logged.
 */
package com.brabetro.lvtao.bigmall.Seller;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import com.brabetro.lvtao.bigmall.Beans.FansManagerBean;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FansManagerActivity extends Activity implements View.OnClickListener{

    public SharedPreferencesUtil preferencesUtil;
    private RelativeLayout layout_back;
    /**
     * Falls back to 0 when no "shop_id" is stored under "userInfoFile".
     */
    private int shopId;

    private ListView listView;
    private FansManagerAdapt adapt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_manager);
        preferencesUtil = new SharedPreferencesUtil(this);
        shopId = preferencesUtil.getInt("userInfoFile", "shop_id", 0);

        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list_view);

        loadFansManagerListDatas();
    }

    private void loadFansManagerListDatas() {
        // The shop id and a fixed page of 1 are concatenated into the query string, so only the
        // first page of members is ever fetched.
        String url = "https://shop-api.example/mallapi/salepro/shopMember?shopid=" + String.valueOf(shopId) + "&page=1";
        OkHttpUtils.getInstance(this).asyncGet(url, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String json) {
                Log.i("+++++++++++++++++", json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.optString("code");
                    // optString turns a numeric code into text, so a JSON number 200 also passes
                    // this check.
                    if (code.equals("200")) {
                        JSONArray jsonArray = jsonObject.optJSONArray("result");
                        List<FansManagerBean> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            FansManagerBean bean = new FansManagerBean(object);
                            list.add(bean);
                        }
                        // A new adapter replaces any earlier one, so the list holds exactly the
                        // members from this response.
                        adapt = new FansManagerAdapt(list);
                        listView.setAdapter(adapt);
                        adapt.notifyDataSetChanged();
                    } else {
                        // The toast shows the raw code string from the response, not a message.
                        Toast.makeText(FansManagerActivity.this, code, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, IOException e) {
                // Only the request's description is logged, not the exception, and the list stays
                // as it was.
                Log.i("----------------", request.toString());
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener, so that is the only case handled.
        switch (view.getId()) {
            case R.id.layout_back:
                finish();
                break;
        }
    }

    /**
     * Binds a fixed list of members to rows; the item id is the position.
     */
    class FansManagerAdapt extends BaseAdapter {
        List<FansManagerBean> list;

        public FansManagerAdapt(List<FansManagerBean> list) {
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
            ViewHolder viewHolder;
            // Rows are inflated once, and their child views are cached in a ViewHolder tag for
            // reuse when the row is recycled.
            if (view == null) {
                view = LayoutInflater.from(FansManagerActivity.this).inflate(R.layout.item_fans_manager, null);
                viewHolder = new ViewHolder();
                viewHolder.iv_user = (ImageView) view.findViewById(R.id.iv_user);
                viewHolder.tv_user = (TextView) view.findViewById(R.id.tv_user);
                viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            FansManagerBean bean = list.get(i);
            viewHolder.tv_user.setText(bean.getName());
            viewHolder.tv_time.setText(bean.getDateline());
            // Picasso loads the avatar without blocking and shows ic_launcher_background if the
            // load fails. Because rows are recycled, loading into the same ImageView cancels any
            // earlier pending request for it.
            Picasso.with(FansManagerActivity.this).load(bean.getHeadimg()).error(R.drawable.ic_launcher_background).into(viewHolder.iv_user);

            return view;
        }

        /**
         * Holds the avatar, name and date views of one row.
         */
        class ViewHolder {
            ImageView iv_user;
            TextView tv_user;
            TextView tv_time;
        }
    }
}
