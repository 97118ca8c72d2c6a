/*
 * Lets a buyer enter return shipping details for a refund. onCreate reads the order number and
 * refund id from the launching intent, binds the views, then asks the server for the return
 * address, contact and courier list. A successful reply is wrapped in a SubmitPostBean and shown
 * by setUpDatas. Tapping the courier row opens a bottom popup listing the bean's couriers, and
 * picking one writes its name into tv_post. Tapping submit posts the user id, order number, refund
 * id, typed tracking number and chosen courier, then toasts the outcome.
 */
package com.brabetro.lvtao.bigmall.User.Mine;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetro.lvtao.bigmall.Beans.SubmitPostBean;
import com.brabetro.lvtao.bigmall.Common.BaseActivity;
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

/**
 * 买家提交物流信息
 */
public class SubmitPostActivity extends BaseActivity {
    /**
     * tv_post shows the chosen courier and is also the source of the "express" form field on
     * submit, so its text is both display and data.
     */
    private TextView tv_address, tv_phone, tv_post;
    private String ordernum, refundid;
    public SharedPreferencesUtil preferencesUtil;
    /**
     * Stays null until the load request succeeds; showPostInfoView checks it so the courier picker
     * does nothing before data arrives.
     */
    private SubmitPostBean submitPostBean;
    private EditText et_post;
    /**
     * Rebuilt on every tap of the courier row; layout is kept as a field so both the adapter's
     * item click and the background click can hide the popup content.
     */
    private PopupWindow menuWindow;
    private View layout;
    private LayoutInflater inflater;
    LinearLayout layout_dialog_bg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_post);
        preferencesUtil = new SharedPreferencesUtil(SubmitPostActivity.this);
        // Extras are read with no null check, so the launching intent must carry "ordernum" and
        // "refundid".
        Bundle bundle = getIntent().getExtras();
        ordernum = bundle.getString("ordernum");
        refundid = bundle.getString("refundid");

        // Views are bound before the request starts because setUpDatas writes into tv_address and
        // tv_phone when the reply arrives.
        initViews();
        loadSubmitPostInfoDatas();
    }

    private void initViews() {
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_phone = (TextView)findViewById(R.id.tv_phone);
        tv_post = (TextView)findViewById(R.id.tv_post);
        et_post = (EditText)findViewById(R.id.et_post);
        RelativeLayout layout_post = (RelativeLayout)findViewById(R.id.layout_post);
        layout_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPostInfoView();
            }
        });
        RelativeLayout layout_submit = (RelativeLayout)findViewById(R.id.layout_submit);
        layout_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upLoadPostInfoDatas();
            }
        });
    }
    /**
     * 获取退货物流信息
     */
    private void loadSubmitPostInfoDatas() {
        // The user id comes from the "userInfoFile" preferences under "userid", defaulting to an
        // empty string; the same lookup supplies "mid" on submit.
        String url = "https://mall.example/mallapi/userorder/refundLogistic?mid=" + preferencesUtil.getString("userInfoFile", "userid", "") + "&ordernum=" + ordernum;
        Log.i("+++++++++++++++++", url);
        OkHttpUtils.getInstance(this).asyncGet(url, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
                Log.i("----------------", request.toString());
            }

            @Override
            public void onSuccess(Request request, String response) {
                Log.i("+++++++++++++++++", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    // Only the string "200" counts as success; any other code is toasted as is,
                    // and a reply that is not valid JSON is only printed.
                    if (code.equals("200")) {
                        JSONObject jsonResultObject = jsonObject.optJSONObject("result");
                        submitPostBean = new SubmitPostBean(jsonResultObject);
                        setUpDatas();
                    } else {
                        Toast.makeText(SubmitPostActivity.this, code, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void upLoadPostInfoDatas() {
        // Fields are read at tap time: expressOrder from the typed text and express from whatever
        // tv_post shows, so a submit before picking a courier sends the layout's current text.
        FormBody requestBody = new FormBody.Builder()
                .add("mid", preferencesUtil.getString("userInfoFile", "userid", ""))
                .add("ordernum", ordernum)
                .add("refundid", refundid)
                .add("expressOrder", String.valueOf(et_post.getText()))
                .add("express", String.valueOf(tv_post.getText()))
                .build();
        String url = "https://mall.example/mallapi/userorder/applyRefundLogistic";
        OkHttpUtils.getInstance(this).asyncPost(url, requestBody, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String response) {
                Log.i("+++++++++++++++++", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    String msg = jsonObject.optString("msg");
                    // Unlike the load request, a failure here toasts the server's msg field rather
                    // than the code.
                    if(code.equals("200")){
                        Toast.makeText(SubmitPostActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(SubmitPostActivity.this, msg, Toast.LENGTH_SHORT).show();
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

    private void setUpDatas() {
        // A non-empty address is prefixed with the return prompt; an empty one shows a fixed
        // notice that the seller has not filled in an address.
        if((submitPostBean.getReturn_address().length() >0)&&(submitPostBean.getReturn_address()!= null)) {
            tv_address.setText("请退货至  "+ submitPostBean.getReturn_address());
        }else{
            tv_address.setText("商家未填写收货地址");
        }
        // Name and phone are joined by two spaces, so name "A" and phone "123" display as "A
        // 123".
        tv_phone.setText(submitPostBean.getReturn_name()  + "  " + submitPostBean.getReturn_phone());
    }
    /**
     * 快递公司选择
     */
    private void showPostInfoView() {
        // Guards against taps made before the courier list has loaded.
        if (submitPostBean == null) return;
        inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.dialog_submit_post,null);
        menuWindow = new PopupWindow(layout ,WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        // Anchored to the bottom of the activity's root view at full width, with height wrapping
        // the list.
        menuWindow.showAtLocation((View)findViewById(R.id.layout_submit_post), Gravity.BOTTOM,0,0);

        ListView listview = (ListView) layout.findViewById(R.id.list_view);

        List<String> dataList = new ArrayList<>();
        // Each entry is read with optString, so every element is shown as text in list order.
        JSONArray jsonArray = submitPostBean.getExpress_list();
        for(int i = 0; i < jsonArray.length(); i++){
            dataList.add(jsonArray.optString(i));
        }

        SubmitPostAdapt adapt = new SubmitPostAdapt(dataList);
        listview.setAdapter(adapt);
        adapt.notifyDataSetChanged();

        layout_dialog_bg = (LinearLayout)layout.findViewById(R.id.layout_bg);
        layout_dialog_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the dim background hides the popup's content view.
                layout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Adapts the list of courier names to rows; each row's id is simply its position.
     */
    class SubmitPostAdapt extends BaseAdapter {
        List<String> list ;

        public SubmitPostAdapt(List<String> dataList) {
            list = dataList;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows inflate the item layout and cache their child views in the tag; recycled
            // rows reuse the cached holder instead of searching again.
            if(convertView == null){
                convertView = LayoutInflater.from(SubmitPostActivity.this).inflate(R.layout.item_submit_post, null);
                holder = new ViewHolder();
                holder.tv_post_title = (TextView) convertView.findViewById(R.id.tv_post_title);
                holder.layout_post = (RelativeLayout) convertView.findViewById(R.id.layout_post);

                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // Captured as final so the click listener below uses the name for this position.
            final String postString = list.get(position);
            holder.tv_post_title.setText(postString);
            // The listener is rebound on every call so a recycled row selects the name of its
            // current position, not the one it first showed.
            holder.layout_post.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the choice where submit reads the "express" value, then hides the
                    // popup content.
                    tv_post.setText(postString);
                    layout.setVisibility(View.GONE);
                }
            });
            return convertView;
        }

        /**
         * Holds one row's title and clickable container so getView can refill a recycled row
         * without looking them up.
         */
        class ViewHolder{
            private TextView tv_post_title;
            RelativeLayout layout_post;
        }
    }
}
