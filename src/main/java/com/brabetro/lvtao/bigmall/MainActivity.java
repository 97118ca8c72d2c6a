/*
 * Hosts the tab fragments in one container. Each tab fragment is created the first time its tab is
 * chosen, stored under the tag "tab" plus its index, and afterwards only hidden or shown. The car
 * index opens a separate activity instead of a fragment. current remembers the showing tab, so
 * showTab can skip repeated clicks and permission results reach that tab. onNewIntent removes
 * every fragment and resets current so the tabs are rebuilt. The back key needs two presses within
 * two seconds to finish.
 */
package com.brabetro.lvtao.bigmall;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brabetro.lvtao.bigmall.User.Category.CategoryFragment;
import com.brabetro.lvtao.bigmall.User.Home.HouseFragment;
import com.brabetro.lvtao.bigmall.User.Mine.MineFragment;
import com.brabetro.lvtao.bigmall.User.Order.OrderFragment;
import com.brabetro.lvtao.bigmall.User.ShopCar.ShopCarActivity;
import com.brabetro.lvtao.bigmall.User.TakeOut.TakeOutFragment;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 主页: bottom tab bar over the tab fragments. 首页 (default), 分类, 外卖, 订单 and 我的 are
 * fragments added once and then shown or hidden; 购物车 opens ShopCarActivity instead.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Index of the tab that starts ShopCarActivity. newTab has no case for it, and showTab is
     * never called with it.
     */
    private static final int TAB_CAR = 3;

    private TextView[] tabs;
    /**
     * -1 means no tab is showing, so the first showTab call never returns early.
     */
    private int current = -1;
    /**
     * True during the two seconds after a first back press.
     */
    private boolean isExit = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The array order defines tab indexes 0 to 5, which must match newTab, TAB_CAR and the
        // "tab" + index tags.
        tabs = new TextView[]{findViewById(R.id.tv_tab_0), findViewById(R.id.tv_tab_1),
                findViewById(R.id.tv_tab_2), findViewById(R.id.tv_tab_3),
                findViewById(R.id.tv_tab_4), findViewById(R.id.tv_tab_5)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        showTab(0);
    }

    /**
     * singleTask: a log-in, 返回首页 or a points order brings this screen back. The tabs read the session when they
     * are made, so they are made anew, starting on the home tab.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment fragment : manager.getFragments()) {
            transaction.remove(fragment);
        }
        // commitNow completes the removal before showTab looks up tags, so showTab(0) finds no old
        // fragment and adds a new one.
        transaction.commitNow();
        // Reset so that showTab(0) is not skipped when tab 0 was already current.
        current = -1;
        showTab(0);
    }

    private Fragment newTab(int index) {
        switch (index) {
            case 1:
                return new CategoryFragment();
            case 2:
                return new TakeOutFragment();
            case 4:
                return new OrderFragment();
            case 5:
                return new MineFragment();
            // Index 0, and any index without its own case, produces the home fragment.
            default:
                return new HouseFragment();
        }
    }

    private void showTab(int index) {
        if (index == current) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Hides every other tab that was already added. Tabs never chosen have no fragment and are
        // skipped.
        for (int i = 0; i < tabs.length; i++) {
            Fragment fragment = manager.findFragmentByTag("tab" + i);
            if (fragment != null && i != index) {
                transaction.hide(fragment);
            }
        }
        Fragment fragment = manager.findFragmentByTag("tab" + index);
        if (fragment == null) {
            transaction.add(R.id.layout_content, newTab(index), "tab" + index);
        } else {
            transaction.show(fragment);
        }
        // Committed at once, so the tag lookups of the next call see this tab.
        transaction.commitNow();
        for (int i = 0; i < tabs.length; i++) {
            // Only the chosen index gets mainColor. The car tab is never chosen, so it always
            // stays contentColor.
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.mainColor : R.color.contentColor));
        }
        current = index;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (v == tabs[i]) {
                if (i == TAB_CAR) {
                    Intent intent = new Intent();
                    intent.setClass(this, ShopCarActivity.class);
                    startActivity(intent);
                } else {
                    showTab(i);
                }
            }
        }
    }

    /**
     * The tabs ask through ActivityCompat.requestPermissions(getActivity(), ...), so the result
     * arrives here; it belongs to the tab that is showing (code 100 means camera in one tab and
     * phone in another).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Looked up through current, so the result goes to whichever tab is showing when it
        // arrives.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("tab" + current);
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 双击退出函数
     */
    private void exitBy2Click() {
        // The first press arms the exit and starts a two-second Timer that disarms it. A second
        // press inside that window finishes the activity.
        if (isExit == false) {
            isExit = true;
            Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            finish();
        }
    }
}
