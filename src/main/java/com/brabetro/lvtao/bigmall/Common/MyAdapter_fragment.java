/*
 * Serves guide pages to a ViewPager from a list of fragments supplied by the caller. A position
 * maps straight to a list index, and the page count is the list size.
 */
package com.brabetro.lvtao.bigmall.Common;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 引导页的 Fragment 适配器
 */
public class MyAdapter_fragment extends FragmentPagerAdapter {

    /**
     * The caller's list is stored as given. The context argument is not kept.
     */
    private List<Fragment> list;

    public MyAdapter_fragment(FragmentManager fm, Context context, List<Fragment> list) {
        super(fm);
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
