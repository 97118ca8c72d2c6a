/*
 * Checks the app's entry points: the launcher intent must resolve to LoginActivity and the
 * application object must be an LTApp. It also checks that each bottom tab of MainActivity makes
 * its own fragment the only visible one, while the cart tab starts ShopCarActivity and leaves the
 * shown fragment as it was. The shown helper returns the single visible fragment and fails at once
 * if two are visible.
 */
package com.brabetro.lvtao.bigmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;

import com.brabetro.lvtao.bigmall.Common.LoginActivity;
import com.brabetro.lvtao.bigmall.User.Category.CategoryFragment;
import com.brabetro.lvtao.bigmall.User.Home.HouseFragment;
import com.brabetro.lvtao.bigmall.User.Mine.MineFragment;
import com.brabetro.lvtao.bigmall.User.Order.OrderFragment;
import com.brabetro.lvtao.bigmall.User.ShopCar.ShopCarActivity;
import com.brabetro.lvtao.bigmall.User.TakeOut.TakeOutFragment;

import org.junit.Test;

import java.util.List;

public class StartUpTest extends AppTest {
    @Test
    public void launcherIsTheLoginScreenAndLtAppRuns() {
        // The query is limited to the app's own package, so launcher activities of other installed
        // packages are not among the matches.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(main, 0);
        assertEquals(LoginActivity.class.getName(), found.get(0).activityInfo.name);
        assertTrue(app() instanceof LTApp);
    }

    @Test
    public void eachTabShowsItsFragmentAndTheCartTabOpensTheCart() {
        MainActivity main = start(MainActivity.class);
        assertTrue(shown(main) instanceof HouseFragment);
        // tabs[i] is paired with fragments[i]; tv_tab_3 is left out because it opens an activity,
        // and tv_tab_0 comes last so the loop ends back on the home fragment.
        int[] tabs = {R.id.tv_tab_1, R.id.tv_tab_2, R.id.tv_tab_4, R.id.tv_tab_5, R.id.tv_tab_0};
        Class<?>[] fragments = {CategoryFragment.class, TakeOutFragment.class, OrderFragment.class, MineFragment.class, HouseFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            assertTrue(fragments[i].getSimpleName(), fragments[i].isInstance(shown(main)));
        }
        click(main, R.id.tv_tab_3);
        assertEquals(ShopCarActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // The cart tap must not switch fragments: home, shown since the loop's last tap, stays
        // visible.
        assertTrue(shown(main) instanceof HouseFragment);
    }

    /**
     * Returns null when no fragment is visible.
     */
    private static Fragment shown(MainActivity main) {
        Fragment visible = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                assertTrue("two tabs show at once", visible == null);
                visible = fragment;
            }
        }
        return visible;
    }
}
