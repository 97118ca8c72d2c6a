/*
 * Shows a seller's refund and return requests in a list filtered by five status tabs, and lets the
 * seller approve or reject pending ones. onCreate reads the shop id from shared preferences and
 * the starting status from the intent. loadMyOrderListDatas then posts the shop id, status and
 * page to the server and rebuilds the RecyclerView adapter from the returned orderlist.
 * OrderManagerViewBinder renders each request and tags its footer buttons with an action code,
 * which clickFooterView turns into opening the details screen, an approval post, or a popup asking
 * for a rejection reason. The type, page and orderId fields are shared state: tab clicks rewrite
 * type and page before reloading, and orderId must be stored before the reason popup opens because
 * its confirm button reads it.
 */
package com.brabetro.lvtao.bigmall.Seller;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetro.lvtao.bigmall.Beans.OrderManagerBean;
import com.brabetro.lvtao.bigmall.Beans.OrderManagerProductBean;
import com.brabetro.lvtao.bigmall.Binder.OrderManagerProductViewBinder;
import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the back button and the five tabs, while footer
 * buttons inside list rows get their own listeners in the binder.
 */
public class OrderManagerActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout layout_back;
    public SharedPreferencesUtil preferencesUtil;
    /**
     * Read once in onCreate from the userInfoFile preferences, defaulting to 0 when no value is
     * stored, and sent as shop_id with every list request.
     */
    private int shopId;
    RecyclerView recyclerView;
    /**
     * Page number sent with the list request; every tab click sets it back to 1 before reloading.
     */
    private int page;
    /**
     * Status filter sent with the list request and used to pick the highlighted tab; tab clicks
     * set it to "", "4", "1", "2" or "3".
     */
    private String type;
    private RelativeLayout layout_top_0, layout_top_1,
            layout_top_2, layout_top_3, layout_top_4;
    private TextView tv_top_0, tv_top_1, line_top_0,
            tv_top_2, tv_top_3, tv_top_4, line_top_1, line_top_2, line_top_3, line_top_4;
    /**
     * Rejection reason popup, replaced with a new window each time showErrorReasonView runs and
     * dismissed either by a confirmed reason or by tapping its background.
     */
    private PopupWindow menuWindow;
    private EditText et_reason;
    private View layout;
    private LayoutInflater inflater;
    /**
     * Id of the request being rejected, set by clickFooterView just before the reason popup opens
     * and read when its confirm button is tapped.
     */
    private String orderId;
    LinearLayout layout_dialog_bg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list starts on page 1 with the status the dashboard passed; the empty status is
        // sent to the server as "all" and selects the first tab.
        page = 1;
        // The extra becomes both the initial status filter and the initial tab selection.
        type = getIntent().getStringExtra("type");
        preferencesUtil = new SharedPreferencesUtil(this);
        shopId = preferencesUtil.getInt("userInfoFile", "shop_id", 0);
        // Views must be bound before setUpTopViewStatus colors the tabs and before a network reply
        // attaches an adapter to recyclerView.
        initView();
        setUpTopViewStatus(type);
        loadMyOrderListDatas();
    }

    /**
     * Inflates the layout and caches the tab containers, their labels and underline views; the
     * five tab containers and the back button all route to onClick.
     */
    private void initView() {
        setContentView(R.layout.activity_order_manager);
        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        layout_top_0 = (RelativeLayout) findViewById(R.id.layout_top_0);
        layout_top_0.setOnClickListener(this);
        layout_top_1 = (RelativeLayout) findViewById(R.id.layout_top_1);
        layout_top_1.setOnClickListener(this);
        layout_top_2 = (RelativeLayout) findViewById(R.id.layout_top_2);
        layout_top_2.setOnClickListener(this);
        layout_top_3 = (RelativeLayout) findViewById(R.id.layout_top_3);
        layout_top_3.setOnClickListener(this);
        layout_top_4 = (RelativeLayout) findViewById(R.id.layout_top_4);
        layout_top_4.setOnClickListener(this);

        tv_top_0 = (TextView) findViewById(R.id.tv_top_0);
        tv_top_1 = (TextView) findViewById(R.id.tv_top_1);
        tv_top_2 = (TextView) findViewById(R.id.tv_top_2);
        tv_top_3 = (TextView) findViewById(R.id.tv_top_3);
        tv_top_4 = (TextView) findViewById(R.id.tv_top_4);

        line_top_0 = (TextView) findViewById(R.id.line_top_0);
        line_top_1 = (TextView) findViewById(R.id.line_top_1);
        line_top_2 = (TextView) findViewById(R.id.line_top_2);
        line_top_3 = (TextView) findViewById(R.id.line_top_3);
        line_top_4 = (TextView) findViewById(R.id.line_top_4);
    }

    /**
     * Fetches one page of requests for the current shop, type and page, and replaces the whole
     * list on success. Title, time range and order id filters are sent empty, so only shop, status
     * and page narrow the results. Each call builds a fresh adapter rather than appending, so
     * reloading after a tab switch or a status change discards the previous rows.
     */
    private void loadMyOrderListDatas() {
        FormBody body = new FormBody.Builder()
                .add("shop_id", String.valueOf(shopId))
                .add("status", type)
                .add("page", String.valueOf(page))
                .add("product_title", "")
                .add("start_time", "")
                .add("end_time", "")
                .add("orderid", "")
                .build();
        OkHttpUtils.getInstance(this).asyncPost("https://shop-api.example/mallapi/Saleorder/returnorder",
                body, new OkHttpUtils.HttpCallBack() {
                    @Override
                    public void onSuccess(Request request, String result) {
                        Log.i("--------------", result);
                        try {
                            JSONObject object = new JSONObject(result);
                            String code = object.optString("code");
                            // Only a code of "200" touches the list; any other code, or a body
                            // that fails to parse as JSON, leaves the rows already shown.
                            if (code.equals("200")) {
                                JSONObject resultObject = object.optJSONObject("result");
                                JSONArray array = resultObject.optJSONArray("orderlist");
                                List<OrderManagerBean> list = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject mObject = array.optJSONObject(i);
                                    // Each element of orderlist becomes one OrderManagerBean,
                                    // which the row binder later reads for its order number, type,
                                    // status, id and product list.
                                    OrderManagerBean bean = new OrderManagerBean(mObject);
                                    list.add(bean);
                                }
                                MultiTypeAdapter adapter = new MultiTypeAdapter();
                                adapter.setItems(list);
                                adapter.register(OrderManagerBean.class, new OrderManagerViewBinder());
                                // The layout manager and adapter are set again on every successful
                                // reply, so the RecyclerView shows the latest result set in the
                                // same order as orderlist.
                                recyclerView.setLayoutManager(new LinearLayoutManager(OrderManagerActivity.this));
                                recyclerView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A network failure does nothing here, so the previously loaded rows stay on
                    // screen and no message is shown.
                    @Override
                    public void onError(Request request, IOException e) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Every tab resets page to 1, stores its status code in type, redraws the tab bar and
        // reloads. The tabs map left to right to "", "4", "1", "2" and "3". For example, tapping
        // layout_top_3 requests status "2" and underlines the fourth tab.
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_top_0:
                page = 1;
                type = "";
                setUpTopViewStatus(type);
                loadMyOrderListDatas();
                break;
            case R.id.layout_top_1:
                page = 1;
                type = "4";
                setUpTopViewStatus(type);
                loadMyOrderListDatas();
                break;
            case R.id.layout_top_2:
                page = 1;
                type = "1";
                setUpTopViewStatus(type);
                loadMyOrderListDatas();
                break;
            case R.id.layout_top_3:
                page = 1;
                type = "2";
                setUpTopViewStatus(type);
                loadMyOrderListDatas();
                break;
            case R.id.layout_top_4:
                page = 1;
                type = "3";
                setUpTopViewStatus(type);
                loadMyOrderListDatas();
                break;
        }
    }

    /**
     * Highlights one tab by giving its label the price color and showing its underline, while the
     * other four get the title color and an INVISIBLE underline that still keeps its space. The
     * branches match "", "4", "1" and "2" to tabs 0 to 3; any other value, including "3", falls
     * through to tab 4. The value is compared with equals called on the string itself, so it has
     * to be non-null.
     */
    private void setUpTopViewStatus(String type) {
        if (type.equals("")) {
            tv_top_0.setTextColor(getResources().getColor(R.color.priceColor));
            tv_top_1.setTextColor(getResources().getColor(R.color.titleColor));
            tv_top_2.setTextColor(getResources().getColor(R.color.titleColor));
            tv_top_3.setTextColor(getResources().getColor(R.color.titleColor));
            tv_top_4.setTextColor(getResources().getColor(R.color.titleColor));

            line_top_0.setVisibility(View.VISIBLE);
            line_top_1.setVisibility(View.INVISIBLE);
            line_top_2.setVisibility(View.INVISIBLE);
            line_top_3.setVisibility(View.INVISIBLE);
            line_top_4.setVisibility(View.INVISIBLE);
        } else if (type.equals("4")) {
            tv_top_0.setTextColor(getResources().getColor(R.color.titleColor));
            tv_top_1.setTextColor(getResources().getColor(R.color.priceColor));
            tv_top_2.setTextColor(getResources().getColor(R.color.titleColor));
            tv_top_3.setTextColor(getResources().getColor(R.color.titleColor));
            tv_top_4.setTextColor(getResources().getColor(R.color.titleColor));

            line_top_0.setVisibility(View.INVISIBLE);
            line_top_1.setVisibility(View.VISIBLE);
            line_top_2.setVisibility(View.INVISIBLE);
            line_top_3.setVisibility(View.INVISIBLE);
            line_top_4.setVisibility(View.INVISIBLE);
        } else if (type.equals("1")) {
            tv_top_0.setTextColor(getResources().getColor(R.color.titleColor));
            tv_top_1.setTextColor(getResources().getColor(R.color.titleColor));
            tv_top_2.setTextColor(getResources().getColor(R.color.priceColor));
            tv_top_3.setTextColor(getResources().getColor(R.color.titleColor));
            tv_top_4.setTextColor(getResources().getColor(R.color.titleColor));

            line_top_0.setVisibility(View.INVISIBLE);
            line_top_1.setVisibility(View.INVISIBLE);
            line_top_2.setVisibility(View.VISIBLE);
            line_top_3.setVisibility(View.INVISIBLE);
            line_top_4.setVisibility(View.INVISIBLE);
        } else if (type.equals("2")) {
            tv_top_0.setTextColor(getResources().getColor(R.color.titleColor));
            tv_top_1.setTextColor(getResources().getColor(R.color.titleColor));
            tv_top_2.setTextColor(getResources().getColor(R.color.titleColor));
            tv_top_3.setTextColor(getResources().getColor(R.color.priceColor));
            tv_top_4.setTextColor(getResources().getColor(R.color.titleColor));

            line_top_0.setVisibility(View.INVISIBLE);
            line_top_1.setVisibility(View.INVISIBLE);
            line_top_2.setVisibility(View.INVISIBLE);
            line_top_3.setVisibility(View.VISIBLE);
            line_top_4.setVisibility(View.INVISIBLE);
        } else {
            tv_top_0.setTextColor(getResources().getColor(R.color.titleColor));
            tv_top_1.setTextColor(getResources().getColor(R.color.titleColor));
            tv_top_2.setTextColor(getResources().getColor(R.color.titleColor));
            tv_top_3.setTextColor(getResources().getColor(R.color.titleColor));
            tv_top_4.setTextColor(getResources().getColor(R.color.priceColor));

            line_top_0.setVisibility(View.INVISIBLE);
            line_top_1.setVisibility(View.INVISIBLE);
            line_top_2.setVisibility(View.INVISIBLE);
            line_top_3.setVisibility(View.INVISIBLE);
            line_top_4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds and shows the rejection reason popup for the request whose id is already in orderId.
     * Nothing is sent until the confirm button is tapped with a non-empty reason.
     */
    private void showErrorReasonView() {
        inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.dialog_refund_reason, null);
        // The final true makes the popup focusable, which lets et_reason receive keyboard input;
        // the window spans the full width and is as tall as its content.
        menuWindow = new PopupWindow(layout,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Anchored to the layout_details view and pinned to the bottom of the window with no
        // offset.
        menuWindow.showAtLocation((View)this.findViewById(R.id.layout_details),
                Gravity.BOTTOM, 0, 0);
        et_reason = (EditText) layout.findViewById(R.id.et_reason);
        RelativeLayout layout_confirm = (RelativeLayout) layout.findViewById(R.id.layout_confirm);
        layout_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason = String.valueOf(et_reason.getText());
                // An empty field shows a toast and leaves the popup open so the seller can type a
                // reason.
                if (reason.length() > 0) {
                    // The popup is closed before the rejection is sent.
                    menuWindow.dismiss();
                    // Status "2" is the rejection code; it is sent with the typed text as reject
                    // and the id captured in orderId.
                    uploadChangeOrderDatas(orderId, "2", reason);
                } else {
                    Toast.makeText(OrderManagerActivity.this, "原因不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Tapping the background area of the dialog closes it without sending anything.
        layout_dialog_bg = (LinearLayout) layout.findViewById(R.id.layout_bg);
        layout_dialog_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });
    }

    /**
     * Posts a new status for one request: clickFooterView sends "1" with an empty reject text to
     * approve, and the reason popup sends "2" with the typed reason to reject. On code "200" the
     * list is reloaded with the current type and page so the request shows its new state;
     * otherwise the server's msg is shown as a toast.
     */
    private void uploadChangeOrderDatas(String id, String status, String reason) {
        FormBody body = new FormBody.Builder()
                .add("id", id)
                .add("reject", reason)
                .add("status", status)
                .build();
        OkHttpUtils.getInstance(this).asyncPost("https://shop-api.example/mallapi/Saleorder/set_return",
                body, new OkHttpUtils.HttpCallBack() {
                    @Override
                    public void onSuccess(Request request, String result) {
                        Log.i("+++++++++++++++++", result);
                        try {
                            JSONObject object = new JSONObject(result);
                            String code = object.optString("code");
                            String msg = object.optString("msg");
                            if (code.equals("200")) {
                                loadMyOrderListDatas();
                            } else {
                                Toast.makeText(OrderManagerActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Network failures are ignored here, so the list is not reloaded and the
                    // seller gets no feedback.
                    @Override
                    public void onError(Request request, IOException e) {

                    }
                });
    }

    /**
     * Renders one refund request row with its product list, a status label and up to three footer
     * buttons whose integer tags tell clickFooterView what to do.
     */
    public class OrderManagerViewBinder extends ItemViewBinder<OrderManagerBean, OrderManagerViewBinder.ViewHolder> {

        @NonNull
        @Override
        protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.item_order_manager, parent, false);
            return new ViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final OrderManagerBean item) {
            // The header shows the bean's order number, while every navigation from this row
            // passes the bean's id as ordernum instead.
            holder.tv_shop_name.setText("订单号:" + item.getOrderid() + ">");
            // Each holder keeps its own nested adapter, so binding only swaps the product items
            // rather than creating a new adapter.
            holder.adapter.setItems(item.getProductlist());
            holder.adapter.notifyDataSetChanged();
            // Type 2 picks the return-and-refund icon and labels; every other type uses the
            // refund-only variants, with the same button layout for each status.
            if (item.getType() == 2) {
                holder.iv_type.setImageResource(R.mipmap.refund_type_1);
                // Status 0 shows all three buttons; status 1, status 2 and any other value show
                // only a details button.
                switch (item.getStatus()) {
                    case 0:
                        holder.tv_type.setText("退货退款");
                        // Visibility and the first button's tag are set in every branch because
                        // holders are recycled and would otherwise keep the previous row's
                        // buttons.
                        holder.layout_bottom_0.setVisibility(View.VISIBLE);
                        holder.layout_bottom_1.setVisibility(View.VISIBLE);
                        holder.layout_bottom_2.setVisibility(View.VISIBLE);

                        // Status 0 is the only pending state, so the three buttons carry tags 1 to
                        // approve, 2 to reject and 0 for details. For example, tapping
                        // layout_bottom_1 on such a row calls clickFooterView(2, id), which opens
                        // the reason popup.
                        holder.layout_bottom_0.setTag(1);
                        holder.layout_bottom_1.setTag(2);
                        holder.layout_bottom_2.setTag(0);

                        holder.tv_bottom_0.setText("确认审核");
                        holder.tv_bottom_1.setText("驳回申请");
                        holder.tv_bottom_2.setText("查看详情");
                        break;
                    case 1:
                        holder.tv_type.setText("退货退款 退款已同意");
                        holder.layout_bottom_0.setVisibility(View.VISIBLE);
                        // Settled states hide the other two buttons with INVISIBLE so they keep
                        // their space, and layout_bottom_0 is retagged 0 so it opens details
                        // instead of approving.
                        holder.layout_bottom_1.setVisibility(View.INVISIBLE);
                        holder.layout_bottom_2.setVisibility(View.INVISIBLE);

                        holder.layout_bottom_0.setTag(0);
                        holder.tv_bottom_0.setText("查看详情");
                        break;
                    case 2:
                        holder.tv_type.setText("退货退款 退款驳回");
                        holder.layout_bottom_0.setVisibility(View.VISIBLE);
                        holder.layout_bottom_1.setVisibility(View.INVISIBLE);
                        holder.layout_bottom_2.setVisibility(View.INVISIBLE);

                        holder.layout_bottom_0.setTag(0);
                        holder.tv_bottom_0.setText("查看详情");
                        break;
                    // Any status other than 0, 1 or 2 is shown as a completed refund with only the
                    // details button.
                    default:
                        holder.tv_type.setText("退货退款 退款成功");
                        holder.layout_bottom_0.setVisibility(View.VISIBLE);
                        holder.layout_bottom_1.setVisibility(View.INVISIBLE);
                        holder.layout_bottom_2.setVisibility(View.INVISIBLE);

                        holder.layout_bottom_0.setTag(0);
                        holder.tv_bottom_0.setText("查看详情");
                        break;
                }
            } else {
                holder.iv_type.setImageResource(R.mipmap.refund_type_0);
                // Same status handling as the type 2 branch, only with the refund-only icon and
                // labels.
                switch (item.getStatus()) {
                    case 0:
                        holder.tv_type.setText("仅退款");
                        holder.layout_bottom_0.setVisibility(View.VISIBLE);
                        holder.layout_bottom_1.setVisibility(View.VISIBLE);
                        holder.layout_bottom_2.setVisibility(View.VISIBLE);

                        holder.layout_bottom_0.setTag(1);
                        holder.layout_bottom_1.setTag(2);
                        holder.layout_bottom_2.setTag(0);

                        holder.tv_bottom_0.setText("确认审核");
                        holder.tv_bottom_1.setText("驳回申请");
                        holder.tv_bottom_2.setText("查看详情");
                        break;
                    case 1:
                        holder.tv_type.setText("仅退款 退款已同意");
                        holder.layout_bottom_0.setVisibility(View.VISIBLE);
                        holder.layout_bottom_1.setVisibility(View.INVISIBLE);
                        holder.layout_bottom_2.setVisibility(View.INVISIBLE);

                        holder.layout_bottom_0.setTag(0);
                        holder.tv_bottom_0.setText("查看详情");
                        break;
                    case 2:
                        holder.tv_type.setText("仅退款 退款驳回");
                        holder.layout_bottom_0.setVisibility(View.VISIBLE);
                        holder.layout_bottom_1.setVisibility(View.INVISIBLE);
                        holder.layout_bottom_2.setVisibility(View.INVISIBLE);

                        holder.layout_bottom_0.setTag(0);
                        holder.tv_bottom_0.setText("查看详情");
                        break;
                    default:
                        holder.tv_type.setText("仅退款 退款成功");
                        holder.layout_bottom_0.setVisibility(View.VISIBLE);
                        holder.layout_bottom_1.setVisibility(View.INVISIBLE);
                        holder.layout_bottom_2.setVisibility(View.INVISIBLE);

                        holder.layout_bottom_0.setTag(0);
                        holder.tv_bottom_0.setText("查看详情");
                        break;
                }
            }
            // All three footer listeners read the tag from the clicked view at click time, so the
            // action follows whatever tag the latest bind set. The item is captured as final, so
            // each listener uses the id of the row it was bound to.
            holder.layout_bottom_0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickFooterView((Integer) v.getTag(), String.valueOf(item.getId()));
                }
            });
            holder.layout_bottom_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickFooterView((Integer) v.getTag(), String.valueOf(item.getId()));
                }
            });
            holder.layout_bottom_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickFooterView((Integer) v.getTag(), String.valueOf(item.getId()));
                }
            });
            // Tapping anywhere on the row opens the details screen the same way as a tag 0 button.
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(OrderManagerActivity.this, OrderManagerDetailsActivity.class);
                    intent.putExtra("ordernum", String.valueOf(item.getId()));
                    startActivity(intent);
                }
            });
        }

        /**
         * Holds the row views and a per-row product adapter, so findViewById runs once per holder
         * rather than on every bind.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private RecyclerView recyclerView;
            private TextView tv_shop_name, tv_type, tv_bottom_0, tv_bottom_1, tv_bottom_2;
            private ImageView iv_type;
            private RelativeLayout layout_bottom_0, layout_bottom_1, layout_bottom_2;
            private LinearLayout layout_item;
            private MultiTypeAdapter adapter;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
                tv_shop_name = (TextView) itemView.findViewById(R.id.tv_shop_name);
                layout_item = (LinearLayout) itemView.findViewById(R.id.layout_item);
                iv_type = (ImageView) itemView.findViewById(R.id.iv_type);
                tv_type = (TextView) itemView.findViewById(R.id.tv_type);

                layout_bottom_0 = (RelativeLayout) itemView.findViewById(R.id.layout_bottom_0);
                layout_bottom_1 = (RelativeLayout) itemView.findViewById(R.id.layout_bottom_1);
                layout_bottom_2 = (RelativeLayout) itemView.findViewById(R.id.layout_bottom_2);

                tv_bottom_0 = (TextView) itemView.findViewById(R.id.tv_bottom_0);
                tv_bottom_1 = (TextView) itemView.findViewById(R.id.tv_bottom_1);
                tv_bottom_2 = (TextView) itemView.findViewById(R.id.tv_bottom_2);

                // The nested list is set up to render only OrderManagerProductBean items through
                // OrderManagerProductViewBinder.
                adapter = new MultiTypeAdapter();
                adapter.register(OrderManagerProductBean.class, new OrderManagerProductViewBinder());
                recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
                recyclerView.setAdapter(adapter);
            }
        }
    }

    // state comes from the footer button tag: 0 opens details, 1 approves, 2 asks for a reject reason
    private void clickFooterView(int state, String id) {
        Intent intent = new Intent();
        // Tags outside 0, 1 and 2 match no case and do nothing.
        switch (state) {
            case 0:
                intent.setClass(OrderManagerActivity.this, OrderManagerDetailsActivity.class);
                intent.putExtra("ordernum", id);
                startActivity(intent);
                break;
            case 1:
                // Approval sends status "1" with an empty reject text, and the list is reloaded on
                // success.
                uploadChangeOrderDatas(id, "1", "");
                break;
            case 2:
                // The id must be stored before the popup opens, because the confirm listener reads
                // orderId only when it is tapped.
                orderId = id;
                showErrorReasonView();
                break;
        }
    }
}
