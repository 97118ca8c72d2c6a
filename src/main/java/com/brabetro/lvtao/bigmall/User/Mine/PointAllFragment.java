/*
 * Shows the user's point log as a list, one row per entry with time, amount in or out, remaining
 * value and remark. Each time its view is created, it requests the point log for the stored user
 * id, parses the result into AllPointBean, and binds the entries returned by points through
 * PointAllAdapt. points is the one step that chooses which entries appear. Because it is a
 * protected method, a subclass can override it while reusing the load and the row binding.
 */
package com.brabetro.lvtao.bigmall.User.Mine;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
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

public class PointAllFragment extends Fragment {

    protected ListView listView;
    /**
     * Root view kept after inflation; the error toast takes its context from it.
     */
    private View view;
    protected PointAllAdapt adapt;
    private AllPointBean allPointBean;
    public SharedPreferencesUtil preferencesUtil;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate( R.layout.fragment_point_all, container, false );
        listView = (ListView) view.findViewById( R.id.list_view );
        // The preferences helper must exist before loadPointDatas, which reads the user id from
        // it.
        preferencesUtil = new SharedPreferencesUtil(getActivity());

        // The load starts on every view creation, so a recreated view requests the log again.
        loadPointDatas();
        return view;
    }



    private void loadPointDatas() {
        // The user id is read as an int and defaults to 0 when no id is stored, giving mid=0.
        String url = "https://mall.example/mallapi/user/integralLogs?mid=" + String.valueOf(preferencesUtil.getInt("userInfoFile","userid",0).intValue());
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

                    // Only the string code "200" counts as success; the result object becomes an
                    // AllPointBean, and the list shows whatever points picks from it.
                    if (code.equals("200")) {
                        JSONObject objects = jsonObject.optJSONObject( "result" );
                        allPointBean = new AllPointBean(objects);
                        adapt = new PointAllAdapt(  points(allPointBean) );
                        listView.setAdapter( adapt );
                        adapt.notifyDataSetChanged();
                    } else {
                        // Other codes, including an empty one when code is missing, are shown in
                        // the toast as they are.
                        Toast.makeText(view.getContext(), code, Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }



            }
        });
    }

    /** The entries this page lists: all of them. */
    protected List<PointBean> points(AllPointBean bean) {
        return bean.getAll();
    }

    /**
     * Adapter over the chosen entries; item ids are simply positions.
     */
    class PointAllAdapt extends BaseAdapter {
        List<PointBean> list;

        public PointAllAdapt(List<PointBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get( i );
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Inside getView, the view parameter is the row being recycled, not the fragment's root
         * field of the same name.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_point_all, null);
                holder = new ViewHolder();
                holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                holder.tv_in = (TextView) view.findViewById(R.id.tv_in);
                holder.tv_out = (TextView) view.findViewById(R.id.tv_out);
                holder.tv_rest = (TextView) view.findViewById(R.id.tv_rest);
                holder.tv_remark = (TextView) view.findViewById( R.id.tv_remark);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            PointBean bean = list.get( i );
            holder.tv_time .setText( bean.getCreate_time() );

            holder.tv_rest .setText(String.valueOf( bean.getCurrent_integral()) );
            holder.tv_remark .setText( bean.getMark() );
           // Type 0 is income and any other type is expense. For example, type 0 with integral 5
           // shows +5 in and -0 out, while type 1 with integral 5 shows +0 in and -5 out, and the
           // nonzero side takes priceColor. Both branches set text and color on both columns, so a
           // recycled row keeps nothing from its previous entry.
           if (bean.getType()==0){
               //收入
               holder.tv_in .setText( "+"+String.valueOf( bean.getIntegral() ) );
               holder .tv_out .setText( "-0" );
               holder .tv_in .setTextColor( getResources().getColor( R.color.priceColor) );
               holder .tv_out .setTextColor( getResources().getColor( R.color.titleColor) );
           }else {
                //支出
               holder .tv_out .setText( "-"+String.valueOf( bean.getIntegral() ) );
               holder .tv_in .setText( "+0" );
               holder .tv_out .setTextColor( getResources().getColor( R.color.priceColor) );
               holder .tv_in .setTextColor( getResources().getColor( R.color.titleColor) );
           }
            return view;
        }
        /**
         * Row views looked up once at inflation and reused when the row is recycled.
         */
        class ViewHolder {
            TextView tv_time;
            TextView tv_in ;
            TextView tv_out ;
            TextView tv_rest;
            TextView tv_remark;

        }
    }
}
