/*
 * Lists the signed-in user's messages and opens one in WebActivity when it is tapped. onCreate
 * binds the back button and the ListView, then loadMessageDatas requests page 1 of messages for
 * the stored user id. On a 200 code, each element of the result array becomes a MessageBean, and
 * the collected list backs a new MessageAdapt. Rows show the creation time and title, and each
 * row's click listener sends that message's content to WebActivity.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetro.lvtao.bigmall.Beans.MessageBean;
import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.User.Home.WebActivity;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity implements View.OnClickListener{


    private RelativeLayout layout_back;
    private ListView listView;
    private MessageAdapt adapt;

    /**
     * Set in onCreate before loadMessageDatas reads the user id from it.
     */
    public SharedPreferencesUtil preferencesUtil;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        preferencesUtil = new SharedPreferencesUtil(this);
        listView = findViewById(R.id.list_view);
        layout_back = findViewById(R.id.layout_back);
        // Back taps go to this activity's own onClick.
        layout_back.setOnClickListener(this);

        loadMessageDatas();
    }

    private void loadMessageDatas(){
        // Falls back to 0 when no user id is stored.
        int mid = preferencesUtil.getInt("userInfoFile","userid",0);
        // Only page 1 is requested, so the list holds just what the server returns for that page.
        String url = "https://shop-server.example/mallapi/message/msgList?mid="+String.valueOf(mid)+"&page="+1;
        Log.i("----------------",url);
        OkHttpUtils.getInstance(this).asyncGet(url,new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request,IOException e) {
                Log.i("----------------",request.toString());
            }

            @Override
            public void onSuccess(Request request,String result) {
                Log.i("+++++++++++++++++",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    if(code.equals("200")){
                        JSONArray json = jsonObject.optJSONArray("result");
                        List<MessageBean> messageBeans = new ArrayList<>();
                        for(int i=0;i<json.length();i++){
                            // Elements are converted in array order; optJSONObject yields null for
                            // an element that is not an object, and that null is passed to
                            // MessageBean.
                            JSONObject object = json.optJSONObject(i);
                            MessageBean bean = new MessageBean(object);
                            messageBeans.add(bean);
                        }

                        // A fresh adapter is built for each successful response; an empty array
                        // gives an empty list.
                        adapt = new MessageAdapt(messageBeans);
                        listView.setAdapter(adapt);
                        adapt.notifyDataSetChanged();
                    }else{
                        // Non-200 codes are toasted verbatim, and an absent code shows as empty
                        // text.
                        Toast.makeText(MessageActivity.this,code,Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // Unparseable bodies are only printed, so the list stays as it was.
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public void onClick(View view) {
        // Only layout_back is registered with this listener; tapping it closes the screen.
        switch (view.getId()){

            case R.id.layout_back:
                finish();
                break;

        }
    }


    class MessageAdapt extends BaseAdapter{
        List<MessageBean> list;
        public MessageAdapt(List<MessageBean> list){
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
        public View getView(int i,View view,ViewGroup viewGroup) {
            ViewHolder holder ;
            // New rows are inflated and their views cached in a ViewHolder tag; recycled rows
            // reuse the holder.
            if(view == null){
                view = LayoutInflater.from(MessageActivity.this).inflate(R.layout.item_message,null);
                holder = new ViewHolder();
                holder.layout_item = view.findViewById(R.id.layout_item);
                holder.tv_title = view.findViewById(R.id.tv_title);
                holder.tv_time = view.findViewById(R.id.tv_time);
                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }
            // Declared final so the click listener below can capture the bean for this position.
            final MessageBean bean = list.get(i);
            holder.tv_time.setText(bean.getCreate_time());
            holder.tv_title.setText(bean.getTitle());
            // The listener is replaced on every bind, so a recycled row opens the message it
            // currently shows, not the one it was first built for.
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(MessageActivity.this,WebActivity.class);
                    // The url extra is empty and the message body goes in the html extra under a
                    // fixed title; what WebActivity does with them is up to that class.
                    intent.putExtra("url","");
                    intent.putExtra("title","通知详情");
                    intent.putExtra("html",bean.getContent());
                    startActivity(intent);
                }
            });
            return view;
        }

        class ViewHolder{
            RelativeLayout layout_item;
            TextView tv_time;
            TextView tv_title;

        }
    }
}
