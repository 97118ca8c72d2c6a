/*
 * Hosts a four-page swipeable screen with a tab row above it, keeping the ViewPager's current page
 * and the single visible underline in step whether the user taps a tab or swipes. The shop id read
 * from the launching Intent goes only to the BillManagerThereFragment, before the pages are built.
 * The order of the fragment list fixes the page order, so tab and underline positions follow list
 * indices rather than fragment names: index 2 holds BillManagerFourFragment and index 3 holds
 * BillManagerThereFragment.
 */
package com.brabetro.lvtao.bigmall.Seller;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class BillManagerActivity extends FragmentActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private RelativeLayout layout_one, layout_two, layout_there, layout_four, layout_back;
    private TextView tv_one, tv_two, tv_there, tv_four, line_one, line_two, line_there, line_four;
    /**
     * Page order for the adapter: index i here is the page shown at ViewPager position i.
     */
    private List<Fragment> fragments;
    public SharedPreferencesUtil preferencesUtil;
    private String shopId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_manager);
        preferencesUtil = new SharedPreferencesUtil(this);
        Intent intent = getIntent();
        // Read before initViews because initViews copies it into a fragment; it is null if the
        // caller put no "shop_id" extra.
        shopId = intent.getStringExtra("shop_id");
        initViews();
    }

    private void initViews() {
        viewPager = findViewById(R.id.view_pager);
        layout_one = findViewById(R.id.layout_one);
        layout_one.setOnClickListener(this);
        layout_two = findViewById(R.id.layout_two);
        layout_two.setOnClickListener(this);
        layout_there = findViewById(R.id.layout_there);
        layout_there.setOnClickListener(this);
        layout_four = findViewById(R.id.layout_four);
        layout_four.setOnClickListener(this);
        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);

        tv_one = findViewById(R.id.tv_one);
        tv_two = findViewById(R.id.tv_two);
        tv_there = findViewById(R.id.tv_there);
        tv_four = findViewById(R.id.tv_four);
        line_one = findViewById(R.id.line_one);
        line_two = findViewById(R.id.line_two);
        line_there = findViewById(R.id.line_there);
        line_four = findViewById(R.id.line_four);

        BillManagerOneFragment billManagerOneFragment = new BillManagerOneFragment();
        BillManagerTwoFragment billManagerTwoFragment = new BillManagerTwoFragment();
        BillManagerThereFragment billManagerThereFragment = new BillManagerThereFragment();
        BillManagerFourFragment fragment = new BillManagerFourFragment();
        // Assigned on the instance before it is handed to the adapter, so the value is already
        // there when that fragment later creates its view.
        billManagerThereFragment.shop_id = shopId;
        fragments = new ArrayList<>();
        fragments.add(billManagerOneFragment);
        fragments.add(billManagerTwoFragment);
        fragments.add(fragment);
        // Position 3 is the There fragment and position 2 is the Four fragment, so layout_there
        // (item 2) shows BillManagerFourFragment and layout_four (item 3) shows
        // BillManagerThereFragment.
        fragments.add(billManagerThereFragment);
        FragmentManager fragmentManager = getSupportFragmentManager();
        CouponPagerAdapter adapter = new CouponPagerAdapter(fragmentManager, fragments);
        // With four pages, a limit of 4 covers all three neighbours of any page. No page is torn
        // down on a swipe, so each fragment's loaded list survives tab switches.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 to 2 falls to the last branch, and with four pages
                // that can only be position 3.
                if (position == 0) {
                    setOnePageTitleStatus();
                } else if (position == 1) {
                    setTwoPageTitleStatus();
                } else if (position == 2) {
                    setTherePageTitleStatus();
                } else {
                    setFourPageTitleStatus();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        // A tap sets the page and the underline directly. Moving to a different page also fires
        // onPageSelected, which sets the same underline again; this is harmless because the status
        // methods are idempotent. Tapping the tab already showing runs only the explicit call.
        switch (v.getId()) {
            case R.id.layout_one:
                viewPager.setCurrentItem(0);
                setOnePageTitleStatus();
                break;
            case R.id.layout_two:
                viewPager.setCurrentItem(1);
                setTwoPageTitleStatus();
                break;
            case R.id.layout_there:
                viewPager.setCurrentItem(2);
                setTherePageTitleStatus();
                break;
            case R.id.layout_four:
                viewPager.setCurrentItem(3);
                setFourPageTitleStatus();

                break;
            case R.id.layout_back:
                finish();

                break;

        }
    }

    /**
     * Serves the prebuilt fragments by index. FragmentPagerAdapter calls getItem only for
     * positions it has not yet attached, so the list must keep its order for the adapter's
     * lifetime.
     */
    public class CouponPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> list;
        private FragmentManager fragmentManager;

        public CouponPagerAdapter(FragmentManager supportFragmentManager, List<Fragment> list) {
            super(supportFragmentManager);

            this.fragmentManager = supportFragmentManager;
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    /**
     * Each of the four status methods makes exactly one underline VISIBLE and the other three
     * INVISIBLE. INVISIBLE keeps each line's layout space, so the tab row never shifts.
     */
    private void setOnePageTitleStatus() {
        line_one.setVisibility(View.VISIBLE);
        line_two.setVisibility(View.INVISIBLE);
        line_there.setVisibility(View.INVISIBLE);
        line_four.setVisibility(View.INVISIBLE);
    }

    private void setTwoPageTitleStatus() {
        line_two.setVisibility(View.VISIBLE);
        line_one.setVisibility(View.INVISIBLE);
        line_there.setVisibility(View.INVISIBLE);
        line_four.setVisibility(View.INVISIBLE);
    }

    private void setTherePageTitleStatus() {
        line_there.setVisibility(View.VISIBLE);
        line_one.setVisibility(View.INVISIBLE);
        line_two.setVisibility(View.INVISIBLE);
        line_four.setVisibility(View.INVISIBLE);
    }

    private void setFourPageTitleStatus() {
        line_four.setVisibility(View.VISIBLE);
        line_one.setVisibility(View.INVISIBLE);
        line_two.setVisibility(View.INVISIBLE);
        line_there.setVisibility(View.INVISIBLE);
    }

}
