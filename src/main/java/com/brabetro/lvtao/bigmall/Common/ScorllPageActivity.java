/*
 * Shows four fixed Fragment pages in a ViewPager. onCreate looks up the pager first, then builds
 * the page list and sets the adapter, and finally selects page 0. The page-change listener is
 * attached but none of its callbacks do anything.
 */
package com.brabetro.lvtao.bigmall.Common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.brabetro.lvtao.bigmall.R;

import java.util.ArrayList;
import java.util.List;

public class ScorllPageActivity extends FragmentActivity{
    private ViewPager viewPager;
    private MyAdapter_fragment myAdapter_fragment;
    private List<Fragment> fragmentList;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scorll_page);
        initView();
        setUpFragment();
    }

    private void initView() {
        // Must run before setUpFragment, which uses viewPager to set the adapter and select a
        // page.
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        /**
         * 添加打viewpager的监听事件
         */
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }
            /**
             * 添加viewPage页面变化监听器
             */
            @Override
            public void onPageSelected(int position) {


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * 配置Fragment
     */
    private void setUpFragment() {

        //准备数据
        fragmentList = new ArrayList<>();
        // Page order is the order of the adds below: scroll_0 is page 0 and scroll_3 is page 3.
        Fragmet_Scroll_0 scroll_0 = new Fragmet_Scroll_0();
        Fragmet_Scroll_1 scroll_1 = new Fragmet_Scroll_1();
        Fragmet_Scroll_2 scroll_2 = new Fragmet_Scroll_2();
        Fragmet_Scroll_3 scroll_3 = new Fragmet_Scroll_3();
        fragmentList.add(scroll_0);
        fragmentList.add(scroll_1);
        fragmentList.add(scroll_2);
        fragmentList.add(scroll_3);

        //setAdapter适配器
        myAdapter_fragment = new MyAdapter_fragment(getSupportFragmentManager(), this, fragmentList);
        // Pages can only be selected after the adapter is set, which is why viewpageChange comes
        // after this line.
        viewPager.setAdapter(myAdapter_fragment);

        //默认选中某一个Fragment
        viewpageChange(0);

    }

    /**
     * viewpager切换Fragment
     *
     * @param page 位置
     */
    private void viewpageChange(int page) {
       // With four pages, valid positions run from 0 to 3.
       viewPager.setCurrentItem(page);
    }
}
