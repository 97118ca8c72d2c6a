/*
 * Shows one product's reviews in a list that five tabs filter. onCreate reads the product id from
 * the launching intent, builds the views and fetches the first page of the "all" tab. Each tab
 * click in onClick resets the page, sets the filter type, highlights that tab and fetches again.
 * loadAllCommentDatas sends an asynchronous GET built from type, page and pid, turns the JSON
 * reply into CommentBean objects and swaps a fresh AllCommentAdapt into the list. The adapter
 * binds each bean to a recycled row through a ViewHolder and loads the avatar and up to four
 * review images with Picasso.
 */
package com.brabetro.lvtao.bigmall.User.Category;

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

import com.brabetro.lvtao.bigmall.Beans.CommentBean;
import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 全部评论页面
 */
public class AllCommentActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * pid, page and type are the three query parameters of every request; onClick rewrites page
	 * and type, and loadAllCommentDatas reads all three when it builds the URL.
	 */
	private String pid;
	private int page;
	private String type;

	private AllCommentAdapt adapt;
	private CommentBean commentBean;

	private ListView listView;
	RelativeLayout layout_back;
	private RelativeLayout layout_top_0, layout_top_1, layout_top_2, layout_top_3, layout_top_4;
	private TextView tv_top_0, tv_top_1, tv_top_2, tv_top_3, tv_top_4;
	private TextView line_top_0, line_top_1, line_top_2, line_top_3, line_top_4;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry extras with a "pid" string, because getExtras() returns
		// null when there are none.
		pid = getIntent().getExtras().getString("pid");
		page = 1;
		type = "all";
		// initView must run before the first load, since the success callback sets an adapter on
		// listView, which initView assigns.
		initView();
		loadAllCommentDatas();// 请求评论信息
	}

	private void initView() {
		// The layout must be set before any findViewById call, or every lookup below would return
		// null.
		setContentView(R.layout.activity_all_comment);
		listView = (ListView) findViewById(R.id.comment_list_view);// 评论列表
		layout_back = (RelativeLayout) findViewById(R.id.layout_back);// 返回键
		// The back button and all five tab layouts share this activity as their click listener;
		// onClick tells them apart by view id.
		layout_back.setOnClickListener(this);
		// 按钮布局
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
		// 按钮文字
		tv_top_0 = (TextView) findViewById(R.id.tv_top_0);
		tv_top_1 = (TextView) findViewById(R.id.tv_top_1);
		tv_top_2 = (TextView) findViewById(R.id.tv_top_2);
		tv_top_3 = (TextView) findViewById(R.id.tv_top_3);
		tv_top_4 = (TextView) findViewById(R.id.tv_top_4);
		// 按钮底部TextView
		line_top_0 = (TextView) findViewById(R.id.line_top_0);
		line_top_1 = (TextView) findViewById(R.id.line_top_1);
		line_top_2 = (TextView) findViewById(R.id.line_top_2);
		line_top_3 = (TextView) findViewById(R.id.line_top_3);
		line_top_4 = (TextView) findViewById(R.id.line_top_4);

	}

	// 请求网络数据
	private void loadAllCommentDatas() {
		// The product is picked by pid, the selected tab's type and the page; an empty or null pid
		// is sent in the query string as it stands.
		String url="https://shop.example/mallapi/product/getProductEvaluate?type="+type+"&page="+page+"&pid="+pid;
		// The request runs asynchronously and its result is handled only in these callbacks; each
		// success builds a new adapter, so whichever reply arrives last decides what the list
		// shows.
		OkHttpUtils.getInstance(AllCommentActivity.this).asyncGet(url, new OkHttpUtils.HttpCallBack(){
			@Override
			public void onError(Request request,IOException error){
				// On a network error the request is logged and a generic toast is shown; the list
				// keeps whatever it showed before.
				Log.i("----------------",request.toString());
				Toast.makeText(AllCommentActivity.this,"网络出现了问题",Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(Request request,String result){
				Log.i("+++++++++++++++++",result);
				try {
					JSONObject jsonObject=new JSONObject(result);
					// optString turns a numeric code into text, so {"code":200} gives "200" and
					// passes the check below; a missing code never equals "200" and goes to the
					// else branch.
					String code=jsonObject.optString("code");
					if(code.equals("200")){
						JSONObject jsonObjectResult=jsonObject.optJSONObject("result");
						// The comments sit in result.evaluateList.
						JSONArray array=jsonObjectResult.optJSONArray("evaluateList");
						List<CommentBean>list = new ArrayList<CommentBean>();
						for (int i=0;i<array.length();i++){
							JSONObject jsonObject1=array.optJSONObject(i);
							// optJSONObject returns null for elements that are not objects, and
							// those are skipped, so the list can be shorter than the array: [{..},
							// "x", {..}] yields two beans.
							if(jsonObject1!=null){
								CommentBean commentBean = new CommentBean(jsonObject1);
								list.add(commentBean);
							}
						}
						// The old adapter and its rows are dropped, so a tab switch or reload
						// fully replaces the list rather than appending to it.
						adapt = new AllCommentAdapt(list);
						listView.setAdapter(adapt);
						adapt.notifyDataSetChanged();
					}else {
						// Any non-200 code is shown to the user as raw text in a toast.
						Toast.makeText(AllCommentActivity.this,code,Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A malformed reply is only printed to the log; no toast appears and the list
					// stays unchanged.
					e.printStackTrace();
				}

			}
		});

	}

	// 按钮点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		// Every tab case follows the same steps: reset page to 1, set type to the server's filter
		// value, color its own label priceColor and the others titleColor, show its own underline
		// and hide the rest, then reload. Adding a tab means touching every case.
		case R.id.layout_top_0:
			page = 1;
			type = "all";
			tv_top_0.setTextColor(getResources().getColor(R.color.priceColor));
			tv_top_1.setTextColor(getResources().getColor(R.color.titleColor));
			tv_top_2.setTextColor(getResources().getColor(R.color.titleColor));
			tv_top_3.setTextColor(getResources().getColor(R.color.titleColor));
			tv_top_4.setTextColor(getResources().getColor(R.color.titleColor));
			// INVISIBLE rather than GONE keeps the hidden underlines' space, so the tab row does
			// not shift when the selection changes.
			line_top_0.setVisibility(View.VISIBLE);
			line_top_1.setVisibility(View.INVISIBLE);
			line_top_2.setVisibility(View.INVISIBLE);
			line_top_3.setVisibility(View.INVISIBLE);
			line_top_4.setVisibility(View.INVISIBLE);
			loadAllCommentDatas();
			break;
		case R.id.layout_top_1:
			page = 1;
			// "good", "middle", "bad" and "graph" in the following cases are the type values sent
			// as the filter in the request URL.
			type = "good";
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
			loadAllCommentDatas();
			break;
		case R.id.layout_top_2:
			page = 1;
			type = "middle";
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
			loadAllCommentDatas();
			break;
		case R.id.layout_top_3:
			page = 1;
			type = "bad";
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
			loadAllCommentDatas();
			break;
		// The fifth tab requests the "graph" filter; it is highlighted the same way as the others.
		case R.id.layout_top_4:
			page = 1;
			type = "graph";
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
			loadAllCommentDatas();
			break;

		default:
			break;
		}
	}

	/**
	 * Holds the list it is given as is and serves rows from it by position; the activity creates a
	 * new instance for each successful load.
	 */
	class AllCommentAdapt extends BaseAdapter {

		List<CommentBean> list;

		public AllCommentAdapt(List<CommentBean> list) {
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
			// A row's id is just its position, since the beans expose no id here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			// A null convertView means a new row must be inflated and its children looked up;
			// otherwise the holder cached in the tag is reused.
			if (convertView == null) {
				convertView = LayoutInflater.from(AllCommentActivity.this).inflate(R.layout.item_comment, null);
				vh = new ViewHolder();
				// 评论内容的星级布局
				vh.iv_star_0 = (ImageView) convertView.findViewById(R.id.iv_star_0);
				vh.iv_star_1 = (ImageView) convertView.findViewById(R.id.iv_star_1);
				vh.iv_star_2 = (ImageView) convertView.findViewById(R.id.iv_star_2);
				vh.iv_star_3 = (ImageView) convertView.findViewById(R.id.iv_star_3);
				vh.iv_star_4 = (ImageView) convertView.findViewById(R.id.iv_star_4);
				// 用户的头像
				vh.iv_user = (ImageView) convertView.findViewById(R.id.iv_user);
				// 评论中的图片布局及评论的图片
				vh.iv_img_0 = (ImageView) convertView.findViewById(R.id.iv_img_0);
				vh.iv_img_1 = (ImageView) convertView.findViewById(R.id.iv_img_1);
				vh.iv_img_2 = (ImageView) convertView.findViewById(R.id.iv_img_2);
				vh.iv_img_3 = (ImageView) convertView.findViewById(R.id.iv_img_3);
				vh.layout_img = (LinearLayout) convertView.findViewById(R.id.layout_img);
				// 用户昵称、评论内容、商家回复内容和商品类别
				vh.tv_user = (TextView) convertView.findViewById(R.id.tv_user);
				vh.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
				vh.tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
				vh.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				vh.layout_reply = (RelativeLayout) convertView.findViewById(R.id.layout_reply);
				// Storing the holder in the tag lets recycled rows skip the findViewById calls
				// above.
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Every field below is set on each call, because a recycled row still shows the
			// previous comment's data until it is overwritten.
			CommentBean cb=list.get(position);
			vh.tv_user.setText(cb.getUsername());
			vh.tv_type.setText(cb.getSpec_val());
			vh.tv_comment.setText(cb.getContent());
			// If the avatar fails to load, Picasso puts the error drawable in its place.
			Picasso.with(AllCommentActivity.this).load(cb.getHeadimg()).error(R.drawable.ic_launcher_background).into(vh.iv_user);
			// A reply is shown only when it is non-empty and is not the literal text "null";
			// otherwise the reply area is hidden and its text cleared, so a recycled row cannot
			// keep an earlier reply.
			if(cb.getReply().length()>0 && !cb.getReply().equals("null")){
				vh.layout_reply.setVisibility(View.VISIBLE);
				vh.tv_reply.setText(cb.getReply());
			}else {
				vh.layout_reply.setVisibility(View.GONE);
				vh.tv_reply.setText("");
			}
			// A null or empty image list hides the whole image strip; all four image views are
			// still reset so a recycled row's old visibility does not carry over.
			if (cb.getImglist()==null){
				vh.layout_img.setVisibility(View.GONE);
				vh.iv_img_0.setVisibility(View.INVISIBLE);
				vh.iv_img_1.setVisibility(View.INVISIBLE);
				vh.iv_img_2.setVisibility(View.INVISIBLE);
				vh.iv_img_3.setVisibility(View.INVISIBLE);
			}else{
				// The image count picks how many slots are shown: with 2 images, iv_img_0 and
				// iv_img_1 are VISIBLE and filled from indexes 0 and 1, while iv_img_2 and
				// iv_img_3 are INVISIBLE and keep their space, so the shown images stay
				// left-aligned at a fixed size.
				switch (cb.getImglist().length()){
					case 0:
						vh.layout_img.setVisibility(View.GONE);
						vh.iv_img_0.setVisibility(View.INVISIBLE);
						vh.iv_img_1.setVisibility(View.INVISIBLE);
						vh.iv_img_2.setVisibility(View.INVISIBLE);
						vh.iv_img_3.setVisibility(View.INVISIBLE);
						break;
					case 1:
						vh.layout_img.setVisibility(View.VISIBLE);
						vh.iv_img_0.setVisibility(View.VISIBLE);
						vh.iv_img_1.setVisibility(View.INVISIBLE);
						vh.iv_img_2.setVisibility(View.INVISIBLE);
						vh.iv_img_3.setVisibility(View.INVISIBLE);
						// optString(i) reads the image URL at index i, and the error drawable
						// replaces any image that fails to load.
						Picasso.with(AllCommentActivity.this).load(cb.getImglist().optString(0)).error(R.drawable.ic_launcher_background).into(vh.iv_img_0);
						break;
					case 2:
						vh.layout_img.setVisibility(View.VISIBLE);
						vh.iv_img_0.setVisibility(View.VISIBLE);
						vh.iv_img_1.setVisibility(View.VISIBLE);
						vh.iv_img_2.setVisibility(View.INVISIBLE);
						vh.iv_img_3.setVisibility(View.INVISIBLE);
						Picasso.with(AllCommentActivity.this).load(cb.getImglist().optString(0)).error(R.drawable.ic_launcher_background).into(vh.iv_img_0);
						Picasso.with(AllCommentActivity.this).load(cb.getImglist().optString(1)).error(R.drawable.ic_launcher_background).into(vh.iv_img_1);
						break;
					case 3:
						vh.layout_img.setVisibility(View.VISIBLE);
						vh.iv_img_0.setVisibility(View.VISIBLE);
						vh.iv_img_1.setVisibility(View.VISIBLE);
						vh.iv_img_2.setVisibility(View.VISIBLE);
						vh.iv_img_3.setVisibility(View.INVISIBLE);
						Picasso.with(AllCommentActivity.this).load(cb.getImglist().optString(0)).error(R.drawable.ic_launcher_background).into(vh.iv_img_0);
						Picasso.with(AllCommentActivity.this).load(cb.getImglist().optString(1)).error(R.drawable.ic_launcher_background).into(vh.iv_img_1);
						Picasso.with(AllCommentActivity.this).load(cb.getImglist().optString(2)).error(R.drawable.ic_launcher_background).into(vh.iv_img_2);
						break;
					// Four images fill every slot in the strip.
					case 4:
						vh.layout_img.setVisibility(View.VISIBLE);
						vh.iv_img_0.setVisibility(View.VISIBLE);
						vh.iv_img_1.setVisibility(View.VISIBLE);
						vh.iv_img_2.setVisibility(View.VISIBLE);
						vh.iv_img_3.setVisibility(View.VISIBLE);
						Picasso.with(AllCommentActivity.this).load(cb.getImglist().optString(0)).error(R.drawable.ic_launcher_background).into(vh.iv_img_0);
						Picasso.with(AllCommentActivity.this).load(cb.getImglist().optString(1)).error(R.drawable.ic_launcher_background).into(vh.iv_img_1);
						Picasso.with(AllCommentActivity.this).load(cb.getImglist().optString(2)).error(R.drawable.ic_launcher_background).into(vh.iv_img_2);
						Picasso.with(AllCommentActivity.this).load(cb.getImglist().optString(3)).error(R.drawable.ic_launcher_background).into(vh.iv_img_3);
						break;
				}
			}

			return convertView;
		}

		/**
		 * Caches a row's child views once per inflated row; getView fills it when the row is
		 * created and reads it back from the row's tag when the row is reused.
		 */
		class ViewHolder {
			// 评论内容的星级布局
			ImageView iv_star_0, iv_star_1, iv_star_2, iv_star_3, iv_star_4;
			// 用户的头像
			ImageView iv_user;
			// 评论中的图片布局及评论的图片
			LinearLayout layout_img;
			ImageView iv_img_0, iv_img_1, iv_img_2, iv_img_3;
			// 用户昵称、评论内容、商家回复内容和商品类别
			TextView tv_user, tv_comment, tv_reply, tv_type;
			RelativeLayout layout_reply;
		}

	}

}
