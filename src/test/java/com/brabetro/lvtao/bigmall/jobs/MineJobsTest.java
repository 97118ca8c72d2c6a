/*
 * Drives the app's Mine tab and the account screens reached from it under Robolectric, reading and
 * editing the Store tables that the server answers from. Each test logs in as a user id (or stays
 * logged out), opens a screen, and waits with waitUntil for the asynchronous answer. It then
 * clicks entries and checks the next started intent, the toasts or the rows written. The main
 * field holds the MainActivity whose tab is under test, so fromTab can read what it started. The
 * started helpers assert an intent's target class, and pageList reaches a view inside a pager
 * page's fragment once that fragment has a view.
 */
package com.brabetro.lvtao.bigmall.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.brabetro.lvtao.bigmall.AppTest;
import com.brabetro.lvtao.bigmall.Common.ApplySellerActivity;
import com.brabetro.lvtao.bigmall.Common.LoginActivity;
import com.brabetro.lvtao.bigmall.MainActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Seller.BillManagerActivity;
import com.brabetro.lvtao.bigmall.User.Category.GoodsDetailsActivity;
import com.brabetro.lvtao.bigmall.User.Category.PayActivity;
import com.brabetro.lvtao.bigmall.User.Home.ShopActivity;
import com.brabetro.lvtao.bigmall.User.Home.WebActivity;
import com.brabetro.lvtao.bigmall.User.Mine.CouponActivity;
import com.brabetro.lvtao.bigmall.User.Mine.MineActivity;
import com.brabetro.lvtao.bigmall.User.Mine.MessageActivity;
import com.brabetro.lvtao.bigmall.User.Mine.MyAddressActivity;
import com.brabetro.lvtao.bigmall.User.Mine.MyCollectionActivity;
import com.brabetro.lvtao.bigmall.User.Mine.MyGoodsActivity;
import com.brabetro.lvtao.bigmall.User.Mine.MyOrderActivity;
import com.brabetro.lvtao.bigmall.User.Mine.MyPointActivity;
import com.brabetro.lvtao.bigmall.User.Mine.MyShopActivtiy;
import com.brabetro.lvtao.bigmall.User.Mine.MyWalletActivity;
import com.brabetro.lvtao.bigmall.User.Mine.SettingActivity;
import com.brabetro.lvtao.bigmall.User.Mine.Shop.DetailsManagerActivity;
import com.brabetro.lvtao.bigmall.User.Mine.UserInfoActivity;
import com.brabetro.lvtao.bigmall.User.Mine.VipActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.function.Supplier;

import stubserver.Store;

/** J22, J24-J29: the Mine tab, coupons, collections, messages, points log, VIP and the user's stores. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineJobsTest extends AppTest {
    /**
     * Assigned inside the call mine(main = mineTab()) by each Mine-tab test and read only by
     * fromTab; in tests that never assign it, fromTab has no activity to read.
     */
    private MainActivity main;

    @Test
    public void mineTabLoggedOutSendsEveryEntryToLogIn() {
        // Assigning main in the same expression that fetches the tab view keeps fromTab pointed at
        // the activity whose tab is inspected.
        View tab = mine(main = mineTab());
        assertEquals("未登录", text(tab, R.id.tv_user));
        assertEquals(View.GONE, tab.findViewById(R.id.tv_shop_title).getVisibility());
        // Each listed entry must start LoginActivity while nobody is logged in; fromTab is checked
        // right after each click, so every assertion belongs to that one click.
        for (int id : new int[]{R.id.layout_all_order, R.id.layout_cell_2, R.id.layout_cell_5, R.id.layout_common_5, R.id.layout_setting}) {
            click(tab, id);
            fromTab(LoginActivity.class);
        }
    }

    @Test
    public void mineTabShowsTheStoreOwnerBalancesAndMerchantSection() {
        loginAs(1003);
        View tab = mine(main = mineTab());
        JSONObject account = Store.find("point_accounts", "userId", 1003);
        // The name and the first balance only appear after the server answers, so the test waits
        // for both before reading the other fields. tv_top_0 is compared with a different yuan
        // sign from tv_top_1 and tv_top_2, and the strings must match exactly.
        waitUntil("the user and the balances", () -> text(tab, R.id.tv_user).equals("王老板")
                && text(tab, R.id.tv_top_0).equals("¥" + account.optDouble("balance")));
        // optDouble makes the expected text use Java's double formatting, so a stored 50 is
        // expected as "￥50.0".
        assertEquals("￥" + account.optDouble("countProfit"), text(tab, R.id.tv_top_1));
        assertEquals("￥" + account.optDouble("balance"), text(tab, R.id.tv_top_2));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_shop_title).getVisibility());
        // Loading the store owner's data is expected to save shop_id "1" in the userInfoFile
        // preferences; the same "1" comes back below as the shop_id extra of the wallet and bills
        // screens.
        assertEquals("1", app().getSharedPreferences("userInfoFile", 0).getString("shop_id", ""));

        // Every click here is followed at once by fromTab, so each assertion checks the intent
        // that this one entry started.
        click(tab, R.id.layout_shop_0);
        assertEquals("https://shop.example/index.php/App/index/store_info?store_id=1", fromTab(WebActivity.class).getStringExtra("url"));
        click(tab, R.id.layout_all_order);
        assertEquals("1", fromTab(MyOrderActivity.class).getStringExtra("type"));
        click(tab, R.id.layout_cell_0);
        fromTab(UserInfoActivity.class);
        click(tab, R.id.layout_cell_1);
        assertEquals("1", fromTab(MyWalletActivity.class).getStringExtra("shop_id"));
        click(tab, R.id.layout_cell_2);
        fromTab(MyAddressActivity.class);
        click(tab, R.id.layout_cell_3);
        assertEquals("1", fromTab(BillManagerActivity.class).getStringExtra("shop_id"));
        click(tab, R.id.layout_cell_4);
        fromTab(ApplySellerActivity.class);
    }

    @Test
    public void mineTabOfAPlainUserHasNoMerchantSectionAndAStaleLogInIsToldSo() throws Exception {
        loginAs(1001);
        View tab = mine(main = mineTab());
        waitUntil("the user", () -> text(tab, R.id.tv_user).equals("张小明"));
        assertEquals(View.GONE, tab.findViewById(R.id.tv_shop_title).getVisibility());
        // User 1001 has no store, so the bills entry only shows a toast and nextStarted finds
        // nothing.
        click(tab, R.id.layout_cell_3);
        assertEquals("请先申请入驻", lastToast());
        assertEquals(null, nextStarted(main));
        click(tab, R.id.layout_cell_1);
        // Robolectric records started intents without launching them, so the wallet intent taken
        // from the tab is replayed into a freshly built MyWalletActivity.
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class, fromTab(MyWalletActivity.class)).setup().get();
        click(wallet, R.id.layout_cell_2);
        follow(wallet, DetailsManagerActivity.class);
        // The toast comes from the server's answer about the user's store, so it is awaited rather
        // than checked right after follow.
        waitUntil("the server's answer", () -> ShadowToast.showedToast("店铺不存在"));

        // Changing the stored token makes the saved login no longer match the server's record, so
        // reopening the tab must show the expired-login toast and fall back to the logged-out
        // label.
        Store.find("users", "id", 1001).put("token", "another-device");
        View again = mine(main = mineTab());
        waitUntil("the refusal", () -> "登录已失效，请重新登录".equals(lastToast()));
        assertEquals("未登录", text(again, R.id.tv_user));
    }

    @Test
    public void mineTabEntriesThatNeedTheAccountDoNothingWhileTheServerIsDown() throws Exception {
        loginAs(1001);
        // The whole block runs inside offline, so the tab's account request fails; settle lets
        // that failure finish before the clicks, and each listed entry must then start nothing.
        offline(() -> {
            View tab = mine(main = mineTab());
            settle();
            for (int id : new int[]{R.id.layout_top_2, R.id.layout_common_1, R.id.layout_common_2, R.id.layout_common_3, R.id.layout_common_4}) {
                click(tab, id);
                assertNull(nextStarted(main));
            }
        });
    }

    @Test
    public void leavingTheMineTabBeforeItsUserLoadsDoesNotCrash() throws Exception {
        loginAs(1002);
        ActivityController<MainActivity> shown;
        synchronized (Store.class) { // the stand-in waits for its Store: it answers once the screen is gone
            shown = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup();
            // Clicking tv_tab_5 opens the tab whose user request is held back by the lock until
            // after destroy.
            click(shown.get(), R.id.tv_tab_5);
            shown.pause().stop().destroy();
        }
        // settle lets the delayed answers reach the destroyed screen; the test passes as long as
        // nothing throws there.
        settle();
        // The second round repeats the same lifecycle with a token that no longer matches, so the
        // late answer is a refusal, and its toast must still appear after the screen is gone.
        Store.find("users", "id", 1002).put("token", "another-device");
        synchronized (Store.class) {
            shown = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup();
            click(shown.get(), R.id.tv_tab_5);
            shown.pause().stop().destroy();
        }
        waitUntil("the refusal", () -> "登录已失效，请重新登录".equals(lastToast()));
    }

    @Test
    public void theOlderMinePageOpensTheOrdersTheProfileAndTheSettings() {
        loginAs(1001);
        MineActivity page = start(MineActivity.class);
        // entries and types are parallel arrays: entry i must start MyOrderActivity with type
        // types[i], so layout_order_1 gives "3".
        int[] entries = {R.id.layout_all_order, R.id.layout_order_0, R.id.layout_order_1, R.id.layout_order_3};
        String[] types = {"1", "2", "3", "4"};
        for (int i = 0; i < entries.length; i++) {
            click(page, entries[i]);
            assertEquals(types[i], started(page, MyOrderActivity.class).getStringExtra("type"));
        }
        click(page, R.id.tv_user);
        started(page, UserInfoActivity.class);
        click(page, R.id.layout_setting);
        started(page, SettingActivity.class);
    }

    @Test
    public void couponsLeftBeforeTheServerRefusesDoNotCrash() {
        // Nobody is logged in: the stand-in refuses each of the three pages ("400", no such user).
        synchronized (Store.class) { // the stand-in waits for its Store: it answers once the screen is gone
            ActivityController<CouponActivity> shown = Robolectric.buildActivity(CouponActivity.class,
                    new Intent(app(), CouponActivity.class)).setup();
            // pageList waits until page i's fragment exists and has a view, so all three pages are
            // built before the screen is destroyed.
            for (int i = 0; i < 3; i++) {
                pageList(shown.get(), i, R.id.list_view);
            }
            shown.pause().stop().destroy();
        }
        // One toast per page is expected even though the screen is already destroyed; the last one
        // carries the server's "400" text.
        waitUntil("three refusals", () -> ShadowToast.shownToastCount() == 3);
        assertEquals("400", lastToast());
    }

    @Test
    public void couponsShowUnusedUsedAndExpiredTabs() {
        loginAs(1001);
        CouponActivity coupons = start(CouponActivity.class);
        ListView[] tabs = new ListView[3];
        for (int i = 0; i < 3; i++) {
            tabs[i] = pageList(coupons, i, R.id.list_view);
        }
        // A non-null adapter on each tab is the sign that its answer has arrived; the counts below
        // expect 2, 1 and 1 coupons.
        waitUntil("three lists", () -> tabs[0].getAdapter() != null && tabs[1].getAdapter() != null && tabs[2].getAdapter() != null);
        assertEquals(2, tabs[0].getAdapter().getCount());
        assertEquals("优选旗舰店\n￥10\n满99元使用", rowText(tabs[0].getChildAt(0), R.id.tv_title, R.id.tv_price, R.id.tv_sub_price));
        assertEquals("鲜果坊\n￥5\n满39元使用", rowText(tabs[0].getChildAt(1), R.id.tv_title, R.id.tv_price, R.id.tv_sub_price));
        assertEquals(1, tabs[1].getAdapter().getCount());
        // Only the first tab's rows are checked with tv_title; the used and expired rows are
        // compared on price and condition alone.
        assertEquals("￥20\n满199元使用", rowText(tabs[1].getChildAt(0), R.id.tv_price, R.id.tv_sub_price));
        assertEquals(1, tabs[2].getAdapter().getCount());
        assertEquals("￥8\n满59元使用", rowText(tabs[2].getChildAt(0), R.id.tv_price, R.id.tv_sub_price));
        // The expired coupon's time range is matched against a pattern that allows a few months,
        // not against one exact string.
        assertTrue(rowText(tabs[2].getChildAt(0), R.id.tv_time).matches("2019-0[16]-\\d\\d-2019-0[67]-\\d\\d"));

        // Clicking layout_there must show line_there and hide line_one.
        click(coupons, R.id.layout_there);
        assertEquals(View.VISIBLE, coupons.findViewById(R.id.line_there).getVisibility());
        assertEquals(View.INVISIBLE, coupons.findViewById(R.id.line_one).getVisibility());
    }

    @Test
    public void collectionsShowTheCollectedGoodsAndShopsAndOpenThem() {
        loginAs(1001);
        GoodsDetailsActivity details = start(GoodsDetailsActivity.class, new Intent().putExtra("pid", "3"));
        waitUntil("the goods", () -> screenText(details).contains("保温水杯"));
        // Collecting goods 3 here adds a third collected item; the wait on the collections row
        // makes sure it is stored before the list below is read, where it is expected first.
        click(details, R.id.layout_bottom_collection);
        waitUntil("collected", () -> Store.find("collections", "goods_id", 3) != null);

        MyCollectionActivity collection = start(MyCollectionActivity.class);
        RecyclerView goods = pageList(collection, 0, R.id.recyclerView);
        RecyclerView shops = pageList(collection, 1, R.id.recyclerView);
        waitUntil("goods and shops", () -> goods.getChildCount() == 3 && shops.getChildCount() == 1);
        assertEquals("保温水杯\n￥45.00\n￥69.00", rowText(goods.getChildAt(0), R.id.tv_title, R.id.tv_price, R.id.tv_old_price));
        assertEquals("蓝牙耳机", rowText(goods.getChildAt(1), R.id.tv_title));
        assertEquals("休闲运动鞋", rowText(goods.getChildAt(2), R.id.tv_title));
        assertEquals("鲜果坊", rowText(shops.getChildAt(0), R.id.tv_name));
        // Rows carry their goods ids, so the second row opens pid "4", not a value derived from
        // its position.
        click(goods.getChildAt(1), R.id.layout_item);
        assertEquals("4", started(collection, GoodsDetailsActivity.class).getStringExtra("pid"));
        // layout_right switches to the shops page before its row is clicked.
        click(collection, R.id.layout_right);
        click(shops.getChildAt(0), R.id.layout_item);
        assertEquals("17", started(collection, ShopActivity.class).getStringExtra("shopId"));

        MyGoodsActivity mine = start(MyGoodsActivity.class);
        ListView list = mine.findViewById(R.id.home_list_view);
        waitUntil("the collected goods", () -> list.getChildCount() == 3);
        // MyGoodsActivity lists the same three collected goods in a ListView with price, sales and
        // shop; here the third row opens pid "2".
        assertEquals("蓝牙耳机\n￥129.00\n412人付款\n鲜果坊>", rowText(list.getChildAt(1), R.id.tv_name, R.id.tv_price, R.id.tv_sale, R.id.tv_shop));
        click(list.getChildAt(2), R.id.layout_item);
        assertEquals("2", started(mine, GoodsDetailsActivity.class).getStringExtra("pid"));
    }

    @Test
    public void messagesListNewestFirstAndOpenTheHtml() {
        loginAs(1001);
        MessageActivity messages = start(MessageActivity.class);
        ListView list = messages.findViewById(R.id.list_view);
        waitUntil("three messages", () -> list.getChildCount() == 3);
        assertEquals("订单发货通知\n2019-06-02 18:15:00", rowText(list.getChildAt(0), R.id.tv_title, R.id.tv_time));
        assertEquals("欢迎加入", rowText(list.getChildAt(2), R.id.tv_title));
        click(list.getChildAt(1), R.id.layout_item);
        Intent web = started(messages, WebActivity.class);
        // The message is passed as html with an empty url, and a WebActivity built from that
        // intent must show its title text.
        assertEquals("", web.getStringExtra("url"));
        assertEquals("<p>您有一张<b>10元</b>优惠券已到账，满99元可用。</p>", web.getStringExtra("html"));
        assertTrue(screenText(Robolectric.buildActivity(WebActivity.class, web).setup().get()).contains("通知详情"));
    }

    @Test
    public void pointsLogShowsTheTotalAndTheAllInOutPages() {
        loginAs(1001);
        MyPointActivity points = start(MyPointActivity.class);
        ListView all = pageList(points, 0, R.id.list_view);
        ListView in = pageList(points, 1, R.id.list_view);
        ListView out = pageList(points, 2, R.id.list_view);
        waitUntil("the pages and the total", () -> all.getChildCount() == 4 && in.getChildCount() == 3 && out.getChildCount() == 1
                && !text(points, R.id.tv_point).isEmpty());
        assertEquals("140", text(points, R.id.tv_point));
        // The remaining column follows the rows in order: 100, then 150 after the +50 that the
        // totals force, 120 after the -30, and 140 after the final +20, which matches the total
        // shown and the third row of the in page.
        assertEquals("+100\n-0\n100\n注册赠送", rowText(all.getChildAt(0), R.id.tv_in, R.id.tv_out, R.id.tv_rest, R.id.tv_remark));
        assertEquals("+0\n-30\n120\n积分抵扣", rowText(all.getChildAt(2), R.id.tv_in, R.id.tv_out, R.id.tv_rest, R.id.tv_remark));
        assertEquals("+20\n140", rowText(in.getChildAt(2), R.id.tv_in, R.id.tv_rest));
        assertEquals("-30\n积分抵扣", rowText(out.getChildAt(0), R.id.tv_out, R.id.tv_remark));
    }

    @Test
    public void vipShowsTheLevelAndBuyingOpensPayActivity() {
        loginAs(1001);
        VipActivity vip = start(VipActivity.class);
        JSONObject account = Store.find("point_accounts", "userId", 1001);
        waitUntil("the level", () -> text(vip, R.id.tv_level).equals("普通会员"));
        // The VIP screen shows the same account fields as String.valueOf of the double, without
        // the currency sign used on the Mine tab.
        assertEquals(String.valueOf(account.optDouble("countProfit")), text(vip, R.id.tv_top_0));
        assertEquals(String.valueOf(account.optDouble("bonusCount")), text(vip, R.id.tv_top_1));
        assertEquals(String.valueOf(account.optDouble("balance")), text(vip, R.id.tv_top_2));
        click(vip, R.id.layout_cell_2);
        assertEquals("3", nextStarted(vip).getStringExtra("type"));

        click(vip, R.id.layout_vip);
        // Buying first creates an order on the server, so the test waits for an activity to be
        // started instead of checking right after the click.
        waitUntil("PayActivity", () -> shadowOf(vip).peekNextStartedActivity() != null);
        Intent pay = started(vip, PayActivity.class);
        JSONObject order = Store.find("vip_orders", "user_id", 1001);
        // The pay intent's order_id must equal the order_on of the vip_orders row just written,
        // and that row must still be unpaid.
        assertEquals(order.optString("order_on"), pay.getStringExtra("order_id"));
        assertEquals("1", pay.getStringExtra("vip"));
        assertEquals(0, order.optInt("paid"));
        assertTrue(screenText(Robolectric.buildActivity(PayActivity.class, pay).setup().get()).contains("￥199.00"));
    }

    @Test
    public void aMemberIsNotSoldVipAgain() {
        loginAs(1002);
        VipActivity vip = start(VipActivity.class);
        // User 1002 is already a member, so buying is refused with a toast, nothing is started and
        // no vip_orders row is written.
        waitUntil("the level", () -> text(vip, R.id.tv_level).equals("一级会员"));
        click(vip, R.id.layout_vip);
        waitUntil("the refusal", () -> "您已是会员".equals(lastToast()));
        assertEquals(null, nextStarted(vip));
        assertTrue(Store.table("vip_orders").isEmpty());
    }

    @Test
    public void myShopsListTheOwnersStoreOverItsQrCode() throws Exception {
        loginAs(1003);
        MyShopActivtiy shops = start(MyShopActivtiy.class);
        ListView list = shops.findViewById(R.id.home_list_view);
        waitUntil("the store", () -> screenText(shops).contains("老王牛肉面"));
        ImageView code = shops.findViewById(R.id.iv_code);
        // Picasso hands its results over in batches, after a delay on the looper's clock; the app asks for 150 x 150.
        waitUntil("the QR code", () -> {
            // Each poll advances the main looper's clock by 200 ms so Picasso's delayed batch is
            // delivered; the 150 width checks that the requested bitmap arrived and not some other
            // drawable.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return code.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth() == 150;
        });
        // The adapter's count includes footer views, so subtracting them leaves the stores, of
        // which exactly one is expected.
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
    }

    /** The next started activity, which must be of this type. */
    private static Intent started(Activity from, Class<?> type) {
        // Works from any activity, not only main, by reading that activity's next started intent.
        return started(nextStarted(from), type);
    }

    private Intent fromTab(Class<?> type) {
        return started(nextStarted(main), type);
    }

    private static Intent started(Intent next, Class<?> type) {
        // A null intent means the click started nothing, and the message names the class that was
        // expected. Comparing the component's class name requires an explicit intent.
        assertNotNull("nothing started, expected " + type.getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The list view of a pager's page (the pages keep their fragments alive). */
    @SuppressWarnings("unchecked")
    private static <V extends View> V pageList(FragmentActivity activity, int page, int id) {
        // Fragments are looked up by index, so their order in the fragment manager must match the
        // pager's page order; the supplier looks the fragment up again on each call.
        Supplier<Fragment> fragment = () -> activity.getSupportFragmentManager().getFragments().get(page);
        // Both conditions are needed: with too few fragments get(page) would throw, and without a
        // view findViewById could not run.
        waitUntil("page " + page, () -> activity.getSupportFragmentManager().getFragments().size() > page
                && fragment.get().getView() != null);
        // The cast is unchecked, so a caller expecting the wrong view type gets a
        // ClassCastException where the result is assigned.
        return (V) fragment.get().getView().findViewById(id);
    }
}
