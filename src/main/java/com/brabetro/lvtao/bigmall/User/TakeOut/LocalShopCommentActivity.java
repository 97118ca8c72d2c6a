/*
 * Shows the comments posted for one store. onCreate reads the store id from the launching Intent,
 * builds the layout, then posts that id to the store comment endpoint. A reply with status 1 is
 * turned into a list of LocalShopCommentBean objects, and a fresh TakeOutAdapt binds them to the
 * ListView; any other status shows the reply's msg as a toast. Each row masks an 11-character user
 * name, loads the avatar, and shows up to three review images. Tapping an image opens
 * ViewPagerImageViewZQUI at that image's index.
 */
package com.brabetro.lvtao.bigmall.User.TakeOut;

import android.content.Intent;
import android.os.Bundle;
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

import com.brabetro.lvtao.bigmall.Beans.LocalShopCommentBean;
import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Tools.LTRoundImageView;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalShopCommentActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout layout_back;
    private ListView listView;
    private TakeOutAdapt adapt;
    /**
     * Read from the "userInfoFile" preferences under "userid"; it is an empty string when no value
     * is stored.
     */
    private String uid;
    /**
     * Passed in by the caller as the "store_id" Intent extra, and sent as the only form field of
     * the comment request.
     */
    private String store_id;
    public SharedPreferencesUtil preferencesUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferencesUtil = new SharedPreferencesUtil(LocalShopCommentActivity.this);

        uid =  preferencesUtil.getString("userInfoFile", "userid", "");

        Intent intent = getIntent();
        store_id = intent.getStringExtra("store_id");

        // initView must run before the request, because the reply callback sets the adapter on
        // listView, which initView assigns.
        initView();
        loadCommentDatas();
    }

    private void initView(){
        setContentView(R.layout.activity_local_shop_comment);
        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.list_view);
    }

    /**
     * Posts store_id and, for a reply shaped as status/result/comment, replaces the list's adapter
     * with one over the parsed comments. A missing result object or comment array ends the
     * callback without touching the list. A JSONException is only printed, so the screen keeps
     * whatever it showed before. onError does nothing, so a network failure leaves the list empty
     * with no message.
     */
    private void loadCommentDatas(){
        FormBody formBody = new FormBody.Builder()
                .add("store_id",store_id)
                .build();
        Log.i("--------------",store_id);
        OkHttpUtils.getInstance(LocalShopCommentActivity.this).asyncPost("https://shop-api.example/index.php/WXAPI/store/comment", formBody,
                new OkHttpUtils.HttpCallBack() {

                    @Override
                    public void onSuccess(Request request, String datas) {
                        Log.i("--------------",datas);
                        try {
                            JSONObject jo = new JSONObject(datas);
                            int status = jo.optInt("status");
                            if (status == 1) {
                                JSONObject result = jo.optJSONObject("result");

                                if (result == null) {
                                    return;
                                }

                                JSONArray commentArray = result.optJSONArray("comment");
                                if (commentArray == null) {
                                    return;
                                }

                                JSONObject object;
                                // Each array element becomes one bean, in reply order; the bean
                                // constructor extracts the fields from that element.
                                List<LocalShopCommentBean> list = new ArrayList<LocalShopCommentBean>();
                                LocalShopCommentBean bean;
                                if (commentArray != null) {
                                    for (int i = 0; i < commentArray.length(); i++) {
                                        object = commentArray.optJSONObject(i);
                                        bean = new LocalShopCommentBean(object);
                                        list.add(bean);
                                    }
                                }

                                // A new adapter is built for each reply rather than updating the
                                // old one's list, so each load fully replaces what is shown.
                                adapt = new TakeOutAdapt(list);
                                listView.setAdapter(adapt);
                                adapt.notifyDataSetChanged();
                            } else {
                                String msg = jo.optString("msg");
                                Toast.makeText(LocalShopCommentActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(final Request request, IOException e) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the back bar is wired to this listener, and it closes the screen.
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Adapter over a fixed list handed in at construction; positions are used directly as item
     * ids.
     */
    class TakeOutAdapt extends BaseAdapter {
        List<LocalShopCommentBean> list;

        public TakeOutAdapt(List<LocalShopCommentBean> list) {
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
        public View getView(int i, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(LocalShopCommentActivity.this).inflate(R.layout.item_local_shop_comment, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
                viewHolder.tv_user = (TextView) convertView.findViewById(R.id.tv_user);
                viewHolder.iv_user = (LTRoundImageView) convertView.findViewById(R.id.iv_user);

                viewHolder.layout_pic = (LinearLayout)convertView.findViewById(R.id.layout_pic);
                viewHolder.iv_pic_0 = (ImageView)convertView.findViewById(R.id.iv_pic_0);
                viewHolder.iv_pic_1 = (ImageView)convertView.findViewById(R.id.iv_pic_1);
                viewHolder.iv_pic_2 = (ImageView)convertView.findViewById(R.id.iv_pic_2);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final LocalShopCommentBean bean = list.get(i);

            String str_phone = bean.getUser_name();
            // An 11-character name has the characters at indexes 3 to 6 masked: "12345678901"
            // takes the substring "4567" and becomes "123****8901". replace swaps every occurrence
            // of those four characters, not only the one at index 3. Names of any other length are
            // shown unchanged.
            if(str_phone.length()==11){
                str_phone = str_phone.replace(str_phone.substring(3,7), "****");
                viewHolder.tv_user.setText(str_phone);
            }else{
                viewHolder.tv_user.setText(str_phone);
            }

            viewHolder.tv_comment.setText(bean.getContent());

            // An empty logo URL skips Picasso and shows the default logo drawable; a failed
            // download falls back to the same drawable.
            if(bean.getUser_logo().length()>0){
                Picasso.with(LocalShopCommentActivity.this)
                        .load(bean.getUser_logo())
                        .error(R.drawable.logo)
                        .into(viewHolder.iv_user);
            }else{
                viewHolder.iv_user.setImageResource(R.drawable.logo);
            }

            // Image URLs arrive as one comma-separated string. A value made only of commas, such
            // as ",,", splits to an empty array and takes the hide branch below.
            if(bean.getImage().length()>0){
                String[] image = bean.getImage().split(",");
                List<String> list_img = new ArrayList<String>();
                if(image.length>0){
                    viewHolder.layout_pic.setVisibility(View.VISIBLE);
                    viewHolder.iv_pic_0.setVisibility(View.VISIBLE);
                    // The second and third slots show only when that many URLs exist: two URLs
                    // show slots 0 and 1 and hide slot 2.
                    viewHolder.iv_pic_1.setVisibility(image.length > 1 ? View.VISIBLE : View.GONE);
                    viewHolder.iv_pic_2.setVisibility(image.length > 2 ? View.VISIBLE : View.GONE);
                    for (int j = 0;j<image.length;j++){
                        String str = image[j];
                        list_img.add(str);

                        if(j==0){
                            Picasso.with(LocalShopCommentActivity.this)
                                    .load(str)
                                    .error(R.mipmap.add_image)
                                    .into(viewHolder.iv_pic_0);
                        }else if(j==1){
                            Picasso.with(LocalShopCommentActivity.this)
                                    .load(str)
                                    .error(R.mipmap.add_image)
                                    .into(viewHolder.iv_pic_1);
                        }else{
                            // Every URL from index 2 onward targets iv_pic_2. With four URLs, both
                            // the third and the fourth are requested into the same view, while
                            // images below still carries all four for the viewer.
                            Picasso.with(LocalShopCommentActivity.this)
                                    .load(str)
                                    .error(R.mipmap.add_image)
                                    .into(viewHolder.iv_pic_2);
                        }
                    }

                    // Snapshot of all the URLs, captured by the three click listeners. Each
                    // listener passes it as "imagesUrl" with its own slot number as the string
                    // "index".
                    final String[] images = list_img.toArray(new String[list_img.size()]);

                    // Listeners are set only when images exist. Rows without images hide all three
                    // views, so listeners left over from a recycled row cannot be tapped.
                    viewHolder.iv_pic_0.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(LocalShopCommentActivity.this, ViewPagerImageViewZQUI.class);
                            intent.putExtra("imagesUrl",images);
                            intent.putExtra("index","0");
                            startActivity(intent);
                        }
                    });

                    viewHolder.iv_pic_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(LocalShopCommentActivity.this, ViewPagerImageViewZQUI.class);
                            intent.putExtra("imagesUrl",images);
                            intent.putExtra("index","1");
                            startActivity(intent);
                        }
                    });

                    viewHolder.iv_pic_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(LocalShopCommentActivity.this, ViewPagerImageViewZQUI.class);
                            intent.putExtra("imagesUrl",images);
                            intent.putExtra("index","2");
                            startActivity(intent);
                        }
                    });
                }else{
                    viewHolder.layout_pic.setVisibility(View.GONE);
                    viewHolder.iv_pic_0.setVisibility(View.GONE);
                    viewHolder.iv_pic_1.setVisibility(View.GONE);
                    viewHolder.iv_pic_2.setVisibility(View.GONE);
                }
            }else{
                viewHolder.iv_pic_0.setVisibility(View.GONE);
                viewHolder.iv_pic_1.setVisibility(View.GONE);
                viewHolder.iv_pic_2.setVisibility(View.GONE);
                viewHolder.layout_pic.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Cached child views of one row, stored as the row's tag so that findViewById runs only
         * when a row is first inflated.
         */
        class ViewHolder {
            LTRoundImageView iv_user;
            TextView tv_user;
            TextView tv_comment;
            LinearLayout layout_pic;
            ImageView iv_pic_0;
            ImageView iv_pic_1;
            ImageView iv_pic_2;
        }
    }

}
