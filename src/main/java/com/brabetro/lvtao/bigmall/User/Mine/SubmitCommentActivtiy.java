/*
 * Lets a buyer rate and review one order, identified by the "ordernum" intent extra.
 * loadOrderDetailDatas fetches that order and shows its store name and goods through
 * MyOrderProductViewBinder. upLoadCommentDatas sends the review text and the star mark for the
 * same order and closes the screen on success. Submitting neither waits for nor reads the fetched
 * detail, so a failed detail load leaves only the display empty.
 */
package com.brabetro.lvtao.bigmall.User.Mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetro.lvtao.bigmall.Beans.OrderDetailsBean;
import com.brabetro.lvtao.bigmall.Beans.OrderProductBean;
import com.brabetro.lvtao.bigmall.Binder.MyOrderProductViewBinder;
import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;

import me.drakeet.multitype.MultiTypeAdapter;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * 买家评价订单商品
 */
public class SubmitCommentActivtiy extends BaseActivity implements View.OnClickListener {
    private TextView tv_shop;
    private EditText et_content;
    private RatingBar rating_bar;
    private RecyclerView recyclerView;
    private String ordernum, uid;
    public SharedPreferencesUtil preferencesUtil;
    /**
     * Set only when the detail request succeeds, and used only to fill the store name and the
     * goods list.
     */
    private OrderDetailsBean orderDetailsBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_comment);
        preferencesUtil = new SharedPreferencesUtil(this);
        uid = preferencesUtil.getString("userInfoFile", "userid", "");
        // The same value is sent as "id" to fetch the detail and as "order_id" with the review.
        ordernum = getIntent().getStringExtra("ordernum");
        initViews();
        loadOrderDetailDatas();
    }

    private void initViews() {
        RelativeLayout layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        RelativeLayout layout_submit = (RelativeLayout) findViewById(R.id.layout_submit);
        layout_submit.setOnClickListener(this);
        tv_shop = (TextView) findViewById(R.id.tv_shop);
        et_content = (EditText) findViewById(R.id.et_content);
        rating_bar = (RatingBar) findViewById(R.id.rating_bar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    //订单详情
    private void loadOrderDetailDatas() {
        FormBody formBody = new FormBody.Builder()
                .add("user_id", uid)
                .add("id", ordernum)
                .build();
        OkHttpUtils.getInstance(this).asyncPost("https://shop-api.example/index.php/WXAPI/user/getOrderDetail", formBody, new OkHttpUtils.StatusCallBack(this) {
            @Override
            protected void onOk(JSONObject jsonObject) {
                orderDetailsBean = new OrderDetailsBean(jsonObject.optJSONObject("result"));
                tv_shop.setText(orderDetailsBean.getStore_name());
                MultiTypeAdapter adapter = new MultiTypeAdapter();
                adapter.register(OrderProductBean.class, new MyOrderProductViewBinder());
                // Only OrderProductBean is registered, so each entry from getGoods needs to be of
                // that class to get a binder.
                adapter.setItems(orderDetailsBean.getGoods());
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
    }

    //提交评价
    private void upLoadCommentDatas() {
        String content = String.valueOf(et_content.getText());
        // getRating returns a float and the cast truncates it: 3.5 stars is sent as 3, and any
        // rating below 1 becomes 0, which the check below refuses.
        int mark = (int) rating_bar.getRating();
        // Content is checked before the mark, so with both missing the toast asks for the text.
        if (content.length() == 0) {
            Toast.makeText(this, "评价内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mark == 0) {
            Toast.makeText(this, "请选择评分", Toast.LENGTH_SHORT).show();
            return;
        }
        FormBody formBody = new FormBody.Builder()
                .add("user_id", uid)
                .add("order_id", ordernum)
                .add("content", content)
                .add("mark", String.valueOf(mark))
                .build();
        OkHttpUtils.getInstance(this).asyncPost("https://shop-api.example/index.php/WXAPI/user/orderComment", formBody, new OkHttpUtils.StatusCallBack(this) {
            @Override
            protected void onOk(JSONObject jsonObject) {
                Toast.makeText(SubmitCommentActivtiy.this, "评价成功", Toast.LENGTH_SHORT).show();
                // The screen closes only on success. A refused review keeps the screen and the
                // typed text, and the server's msg is shown in a toast.
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_submit:
                upLoadCommentDatas();
                break;
            default:
                break;
        }
    }
}
