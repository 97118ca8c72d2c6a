/*
 * Loads an order's refund details from the mall API and shows its products in a list, with a
 * footer holding the refund amount, a goods-status row, a reason row and a submit button. onCreate
 * reads the order number from the intent and the user id from shared preferences, builds the
 * footer views, then starts a GET whose callback fills the price texts and the list adapter. The
 * status and reason popups write into shared fields (productStatus, reasonTag) and copy the choice
 * into footer TextViews on confirm. The submit handler reads productStatus and tv_reason's text,
 * so a status and a reason must be confirmed first. After a successful POST, status "1" opens
 * SubmitPostActivity with the returned refund id, while "0" only shows a toast.
 */
package com.brabetro.lvtao.bigmall.User.Mine;

import android.app.Activity;
import android.content.Intent;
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

import com.brabetro.lvtao.bigmall.Beans.ApplyRefundBean;
import com.brabetro.lvtao.bigmall.Beans.OrderProductBean;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/*
申请退款界面
 */

public class ApplyRefundActivity extends Activity implements View.OnClickListener  {

    private ListView listView;//订单列表
    private View footerView;//listView底部
    /**
     * Footer row that opens the goods-status popup; its click reaches this activity's onClick.
     */
    private RelativeLayout layout_status;
    private TextView tv_status;//退货状态选择
    private RelativeLayout layout_reason;
    private TextView tv_reason;//原因选择
    private RelativeLayout layout_submit;//提交退货
    /**
     * Assigned only in the GET success callback, so it stays null until a 200 response arrives;
     * setUpDatas reads it.
     */
    private ApplyRefundBean applyRefundBean;//申请退货数据模型
    /**
     * Taken from the launching intent's "ordernum" extra; sent in both the GET query and the POST
     * form, and forwarded to SubmitPostActivity.
     */
    private String ordernum;
    private ApplyRefundAdapt adapt;
    public SharedPreferencesUtil preferencesUtil;
    /**
     * User id read from "userInfoFile"/"userid", 0 when not stored; sent to the server as "mid".
     */
    private int mid;
    /**
     * Empty until the status popup is confirmed, then "0" (not received) or "1" (received);
     * upLoadRefundInfoDatas blocks submission while it is empty.
     */
    private String productStatus;//商品收货状态
    private ImageView iv_status_0;
    private ImageView iv_status_1;
    /**
     * Index 0–7 of the reason row last tapped, reset to -1 each time the reason popup opens.
     */
    private int reasonTag;
    /**
     * Eight selection indicators; a row tap sets its own image to status_1 and the other seven to
     * status_0.
     */
    private ImageView iv_reason_0;
    private ImageView iv_reason_1;
    private ImageView iv_reason_2;
    private ImageView iv_reason_3;
    private ImageView iv_reason_4;
    private ImageView iv_reason_5;
    private ImageView iv_reason_6;
    private ImageView iv_reason_7;
    private TextView tv_refund_price;//退款金额
    private TextView tv_post_price;//邮费
    private EditText et_remark;//备注
    /**
     * Root of the most recently inflated popup; reassigned on every open, so the popup listeners
     * act on the newest inflation.
     */
    private View view_status;
    private View view_reason;
    LinearLayout layout_activity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_refund);
        // The launching intent must carry extras containing "ordernum"; with no extras the bundle
        // is null and the next line throws.
        Bundle bundle = getIntent().getExtras();
        ordernum = bundle.getString("ordernum");
        // Starting empty makes the submit check fail until a goods status has been confirmed.
        productStatus = "";
        preferencesUtil = new SharedPreferencesUtil(this);
        mid = preferencesUtil.getInt("userInfoFile","userid",0);
        // Views must exist before the load starts, because the response callback writes into the
        // footer TextViews and the ListView.
        initViews();
        loadApplyRefundDatas();
    }

    private void initViews() {
        listView = findViewById(R.id.list_view);
        // The footer rows live in this inflated view, not in the activity layout, so their lookups
        // below go through footerView.
        footerView = LayoutInflater.from(this).inflate(R.layout.apply_refund_footer_view,null);
        // The footer is attached here, before the adapter that the GET callback sets later.
        listView.addFooterView(footerView);
        layout_status = footerView.findViewById(R.id.layout_status);
        layout_status.setOnClickListener(this);
        layout_activity = (LinearLayout) findViewById(R.id.layout_activity);
        layout_reason = footerView.findViewById(R.id.layout_reason);
        layout_reason.setOnClickListener(this);
        layout_submit = footerView.findViewById(R.id.layout_submit);
        layout_submit.setOnClickListener(this);
        //tv
        tv_status = footerView.findViewById(R.id.tv_status);
        tv_reason = footerView.findViewById(R.id.tv_reason);
        tv_refund_price = footerView.findViewById(R.id.tv_refund_price);//退款金额
        tv_post_price = footerView.findViewById(R.id.tv_post_price);//邮费

    }

    //加载申请退货页面数据
    private void loadApplyRefundDatas() {
        // Query carries the user id and order number, e.g. mid 12 and order "A1" give
        // "?mid=12&ordernum=A1".
        String path = "https://mall-api.example/mallapi/userorder/refund"+"?mid="+String.valueOf(mid)
                +"&ordernum="+ordernum;
        Log.i("+++++++++++++++++",path);
        OkHttpUtils.getInstance(this).asyncGet(path, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String response) {
                Log.i("+++++++++++++++++",response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    // optString turns a numeric code into text, so both 200 and "200" in the JSON
                    // pass this check.
                    if (code.equals("200")){
                        JSONObject result = jsonObject.optJSONObject("result");
                        // The whole "result" object is handed to the bean, which supplies the
                        // prices and the product list used below.
                        applyRefundBean = new ApplyRefundBean(result);
                        //数据填充
                        setUpDatas();
                        List<OrderProductBean> mylist =new ArrayList<>();
                        // An adapter is created only when at least one product came back; with an
                        // empty list none is set.
                        if (applyRefundBean.getProductList().size()>0){
                            for (int i =0;i<applyRefundBean.getProductList().size();i++){
                                mylist.add(applyRefundBean.getProductList().get(i));
                            }
                            adapt = new ApplyRefundAdapt(mylist);
                            listView.setAdapter(adapt);
                            adapt.notifyDataSetChanged();
                        }


                    }else {
                        // A non-200 reply shows the raw code as a toast and leaves the list
                        // unfilled.
                        Toast.makeText(ApplyRefundActivity.this,code,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed; the page keeps its initial empty state.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, IOException e) {
                // A network failure is only logged with the request; the user sees no message.
                Log.i("----------------",request.toString());

            }
        });
    }

    //上传退货信息
    private void upLoadRefundInfoDatas() {
        // Checks run in order: goods status first, then reason, and only then is the POST built.
        if (productStatus.length()>0){//已选择退货状态
            //如果商品状态为0，不需要填写物流单号
            //如果不为0，可以点击进入物流单号填写界面
            String refundReason = String.valueOf(tv_reason.getText());
            // Text equal to "请选择" counts as no reason confirmed and stops the submission with a
            // toast.
            if (refundReason.equals("请选择")){
                Toast.makeText(this,"请选择退款原因",Toast.LENGTH_SHORT).show();
                return;
            }
            // The form sends mid, ordernum, productStatus, the reason label, and empty content and
            // imglist fields.
            FormBody formBody = new FormBody.Builder()
                    .add("mid",String.valueOf(mid))
                    .add("ordernum",ordernum)
                    .add("productStatus",productStatus)
                    .add("refundReason",refundReason)
                    .add("content","")
                    .add("imglist","")
                    .build();
            String url = "https://mall-api.example/mallapi/userorder/applyRefund";
            OkHttpUtils.getInstance(this).asyncPost(url, formBody, new OkHttpUtils.HttpCallBack() {
                @Override
                public void onSuccess(Request request, String response) {
                    Log.i("+++++++++++++++++",response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String errcode = jsonObject.optString("code");
                        String msg = jsonObject.optString("msg");
                        if (errcode.equals("200")){
                            // optInt yields 0 when the reply has no "refundid".
                            int refundid = jsonObject.optInt("refundid");
                            // productStatus is read when the reply arrives, so the branch follows
                            // the value current at that moment.
                            if (productStatus.equals("0")){//未收到货，无需填写物流单号
                                Toast.makeText(ApplyRefundActivity.this,"提交成功",Toast.LENGTH_SHORT).show();
                            }else {//跳至物流填写界面
                                Intent intent1 = new Intent();
                                intent1.setClass(ApplyRefundActivity.this,SubmitPostActivity.class);
                                intent1.putExtra("ordernum",ordernum);
                                // The refund id is passed as a String extra, so the receiving
                                // screen must read it as a string.
                                intent1.putExtra("refundid",String.valueOf(refundid));
                                startActivity(intent1);
                            }

                        }else {
                            // On failure the server's "msg" text is shown instead of the code.
                            Toast.makeText(ApplyRefundActivity.this,msg,Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Request request, IOException e) {

                }
            });
        }else {
            Toast.makeText(this,"请选择货物状态",Toast.LENGTH_SHORT).show();
        }

    }

    //填充数据
    private void setUpDatas() {
        // Both texts use real_money as the refund ceiling, e.g. real_money 50 and post_fee 10 give
        // "退款金额:￥50" and "最多￥50，含发货邮费￥10".
        tv_refund_price.setText("退款金额:￥"+applyRefundBean.getReal_money());
        tv_post_price.setText("最多￥"+applyRefundBean.getReal_money()+"，含发货邮费￥"+applyRefundBean.getPost_fee());
    }

    //商品状态dialog
    private void showRefundGoodsStatusView(){
        // A new popup view is inflated on each open, so its indicators start from the layout
        // defaults while productStatus keeps any earlier choice.
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        view_status = inflater.inflate(R.layout.dialog_refund_goods_status, null);
        // Full-width, content-height window anchored to the bottom of the activity layout.
        PopupWindow popupWindow = new PopupWindow(view_status, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAtLocation((View)findViewById(R.id.layout_activity), Gravity.BOTTOM, 0, 0);
        iv_status_0 = view_status.findViewById(R.id.iv_status_0);
        iv_status_1 = view_status.findViewById(R.id.iv_status_1);
        LinearLayout mLayout = view_status.findViewById(R.id.layout_bg);
        // Tapping the outer background hides the popup content by making it GONE.
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view_status.setVisibility(View.GONE);
            }
        });
        LinearLayout linearLayout = view_status.findViewById(R.id.layout_dialog);
        // An empty listener makes the dialog body consume its own taps, so they don't reach the
        // background listener and close the popup.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        RelativeLayout r_status_1 = view_status.findViewById(R.id.layout_status_0);
        r_status_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selecting "not received" marks this row with status_1, clears the other, and
                // records "0".
                iv_status_0.setImageResource(R.mipmap.status_1);
                iv_status_1.setImageResource(R.mipmap.status_0);
                productStatus = "0";
            }
        });
        RelativeLayout r_status_2 = view_status.findViewById(R.id.layout_status_1);
        r_status_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selecting "received" marks this row and records "1".
                iv_status_1.setImageResource(R.mipmap.status_1);
                iv_status_0.setImageResource(R.mipmap.status_0);
                productStatus = "1";
            }
        });
        RelativeLayout mRelativeLayout = view_status.findViewById(R.id.layout_confirm);
        mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm hides the popup and copies the choice into the footer; with nothing
                // chosen (productStatus "") the else branch defaults to "0" and its label.
                view_status.setVisibility(View.GONE);
                //选择结束
                if (productStatus.equals("0")) tv_status.setText("未收到货");
                else if (productStatus.equals("1")) tv_status.setText("已收到货");
                else {
                    tv_status.setText("未收到货");
                    productStatus = "0";
                }
            }
        });
    }

    //原因dialog
    private void showRefundReasonView(){
        // Resetting to -1 means a confirm with no row tapped falls into the final else below.
        reasonTag = -1;
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        view_reason = inflater.inflate(R.layout.dialog_refund_goods_resason, null);
        PopupWindow popupWindow = new PopupWindow(view_reason, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAtLocation((View)findViewById(R.id.layout_activity), Gravity.BOTTOM, 0, 0);
        iv_reason_0 = view_reason.findViewById(R.id.iv_reason_0);
        iv_reason_1 = view_reason.findViewById(R.id.iv_reason_1);
        iv_reason_2 = view_reason.findViewById(R.id.iv_reason_2);
        iv_reason_3 = view_reason.findViewById(R.id.iv_reason_3);
        iv_reason_4 = view_reason.findViewById(R.id.iv_reason_4);
        iv_reason_5 = view_reason.findViewById(R.id.iv_reason_5);
        iv_reason_6 = view_reason.findViewById(R.id.iv_reason_6);
        iv_reason_7 = view_reason.findViewById(R.id.iv_reason_7);
        LinearLayout mLayout = view_reason.findViewById(R.id.layout_bg);
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关闭
                view_reason.setVisibility(View.GONE);
            }
        });
        LinearLayout linearLayout = view_reason.findViewById(R.id.layout_dialog);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Each of the eight rows below sets reasonTag to its own index and marks only its own
        // indicator image.
        RelativeLayout r_status_1 = view_reason.findViewById(R.id.layout_reason_0);
        r_status_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reasonTag = 0;
                iv_reason_0.setImageResource(R.mipmap.status_1);
                iv_reason_1.setImageResource(R.mipmap.status_0);
                iv_reason_2.setImageResource(R.mipmap.status_0);
                iv_reason_3.setImageResource(R.mipmap.status_0);
                iv_reason_4.setImageResource(R.mipmap.status_0);
                iv_reason_5.setImageResource(R.mipmap.status_0);
                iv_reason_6.setImageResource(R.mipmap.status_0);
                iv_reason_7.setImageResource(R.mipmap.status_0);

            }
        });
        RelativeLayout r_status_2 = view_reason.findViewById(R.id.layout_reason_1);
        r_status_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reasonTag = 1;
                iv_reason_1.setImageResource(R.mipmap.status_1);
                iv_reason_0.setImageResource(R.mipmap.status_0);
                iv_reason_2.setImageResource(R.mipmap.status_0);
                iv_reason_3.setImageResource(R.mipmap.status_0);
                iv_reason_4.setImageResource(R.mipmap.status_0);
                iv_reason_5.setImageResource(R.mipmap.status_0);
                iv_reason_6.setImageResource(R.mipmap.status_0);
                iv_reason_7.setImageResource(R.mipmap.status_0);
            }
        });
        RelativeLayout r_status_3 = view_reason.findViewById(R.id.layout_reason_2);
        r_status_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reasonTag = 2;
                iv_reason_2.setImageResource(R.mipmap.status_1);
                iv_reason_1.setImageResource(R.mipmap.status_0);
                iv_reason_0.setImageResource(R.mipmap.status_0);
                iv_reason_3.setImageResource(R.mipmap.status_0);
                iv_reason_4.setImageResource(R.mipmap.status_0);
                iv_reason_5.setImageResource(R.mipmap.status_0);
                iv_reason_6.setImageResource(R.mipmap.status_0);
                iv_reason_7.setImageResource(R.mipmap.status_0);

            }
        });
        RelativeLayout r_status_4 = view_reason.findViewById(R.id.layout_reason_3);
        r_status_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reasonTag = 3;
                iv_reason_3.setImageResource(R.mipmap.status_1);
                iv_reason_1.setImageResource(R.mipmap.status_0);
                iv_reason_2.setImageResource(R.mipmap.status_0);
                iv_reason_0.setImageResource(R.mipmap.status_0);
                iv_reason_4.setImageResource(R.mipmap.status_0);
                iv_reason_5.setImageResource(R.mipmap.status_0);
                iv_reason_6.setImageResource(R.mipmap.status_0);
                iv_reason_7.setImageResource(R.mipmap.status_0);

            }
        });
        RelativeLayout r_status_5 = view_reason.findViewById(R.id.layout_reason_4);
        r_status_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reasonTag = 4;
                iv_reason_4.setImageResource(R.mipmap.status_1);
                iv_reason_1.setImageResource(R.mipmap.status_0);
                iv_reason_2.setImageResource(R.mipmap.status_0);
                iv_reason_3.setImageResource(R.mipmap.status_0);
                iv_reason_0.setImageResource(R.mipmap.status_0);
                iv_reason_5.setImageResource(R.mipmap.status_0);
                iv_reason_6.setImageResource(R.mipmap.status_0);
                iv_reason_7.setImageResource(R.mipmap.status_0);

            }
        });
        RelativeLayout r_status_6 = view_reason.findViewById(R.id.layout_reason_5);
        r_status_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reasonTag = 5;
                iv_reason_5.setImageResource(R.mipmap.status_1);
                iv_reason_1.setImageResource(R.mipmap.status_0);
                iv_reason_2.setImageResource(R.mipmap.status_0);
                iv_reason_3.setImageResource(R.mipmap.status_0);
                iv_reason_4.setImageResource(R.mipmap.status_0);
                iv_reason_0.setImageResource(R.mipmap.status_0);
                iv_reason_6.setImageResource(R.mipmap.status_0);
                iv_reason_7.setImageResource(R.mipmap.status_0);

            }
        });
        RelativeLayout r_status_7 = view_reason.findViewById(R.id.layout_reason_6);
        r_status_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reasonTag = 6;
                iv_reason_6.setImageResource(R.mipmap.status_1);
                iv_reason_1.setImageResource(R.mipmap.status_0);
                iv_reason_2.setImageResource(R.mipmap.status_0);
                iv_reason_3.setImageResource(R.mipmap.status_0);
                iv_reason_4.setImageResource(R.mipmap.status_0);
                iv_reason_5.setImageResource(R.mipmap.status_0);
                iv_reason_0.setImageResource(R.mipmap.status_0);
                iv_reason_7.setImageResource(R.mipmap.status_0);

            }
        });
        RelativeLayout r_status_8 = view_reason.findViewById(R.id.layout_reason_7);
        r_status_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reasonTag = 7;
                iv_reason_7.setImageResource(R.mipmap.status_1);
                iv_reason_1.setImageResource(R.mipmap.status_0);
                iv_reason_2.setImageResource(R.mipmap.status_0);
                iv_reason_3.setImageResource(R.mipmap.status_0);
                iv_reason_4.setImageResource(R.mipmap.status_0);
                iv_reason_5.setImageResource(R.mipmap.status_0);
                iv_reason_6.setImageResource(R.mipmap.status_0);
                iv_reason_0.setImageResource(R.mipmap.status_0);

            }
        });
        RelativeLayout mRelativeLayout = view_reason.findViewById(R.id.layout_confirm);
        mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //选择
                view_reason.setVisibility(View.GONE);
                // Maps reasonTag to the label shown in tv_reason and later submitted; -1 (nothing
                // tapped) gets the same label as index 0, e.g. open then confirm gives "填写信息错误".
                if (reasonTag == 0)tv_reason.setText("填写信息错误");
                else if (reasonTag == 1) tv_reason.setText("我想重新拍");
                else if (reasonTag == 2) tv_reason.setText("大小尺寸与商品描述不符");
                else if (reasonTag == 3) tv_reason.setText("颜色/图案/款式与商品描述不符");
                else if (reasonTag == 4) tv_reason.setText("材质与商品描述不符");
                else if (reasonTag == 5) tv_reason.setText("在其他商家已下过单");
                else if (reasonTag == 6) tv_reason.setText("不想买了");
                else if (reasonTag == 7) tv_reason.setText("其他");
                else tv_reason.setText("填写信息错误");

            }
        });
    }

    @Override
    public void onClick(View view) {


        // Only the three footer rows register this activity as their listener, so these cases
        // cover every click it receives.
        switch (view.getId()){

            case R.id.layout_status://货物状态

                // Opens the goods-status popup, which sets productStatus.
                showRefundGoodsStatusView();
                break;

            case R.id.layout_reason://原因

                // Opens the reason popup, which sets the reason text later submitted.
                showRefundReasonView();
                break;

            case R.id.layout_submit://提交退货

                // Validates the choices and posts the refund application.
                upLoadRefundInfoDatas();
                break;

            default:

                break;
        }

    }



    /**
     * Adapter over the product list copied in the GET callback; item ids are simply positions.
     */
    class ApplyRefundAdapt extends BaseAdapter{
        List<OrderProductBean> list ;

        public ApplyRefundAdapt(List<OrderProductBean> list) {
            super();
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the OrderProductBean at that position.
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }



        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder viewHolder = null;
            if (view == null){
                view = LayoutInflater.from(ApplyRefundActivity.this).inflate(R.layout.item_order_product,null);
                viewHolder = new ViewHolder();
                viewHolder.tv_product_title = view.findViewById(R.id.tv_product_title);
                viewHolder.tv_product_price = view.findViewById(R.id.tv_product_price);
                viewHolder.tv_product_num = view.findViewById(R.id.tv_product_num);
                viewHolder.iv_product = view.findViewById(R.id.iv_product);
                view.setTag(viewHolder);
            }else viewHolder = (ViewHolder) view.getTag();
            // Every row's fields are rebound here, so recycled rows never keep an earlier
            // product's data.
            OrderProductBean orderBean = list.get(i);

            viewHolder.tv_product_title.setText(orderBean.getGoods_name());
            viewHolder.tv_product_price.setText("￥"+orderBean.getPrice());
            // Quantity is the fixed text "x1" and isn't taken from the bean.
            viewHolder.tv_product_num.setText("x1");
            // Picasso loads the product image into the recycled ImageView and shows
            // ic_launcher_background if the load fails.
            Picasso.with(ApplyRefundActivity.this).load(orderBean.getOriginal_img()).error(R.drawable.ic_launcher_background).into(viewHolder.iv_product);

            return view;
        }

        /**
         * Caches one row's four views so getView skips repeated findViewById calls.
         */
        class ViewHolder {
            private TextView tv_product_title;//商品名称
            private TextView tv_product_price; // 商品单价
            private TextView tv_product_num;//商品数量
            private ImageView iv_product;//商品图片

        }
    }



}
