/*
 * Shows one set of the signed-in user's coupons as a list of item_coupon rows. onCreateView
 * inflates the layout and keeps the ListView, then loadMyCouponDatas sends an asynchronous request
 * keyed by the stored user id. When the response code is 200, the list from getExpiredCouponList
 * is wrapped in a CouponThereAdapt and set on the ListView. The adapter fills each row from a
 * CouponBean and recycles row views through a ViewHolder stored in the tag. Each onCreateView
 * fetches the data again.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetro.lvtao.bigmall.Beans.AllCouponBean;
import com.brabetro.lvtao.bigmall.Beans.CouponBean;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponThereFragment extends Fragment {


    /**
     * Kept so the response callback has a context for its toast.
     */
    private View view;
    protected ListView listView;
    protected CouponThereAdapt adapt;
    private AllCouponBean allCouponBean;

    public SharedPreferencesUtil preferencesUtil;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_coupon,container,false);
        listView = view.findViewById(R.id.list_view);
        // Created before loadMyCouponDatas, which reads the user id from it immediately.
        preferencesUtil = new SharedPreferencesUtil(getActivity());
        loadMyCouponDatas();

        return view;
    }

    private void loadMyCouponDatas(){
        // Defaults to 0 when nothing is stored, and that value goes into the query as mid=0.
        int mid = preferencesUtil.getInt("userInfoFile","userid",0);
        String url = "https://shop-server.example/mallapi/user/couponList?mid="+String.valueOf(mid);
        // The call returns at once; the list stays empty until onSuccess installs an adapter.
        OkHttpUtils.getInstance(getActivity()).asyncGet(url,new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request,IOException e) {
                Log.i("----------------",request.toString());
            }

            @Override
            public void onSuccess(Request request,String result) {
                Log.i("+++++++++++++++++",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing code comes back as an empty string and lands in the toast branch.
                    String code = jsonObject.optString("code");
                    if(code.equals("200")){
                        // optJSONObject returns null for a missing or non-object result, and
                        // AllCouponBean receives that null unchanged.
                        JSONObject json = jsonObject.optJSONObject("result");
                        allCouponBean = new AllCouponBean(json);
                        // Only the list from getExpiredCouponList is shown; every successful
                        // response replaces the adapter with a new one.
                        adapt = new CouponThereAdapt(allCouponBean.getExpiredCouponList());
                        listView.setAdapter(adapt);
                        adapt.notifyDataSetChanged();
                    }else{
                        // Non-200 codes are shown verbatim in a short toast.
                        Toast.makeText(view.getContext(),code,Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // Unparseable bodies are only printed, leaving whatever adapter was there
                    // before.
                    e.printStackTrace();
                }
            }
        });
    }

    class CouponThereAdapt extends BaseAdapter{

        /**
         * Not copied; rows read it directly by position.
         */
        List<CouponBean> list;
        public CouponThereAdapt(List<CouponBean> list){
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
            // Position is used as the id.
            return i;
        }

        @Override
        public View getView(int i,View view,ViewGroup viewGroup) {
            ViewHolder holder ;
            // New rows are inflated and their child views cached in a ViewHolder tag; a recycled
            // row just fetches that holder back.
            if(view == null){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_coupon,null);
                holder = new ViewHolder();
                holder.tv_time = view.findViewById(R.id.tv_time);
                holder.tv_title = view.findViewById(R.id.tv_title);
                holder.tv_price = view.findViewById(R.id.tv_price);
                holder.tv_sub_price = view.findViewById(R.id.tv_sub_price);
                holder.iv_pic = view.findViewById(R.id.iv_pic);
                holder.iv_status = view.findViewById(R.id.iv_status);
                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }
            CouponBean bean = list.get(i);

            // Built for each row with the default time zone and locale.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            // timestamps come in seconds
            String startTime = formatter.format(new Date(Long.valueOf(bean.getUse_starttime()) * 1000L));
            // The multiplication by 1000 turns the value into Date's milliseconds, for example
            // 3600 into 3600000; both dates are then joined with a hyphen.
            String endTime = formatter.format(new Date(Long.valueOf(bean.getUse_endtime()) * 1000L));
            holder.tv_time.setText(startTime+"-"+endTime);
            holder.tv_title.setText(bean.getShop());
            holder.tv_price.setText("￥"+bean.getRedpacket());
            // Fixed template around the fullcut amount, so 50 shows as 满50元使用.
            holder.tv_sub_price.setText("满"+bean.getFullcut_money()+"元使用");
            // Every row gets the same status icon and picture, so entries differ only in their
            // text.
            holder.iv_status.setImageResource(R.mipmap.coupon_status_2);

            holder.iv_pic.setImageResource(R.drawable.coupon_pic_0);
            return view;
        }

        class ViewHolder{
            TextView tv_time;
            TextView tv_title;
            TextView tv_price;
            TextView tv_sub_price;
            ImageView iv_pic;
            ImageView iv_status;

        }
    }
}
