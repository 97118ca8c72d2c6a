/*
 * Shows the user's point total and a three-tab pager of point records. onCreate inflates the
 * layout, builds the preferences helper, wires the views and the pager through initViews, and then
 * requests the point log for the stored user id. From that log it writes the returned total into
 * tv_point. Tab headers and pager stay in step both ways: tapping a header moves the pager and
 * restyles the headers, and swiping fires onPageSelected, which restyles them too. The three
 * title-status methods share the header label and underline views as their state.
 */
package com.brabetro.lvtao.bigmall.User.Mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetro.lvtao.bigmall.Beans.AllPointBean;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Utils.OkHttpUtils;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的积点
 */
public class MyPointActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Hosts the all, in and out record fragments at positions 0, 1 and 2; the header clicks and
     * the page listener both rely on that order.
     */
    private ViewPager viewPager;
    private RelativeLayout layout_back;
    /**
     * Each tab pairs a label (tv_*), which is recolored, with an underline (line_*), which is
     * shown only for the selected tab.
     */
    private RelativeLayout layout_all;
    private TextView tv_all;
    private TextView line_all;
    private RelativeLayout layout_in;
    private TextView tv_in;
    private TextView line_in;
    private RelativeLayout layout_out;
    private TextView tv_out;
    private TextView line_out;
    /**
     * Receives the integral total from a successful point log response.
     */
    private TextView tv_point;

    /**
     * Holds the last parsed point log; it is set only when the response code is "200".
     */
    private AllPointBean allPointBean;
    public SharedPreferencesUtil preferencesUtil;
    private List<Fragment> fragments;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_point);
        preferencesUtil = new SharedPreferencesUtil(this);
        // initViews must run before the load so tv_point is already assigned when the response
        // handler writes to it.
        initViews();
        loadMyPointDatas();
    }
    private void initViews(){
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        layout_all = (RelativeLayout) findViewById(R.id.layout_all);
        layout_all.setOnClickListener(this);
        layout_in = (RelativeLayout) findViewById(R.id.layout_in);
        layout_in.setOnClickListener(this);
        layout_out = (RelativeLayout) findViewById(R.id.layout_out);
        layout_out.setOnClickListener(this);

        tv_point = (TextView) findViewById(R.id.tv_point);
        tv_all=(TextView) findViewById(R.id.tv_all);
        tv_in=(TextView) findViewById(R.id.tv_in);
        tv_out= (TextView) findViewById(R.id.tv_out);

        line_all = (TextView) findViewById(R.id.line_all);
        line_in=(TextView) findViewById(R.id.line_in);
        line_out =(TextView) findViewById(R.id.line_out);

        PointAllFragment allFragment = new PointAllFragment(  );
        PointInFragment inFragment = new PointInFragment(  );
        PointOutFragment outFragment = new PointOutFragment(  );
        // List order fixes the pager positions: 0 is all, 1 is in and 2 is out, matching the
        // header clicks and onPageSelected.
        fragments=new ArrayList<Fragment>();
        fragments.add( allFragment );
        fragments.add( inFragment );
        fragments.add(outFragment);
        FragmentManager  fragmentManager=MyPointActivity.this.getSupportFragmentManager();
        PointPagerAdapter adapter=new PointPagerAdapter( fragmentManager,fragments );

        // With three pages, a limit of 3 keeps every fragment created and retained once the pager
        // lays out, so swiping between tabs does not destroy and rebuild their views.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter( adapter );
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 or 1 takes the third style; the adapter holds only
                // three pages.
                if (position==0){
                    setOnePageTitleStatus();
                }else if (position==1){
                    setTwoPageTitleStatus();
                }else {//（position==2）
                    setTherePageTitleStatus();
                }
             }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        } );


    }
    private void loadMyPointDatas() {
        // The user id is read as an int from the userInfoFile preferences and defaults to 0 when
        // absent, so a missing id sends mid=0.
        String url = "https://mall.example/mallapi/user/integralLogs?mid=" + String.valueOf(preferencesUtil.getInt("userInfoFile","userid",0).intValue());
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance(this);
        okHttpUtils.asyncGet(url ,new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
                Log.i( "----------------" ,request.toString() );
            }

            @Override
            public void onSuccess(Request request, String response) {
                Log.i("+++++++++++++++++", response);
                JSONObject jsonObject = null;
                try {

                    jsonObject = new JSONObject(response);
                    // optString yields an empty string when code is missing, which fails the "200"
                    // test and leads to a toast with empty text.
                    String code = jsonObject.optString("code");

                    if (code.equals("200")) {
                        // Parses the result object into the bean and shows its integral; for
                        // example, an integral of 120 sets tv_point to "120".
                        JSONObject objects = jsonObject.optJSONObject( "result" );
                        allPointBean = new AllPointBean(objects);
                        tv_point.setText( String.valueOf(allPointBean.getIntegral()) );

                    } else {
                        // Any other code is shown as the toast text itself.
                        Toast.makeText(MyPointActivity.this, code, Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e) {
                    // Malformed JSON is only logged, and tv_point keeps its previous text.
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public void onClick(View view) {
        // layout_back closes the screen, and each header moves the pager. The title status is also
        // set directly here, because setCurrentItem fires onPageSelected only when the page
        // actually changes.
        switch (view.getId()) {
            case R.id.layout_back:
               finish();
                break;
            case R.id.layout_all:
                viewPager.setCurrentItem( 0 );
                setOnePageTitleStatus();
                break;
            case R.id.layout_in:
                viewPager.setCurrentItem( 1 );
                setTwoPageTitleStatus();
                break;
            case R.id.layout_out:
                viewPager.setCurrentItem( 2 );
                setTherePageTitleStatus();
                break;

        }

    }
    /**
     * Marks the first tab as selected: its label takes priceColor and the other two take
     * titleColor. Only its underline is VISIBLE; the others are INVISIBLE, which keeps their
     * layout space so the header does not shift.
     */
    private void setOnePageTitleStatus() {
        tv_all.setTextColor( getResources().getColor( R.color.priceColor ) );
        tv_in.setTextColor( getResources().getColor( R.color.titleColor ) );
        tv_out.setTextColor( getResources().getColor( R.color.titleColor ) );
        line_all.setVisibility( View.VISIBLE );
        line_in.setVisibility( View.INVISIBLE );
        line_out.setVisibility( View.INVISIBLE );
    }

    /**
     * Same pattern as the first-tab method, with the second tab selected.
     */
    private void setTwoPageTitleStatus() {
        tv_in.setTextColor( getResources().getColor( R.color.priceColor ) );
        tv_all.setTextColor( getResources().getColor( R.color.titleColor ) );
        tv_out.setTextColor( getResources().getColor( R.color.titleColor ) );
        line_in.setVisibility(  View.VISIBLE );
        line_all.setVisibility( View.INVISIBLE );
        line_out.setVisibility( View.INVISIBLE );
    }

    /**
     * Same pattern, with the third tab selected.
     */
    private void setTherePageTitleStatus() {
        tv_out.setTextColor( getResources().getColor( R.color.priceColor ) );
        tv_in.setTextColor( getResources().getColor( R.color.titleColor ) );
        tv_all.setTextColor( getResources().getColor( R.color.titleColor ) );
        line_out.setVisibility(  View.VISIBLE );
        line_in.setVisibility( View.INVISIBLE );
        line_all.setVisibility( View.INVISIBLE );


    }

    /**
     * Serves the prebuilt fragment list by position, and getCount is the list size, 3 here.
     * FragmentPagerAdapter calls getItem only when the manager holds no fragment for that
     * position, so the same instances are reused.
     */
    public  class PointPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> list;
        private FragmentManager fragmentManager;

        public PointPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super( fm );
            this.fragmentManager=fm;
            this.list=list;
        }



        @Override
        public Fragment getItem(int position) {
            return list.get( position );
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

}
