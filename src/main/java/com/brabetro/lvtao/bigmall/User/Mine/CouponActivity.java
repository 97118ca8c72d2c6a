/*
 * Shows three coupon lists as fragments in a ViewPager under three tab headers. Tapping a header
 * jumps to its page, and swiping fires onPageSelected. Both paths call the matching
 * set...TitleStatus method, which colours the chosen header's text and shows only its underline.
 * The header views, the page indices 0 to 2 and the fragment order in the list must stay in step,
 * because the page index alone decides which header is lit. The back header closes the screen.
 */
package com.brabetro.lvtao.bigmall.User.Mine;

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

public class CouponActivity extends FragmentActivity implements View.OnClickListener {

    private ViewPager viewPager;

    private RelativeLayout layout_one, layout_two, layout_there;
    private TextView tv_one, tv_two, tv_there;
    private TextView line_one, line_two, line_there;
    /**
     * Page order: indices 0, 1 and 2 hold the first, second and third coupon fragment, matching
     * layout_one, layout_two and layout_there.
     */
    private List<Fragment> fragments;

    private RelativeLayout layout_back;

    public SharedPreferencesUtil preferencesUtil;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);

        viewPager = findViewById(R.id.view_pager);

        layout_one = findViewById(R.id.layout_one);
        layout_one.setOnClickListener(this);
        layout_two = findViewById(R.id.layout_two);
        layout_two.setOnClickListener(this);
        layout_there = findViewById(R.id.layout_there);
        layout_there.setOnClickListener(this);

        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);

        tv_one = findViewById(R.id.tv_one);
        tv_two = findViewById(R.id.tv_two);
        tv_there = findViewById(R.id.tv_there);
        line_one = findViewById(R.id.line_one);
        line_two = findViewById(R.id.line_two);
        line_there = findViewById(R.id.line_there);

        // The fragments are created once here and passed to the adapter, which returns these same
        // instances rather than making new ones.
        Fragment fragment1 = new CouponOneFragment();
        Fragment fragment2 = new CouponTwoFragment();
        Fragment fragment3 = new CouponThereFragment();
        fragments = new ArrayList<>();
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);

        FragmentManager manager = getSupportFragmentManager();
        CouponPagerAdapter adapter = new CouponPagerAdapter(manager, fragments);
        // A limit of 3 is more than the two neighbours any of the three pages can have, so once
        // built no page is torn down while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any index other than 0 or 1 falls to the third header; with three pages that is
                // only index 2.
                if (position == 0) {
                    setOnePageTitleStatus();
                } else if (position == 1) {
                    setTwoPageTitleStatus();
                } else {
                    setTherePageTitleStatus();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_one:
                // The header is also updated directly after switching pages, so the highlight does
                // not depend on the page listener alone.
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
            case R.id.layout_back:
                finish();
                break;
        }
    }

    /**
     * Each status method sets all three headers, not just the new one, so the earlier highlight is
     * cleared. The chosen text takes priceColor with a visible line, and the others take
     * titleColor with an invisible line that still keeps its space.
     */
    private void setOnePageTitleStatus() {
        tv_one.setTextColor(getResources().getColor(R.color.priceColor));
        tv_two.setTextColor(getResources().getColor(R.color.titleColor));
        tv_there.setTextColor(getResources().getColor(R.color.titleColor));

        line_one.setVisibility(View.VISIBLE);
        line_two.setVisibility(View.INVISIBLE);
        line_there.setVisibility(View.INVISIBLE);
    }

    private void setTwoPageTitleStatus() {
        tv_two.setTextColor(getResources().getColor(R.color.priceColor));
        tv_one.setTextColor(getResources().getColor(R.color.titleColor));
        tv_there.setTextColor(getResources().getColor(R.color.titleColor));

        line_two.setVisibility(View.VISIBLE);
        line_one.setVisibility(View.INVISIBLE);
        line_there.setVisibility(View.INVISIBLE);
    }

    private void setTherePageTitleStatus() {
        tv_there.setTextColor(getResources().getColor(R.color.priceColor));
        tv_one.setTextColor(getResources().getColor(R.color.titleColor));
        tv_two.setTextColor(getResources().getColor(R.color.titleColor));

        line_there.setVisibility(View.VISIBLE);
        line_one.setVisibility(View.INVISIBLE);
        line_two.setVisibility(View.INVISIBLE);
    }

    /**
     * Serves the fixed fragment list by position, and the page count is the list size, three here.
     */
    public class CouponPagerAdapter extends FragmentPagerAdapter {

        private FragmentManager fragmentManager;
        private List<Fragment> list;

        public CouponPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            fragmentManager = fm;
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for a page only when its fragment is not yet in the
            // manager, and this returns the shared instance from the list.
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }
}
