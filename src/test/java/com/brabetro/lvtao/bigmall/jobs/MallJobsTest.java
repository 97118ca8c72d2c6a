/*
 * Robolectric tests of the mall side: the category tab and CategoryActivity, goods lists and
 * details, buying and collecting, comments, shop pages and the old home screen. They read screens
 * through has, tap and find, which search the visible view tree for an exact text. They check the
 * server's effects through the Store tables. awaitStart and nextStarted drain the app's queue of
 * started intents. popup returns the latest PopupWindow's content once queued main-thread work has
 * run. Several tests depend on data the others also use, such as cart row 101 holding two items.
 */
package com.brabetro.lvtao.bigmall.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brabetro.lvtao.bigmall.AppTest;
import com.brabetro.lvtao.bigmall.Common.LoginActivity;
import com.brabetro.lvtao.bigmall.MainActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Seller.SafeCenterActivity;
import com.brabetro.lvtao.bigmall.User.Category.AllCommentActivity;
import com.brabetro.lvtao.bigmall.User.Category.CategoryActivity;
import com.brabetro.lvtao.bigmall.User.Category.GoodsDetailsActivity;
import com.brabetro.lvtao.bigmall.User.Category.GoodsListActivity;
import com.brabetro.lvtao.bigmall.User.Home.HomeActivity;
import com.brabetro.lvtao.bigmall.User.Home.ShopActivity;
import com.brabetro.lvtao.bigmall.User.TakeOut.ConfirmLocalOrderActivity;
import com.brabetro.lvtao.bigmall.User.TakeOut.LocalShopCommentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubserver.Store;
import stubserver.StubServer;

/** J14 categories, J15 goods details, J16 mall shop, J18 the old mall home. */
public class MallJobsTest extends AppTest {

    @Test
    public void categoryTabLeadsThroughTheGoodsListToTheGoods() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tv_tab_1);
        // The waits cover the first title's sections; settle then lets the screen's own follow-up
        // load finish before the test taps anything.
        waitUntil("categories", () -> has(main, "服饰鞋包") && has(main, "男装") && has(main, "T恤") && has(main, "运动鞋"));
        settle(); // the first title's own load, which the screen makes by itself
        assertTrue(has(main, "数码电器"));
        // The sections of 数码电器 are absent until its title is tapped.
        assertFalse(has(main, "耳机"));

        tap(main, "数码电器");
        waitUntil("the sections of 数码电器", () -> has(main, "影音娱乐") && has(main, "耳机") && !has(main, "男装"));
        tap(main, "耳机");
        Intent list = awaitStart(GoodsListActivity.class);
        // The tapped section's id travels as parent_id to GoodsListActivity.
        assertEquals("311", list.getStringExtra("parent_id"));

        // Started by the test from the intent that awaitStart took off the queue.
        GoodsListActivity goods = start(GoodsListActivity.class, list);
        waitUntil("the goods of 耳机", () -> has(goods, "蓝牙耳机"));
        String text = screenText(goods);
        // The message of the assertion is the whole screen text, so a failure shows what was on
        // screen.
        assertTrue(text, text.contains("412人付款") && text.contains("￥129.00") && text.contains("鲜果坊 >"));
        tap(goods, "蓝牙耳机");
        assertEquals("4", awaitStart(GoodsDetailsActivity.class).getStringExtra("pid"));
    }

    @Test
    public void categoryTabOfflineOffersARetryAndGoesWithItsTab() throws Exception {
        // Built through a controller so that newIntent can be sent later without a new activity.
        ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup();
        MainActivity main = shown.get();
        settle(); // the home tab's own loads
        offline(() -> {
            click(main, R.id.tv_tab_1);
            // The empty view of the category list, which the retry text is shown in.
            View empty = ((ListView) main.getSupportFragmentManager().findFragmentByTag("tab1").getView().findViewById(R.id.list_view)).getEmptyView();
            waitUntil("the retry", () -> empty.getVisibility() == View.VISIBLE);
            // The server comes back inside the offline block, so the retry tap is what reloads the
            // categories.
            StubServer.start();
            tap(empty, "暂无数据，点击刷新");
            waitUntil("categories", () -> has(main, "服饰鞋包") && has(main, "T恤") && empty.getVisibility() == View.GONE);
            // newIntent rebuilds the tabs. The old empty view then has no parent, so it was
            // detached from the screen.
            shown.newIntent(new Intent(app(), MainActivity.class)); // as a log-in does: the tabs are made anew
            assertNull(empty.getParent());
        });
    }

    @Test
    public void categoryActivityOfflineOffersARetry() throws Exception {
        CategoryActivity categories = start(CategoryActivity.class);
        waitUntil("categories", () -> has(categories, "服饰鞋包") && has(categories, "T恤"));
        settle();
        offline(() -> {
            tap(categories, "数码电器");
            waitUntil("the retry", () -> has(categories, "暂无数据，点击刷新"));
            StubServer.start();
            tap(categories, "暂无数据，点击刷新");
            waitUntil("categories", () -> has(categories, "服饰鞋包") && has(categories, "T恤") && !has(categories, "暂无数据，点击刷新"));
        });
    }

    @Test
    public void categoryActivityAndAnEmptyCategory() {
        CategoryActivity categories = start(CategoryActivity.class);
        waitUntil("categories", () -> has(categories, "服饰鞋包") && has(categories, "T恤"));
        settle();
        tap(categories, "数码电器");
        waitUntil("the sections of 数码电器", () -> has(categories, "充电器"));
        tap(categories, "充电器");
        follow(categories, GoodsListActivity.class);
        waitUntil("the empty-category toast", () -> "该分类暂无商品，去其他分类逛逛吧".equals(lastToast()));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void goodsDetailsCollectBuyNowAndShop() {
        loginAs(1001);
        GoodsDetailsActivity details = details("1");
        String text = screenText(details);
        assertTrue(text, text.contains("￥59.00") && text.contains("优选旗舰店"));
        assertTrue(text, text.contains("面料很舒服，尺码标准。") && text.contains("李小红") && text.contains("白色 M"));
        assertEquals("2", text(details.getWindow().getDecorView(), R.id.tv_left_num));
        assertEquals("3", text(details.getWindow().getDecorView(), R.id.tv_right_num));

        click(details, R.id.layout_bottom_collection);
        // Collecting both adds a row to collections and swaps the star icon; uncollecting undoes
        // both.
        waitUntil("the goods collected", () -> collection(1001, "goods_id", 1) != null && star(details) == R.mipmap.good_bottom_2_s);
        click(details, R.id.layout_bottom_collection);
        waitUntil("the goods uncollected", () -> collection(1001, "goods_id", 1) == null && star(details) == R.mipmap.good_bottom_2);

        click(details, R.id.layout_bottom_buy);
        View dialog = popup();
        tap(dialog, "白色 M");
        // Picking a spec shows its stock of 20. The quantity starts at 1, and the add button
        // raises it to 2.
        assertEquals("库存20件", text(dialog, R.id.tv_type_number));
        assertEquals("1", text(dialog, R.id.et_number));
        click(dialog, R.id.layout_add);
        assertEquals("2", text(dialog, R.id.et_number));
        click(dialog, R.id.layout_confirm);
        waitUntil("buy now to open the checkout", () -> shadowOf(details).peekNextStartedActivity() != null);
        ConfirmLocalOrderActivity checkout = follow(details, ConfirmLocalOrderActivity.class);
        assertEquals("16", checkout.getIntent().getStringExtra("store_id"));
        assertEquals("1", checkout.getIntent().getStringExtra("type"));
        waitUntil("the shop's cart", () -> has(checkout, "纯棉短袖T恤") && has(checkout, "x4") && has(checkout, "休闲运动鞋"));
        // Cart row 101 held 2 before this test, and buying 2 more gives 4.
        assertEquals(4, Store.find("mall_cart", "key_id", 101).optInt("num"));

        click(details, R.id.layout_shop_right);
        assertEquals("16", follow(details, ShopActivity.class).getIntent().getStringExtra("shopId"));
        click(details, R.id.layout_all_comment);
        LocalShopCommentActivity reviews = follow(details, LocalShopCommentActivity.class);
        waitUntil("the shop's own reviews", () -> has(reviews, "发货快，包装很用心"));
        // The review list holds the shop's own reviews, not those of another shop.
        assertFalse(has(reviews, "牛肉给得很足，汤也好喝"));
    }

    @Test
    public void goodsDetailsRules() throws Exception {
        // A controller again, so the activity can be stopped and resumed around the login.
        ActivityController<GoodsDetailsActivity> shown = Robolectric.buildActivity(GoodsDetailsActivity.class,
                new Intent(app(), GoodsDetailsActivity.class).putExtra("pid", "1")).setup();
        GoodsDetailsActivity details = shown.get();
        waitUntil("the goods", () -> details.findViewById(R.id.layout_bottom_buy) != null);
        click(details, R.id.layout_bottom_collection);
        // While logged out, both collect and buy open LoginActivity.
        follow(details, LoginActivity.class);
        click(details, R.id.layout_bottom_buy);
        follow(details, LoginActivity.class);
        shown.pause().stop();

        loginAs(1001);
        shown.restart().resume();
        click(details, R.id.layout_bottom_buy);
        // After the login, buy opens the spec dialog and no activity.
        assertNull(shadowOf(details).getNextStartedActivity());
        // Tapping the dialog's background closes it.
        click(popup(), R.id.layout_bg);
        assertFalse(shadowOf(app()).getLatestPopupWindow().isShowing());

        GoodsDetailsActivity mine = details("1");
        click(mine, R.id.layout_bottom_buy);
        View dialog = popup();
        click(dialog, R.id.layout_confirm);
        // Confirming without a spec refuses and closes the dialog.
        assertEquals("请选全规格", lastToast());
        assertFalse(shadowOf(app()).getLatestPopupWindow().isShowing());

        click(mine, R.id.layout_bottom_buy);
        View sold = popup();
        tap(sold, "黑色 L");
        assertEquals("库存0件", text(sold, R.id.tv_type_number));
        click(sold, R.id.layout_confirm);
        // A spec with no stock refuses on quantity.
        assertEquals("请选择商品数量", lastToast());

        click(mine, R.id.layout_bottom_buy);
        View more = popup();
        tap(more, "白色 M");
        // An emptied quantity counts as zero, so one press of add shows 1.
        type(more, R.id.et_number, "");
        click(more, R.id.layout_add);
        assertEquals("1", text(more, R.id.et_number));
        // 19 are asked against a stock of 20 while row 101 already holds 2. The server refuses,
        // the cart keeps its 2, and no checkout opens.
        type(more, R.id.et_number, "19");
        click(more, R.id.layout_confirm);
        waitUntil("the stock refusal", () -> "库存不足".equals(lastToast()));
        assertEquals(2, Store.find("mall_cart", "key_id", 101).optInt("num"));
        assertNull(shadowOf(mine).getNextStartedActivity());

        offline(() -> {
            // A details screen opened offline reports the network failure as a toast.
            start(GoodsDetailsActivity.class, new Intent().putExtra("pid", "1"));
            waitUntil("the network failure", () -> "网络出现了问题".equals(lastToast()));
        });
    }

    @Test
    public void allCommentsOfTheGoods() {
        AllCommentActivity comments = start(AllCommentActivity.class, new Intent().putExtra("pid", "1"));
        waitUntil("the comments", () -> has(comments, "面料很舒服，尺码标准。") && has(comments, "洗了两次没有变形。"));
        String text = screenText(comments);
        // The second comment shows above the first.
        assertTrue(text, text.indexOf("洗了两次没有变形。") < text.indexOf("面料很舒服，尺码标准。"));
        assertTrue(text, text.contains("张小明") && text.contains("黑色 L") && text.contains("感谢支持！"));

        // The picture filter keeps only the comment that has pictures.
        click(comments, R.id.layout_top_4);
        waitUntil("the comments with pictures", () -> has(comments, "面料很舒服，尺码标准。") && !has(comments, "洗了两次没有变形。"));
    }

    @Test
    public void mallShopFollowAndGoods() {
        loginAs(1001);
        ShopActivity shop = shop("16");
        String text = screenText(shop);
        // "关注" is also part of "已关注", so the negative check is what shows the shop is not
        // followed.
        assertTrue(text, text.contains("粉丝：2") && text.contains("关注") && !text.contains("已关注"));
        assertTrue(text, text.contains("纯棉短袖T恤") && text.contains("休闲运动鞋") && text.contains("印花短袖T恤"));
        assertFalse(text, text.contains("蓝牙耳机"));

        tap(shop, "关注");
        waitUntil("followed", () -> has(shop, "已关注"));
        assertNotNull(collection(1001, "store_id", 16));
        ShopActivity again = shop("16");
        // A fresh shop screen reloads the count: 2 followers plus this user make 3.
        assertTrue(screenText(again), has(again, "粉丝：3") && has(again, "已关注"));
        tap(again, "已关注");
        // has compares whole texts, so "关注" here matches only the unfollowed button.
        waitUntil("unfollowed", () -> has(again, "关注") && collection(1001, "store_id", 16) == null);

        tap(again, "休闲运动鞋");
        assertEquals("2", follow(again, GoodsDetailsActivity.class).getIntent().getStringExtra("pid"));
    }

    @Test
    public void homeActivityAfterTheSellerLogsOut() {
        loginAs(1003);
        SafeCenterActivity safe = start(SafeCenterActivity.class);
        click(safe, R.id.layout_exit);
        // The default of true makes the check fail if the key is missing, not only if it is true.
        assertFalse(app().getSharedPreferences("userInfoFile", Context.MODE_PRIVATE).getBoolean("isLogin", true));
        HomeActivity home = follow(safe, HomeActivity.class);
        assertTrue(screenText(home), has(home, "首页"));
        assertNotNull(home.findViewById(R.id.layout_item_3));
        assertNotNull(home.findViewById(R.id.convenientBanner));
        // A tile with no product behind it starts nothing.
        click(home, R.id.layout_item_0); // a product tile, with no product loaded
        assertNull(nextStarted(home));
    }

    private GoodsDetailsActivity details(String pid) {
        GoodsDetailsActivity details = start(GoodsDetailsActivity.class, new Intent().putExtra("pid", pid));
        waitUntil("the goods", () -> details.findViewById(R.id.layout_bottom_buy) != null);
        return details;
    }

    private ShopActivity shop(String id) {
        ShopActivity shop = start(ShopActivity.class, new Intent().putExtra("shopId", id));
        waitUntil("the shop", () -> has(shop, "优选旗舰店") && has(shop, "纯棉短袖T恤"));
        return shop;
    }

    /**
     * The latest popup of the app, asserted present. The main looper is idled so posted layout
     * work runs before the caller uses the view.
     */
    private static View popup() {
        PopupWindow window = shadowOf(app()).getLatestPopupWindow();
        assertNotNull(window);
        View view = window.getContentView();
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static int star(Activity details) {
        // The resource the icon was created from tells which star is shown.
        return shadowOf(((ImageView) details.findViewById(R.id.iv_collect)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Scans the user's collection rows for one whose key column equals id; null if none does.
     */
    private static JSONObject collection(int userId, String key, int id) {
        for (JSONObject c : Store.findAll("collections", "user_id", userId)) {
            if (c.optInt(key) == id) {
                return c;
            }
        }
        return null;
    }

    /** Waits until the app starts an activity of this class; other starts (e.g. permission requests) pass by. */
    static Intent awaitStart(Class<?> type) {
        // A one-slot array, because the lambda can only capture effectively final variables.
        Intent[] found = new Intent[1];
        waitUntil(type.getSimpleName() + " to start", () -> {
            // Each poll drains started intents until one matches. Non-matching intents are taken
            // off the queue and lost, and once a match is found the loop stops, so later starts
            // stay queued.
            for (Intent next = nextStarted(); found[0] == null && next != null; next = nextStarted()) {
                found[0] = next.getComponent() != null && type.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static boolean has(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /** Taps the shown text: the nearest clickable view that holds it. */
    static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("no text to tap: " + text, view);
        // Climbs to the nearest ancestor with a click listener. If none has one, the top view
        // reached is clicked anyway.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs the work the click posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown TextView whose text is exactly this. */
    static View find(View view, String text) {
        // Invisible and gone views are skipped with their whole subtree, so hidden text is never
        // found. The search is depth-first and returns the first match in child order.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
