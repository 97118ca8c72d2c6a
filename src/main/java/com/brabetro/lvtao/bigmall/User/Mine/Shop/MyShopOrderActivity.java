/*
 * Lists store orders fetched from a server for the user id saved in shared preferences, filtered
 * by one of four tabs that each set a type code and restyle the tab headers. Each fetch posts
 * user_id and type, turns the result array into ShopOrderBean items and shows them in a
 * RecyclerView through ShopOrderViewBinder, which also binds each order's goods into a nested
 * list. A footer button on each row carries a tag chosen from the order status. Tapping it runs
 * clickFooterView, which asks for confirmation and then posts a ship, agree-refund or
 * refuse-refund request. Whenever one of those requests reports status 1, the list is fetched
 * again with the shared type field, so the tab selected at that moment decides which orders come
 * back. Tapping a row opens MyOrderDetailsActivity with the order id and an isShop flag.
 */
package com.brabetro.lvtao.bigmall.User.Mine.Shop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetro.lvtao.bigmall.Beans.Shop.ShopOrderBean;
import com.brabetro.lvtao.bigmall.Beans.Shop.ShopOrderGoodsBean;
import com.brabetro.lvtao.bigmall.Binder.ShopOrderGoodsViewBinder;
import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.User.Mine.MyOrderDetailsActivity;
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
 * The activity itself is the click listener for the back button and the four tabs. uid and type
 * feed every list request, and the four tab views are always restyled together by the selection
 * methods.
 */
public class MyShopOrderActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Read once in onCreate to obtain the user id.
     */
    public SharedPreferencesUtil preferencesUtil;
    /**
     * uid comes from the userid key of userInfoFile and is posted as user_id even when that key is
     * missing and the default is returned. type is the filter code sent with each list request and
     * is changed only by the tab selection methods.
     */
    private String uid, type;
    /**
     * Reset to 1 whenever a tab is chosen.
     */
    private int page;
    /**
     * Pull-to-refresh container; the list request clears its indicator on a network error or after
     * the response parses.
     */
    private SwipeRefreshLayout layout_fresh;
    private RelativeLayout layout_top_0, layout_top_1, layout_top_2, layout_top_3;
    private TextView tv_top_0, tv_top_1, tv_top_2, tv_top_3;
    private TextView line_top_0, line_top_1, line_top_2, line_top_3;
    private RecyclerView recyclerView;
    private RelativeLayout layout_back;
    /**
     * Replaced by a new instance on every successful list load.
     */
    private MultiTypeAdapter adapter;
    
    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // uid must be read before the first request, since loadMyOrderListDatas posts it.
        preferencesUtil = new SharedPreferencesUtil(this);
        uid = preferencesUtil.getString("userInfoFile", "userid", "");
        // These match what seleteOrderOne sets; that call repeats them and also styles the first
        // tab as selected.
        type = "1";
        page = 1;
        // initView must run before seleteOrderOne, which touches the tab TextViews looked up there
        // and would find them null otherwise.
        initView();
        seleteOrderOne();
        loadMyOrderListDatas();
    }
    
    /**
     * Inflates the layout and binds views. Clicks on the back button and the tabs are dispatched
     * by view id in onClick.
     */
    private void initView ()
    {
        setContentView(R.layout.activity_my_shop_order);
        
        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        
        recyclerView = findViewById(R.id.recyclerView);
        
        layout_top_0 = findViewById(R.id.layout_top_0);
        layout_top_0.setOnClickListener(this);
        layout_top_1 = findViewById(R.id.layout_top_1);
        layout_top_1.setOnClickListener(this);
        layout_top_2 = findViewById(R.id.layout_top_2);
        layout_top_2.setOnClickListener(this);
        layout_top_3 = findViewById(R.id.layout_top_3);
        layout_top_3.setOnClickListener(this);
        tv_top_0 = findViewById(R.id.tv_top_0);
        tv_top_1 = findViewById(R.id.tv_top_1);
        tv_top_2 = findViewById(R.id.tv_top_2);
        tv_top_3 = findViewById(R.id.tv_top_3);
        line_top_0 = findViewById(R.id.line_top_0);
        line_top_1 = findViewById(R.id.line_top_1);
        line_top_2 = findViewById(R.id.line_top_2);
        line_top_3 = findViewById(R.id.line_top_3);
        
        layout_fresh = findViewById(R.id.layout_fresh);
        // A pull refetches with the current type, so the active tab is kept.
        layout_fresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh ()
            {
                loadMyOrderListDatas();
            }
        });
    }
    
    /**
     * Posts user_id and type to the store-order endpoint. On status 1 it replaces the whole list
     * with the returned orders; any other status shows the server's msg in a toast.
     */
    private void loadMyOrderListDatas ()
    {
        FormBody.Builder builder = new FormBody.Builder()
                .add("user_id", uid)
                .add("type", type);
        FormBody requestBody = builder.build();
        OkHttpUtils.getInstance(this).asyncPost("https://mall.example/index.php/WXAPI/store/storeOrder", requestBody, new OkHttpUtils.HttpCallBack()
        {
            @Override
            public void onError (Request request, IOException e)
            {
                // On a network failure only the refresh indicator is reset; the rows already shown
                // stay.
                layout_fresh.setRefreshing(false);
            }
            
            @Override
            public void onSuccess (Request request, String returnData)
            {
                Log.i("--------------", returnData);
                try
                {
                    JSONObject jsonObject = new JSONObject(returnData);
                    // optInt returns 0 when status is absent, which takes the toast branch.
                    int status = jsonObject.optInt("status");
                    // Reached only after the body parses as JSON. If the constructor above throws,
                    // the catch runs instead and this call is skipped.
                    layout_fresh.setRefreshing(false);
                    if (status == 1)
                    {
                        JSONArray jsonArray = jsonObject.optJSONArray("result");
                        List<Object> list = new ArrayList<>();
                        // A missing or non-array result leaves the list empty, so the screen then
                        // shows no rows instead of keeping the old ones.
                        if (jsonArray != null)
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                // optJSONObject yields null for an element that is not an object,
                                // and that value is handed to the ShopOrderBean constructor as is.
                                JSONObject obj = jsonArray.optJSONObject(i);
                                list.add(new ShopOrderBean(obj));
                            }
    
    
                        // A fresh adapter and layout manager are built on every success, so each
                        // load replaces the previous rows entirely instead of appending to them.
                        // ShopOrderBean is the only registered item type, so every list entry must
                        // be one.
                        adapter = new MultiTypeAdapter();
                        adapter.setItems(list);
                        adapter.register(ShopOrderBean.class, new ShopOrderViewBinder());
                        recyclerView.setLayoutManager(new LinearLayoutManager(MyShopOrderActivity.this));
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
    
    
                    } else
                    {
                        String msg = jsonObject.optString("msg");
                        Toast.makeText(MyShopOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Posts user_id and order_id to the deliver-order endpoint. On status 1 it reloads the list
     * with the current type so the order's new state is shown; otherwise it toasts msg. The error
     * callback does nothing, so a failed request leaves the list unchanged.
     */
    private void loadStartDatas (String orderid)
    {
        FormBody.Builder builder = new FormBody.Builder()
                .add("user_id", uid)
                .add("order_id", orderid);
        FormBody requestBody = builder.build();
        Log.i("order_id--------------", orderid);
        Log.i("user_id--------------", uid);
        OkHttpUtils.getInstance(this).asyncPost("https://mall.example/index.php/WXAPI/store/deliverOrder", requestBody, new OkHttpUtils.HttpCallBack()
        {
            @Override
            public void onError (Request request, IOException e)
            {
            
            }
            
            @Override
            public void onSuccess (Request request, String returnData)
            {
                Log.i("--------------", returnData);
                try
                {
                    JSONObject jsonObject = new JSONObject(returnData);
                    int status = jsonObject.optInt("status");
                    if (status == 1)
                    {
                        // Reloads with whatever tab is selected now.
                        loadMyOrderListDatas();
                    } else
                    {
                        String msg = jsonObject.optString("msg");
                        Toast.makeText(MyShopOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Posts only order_id to the confirm-refund endpoint; uid is logged but not sent. Status 1
     * triggers a reload of the current tab, any other status toasts msg, and network errors do
     * nothing.
     */
    private void loadAgreeRefundDatas (String orderid)
    {
        FormBody.Builder builder = new FormBody.Builder()
                .add("order_id", orderid);
        FormBody requestBody = builder.build();
        Log.i("order_id--------------", orderid);
        Log.i("user_id--------------", uid);
        OkHttpUtils.getInstance(this).asyncPost("https://mall.example/index.php/WXAPI/user/confirmRefund", requestBody, new OkHttpUtils.HttpCallBack()
        {
            @Override
            public void onError (Request request, IOException e)
            {
            
            }
            
            @Override
            public void onSuccess (Request request, String returnData)
            {
                Log.i("--------------", returnData);
                try
                {
                    JSONObject jsonObject = new JSONObject(returnData);
                    int status = jsonObject.optInt("status");
                    if (status == 1)
                    {
                        loadMyOrderListDatas();
                    } else
                    {
                        String msg = jsonObject.optString("msg");
                        Toast.makeText(MyShopOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Same flow as loadAgreeRefundDatas but against the refuse-refund endpoint: order_id only,
     * reload on status 1, toast otherwise.
     */
    private void loadNoAgreeRefundDatas (String orderid)
    {
        FormBody.Builder builder = new FormBody.Builder()
                .add("order_id", orderid);
        FormBody requestBody = builder.build();
        Log.i("order_id--------------", orderid);
        Log.i("user_id--------------", uid);
        OkHttpUtils.getInstance(this).asyncPost("https://mall.example/index.php/WXAPI/user/notRefund", requestBody, new OkHttpUtils.HttpCallBack()
        {
            @Override
            public void onError (Request request, IOException e)
            {
            
            }
            
            @Override
            public void onSuccess (Request request, String returnData)
            {
                Log.i("--------------", returnData);
                try
                {
                    JSONObject jsonObject = new JSONObject(returnData);
                    int status = jsonObject.optInt("status");
                    if (status == 1)
                    {
                        loadMyOrderListDatas();
                    } else
                    {
                        String msg = jsonObject.optString("msg");
                        Toast.makeText(MyShopOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Each tab case sets type and styles first and loads second, because loadMyOrderListDatas
     * reads type when it builds the request; reversing the order would fetch the previous tab's
     * orders.
     */
    @Override
    public void onClick (View view)
    {
        switch (view.getId())
        {
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_top_0:
                seleteOrderOne();
                loadMyOrderListDatas();
                break;
            case R.id.layout_top_1:
                seleteOrderTwo();
                loadMyOrderListDatas();
                break;
            case R.id.layout_top_2:
                seleteOrderThere();
                loadMyOrderListDatas();
                break;
            case R.id.layout_top_3:
                seleteOrderFour();
                loadMyOrderListDatas();
                break;
        }
    }
    
    /**
     * Selects the first tab with type "1": titleColor text and a visible underline on tab 0,
     * contentColor and hidden underlines on the rest. INVISIBLE rather than GONE keeps each
     * underline's layout space.
     */
    private void seleteOrderOne ()
    {
        page = 1;
        type = "1";
        tv_top_0.setTextColor(getResources().getColor(R.color.titleColor));
        tv_top_1.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_2.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_3.setTextColor(getResources().getColor(R.color.contentColor));
        line_top_0.setVisibility(View.VISIBLE);
        line_top_1.setVisibility(View.INVISIBLE);
        line_top_2.setVisibility(View.INVISIBLE);
        line_top_3.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Second tab, same pattern with type "3"; tab position and type code differ, so tab 1 sends
     * "3".
     */
    private void seleteOrderTwo ()
    {
        page = 1;
        type = "3";
        tv_top_0.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_1.setTextColor(getResources().getColor(R.color.titleColor));
        tv_top_2.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_3.setTextColor(getResources().getColor(R.color.contentColor));
        line_top_0.setVisibility(View.INVISIBLE);
        line_top_1.setVisibility(View.VISIBLE);
        line_top_2.setVisibility(View.INVISIBLE);
        line_top_3.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Third tab, type "6".
     */
    private void seleteOrderThere ()
    {
        page = 1;
        type = "6";
        tv_top_0.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_1.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_2.setTextColor(getResources().getColor(R.color.titleColor));
        tv_top_3.setTextColor(getResources().getColor(R.color.contentColor));
        line_top_0.setVisibility(View.INVISIBLE);
        line_top_1.setVisibility(View.INVISIBLE);
        line_top_2.setVisibility(View.VISIBLE);
        line_top_3.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Fourth tab, type "4".
     */
    private void seleteOrderFour ()
    {
        page = 1;
        type = "4";
        tv_top_0.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_1.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_2.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_3.setTextColor(getResources().getColor(R.color.titleColor));
        line_top_0.setVisibility(View.INVISIBLE);
        line_top_1.setVisibility(View.INVISIBLE);
        line_top_2.setVisibility(View.INVISIBLE);
        line_top_3.setVisibility(View.VISIBLE);
    }
    
    /**
     * Sets type "4" like seleteOrderFour but leaves all four tabs in the unselected style.
     */
    private void seleteOrderFive ()
    {
        page = 1;
        type = "4";
        tv_top_0.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_1.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_2.setTextColor(getResources().getColor(R.color.contentColor));
        tv_top_3.setTextColor(getResources().getColor(R.color.contentColor));
        line_top_0.setVisibility(View.INVISIBLE);
        line_top_1.setVisibility(View.INVISIBLE);
        line_top_2.setVisibility(View.INVISIBLE);
        line_top_3.setVisibility(View.INVISIBLE);
    }
    
    /**
     * ListView adapter over ShopOrderBean rows. It reuses row views through a ViewHolder kept in
     * the view tag and offers a ship button only for status "3".
     */
    class MyShopOrderAdapt extends BaseAdapter
    {
        List<ShopOrderBean> list;
        
        public MyShopOrderAdapt (List<ShopOrderBean> list)
        {
            this.list = list;
        }
        
        @Override
        public int getCount ()
        {
            return list.size();
        }
        
        @Override
        public Object getItem (int position)
        {
            return list.get(position);
        }
        
        @Override
        public long getItemId (int position)
        {
            // The position serves as the id, so ids do not follow an order when the list changes.
            return position;
        }
        
        @Override
        public View getView (int position, View view, ViewGroup viewGroup)
        {
            ViewHolder holder;
            // A view is inflated and looked up only the first time; a recycled view brings its
            // holder back through getTag, avoiding repeated findViewById calls.
            if (view == null)
            {
                view = LayoutInflater.from(MyShopOrderActivity.this).inflate(R.layout.item_my_shop_order, null);
                holder = new ViewHolder();
                holder.tv_order_sn = view.findViewById(R.id.tv_order_sn);
                holder.tv_status = view.findViewById(R.id.tv_status);
                holder.tv_price = view.findViewById(R.id.tv_price);
                holder.tv_time = view.findViewById(R.id.tv_time);
                holder.tv_name = view.findViewById(R.id.tv_name);
                holder.layout_bottom_0 = view.findViewById(R.id.layout_bottom_0);
                holder.layout_item = view.findViewById(R.id.layout_item);
                view.setTag(holder);
            } else
            {
                holder = (ViewHolder) view.getTag();
            }
            
            final ShopOrderBean bean = list.get(position);
            
            holder.tv_order_sn.setText("订单编号：" + bean.getOrder_sn());
            holder.tv_status.setText(bean.getStatus_name());
            holder.tv_price.setText("订单金额 ¥" + bean.getOrder_amount());
            holder.tv_time.setText("下单时间：" + bean.getPay_time());
            holder.tv_name.setText("姓名：" + bean.getUser_name());
            
            // status must be non-null because equals is called on it. Only "3" shows the ship
            // button.
            if (bean.getStatus().equals("3"))
            {
                holder.layout_bottom_0.setVisibility(View.VISIBLE);
            } else
            {
                // This branch is needed because a recycled view may come from a row that showed
                // the button.
                holder.layout_bottom_0.setVisibility(View.INVISIBLE);
            }
            
            // Listeners are set again on every call so they capture this position's bean, not the
            // one the recycled view last showed.
            holder.layout_item.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick (View view)
                {
                    Intent intent = new Intent();
                    intent.setClass(MyShopOrderActivity.this, MyOrderDetailsActivity.class);
                    intent.putExtra("ordernum", bean.getOrder_id());
                    intent.putExtra("isShop", true);
                    startActivity(intent);
                }
            });
            
            holder.layout_bottom_0.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick (View view)
                {
                    // Confirming calls loadStartDatas with this order's id; the cancel listener is
                    // empty, so that button only closes the dialog.
                    new AlertDialog.Builder(MyShopOrderActivity.this).setTitle(null)
                            .setMessage("确定此订单已发货吗")
                            .setIcon(R.drawable.logo)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick (DialogInterface dialog, int which)
                                {
                                    loadStartDatas(bean.getOrder_id());
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick (DialogInterface dialog, int which)
                        {
                    
                        }
                    }).create().show();
                }
            });
            
            return view;
        }
        
        class ViewHolder
        {
            TextView tv_order_sn, tv_status, tv_price, tv_time, tv_name;
            RelativeLayout layout_bottom_0;
            LinearLayout layout_item;
        }
    }
    
    /**
     * Dispatches on the footer tag set in onBindViewHolder. Tag 1 asks for shipping confirmation
     * and then calls loadStartDatas; tag 2 asks for a refund decision. Tag 0, or any other value,
     * matches no case and nothing happens. ordernum is captured by the dialog listeners, so it
     * must stay effectively final.
     */
    private void clickFooterView (int action, String ordernum)
    {
        Intent intent = new Intent();
        switch (action)
        {
            case 1:
                //发货
                new AlertDialog.Builder(this).setTitle(null)
                        .setMessage("确定此订单开始发货吗")
                        .setIcon(R.drawable.logo)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick (DialogInterface dialog, int which)
                            {
                                loadStartDatas(ordernum);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick (DialogInterface dialog, int which)
                    {
                        
                    }
                }).create().show();
                break;
            case 2:
                //退款审核
                new AlertDialog.Builder(this).setTitle(null)
                        .setMessage("用户提交申请退款，是否同意")
                        .setIcon(R.drawable.logo)
                        .setPositiveButton("拒绝", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick (DialogInterface dialog, int which)
                            {
                                loadNoAgreeRefundDatas(ordernum);
                            }
                        }).setNegativeButton("同意", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick (DialogInterface dialog, int which)
                    {
                        loadAgreeRefundDatas(ordernum);
                    }
                }).create().show();
                break;
        }
    }
    
    /**
     * Binds each ShopOrderBean into item_shop_order, including a nested goods list. It maps the
     * order status to the footer label and to the action tag that clickFooterView reads.
     */
    public class ShopOrderViewBinder extends ItemViewBinder<ShopOrderBean, ShopOrderViewBinder.ViewHolder>
    {
        
        @NonNull
        @Override
        protected ShopOrderViewBinder.ViewHolder onCreateViewHolder (@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup)
        {
            // attachToRoot is false because RecyclerView attaches the view itself; the parent is
            // passed only so the layout params resolve.
            View root = inflater.inflate(R.layout.item_shop_order, viewGroup, false);
            return new ShopOrderViewBinder.ViewHolder(root);
        }
        
        @Override
        protected void onBindViewHolder (@NonNull ShopOrderViewBinder.ViewHolder viewHolder, @NonNull final ShopOrderBean shopOrderBean)
        {
            viewHolder.tv_order_sn.setText("订单号:" + shopOrderBean.getOrder_sn());
            // The phone field is filled from getUser_name().
            viewHolder.tv_phone.setText("电话：" + shopOrderBean.getUser_name());
            viewHolder.tv_time.setText(shopOrderBean.getPay_time());
            viewHolder.tv_total.setText("共件商品    合计:￥" + shopOrderBean.getOrder_amount());
            viewHolder.tv_address.setText("地址：" + shopOrderBean.getUser_address());
            // The nested adapter belongs to the holder, so rebinding swaps its items instead of
            // building a new adapter for each row.
            viewHolder.adapter.setItems(shopOrderBean.getGoods());
            viewHolder.adapter.notifyDataSetChanged();
            // The tag selects the footer action: 0 none, 1 ship, 2 refund review
            switch (Integer.valueOf(shopOrderBean.getStatus()))
            {
                // status must be a numeric string, since Integer.valueOf throws
                // NumberFormatException otherwise. For example, status "6" reaches case 6, which
                // shows the refund-review label and tags 2, so a tap opens the refund dialog.
                case 2:
                    //待付款
                    viewHolder.layout_send.setVisibility(View.VISIBLE);
                    viewHolder.layout_send.setTag(0);
                    viewHolder.tv_send.setText("待付款");
                    break;
                // Status 3 is the only case tagged 1, which leads to the ship confirmation.
                case 3:
                    //发货
                    viewHolder.layout_send.setVisibility(View.VISIBLE);
                    viewHolder.layout_send.setTag(1);
                    viewHolder.tv_send.setText("发货");
                    break;
                case 4:
                    //收货中
                    viewHolder.layout_send.setVisibility(View.VISIBLE);
                    viewHolder.layout_send.setTag(0);
                    viewHolder.tv_send.setText("收货中");
                    break;
                case 5:
                    //评价
                    viewHolder.layout_send.setVisibility(View.VISIBLE);
                    viewHolder.layout_send.setTag(0);
                    viewHolder.tv_send.setText("未评价");
                    break;
                case 6:
                    //退货 审核
                    viewHolder.layout_send.setVisibility(View.VISIBLE);
                    viewHolder.layout_send.setTag(2);
                    viewHolder.tv_send.setText("退款审核");
                    break;
                case 7:
                    //退货 成功
                    viewHolder.layout_send.setVisibility(View.VISIBLE);
                    viewHolder.layout_send.setTag(0);
                    viewHolder.tv_send.setText("退款成功");
                    break;
                case 8:
                    //退货 失败
                    viewHolder.layout_send.setVisibility(View.VISIBLE);
                    viewHolder.layout_send.setTag(0);
                    viewHolder.tv_send.setText("退款失败");
                    break;
                case 9:
                    //已评价
                    viewHolder.layout_send.setVisibility(View.VISIBLE);
                    viewHolder.layout_send.setTag(0);
                    viewHolder.tv_send.setText("已评价");
                    break;
                // Any other status hides the footer with INVISIBLE, keeping its space; the tag and
                // text are not reset, so they stay from the last row bound to this holder.
                default:
                    viewHolder.layout_send.setVisibility(View.INVISIBLE);
                    break;
            }
            
            viewHolder.layout_send.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick (View view)
                {
                    // The tag is read at click time and unboxed from the Integer stored by setTag,
                    // so it reflects the most recent bind of this holder.
                    clickFooterView((Integer) view.getTag(), shopOrderBean.getOrder_id());
                }
            });
            
            // A row tap opens MyOrderDetailsActivity with the order id under ordernum and isShop
            // set to true, the same extras MyShopOrderAdapt sends.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick (View view)
                {
                    Intent intent = new Intent();
                    intent.setClass(MyShopOrderActivity.this, MyOrderDetailsActivity.class);
                    intent.putExtra("ordernum", shopOrderBean.getOrder_id());
                    intent.putExtra("isShop", true);
                    startActivity(intent);
                }
            });
        
        
        }
        
        /**
         * Looks up the row views once and owns a nested RecyclerView for the order's goods.
         * onBindViewHolder only swaps that list's items.
         */
        class ViewHolder extends RecyclerView.ViewHolder
        {
            private RecyclerView recyclerView;
            private TextView tv_address, tv_order_sn, tv_time, tv_phone, tv_total, tv_send;
            private RelativeLayout layout_send;
            private MultiTypeAdapter adapter;
            
            public ViewHolder (@NonNull View itemView)
            {
                super(itemView);
                recyclerView = itemView.findViewById(R.id.recyclerView);
                tv_address = itemView.findViewById(R.id.tv_address);
                tv_order_sn = itemView.findViewById(R.id.tv_order_sn);
                tv_time = itemView.findViewById(R.id.tv_time);
                tv_phone = itemView.findViewById(R.id.tv_phone);
                tv_total = itemView.findViewById(R.id.tv_total);
                tv_send = itemView.findViewById(R.id.tv_send);
                layout_send = itemView.findViewById(R.id.layout_send);
            
                // ShopOrderGoodsBean is registered before the adapter is attached, so the first
                // setItems call in onBindViewHolder can already resolve it to its binder.
                adapter = new MultiTypeAdapter();
                adapter.register(ShopOrderGoodsBean.class, new ShopOrderGoodsViewBinder());
                recyclerView.setLayoutManager(new LinearLayoutManager(MyShopOrderActivity.this));
                recyclerView.setAdapter(adapter);
            }
        }
    }
    
}
