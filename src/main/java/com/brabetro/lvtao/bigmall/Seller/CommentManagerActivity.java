/*
 * Shows a shop's customer reviews in a list split into three tabs, and lets the seller open a
 * reply panel for reviews not yet answered. On creation the shop id is read from stored
 * preferences, the tab code starts at "0", the views are bound, and one POST fetches the reviews.
 * Each tab tap changes the shared tab code, restyles the tab bar and posts again. A response with
 * code "200" is parsed into beans and handed to a fresh inner adapter, whose getView picks one of
 * two row layouts by each review's status and fills in text, avatar and up to four thumbnails.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabetro.lvtao.bigmall.Beans.CommentManagerBean;
import com.brabetro.lvtao.bigmall.R;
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

/**
 * Serves as the click listener for the back button and the three tab headers, so onClick
 * dispatches on the view id rather than each view having its own listener.
 */
public class CommentManagerActivity extends Activity implements View.OnClickListener {
    /**
     * Receives a new adapter after every successful load; no adapter is reused across tab changes.
     */
    private ListView listView;

    private RelativeLayout layout_back;

    /**
     * Set only when the reply panel is shown; list rows use LayoutInflater.from instead of this
     * field.
     */
    private LayoutInflater inflater;

    /**
     * Replaced on each successful load, so it wraps the list from the latest response to arrive
     * with code "200".
     */
    private CommentManagerAdapt adapt;


    /**
     * Tab captions: the selected one is coloured with priceColor and the other two with
     * titleColor.
     */
    private TextView tv_top_0, tv_top_1, tv_top_2;

    /**
     * Clickable tab containers whose ids select the branch taken in onClick.
     */
    private RelativeLayout layout_top_0, layout_top_1, layout_top_2;

    /**
     * Markers under each tab: only the selected tab's marker is VISIBLE, and the others are
     * INVISIBLE rather than GONE, so each still takes its space in the layout.
     */
    private TextView line_top_0, line_top_1, line_top_2;

    /**
     * Tab code sent as the "type" form field. onCreate sets "0" and onClick sets "0", "1" or "2",
     * so it must be assigned before loadCommentManagerListDatas runs.
     */
    private String type;

    /**
     * Root view of the most recently inflated reply panel.
     */
    private View layout;

    /**
     * Background of the reply panel; its click listener dismisses the popup.
     */
    LinearLayout layout_dialog_bg;
    /**
     * Holds the latest popup; each call to showReplyView overwrites it with a new window.
     */
    private PopupWindow menuWindow;

    /**
     * Shop id sent with every request. It is read once in onCreate, so a later change in stored
     * preferences is not seen until the activity is created again.
     */
    private int shopId;


    /**
     * Created in onCreate with this activity as its context and used there to read the shop id.
     */
    public SharedPreferencesUtil preferencesUtil;

    /**
     * Reads the shop id and sets the first tab code before initView, because the load that follows
     * sends both.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferencesUtil = new SharedPreferencesUtil(this);
        // The int is read from the "userInfoFile" store under "shop_id", with 0 passed as the
        // default argument.
        shopId = preferencesUtil.getInt("userInfoFile", "shop_id", 0);

        type = "0";

        // Views must be bound before the load, because the success callback sets the adapter on
        // listView.
        initView();

        // The first load fires straight away with type "0".
        loadCommentManagerListDatas();
    }

    /**
     * Inflates the screen and caches every view that onClick and the load callback touch. All
     * three tab containers and the back button send their clicks to this activity.
     */
    private void initView() {
        setContentView(R.layout.activity_comment_manager);
        listView = (ListView) findViewById(R.id.list_view);

        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);

        layout_top_0 = (RelativeLayout) findViewById(R.id.layout_top_0);
        layout_top_0.setOnClickListener(this);
        layout_top_1 = (RelativeLayout) findViewById(R.id.layout_top_1);
        layout_top_1.setOnClickListener(this);
        layout_top_2 = (RelativeLayout) findViewById(R.id.layout_top_2);
        layout_top_2.setOnClickListener(this);

        tv_top_0 = (TextView) findViewById(R.id.tv_top_0);
        tv_top_1 = (TextView) findViewById(R.id.tv_top_1);
        tv_top_2 = (TextView) findViewById(R.id.tv_top_2);

        line_top_0 = (TextView) findViewById(R.id.line_top_0);
        line_top_1 = (TextView) findViewById(R.id.line_top_1);
        line_top_2 = (TextView) findViewById(R.id.line_top_2);
    }

    /**
     * Posts shop_id and the current tab code as a form body to the evaluation endpoint and, on a
     * "200" reply, rebuilds the list from the "result" array. Each tab tap calls this again, so
     * several requests can be in flight at once, and whichever succeeds last sets the adapter.
     */
    private void loadCommentManagerListDatas() {
        String url = "https://mall.example/mallapi/Saleorder/evaluation";
        // shopId is an int and is sent as its decimal string. type is sent as stored, for example
        // "2" after the third tab is tapped.
        FormBody formBody = new FormBody.Builder()
                .add("shop_id", String.valueOf(shopId))
                .add("type", type)
                .build();

        OkHttpUtils.getInstance(this).asyncPost(url, formBody, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSuccess(Request request, String result) {
                // Logs the raw response body under a tag made of dashes.
                Log.i("--------------", result);
                JSONObject jsonObject = null;
                try {
                    // Malformed JSON throws here and is caught below, leaving the previous list on
                    // screen.
                    jsonObject = new JSONObject(result);
                    // optString returns an empty string when "code" is missing, so such a reply
                    // fails this check and the list is left unchanged. A numeric 200 also passes,
                    // because optString turns it into "200".
                    if (jsonObject.optString("code").equals("200")) {
                        // optJSONArray yields null not only when "result" is absent but also when
                        // it holds a non-array value, so both cases reach the empty-list path.
                        JSONArray array = jsonObject.optJSONArray("result");
                        List<CommentManagerBean> list = new ArrayList<>();
                        // There is one bean per array element, kept in server order, and the list
                        // view shows them in that order. A missing result gives an empty list.
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                list.add(new CommentManagerBean(array.optJSONObject(i)));
                            }
                        }
                        // A new adapter is built for each response, so switching tabs replaces the
                        // whole list rather than merging into it.
                        adapt = new CommentManagerAdapt(list);
                        listView.setAdapter(adapt);
                        adapt.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    // Parse errors are only printed: no message is shown and the list keeps its
                    // earlier contents.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Request request, IOException e) {

            }
        });
    }

    /**
     * Inflates the reply panel and shows it as a popup as wide as the screen and as tall as its
     * content, anchored to the bottom of the activity's root layout. Each call looks up the
     * inflater again and builds a new view and a new window.
     */
    private void showReplyView() {
        inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.dialog_reply,null);

        // The final true makes the popup focusable, so it takes input focus while it is open.
        menuWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        // showAtLocation needs a view attached to the window. The screen's root layout serves for
        // that, and Gravity.BOTTOM with zero offsets places the panel at the bottom edge.
        menuWindow.showAtLocation((View)findViewById(R.id.layout_comment_manager),
                Gravity.BOTTOM, 0, 0);

        // The id is looked up in the panel's own view rather than the activity, since the
        // background lives inside the inflated popup layout.
        layout_dialog_bg = (LinearLayout)layout.findViewById(R.id.layout_bg);
        // Tapping the background closes the popup.
        layout_dialog_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses whichever window menuWindow holds at the time of the tap. That is the
                // one just shown unless showReplyView has run again since.
                menuWindow.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Every branch except back sets type, restyles all three captions and markers, then
        // reloads. For example, tapping layout_top_1 sets type "1", colours only tv_top_1 with
        // priceColor, shows only line_top_1 and posts with type=1.
        switch (view.getId()) {
            case R.id.layout_back:
                // Closes this screen.
                finish();
                break;
            case R.id.layout_top_0:
                type = "0";
                tv_top_0.setTextColor(getResources().getColor(R.color.priceColor));
                tv_top_1.setTextColor(getResources().getColor(R.color.titleColor));
                tv_top_2.setTextColor(getResources().getColor(R.color.titleColor));

                line_top_0.setVisibility(View.VISIBLE);
                line_top_1.setVisibility(View.INVISIBLE);
                line_top_2.setVisibility(View.INVISIBLE);
                // There is no check for the already selected tab, so tapping it again fetches a
                // fresh copy from the server.
                loadCommentManagerListDatas();
                break;
            case R.id.layout_top_1:
                type = "1";
                tv_top_0.setTextColor(getResources().getColor(R.color.titleColor));
                tv_top_1.setTextColor(getResources().getColor(R.color.priceColor));
                tv_top_2.setTextColor(getResources().getColor(R.color.titleColor));

                line_top_0.setVisibility(View.INVISIBLE);
                line_top_1.setVisibility(View.VISIBLE);
                line_top_2.setVisibility(View.INVISIBLE);
                loadCommentManagerListDatas();
                break;
            case R.id.layout_top_2:
                type = "2";
                tv_top_0.setTextColor(getResources().getColor(R.color.titleColor));
                tv_top_1.setTextColor(getResources().getColor(R.color.titleColor));
                tv_top_2.setTextColor(getResources().getColor(R.color.priceColor));

                line_top_0.setVisibility(View.INVISIBLE);
                line_top_1.setVisibility(View.INVISIBLE);
                line_top_2.setVisibility(View.VISIBLE);
                loadCommentManagerListDatas();
                break;
        }
    }

    /**
     * Adapter over the list of beans given at construction. It never changes that list, so a new
     * instance is made whenever the data changes.
     */
    class CommentManagerAdapt extends BaseAdapter {
        List<CommentManagerBean> list;

        public CommentManagerAdapt(List<CommentManagerBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A list of size zero gives an empty ListView with no rows drawn.
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the bean itself; callers must cast it from Object.
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id, so an id refers to the same bean only within
            // this adapter's list.
            return i;
        }

        /**
         * Builds a row for each position. Status 0 uses item_comment_manager_1 with a tappable
         * reply area, and any other status uses item_comment_manager_0 with the seller's reply
         * text. Both branches fill the same user, time, title, price, comment and avatar fields,
         * then lay out the thumbnail strip from the bean's image array.
         */
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            final CommentManagerBean bean = list.get(position);
            View convertView;
            // Collects the looked-up views of this one row while this call fills them.
            ViewHolder viewHolder = null;

            if (bean.getStatus() == 0) {//未回复
                convertView = LayoutInflater.from(CommentManagerActivity.this).inflate(R.layout.item_comment_manager_1, null);
                viewHolder = new ViewHolder();
                viewHolder.iv_star_0 = (ImageView) convertView.findViewById(R.id.iv_star_0);
                viewHolder.iv_star_1 = (ImageView) convertView.findViewById(R.id.iv_star_1);
                viewHolder.iv_star_2 = (ImageView) convertView.findViewById(R.id.iv_star_2);
                viewHolder.iv_star_3 = (ImageView) convertView.findViewById(R.id.iv_star_3);
                viewHolder.iv_star_4 = (ImageView) convertView.findViewById(R.id.iv_star_4);
                viewHolder.iv_user = (ImageView) convertView.findViewById(R.id.iv_user);
                viewHolder.iv_img_0 = (ImageView) convertView.findViewById(R.id.iv_img_0);
                viewHolder.iv_img_1 = (ImageView) convertView.findViewById(R.id.iv_img_1);
                viewHolder.iv_img_2 = (ImageView) convertView.findViewById(R.id.iv_img_2);
                viewHolder.iv_img_3 = (ImageView) convertView.findViewById(R.id.iv_img_3);
                viewHolder.layout_img = (LinearLayout) convertView.findViewById(R.id.layout_img);
                viewHolder.tv_user = (TextView) convertView.findViewById(R.id.tv_user);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
                viewHolder.layout_reply = (RelativeLayout) convertView.findViewById(R.id.layout_reply);
                viewHolder.tv_user.setText(bean.getUsername());
                viewHolder.tv_time.setText(bean.getCreate_time());
                viewHolder.tv_title.setText(bean.getTitle());
                // The price is shown after a full-width yuan sign; for example, a price of 59
                // becomes "￥59".
                viewHolder.tv_price.setText("￥" + bean.getPrice());
                viewHolder.tv_comment.setText(bean.getContent());
                // Picasso loads the avatar asynchronously and shows ic_launcher_background if the
                // load fails.
                Picasso.with(CommentManagerActivity.this).load(bean.getHead()).error(R.drawable.ic_launcher_background).into(viewHolder.iv_user);
                // Inside this branch the status is already 0, so the listener is attached to every
                // row built here.
                if (bean.getStatus() == 0) {
                    viewHolder.layout_reply.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the reply panel; the tapped row's bean is not passed to it.
                            showReplyView();
                        }
                    });
                }
                // A null image array and an empty one give the same result: the strip is GONE,
                // taking no height, and all four slots are hidden.
                if (bean.getImglist() == null) {
                    viewHolder.layout_img.setVisibility(View.GONE);
                    viewHolder.iv_img_0.setVisibility(View.INVISIBLE);
                    viewHolder.iv_img_1.setVisibility(View.INVISIBLE);
                    viewHolder.iv_img_2.setVisibility(View.INVISIBLE);
                    viewHolder.iv_img_3.setVisibility(View.INVISIBLE);
                } else {
                    // The array length picks how many slots show, from the left. For a length of
                    // 3, iv_img_0 to iv_img_2 are VISIBLE and loaded from entries 0 to 2, while
                    // iv_img_3 is INVISIBLE and still takes its space. A length above 4 matches no
                    // case, so the slots keep the visibility from the inflated layout and nothing
                    // is loaded.
                    switch (bean.getImglist().length()) {
                        case 0:
                            viewHolder.layout_img.setVisibility(View.GONE);
                            viewHolder.iv_img_0.setVisibility(View.INVISIBLE);
                            viewHolder.iv_img_1.setVisibility(View.INVISIBLE);
                            viewHolder.iv_img_2.setVisibility(View.INVISIBLE);
                            viewHolder.iv_img_3.setVisibility(View.INVISIBLE);
                            break;
                        case 1:
                            viewHolder.layout_img.setVisibility(View.VISIBLE);
                            viewHolder.iv_img_0.setVisibility(View.VISIBLE);
                            viewHolder.iv_img_1.setVisibility(View.INVISIBLE);
                            viewHolder.iv_img_2.setVisibility(View.INVISIBLE);
                            viewHolder.iv_img_3.setVisibility(View.INVISIBLE);
                            // Index 0 exists because the length is 1 here. Each thumbnail uses the
                            // same failure placeholder as the avatar.
                            Picasso.with(CommentManagerActivity.this).
                                    load(bean.getImglist().optString(0)).
                                    error(R.drawable.ic_launcher_background).
                                    into(viewHolder.iv_img_0);
                            break;
                        case 2:
                            viewHolder.layout_img.setVisibility(View.VISIBLE);
                            viewHolder.iv_img_0.setVisibility(View.VISIBLE);
                            viewHolder.iv_img_1.setVisibility(View.VISIBLE);
                            viewHolder.iv_img_2.setVisibility(View.INVISIBLE);
                            viewHolder.iv_img_3.setVisibility(View.INVISIBLE);
                            Picasso.with(CommentManagerActivity.this).
                                    load(bean.getImglist().optString(0)).
                                    error(R.drawable.ic_launcher_background).
                                    into(viewHolder.iv_img_0);
                            Picasso.with(CommentManagerActivity.this).
                                    load(bean.getImglist().optString(1)).
                                    error(R.drawable.ic_launcher_background).
                                    into(viewHolder.iv_img_1);
                            break;
                        case 3:
                            viewHolder.layout_img.setVisibility(View.VISIBLE);
                            viewHolder.iv_img_0.setVisibility(View.VISIBLE);
                            viewHolder.iv_img_1.setVisibility(View.VISIBLE);
                            viewHolder.iv_img_2.setVisibility(View.VISIBLE);
                            viewHolder.iv_img_3.setVisibility(View.INVISIBLE);
                            Picasso.with(CommentManagerActivity.this).
                                    load(bean.getImglist().optString(0)).
                                    error(R.drawable.ic_launcher_background).
                                    into(viewHolder.iv_img_0);
                            Picasso.with(CommentManagerActivity.this).
                                    load(bean.getImglist().optString(1)).
                                    error(R.drawable.ic_launcher_background).
                                    into(viewHolder.iv_img_1);
                            Picasso.with(CommentManagerActivity.this).
                                    load(bean.getImglist().optString(2)).
                                    error(R.drawable.ic_launcher_background).
                                    into(viewHolder.iv_img_2);
                            break;
                        case 4:
                            viewHolder.layout_img.setVisibility(View.VISIBLE);
                            viewHolder.iv_img_0.setVisibility(View.VISIBLE);
                            viewHolder.iv_img_1.setVisibility(View.VISIBLE);
                            viewHolder.iv_img_2.setVisibility(View.VISIBLE);
                            viewHolder.iv_img_3.setVisibility(View.VISIBLE);
                            Picasso.with(CommentManagerActivity.this).
                                    load(bean.getImglist().optString(0)).
                                    error(R.drawable.ic_launcher_background).
                                    into(viewHolder.iv_img_0);
                            Picasso.with(CommentManagerActivity.this).
                                    load(bean.getImglist().optString(1)).
                                    error(R.drawable.ic_launcher_background).
                                    into(viewHolder.iv_img_1);
                            Picasso.with(CommentManagerActivity.this).
                                    load(bean.getImglist().optString(2)).
                                    error(R.drawable.ic_launcher_background).
                                    into(viewHolder.iv_img_2);
                            // The fourth image fills the last slot; the strip has no view for a
                            // fifth.
                            Picasso.with(CommentManagerActivity.this).
                                    load(bean.getImglist().optString(3)).
                                    error(R.drawable.ic_launcher_background).
                                    into(viewHolder.iv_img_3);
                            break;
                    }

                }
            } else {//已回复
                // This branch looks up tv_reply instead of layout_reply and attaches no click
                // listener.
                convertView = LayoutInflater.from(CommentManagerActivity.this).inflate(R.layout.item_comment_manager_0, null);
                viewHolder = new ViewHolder();
                viewHolder.iv_star_0 = (ImageView) convertView.findViewById(R.id.iv_star_0);
                viewHolder.iv_star_1 = (ImageView) convertView.findViewById(R.id.iv_star_1);
                viewHolder.iv_star_2 = (ImageView) convertView.findViewById(R.id.iv_star_2);
                viewHolder.iv_star_3 = (ImageView) convertView.findViewById(R.id.iv_star_3);
                viewHolder.iv_star_4 = (ImageView) convertView.findViewById(R.id.iv_star_4);
                viewHolder.iv_user = (ImageView) convertView.findViewById(R.id.iv_user);
                viewHolder.iv_img_0 = (ImageView) convertView.findViewById(R.id.iv_img_0);
                viewHolder.iv_img_1 = (ImageView) convertView.findViewById(R.id.iv_img_1);
                viewHolder.iv_img_2 = (ImageView) convertView.findViewById(R.id.iv_img_2);
                viewHolder.iv_img_3 = (ImageView) convertView.findViewById(R.id.iv_img_3);
                viewHolder.layout_img = (LinearLayout) convertView.findViewById(R.id.layout_img);
                viewHolder.tv_user = (TextView) convertView.findViewById(R.id.tv_user);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
                viewHolder.tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);

                viewHolder.tv_user.setText(bean.getUsername());
                viewHolder.tv_time.setText(bean.getCreate_time());
                viewHolder.tv_title.setText(bean.getTitle());
                viewHolder.tv_price.setText("￥" + bean.getPrice());
                viewHolder.tv_comment.setText(bean.getContent());
                Picasso.with(CommentManagerActivity.this).load(bean.getHead()).error(R.drawable.ic_launcher_background).into(viewHolder.iv_user);
                // Only status 1 with a non-empty reply fills tv_reply, prefixed with a fixed
                // label. Any other non-zero status, or an empty reply, leaves the text that came
                // from the layout.
                if (bean.getStatus() == 1 && bean.getReply().length() > 0) {
                    viewHolder.tv_reply.setText("我的回复:" + bean.getReply());
                }

                // The thumbnail handling below matches the unreplied branch case for case, so a
                // change to one branch needs the same change in the other.
                if (bean.getImglist() == null) {
                    viewHolder.layout_img.setVisibility(View.GONE);
                    viewHolder.iv_img_0.setVisibility(View.INVISIBLE);
                    viewHolder.iv_img_1.setVisibility(View.INVISIBLE);
                    viewHolder.iv_img_2.setVisibility(View.INVISIBLE);
                    viewHolder.iv_img_3.setVisibility(View.INVISIBLE);
                } else {
                    // For example, a length of 2 shows iv_img_0 and iv_img_1 and keeps the other
                    // two INVISIBLE.
                    switch (bean.getImglist().length()) {
                        case 0:
                            viewHolder.layout_img.setVisibility(View.GONE);
                            viewHolder.iv_img_0.setVisibility(View.INVISIBLE);
                            viewHolder.iv_img_1.setVisibility(View.INVISIBLE);
                            viewHolder.iv_img_2.setVisibility(View.INVISIBLE);
                            viewHolder.iv_img_3.setVisibility(View.INVISIBLE);
                            break;
                        case 1:
                            viewHolder.layout_img.setVisibility(View.VISIBLE);
                            viewHolder.iv_img_0.setVisibility(View.VISIBLE);
                            viewHolder.iv_img_1.setVisibility(View.INVISIBLE);
                            viewHolder.iv_img_2.setVisibility(View.INVISIBLE);
                            viewHolder.iv_img_3.setVisibility(View.INVISIBLE);
                            Picasso.with(CommentManagerActivity.this).
                                    load(bean.getImglist().optString(0)).
                                    error(R.drawable.ic_launcher_background).
                                    into(viewHolder.iv_img_0);
                            break;
                        case 2:
                            viewHolder.layout_img.setVisibility(View.VISIBLE);
                            viewHolder.iv_img_0.setVisibility(View.VISIBLE);
                            viewHolder.iv_img_1.setVisibility(View.VISIBLE);
                            viewHolder.iv_img_2.setVisibility(View.INVISIBLE);
                            viewHolder.iv_img_3.setVisibility(View.INVISIBLE);
                            Picasso.with(CommentManagerActivity.this).
                                    load(bean.getImglist().optString(0)).
                                    error(R.drawable.ic_launcher_background).
                                    into(viewHolder.iv_img_0);
                            Picasso.with(CommentManagerActivity.this).
                                    load(bean.getImglist().optString(1)).
                                    error(R.drawable.ic_launcher_background).
                                    into(viewHolder.iv_img_1);
                            break;
                        case 3:
                            viewHolder.layout_img.setVisibility(View.VISIBLE);
                            viewHolder.iv_img_0.setVisibility(View.VISIBLE);
                            viewHolder.iv_img_1.setVisibility(View.VISIBLE);
                            viewHolder.iv_img_2.setVisibility(View.VISIBLE);
                            viewHolder.iv_img_3.setVisibility(View.INVISIBLE);
                            Picasso.with(CommentManagerActivity.this).
                                    load(bean.getImglist().optString(0)).
                                    error(R.drawable.ic_launcher_background).
                                    into(viewHolder.iv_img_0);
                            Picasso.with(CommentManagerActivity.this).
                                    load(bean.getImglist().optString(1)).
                                    error(R.drawable.ic_launcher_background).
                                    into(viewHolder.iv_img_1);
                            Picasso.with(CommentManagerActivity.this).
                                    load(bean.getImglist().optString(2)).
                                    error(R.drawable.ic_launcher_background).
                                    into(viewHolder.iv_img_2);
                            break;
                        case 4:
                            viewHolder.layout_img.setVisibility(View.VISIBLE);
                            viewHolder.iv_img_0.setVisibility(View.VISIBLE);
                            viewHolder.iv_img_1.setVisibility(View.VISIBLE);
                            viewHolder.iv_img_2.setVisibility(View.VISIBLE);
                            viewHolder.iv_img_3.setVisibility(View.VISIBLE);
                            Picasso.with(CommentManagerActivity.this).
                                    load(bean.getImglist().optString(0)).
                                    error(R.drawable.ic_launcher_background).
                                    into(viewHolder.iv_img_0);
                            Picasso.with(CommentManagerActivity.this).
                                    load(bean.getImglist().optString(1)).
                                    error(R.drawable.ic_launcher_background).
                                    into(viewHolder.iv_img_1);
                            Picasso.with(CommentManagerActivity.this).
                                    load(bean.getImglist().optString(2)).
                                    error(R.drawable.ic_launcher_background).
                                    into(viewHolder.iv_img_2);
                            Picasso.with(CommentManagerActivity.this).
                                    load(bean.getImglist().optString(3)).
                                    error(R.drawable.ic_launcher_background).
                                    into(viewHolder.iv_img_3);
                            break;
                    }

                }

            }
            // The new row is returned whichever branch built it, and the ListView places it at the
            // given position.
            return convertView;
        }

        /**
         * Holds the views of one row so that each branch can fill them by name. Both branches set
         * these fields except tv_reply and layout_reply.
         */
        class ViewHolder {
            private ImageView iv_star_0, iv_star_1, iv_star_2, iv_star_3, iv_star_4;
            private ImageView iv_user, iv_img_0, iv_img_1, iv_img_2, iv_img_3;

            private TextView tv_user;
            private TextView tv_time;
            private TextView tv_price;
            private TextView tv_title;
            private TextView tv_comment;
            /**
             * Set only for rows whose status is not 0.
             */
            private TextView tv_reply;

            private LinearLayout layout_img;
            /**
             * Set only in the unreplied branch, and null in holders built for any other status.
             */
            private RelativeLayout layout_reply;
        }
    }
}
