/*
 * Shows one refund request for a seller and lets the seller approve or reject it. The order number
 * from the launching Intent is posted to the refund-detail endpoint, and the parsed bean drives
 * both a status-dependent list header and a fixed footer of request facts. The bean's product
 * lines fill the list through the inner adapter. Approving, or rejecting with a reason typed into
 * a bottom popup, posts a status change. A successful change reloads the details, so the header is
 * rebuilt for the new status.
 */
package com.brabetro.lvtao.bigmall.Seller;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetro.lvtao.bigmall.Beans.OrderManagerDetailsBean;
import com.brabetro.lvtao.bigmall.Beans.OrderManagerProductBean;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderManagerDetailsActivity extends Activity implements View.OnClickListener {
    private ListView listView;
    private View headerView;
    private View footerView;

    /**
     * Refund identifier read once in onCreate and sent as the "id" form field by both the detail
     * request and the status-change request.
     */
    private String ordernum;

    /**
     * Replaced by each successful detail response, and read by setUpDatas right after.
     */
    private OrderManagerDetailsBean detailsBean;
    private OrderManagerAdapt adapt;
    private TextView tv_total;
    private RelativeLayout layout_agree;
    private RelativeLayout layout_error;

    private TextView tv_reason;
    private TextView tv_money;
    private TextView tv_num;
    private TextView tv_time;
    private TextView tv_id;
    private TextView tv_remark;

    /**
     * Popup for the rejection reason, rebuilt each time the reject button is clicked.
     */
    private PopupWindow menuWindow;
    private LayoutInflater inflater;
    private View layout;
    private EditText et_reason;
    LinearLayout layout_dialog_bg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_manager_details);
        // The launching Intent must carry extras, because getExtras() returns null when it has
        // none and this line would then throw.
        ordernum = getIntent().getExtras().getString("ordernum");
        initViews();
        loadMyOrderDetailsDatas();
    }

    /**
     * The footer is inflated and attached only once, so its TextViews persist across reloads and
     * setUpDatas only rewrites their text.
     */
    private void initViews() {
        listView = findViewById(R.id.list_view);
        footerView = LayoutInflater.from(this).inflate(R.layout.order_manager_details_footer_view, null);
        listView.addFooterView(footerView);

        tv_reason = footerView.findViewById(R.id.tv_reason);
        tv_money = footerView.findViewById(R.id.tv_money);
        tv_num = footerView.findViewById(R.id.tv_num);
        tv_time = footerView.findViewById(R.id.tv_time);
        tv_id = footerView.findViewById(R.id.tv_id);
        tv_remark = footerView.findViewById(R.id.tv_remark);
    }

    /**
     * Called from onCreate and again after each successful status change. Nothing happens on
     * network failure, because onError is empty.
     */
    private void loadMyOrderDetailsDatas() {
        FormBody formBody = new FormBody.Builder()
                .add("id", ordernum)
                .build();

        OkHttpUtils.getInstance(this).
                asyncPost("https://bigsale.example/mallapi/Saleorder/returndetail", formBody, new OkHttpUtils.HttpCallBack() {
                    @Override
                    public void onSuccess(okhttp3.Request request, String result) {
                        Log.i("--------------", result);
                        try {
                            JSONObject object = new JSONObject(result);
                            String code = object.optString("code");
                            // Any code other than "200" leaves the screen as it is, and unparsable
                            // JSON is only printed.
                            if (code.equals("200")) {
                                JSONObject jsonObject = object.optJSONObject("result");
                                detailsBean = new OrderManagerDetailsBean(jsonObject);

                                // The header is swapped before the adapter is set, so it reflects
                                // the latest status even when the product list is empty.
                                setUpDatas();

                                List<OrderManagerProductBean> list = new ArrayList<>();
                                // With no products, no adapter is created and the list keeps
                                // whatever adapter it already had.
                                if (detailsBean.getProductlist().size() > 0) {
                                    for (int i = 0; i < detailsBean.getProductlist().size(); i++) {
                                        list.add(detailsBean.getProductlist().get(i));
                                    }
                                    adapt = new OrderManagerAdapt(list);
                                    listView.setAdapter(adapt);
                                    adapt.notifyDataSetChanged();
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


    private void setUpDatas() {
        // Removing the previous header first means a reload after a status change shows one
        // header, not a new one stacked on the old.
        listView.removeHeaderView(headerView);
        // The header layout depends on the refund status
        if (detailsBean.getStatus() == 0) {
            headerView = LayoutInflater.from(this).inflate(R.layout.order_manager_details_header_view_0, null);
            listView.addHeaderView(headerView);

            tv_total = headerView.findViewById(R.id.tv_total);

            layout_agree = headerView.findViewById(R.id.layout_agree);
            layout_agree.setOnClickListener(this);
            layout_error = headerView.findViewById(R.id.layout_error);
            layout_error.setOnClickListener(this);

            tv_total.setText("￥" + detailsBean.getTotal() + "");
        } else if (detailsBean.getStatus() == 2) {
            headerView = LayoutInflater.from(this).inflate(R.layout.order_manager_details_header_view_2, null);
            listView.addHeaderView(headerView);

            tv_total = headerView.findViewById(R.id.tv_total);
            tv_total.setText("￥" + detailsBean.getTotal() + "");

            TextView tv_reason = headerView.findViewById(R.id.tv_reason);
            tv_reason.setText(detailsBean.getReject());
        } else {
            headerView = LayoutInflater.from(this).inflate(R.layout.order_manager_details_header_view_1, null);
            listView.addHeaderView(headerView);

            tv_total=headerView.findViewById(R.id.tv_total);
            tv_total.setText("￥" + detailsBean.getTotal() + "");

        }

        // These footer lines are written on every load, whatever the status.
        tv_reason.setText("退款原因：" + detailsBean.getReason());
        tv_money.setText("退款金额：" + detailsBean.getTotal());
        tv_num.setText("申请件数：1");
        tv_time.setText("申请时间：" + detailsBean.getCreate_time());
        tv_id.setText("退款编号：" + detailsBean.getOrderid());
        tv_remark.setText("退款编号：" + detailsBean.getContent());

    }

    private void showErrorReasonView() {
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.dialog_refund_reason, null);
        // The last argument makes the popup focusable, so the EditText can take keyboard input and
        // the popup consumes touches while open.
        menuWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The popup is anchored to the activity's layout_details view and slides in at the bottom
        // edge.
        menuWindow.showAtLocation((View)findViewById(R.id.layout_details), Gravity.BOTTOM, 0, 0);

        et_reason = layout.findViewById(R.id.et_reason);
        RelativeLayout layout_confirm = layout.findViewById(R.id.layout_confirm);
        layout_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason = String.valueOf(et_reason.getText());
                // An empty reason keeps the popup open and only shows a toast. A non-empty one
                // dismisses it and sends status "2" with the reason.
                if (reason.length() > 0) {
                    menuWindow.dismiss();
                    uploadChangeOrderDatas(ordernum, "2", reason);
                } else {
                    Toast.makeText(OrderManagerDetailsActivity.this, "原因不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Tapping the dimmed background area closes the popup without sending anything.
        layout_dialog_bg = layout.findViewById(R.id.layout_bg);
        layout_dialog_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the two status-0 header buttons register this listener. Approve sends status "1"
        // with an empty reject reason.
        switch (v.getId()) {
            case R.id.layout_agree:
                uploadChangeOrderDatas(ordernum, "1", "");
                break;
            case R.id.layout_error:
                showErrorReasonView();
                break;
        }
    }

    /**
     * Posts the new status and reason for the refund. The "reject" field is always sent, even as
     * an empty string for approval.
     */
    private void uploadChangeOrderDatas(String orderNum, String status, String reason) {
        FormBody formBody = new FormBody.Builder()
                .add("id", orderNum)
                .add("reject", reason)
                .add("status", status)
                .build();

        OkHttpUtils.getInstance(this).
                asyncPost("https://bigsale.example/mallapi/Saleorder/set_return", formBody, new OkHttpUtils.HttpCallBack() {
                    @Override
                    public void onSuccess(okhttp3.Request request, String result) {
                        Log.i("+++++++++++++++++", result);
                        try {
                            JSONObject object = new JSONObject(result);
                            String code = object.optString("code");
                            String msg = object.optString("msg");
                            // On success the details are fetched again instead of patched locally.
                            // On failure the server's msg is shown as a toast.
                            if (code.equals("200")) {
                                loadMyOrderDetailsDatas();
                            } else {
                                Toast.makeText(OrderManagerDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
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

    /**
     * List adapter over the copied product list. The header and footer rows are added by ListView
     * outside this adapter's positions.
     */
    class OrderManagerAdapt extends BaseAdapter {

        List<OrderManagerProductBean> list;

        public OrderManagerAdapt(List<OrderManagerProductBean> list) {
            this.list = list;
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
            // Positions double as ids, because the products carry no id used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and recycled, and the ViewHolder stored in the tag avoids
            // repeated findViewById calls on reused rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(OrderManagerDetailsActivity.this).inflate(R.layout.item_order_manager_product, null);
                holder = new ViewHolder();
                holder.tv_product_title = convertView.findViewById(R.id.tv_product_title);
                holder.tv_product_price = convertView.findViewById(R.id.tv_product_price);
                holder.tv_product_num = convertView.findViewById(R.id.tv_product_num);
                holder.iv_product = convertView.findViewById(R.id.iv_product);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            OrderManagerProductBean bean = list.get(position);
            holder.tv_product_title.setText(bean.getProduct_title());
            holder.tv_product_price.setText("￥" + bean.getMoney());
            holder.tv_product_num.setText("x" + bean.getNumber());
            // Picasso loads the thumbnail asynchronously and shows the launcher background
            // drawable if the load fails.
            Picasso.with(OrderManagerDetailsActivity.this).load(bean.getThumb())
                    .error(R.drawable.ic_launcher_background).into(holder.iv_product);

            return convertView;
        }


        class ViewHolder {
            private TextView tv_product_title;
            private TextView tv_product_price;
            private TextView tv_product_num;
            private ImageView iv_product;
        }
    }
}
