/*
 * Shows the signed-in user's delivery addresses and lets them add one, make one the default or
 * delete one. onCreate reads uid and token from the userInfoFile preferences, builds the views and
 * loads the list, and onResume loads it again, so coming back from AddAddressActivity refreshes
 * the rows. The list load rebuilds the adapter from the server reply, while the default and delete
 * requests only call the list load again when they succeed. When the screen is opened with isOrder
 * true, tapping a row hands that address back to the caller and closes the screen.
 */
package com.brabetro.lvtao.bigmall.User.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetro.lvtao.bigmall.Beans.MyAddressBean;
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

public class MyAddressActivity extends BaseActivity {

    /**
     * Read once in onCreate from the userInfoFile preferences; uid goes with every request, token
     * only with the default and delete requests.
     */
    public SharedPreferencesUtil preferencesUtil;
    private String uid;
    private String token;

    private ListView listView;
    private TextView tv_add;
    private RelativeLayout layout_back;
    private RelativeLayout layout_add;

    private View footerView;

    private boolean isOrder;              // 标记从订单页面是否过来

    /**
     * Replaced by a new adapter on every list reply rather than updated in place.
     */
    private MyAddressAdapt addressAdapt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false when the caller sets no isOrder extra, so row taps then do nothing.
        isOrder = getIntent().getBooleanExtra("isOrder", false);
        preferencesUtil = new SharedPreferencesUtil(this);
        uid = preferencesUtil.getString("userInfoFile", "userid", "");
        token = preferencesUtil.getString("userInfoFile", "token", "");
        initViews();
        // onResume runs right after onCreate, so opening the screen sends two list requests; the
        // onResume call is what refreshes the list after returning from another screen.
        loadMyAddressDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadMyAddressDatas();
    }

    private void initViews(){
        setContentView(R.layout.activity_my_address);
        listView = (ListView) findViewById(R.id.list_view);

        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MyAddressActivity.this, AddAddressActivity.class);
                // Opens the address form with an empty addressId, whereas the row's edit action
                // passes that row's id.
                intent.putExtra("addressId","");
                startActivity(intent);
            }
        });

        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The empty view is inflated without a parent and added as extra content filling the
        // activity; once registered with setEmptyView, the ListView shows it while its adapter has
        // no rows and hides it otherwise.
        View emptyView = getLayoutInflater().inflate(R.layout.list_empty_view, null);
        addContentView(emptyView,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(emptyView);
        RelativeLayout lay = (RelativeLayout) emptyView.findViewById(R.id.layout_no_data);
        // Tapping the no-data area retries the list request.
        lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMyAddressDatas();
            }
        });
    }

    private void loadMyAddressDatas(){
        FormBody body = new FormBody.Builder().add("user_id", uid)
                .build();
        OkHttpUtils.getInstance(MyAddressActivity.this).asyncPost("https://mall.example/index.php/WXAPI/user/getAddressList", body, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String result) {
                Log.i("+++++++++++++++++",result);
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.optInt("status");
                    // A status of 1 is success; any other value, including a missing status
                    // (optInt gives 0), takes the else branch.
                    if(code == 1){
                        List<MyAddressBean> list;
                        JSONArray jsonArray = object.optJSONArray("result");

                        // Hides the empty view at once; setting the adapter below makes the
                        // ListView check the row count again, so an empty result array still shows
                        // it.
                        listView.getEmptyView().setVisibility(View.GONE);

                        list = new ArrayList<>();
                        // Each array element becomes one MyAddressBean, kept in the order the
                        // server sent.
                        for(int i=0; i<jsonArray.length(); i++){
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            MyAddressBean bean = new MyAddressBean(jsonObject);
                            list.add(bean);
                        }

                        // The fresh adapter shows exactly the rows of this reply, so deleted
                        // addresses disappear and a new default marker appears.
                        addressAdapt = new MyAddressAdapt(list);
                        listView.setAdapter(addressAdapt);
                        addressAdapt.notifyDataSetChanged();

                    }else{
                        // On failure an empty adapter clears any old rows so the empty view shows,
                        // then the server's msg is toasted.
                        List<MyAddressBean> list = new ArrayList<>();
                        addressAdapt = new MyAddressAdapt(list);
                        listView.setAdapter(addressAdapt);
                        addressAdapt.notifyDataSetChanged();
                        String message = object.optString("msg");
                        Toast.makeText(MyAddressActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // A reply that is not valid JSON is only printed, and the list keeps whatever
                    // it showed before.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request,IOException error) {
            }
        });
    }

    /**
     * Asks the server to make address `addressId` the default, sending uid and token. On status 1 the
     * whole list is reloaded, so the default marker moves to the new row.
     */
    private void loadDefaultDatas(String addressId){
        FormBody body = new FormBody.Builder().add("user_id", uid)
                .add("id",addressId)
                .add("token",token)
                .build();
        OkHttpUtils.getInstance(MyAddressActivity.this).asyncPost("https://mall.example/index.php/WXAPI/user/setDefaultAddress", body, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String result) {
                Log.i("+++++++++++++++++",result);
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.optInt("status");
                    if(code == 1){
                        loadMyAddressDatas();
                    }else{
                        // Any status other than 1 leaves the list untouched and shows the server's
                        // msg.
                        String message = object.optString("msg");
                        Toast.makeText(MyAddressActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request,IOException error) {
            }
        });
    }

    /**
     * Deletes address `addressId`, following the same pattern: reload on status 1, otherwise toast the
     * server "msg".
     */
    private void loadDeleteDatas(String addressId){
        FormBody body = new FormBody.Builder().add("user_id", uid)
                .add("id",addressId)
                .add("token",token)
                .build();
        OkHttpUtils.getInstance(MyAddressActivity.this).asyncPost("https://mall.example/index.php/WXAPI/user/del_address", body, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String result) {
                Log.i("+++++++++++++++++",result);
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.optInt("status");
                    if(code == 1){
                        loadMyAddressDatas();
                    }else{
                        String message = object.optString("msg");
                        Toast.makeText(MyAddressActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request,IOException error) {
            }
        });
    }

    /**
     * Adapter over the list handed in at construction; the row position doubles as the item id.
     */
    class MyAddressAdapt extends BaseAdapter{

        List<MyAddressBean> list;

        public MyAddressAdapt(List<MyAddressBean> list){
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means a new row: it is inflated and its child views are looked up
            // once and cached in a ViewHolder tag. Recycled rows reuse that holder, so every text,
            // icon and listener below is reset on each bind, or the earlier row's state would
            // show.
            if(convertView == null){
                convertView = LayoutInflater.from(MyAddressActivity.this).inflate(R.layout.item_my_address, null);
                holder = new ViewHolder();

                holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
                holder.layout_item = (LinearLayout) convertView.findViewById(R.id.layout_item);
                holder.layout_delete = (RelativeLayout) convertView.findViewById(R.id.layout_delete);
                holder.layout_edit = (RelativeLayout) convertView.findViewById(R.id.layout_edit);
                holder.layout_status = (RelativeLayout) convertView.findViewById(R.id.layout_status);
                holder.tv_user = (TextView) convertView.findViewById(R.id.tv_user);
                holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);

                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            final MyAddressBean bean = list.get(position);
            // The edit control is hidden on every row.
            holder.layout_edit.setVisibility(View.INVISIBLE);
            // For consignee "A" and mobile "123" this shows "收货人: A  123", with two spaces between
            // name and number.
            holder.tv_user.setText("收货人: "+bean.getConsignee()+"  "+bean.getMobile());
            holder.tv_address.setText(bean.getAddress());

            // is_default is compared as the string "1"; any other value shows the set-default
            // label, colour and icon.
            if(bean.getIs_default().equals("1")){   // 默认
                holder.tv_status.setText("默认地址");
                holder.tv_status.setTextColor(getResources().getColor(R.color.addressColor));
                holder.iv_status.setImageResource(R.mipmap.address_c_1);
            }else{
                holder.tv_status.setText("设为默认");
                holder.tv_status.setTextColor(getResources().getColor(R.color.contentColor));
                holder.iv_status.setImageResource(R.mipmap.address_c_0);
            }

            // Listeners are created on each bind and capture this row's final bean, so a recycled
            // view acts on the address it now shows.
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only when opened from an order: sends back result code 1001 with the id as a
                    // string plus name, phone and address extras, then closes.
                    if(isOrder){
                        Intent intent = new Intent();
                        intent.putExtra("id", String.valueOf(bean.getId()));
                        intent.putExtra("name", bean.getConsignee());
                        intent.putExtra("phone", bean.getMobile());
                        intent.putExtra("address", bean.getAddress());
                        setResult(1001, intent);
                        finish();
                    }
                }
            });

            holder.layout_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the set-default request on every tap, including on the row that is
                    // already the default.
                    loadDefaultDatas(String.valueOf(bean.getId()));
                }
            });
            holder.layout_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(MyAddressActivity.this, AddAddressActivity.class);
                    intent.putExtra("addressId",bean.getId());
                    startActivity(intent);
                }
            });
            holder.layout_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes with one tap; on success the whole list is reloaded from the server.
                    loadDeleteDatas(String.valueOf(bean.getId()));
                }
            });

            return convertView;
        }

        class ViewHolder {
            ImageView iv_status;  // 标记默认状态图标

            RelativeLayout layout_status;  // 标记默认状态布局
            RelativeLayout layout_edit;    // 编辑布局
            RelativeLayout layout_delete;  // 删除布局
            LinearLayout layout_item;   // 地址条目布局

            TextView tv_user;    // 收货人
            TextView tv_address;  // 收获地址
            TextView tv_status;  // 默认状态
        }
    }
}
