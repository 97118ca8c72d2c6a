/*
 * Home screen built from a ListView whose header holds a banner carousel and four product tiles. A
 * tile tap opens GoodsDetailsActivity with the product's id as the "pid" extra, taken by fixed
 * index from productBeans, and taps are ignored while that list is null. The carousel turns only
 * between onResume and onPause. A nested adapter binds shop entries to rows, and each row opens
 * ShopActivity with its shop id. A static flag with a timer gives a two-press exit.
 */
package com.brabetro.lvtao.bigmall.User.Home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.brabetro.lvtao.bigmall.Beans.HomeBannerBean;
import com.brabetro.lvtao.bigmall.Beans.HomeBean;
import com.brabetro.lvtao.bigmall.Beans.HomeProductBean;
import com.brabetro.lvtao.bigmall.Beans.HomeShopBean;
import com.brabetro.lvtao.bigmall.Common.BaseActivity;
import com.brabetro.lvtao.bigmall.LTApp;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.User.Category.GoodsDetailsActivity;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends BaseActivity implements View.OnClickListener,OnItemClickListener {
	private ListView listView;
	private View headerView;
	private HomeBean homeBean;
	/**
	 * Banner entries, looked up by carousel position in onItemClick.
	 */
	private List<HomeBannerBean> bannerBeans;
	/**
	 * Products behind the four header tiles; tile n reads element n, so the list needs at least
	 * four entries once it is set.
	 */
	private List<HomeProductBean> productBeans;
	public SharedPreferencesUtil preferencesUtil;
	private boolean isLogin;
	private LTApp app;

	private ConvenientBanner convenientBanner;
	// 搜索
	private RelativeLayout layout_search;
	// 购物车
	private ImageView iv_car;
	// 我的
	private ImageView iv_mine;
	// 中部分类
	private RelativeLayout layout_item_0,layout_item_1,layout_item_2,layout_item_3;
	private ImageView iv_product_0,iv_product_1,iv_product_2,iv_product_3;
	private TextView tv_price_0,tv_price_1,tv_price_2,tv_price_3;
	private TextView tv_old_price_0,tv_old_price_1,tv_old_price_2,tv_old_price_3;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_home);
		preferencesUtil= new SharedPreferencesUtil(this);
		initViews();
	}

	private void initViews() {
		listView = findViewById(R.id.home_list_view);
		// Inflating with a null parent means the header root's own layout parameters are not
		// applied.
		headerView = LayoutInflater.from(this).inflate(R.layout.new_home_header_view,null);
		listView.addHeaderView(headerView);
		// The header widgets are looked up in headerView rather than the activity, since they live
		// in the inflated header.
		convenientBanner = headerView.findViewById(R.id.convenientBanner);
		layout_item_0 = headerView.findViewById(R.id.layout_item_0);
		layout_item_0.setOnClickListener(this);
		layout_item_1 = headerView.findViewById(R.id.layout_item_1);
		layout_item_1.setOnClickListener(this);
		layout_item_2 = headerView.findViewById(R.id.layout_item_2);
		layout_item_2.setOnClickListener(this);
		layout_item_3 = headerView.findViewById(R.id.layout_item_3);
		layout_item_3.setOnClickListener(this);

		iv_product_0 = headerView.findViewById(R.id.iv_product_0);
		iv_product_1 = headerView.findViewById(R.id.iv_product_1);
		iv_product_2 = headerView.findViewById(R.id.iv_product_2);
		iv_product_3 = headerView.findViewById(R.id.iv_product_3);
		tv_price_0 = headerView.findViewById(R.id.tv_price_0);
		tv_price_1 = headerView.findViewById(R.id.tv_price_1);
		tv_price_2 = headerView.findViewById(R.id.tv_price_2);
		tv_price_3 = headerView.findViewById(R.id.tv_price_3);
		tv_old_price_0 = headerView.findViewById(R.id.tv_old_price_0);
		tv_old_price_1 = headerView.findViewById(R.id.tv_old_price_1);
		tv_old_price_2 = headerView.findViewById(R.id.tv_old_price_2);
		tv_old_price_3 = headerView.findViewById(R.id.tv_old_price_3);
	}

	@Override
	public void onClick(View view) {
		// The login flag is read again on every tap, so a login made on another screen is seen
		// without recreating this one.
		isLogin = preferencesUtil.getBoolean("userInfoFile","isLogin",false);
		if (productBeans == null) {
			return;
		}
		switch (view.getId()) {
			case R.id.layout_item_0:
				HomeProductBean bean0 = productBeans.get(0);
				Intent intent0 = new Intent();
				intent0.setClass(this,GoodsDetailsActivity.class);
				intent0.putExtra("pid", String.valueOf(bean0.getId()));
				startActivity(intent0);
				break;
			case R.id.layout_item_1:
				HomeProductBean bean1 = productBeans.get(1);
				Intent intent1 = new Intent();
				intent1.setClass(this,GoodsDetailsActivity.class);
				intent1.putExtra("pid", String.valueOf(bean1.getId()));
				startActivity(intent1);
				break;
			case R.id.layout_item_2:
				HomeProductBean bean2 = productBeans.get(2);
				Intent intent2 = new Intent();
				intent2.setClass(this,GoodsDetailsActivity.class);
				intent2.putExtra("pid", String.valueOf(bean2.getId()));
				startActivity(intent2);
				break;
			case R.id.layout_item_3:
				HomeProductBean bean3 = productBeans.get(3);
				Intent intent3 = new Intent();
				intent3.setClass(this,GoodsDetailsActivity.class);
				intent3.putExtra("pid", String.valueOf(bean3.getId()));
				startActivity(intent3);
				break;
		}
	}

	/**
	 * Page holder for the carousel: each page shows an image that Picasso loads from a URL string,
	 * with the launcher background shown on failure.
	 */
	public class LocalImageHolderView extends Holder<String> {
		private ImageView imageView;
		public LocalImageHolderView(View itemView) {
			super(itemView);
		}
		@Override
		protected void initView(View itemView) {
			imageView = (ImageView) itemView.findViewById(R.id.ivPost);
		}

		@Override
		public void updateUI(String data) {
			Picasso.with(imageView.getContext()).load(data).error(R.drawable.ic_launcher_background).into(imageView);
		}
	}

	@Override
	public void onItemClick(int position) {
		// Looks up the banner entry for the tapped carousel position.
		HomeBannerBean bean = bannerBeans.get(position);
		Intent intent = new Intent();
	}



	@Override
	protected void onResume() {
		super.onResume();
		// Auto-turning runs only while the screen is visible; onPause stops it so the carousel
		// does not keep turning in the background.
		convenientBanner.startTurning();
	}

	@Override
	protected void onPause() {
		super.onPause();
		convenientBanner.stopTurning();
	}
	/**
	 * Static, so the exit flag is shared by every HomeActivity instance and outlives any one of
	 * them.
	 */
	private static Boolean isExit = false;

	/**
	 * Adapter over shop entries; item ids are simply list positions.
	 */
	class HomeListViewAdapt extends BaseAdapter {

		List<HomeShopBean> list;

		public HomeListViewAdapt(List<HomeShopBean> list) {
			super();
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
			// Rows are recycled: a fresh row is inflated only when convertView is null, and its
			// ViewHolder is kept in the view tag so later binds skip findViewById.
			final ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(HomeActivity.this).inflate(R.layout.item_home, null);
				holder = new ViewHolder();
				holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
				holder.layout_item = (RelativeLayout) convertView.findViewById(R.id.layout_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final HomeShopBean bean = list.get(position);
			holder.tv_home_title.setText(bean.getHotbrand_title());
			holder.tv_home_content.setText(bean.getHotbrand_sketch());
			Picasso.with(HomeActivity.this).load(bean.getHotbrand_img()).error(R.drawable.ic_launcher_background).into(holder.iv_pic);
			// The listener is bound again on every bind, so a recycled row opens the shop now at
			// its position, not the one it showed before.
			holder.layout_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(HomeActivity.this,ShopActivity.class);
					intent.putExtra("shopId", String.valueOf(bean.getId()));
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView tv_home_title;
			TextView tv_home_content;
			ImageView iv_pic;
			RelativeLayout layout_item;
		}
	}
	/**
	 * The first call sets isExit, shows a toast and schedules a Timer to clear the flag after 2000
	 * ms; a second call within that window finishes the activity and ends the process with
	 * System.exit(0).
	 */
	private void exitBy2Click() {
		Timer timer = null;
		if (isExit == false) {
			isExit = true;
			Toast.makeText(HomeActivity.this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
			timer = new Timer();
			// The TimerTask runs on the Timer's own thread, not on the UI thread.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			finish();
			System.exit(0);
		}
	}
}
