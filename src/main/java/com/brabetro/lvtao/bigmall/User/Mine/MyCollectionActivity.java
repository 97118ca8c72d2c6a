/*
 * Shows two fragment pages in a ViewPager, ProductColletionFragment at index 0 and
 * ProductShopFragment at index 1, under two tab headers. Tapping a header moves the pager and
 * restyles the headers, and swiping restyles them through onPageSelected, so the highlighted
 * header follows the page in both cases. The back header closes the screen.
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

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends FragmentActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private RelativeLayout layout_back;
    private RelativeLayout layout_left;
    private RelativeLayout layout_right;
    private TextView tv_left;
    private TextView tv_right;
    private TextView line_left;
    private TextView line_right;

    /**
     * Index order matters: position 0 belongs to the left header and position 1 to the right one.
     */
    private List<Fragment> fragments;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        layout_left = (RelativeLayout) findViewById(R.id.layout_left);
        layout_left.setOnClickListener(this);
        layout_right = (RelativeLayout) findViewById(R.id.layout_right);
        layout_right.setOnClickListener(this);
        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        line_left = (TextView) findViewById(R.id.line_left);
        line_right = (TextView) findViewById(R.id.line_right);

        ProductColletionFragment fragment1 = new ProductColletionFragment();
        ProductShopFragment fragment2 = new ProductShopFragment();
        fragments = new ArrayList<>();
        fragments.add(fragment1);
        fragments.add(fragment2);

        FragmentManager manager = getSupportFragmentManager();
        final myCollectionPagerAdapter pagerAdapter = new myCollectionPagerAdapter(manager, fragments);
        // With only two pages, a limit of 2 keeps both fragments alive whichever page is shown, so
        // switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 highlights the left header; any other position highlights the right
                // one.
                if(position == 0){
                    setOneTitleStatus();
                }else{
                    setTwoTitleStatus();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_left:
                // setCurrentItem also fires onPageSelected when the page actually changes; the
                // direct styling call still covers a tap on the header that is already current.
                viewPager.setCurrentItem(0);
                setOneTitleStatus();
                break;
            case R.id.layout_right:
                viewPager.setCurrentItem(1);
                setTwoTitleStatus();
                break;
        }
    }

    /**
     * Left header active: its text uses priceColor and its underline shows, while the right header
     * uses titleColor with its underline hidden; setTwoTitleStatus is the mirror image.
     */
    private void setOneTitleStatus(){
        tv_left.setTextColor(getResources().getColor(R.color.priceColor));
        tv_right.setTextColor(getResources().getColor(R.color.titleColor));
        line_left.setVisibility(View.VISIBLE);
        line_right.setVisibility(View.INVISIBLE);
    }

    private void setTwoTitleStatus(){
        tv_left.setTextColor(getResources().getColor(R.color.titleColor));
        tv_right.setTextColor(getResources().getColor(R.color.priceColor));
        line_left.setVisibility(View.INVISIBLE);
        line_right.setVisibility(View.VISIBLE);
    }

    /**
     * FragmentPagerAdapter keeps the fragments it has created in the FragmentManager, so getItem
     * is only asked for a position when no fragment exists there yet and simply returns the
     * prebuilt instance from the list.
     */
    public class myCollectionPagerAdapter extends FragmentPagerAdapter{

        private FragmentManager fragmentManager;
        private List<Fragment> list;

        public myCollectionPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.fragmentManager = fm;
            this.list = list;
        }

        @Override
        public Fragment getItem(int i) {
            return list.get(i);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }
}
