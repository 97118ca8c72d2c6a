/*
 * Drives the seller console of shop 1 as owner 1003 through Robolectric: each test reaches one
 * manager screen from MyManagerActivity, acts on it and then checks both the screen and the rows
 * of the stub server's Store. openConsole is the usual entry point; the row, text and rows helpers
 * lay out and search lists, and page finds the list inside one bill fragment. Store rows changed
 * inside a test are what the screens started afterwards read, so the bills test writes pay times
 * before the console opens.
 */
package com.brabetro.lvtao.bigmall.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brabetro.lvtao.bigmall.AppTest;
import com.brabetro.lvtao.bigmall.Common.ChangePasswordActivity;
import com.brabetro.lvtao.bigmall.MainActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Seller.BillManagerActivity;
import com.brabetro.lvtao.bigmall.Seller.BillManagerOneFragment;
import com.brabetro.lvtao.bigmall.Seller.BillManagerThereFragment;
import com.brabetro.lvtao.bigmall.Seller.BillManagerTwoFragment;
import com.brabetro.lvtao.bigmall.Seller.CommentManagerActivity;
import com.brabetro.lvtao.bigmall.Seller.CouponManagerActivity;
import com.brabetro.lvtao.bigmall.Seller.FansManagerActivity;
import com.brabetro.lvtao.bigmall.Seller.GoodsManagerActivity;
import com.brabetro.lvtao.bigmall.Seller.OrderManagerActivity;
import com.brabetro.lvtao.bigmall.Seller.OrderManagerDetailsActivity;
import com.brabetro.lvtao.bigmall.Seller.SafeCenterActivity;
import com.brabetro.lvtao.bigmall.User.Home.HomeActivity;
import com.brabetro.lvtao.bigmall.User.Home.WebActivity;
import com.brabetro.lvtao.bigmall.User.Mine.MessageActivity;
import com.brabetro.lvtao.bigmall.User.Mine.Shop.MyManagerActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import stubserver.Store;

/** J39: the seller console of store owner 1003 (shop 1, 老王牛肉面), reached as MyManagerActivity. */
public class SellerJobsTest extends AppTest {

    /** What the owner has after MineFragment learned the shop (shop_id kept as a String), then the console. */
    private static MyManagerActivity openConsole() {
        // The owner's login comes first so that the console starts with a logged-in session.
        loginAs(1003);
        // shop_id goes in as the String "1", in the same userInfoFile preferences that the logout
        // test reads back; commit() writes synchronously, so the value is in place before the
        // activity starts.
        app().getSharedPreferences("userInfoFile", Context.MODE_PRIVATE).edit().putString("shop_id", "1").commit();
        MyManagerActivity console = start(MyManagerActivity.class);
        // Returning only once the shop name is on the card means callers can click console entries
        // without waiting themselves.
        waitUntil("the shop card", () -> text(console, R.id.tv_shop).equals("老王牛肉面"));
        return console;
    }

    /**
     * Joins every text that collectText gathers under the view into one String, so that callers
     * can test a whole row with contains.
     */
    private static String text(View root) {
        StringBuilder out = new StringBuilder();
        collectText(root, out);
        return out.toString();
    }

    /**
     * Gives -1 while no adapter is set, which keeps "not loaded yet" apart from a loaded but empty
     * list (0); the bills test relies on this when it waits for rows >= 0.
     */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /** The shown row (of a list or a recycler) whose text holds the words. */
    private static View row(ViewGroup list, String words) {
        // Lists only create child views during a layout pass, so the list is measured and laid out
        // at a fixed 480 by 4000 pixels first; only rows that fit in that height can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // The first child whose joined text contains the words wins; on a miss the error carries
        // the whole list text, so a failure shows what was on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(words)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + words + " in " + text(list));
    }

    /**
     * Looks through the bill screen's fragments for the exact class (== does not match subclasses)
     * and returns that page's list_view, failing if the fragment is not added.
     */
    private static ListView page(BillManagerActivity bills, Class<?> type) {
        for (Fragment f : bills.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type) {
                return f.getView().findViewById(R.id.list_view);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /**
     * Gives the live Store row, so tests both read statuses from it and, in the bills test, put
     * new values into it before a screen asks the server.
     */
    private static JSONObject row(String table, String key, Object value) {
        return Store.find(table, key, value);
    }

    @Test
    public void mineTabOpensTheOwnersConsole() {
        loginAs(1003);
        MainActivity main = start(MainActivity.class);
        // tv_tab_5 switches MainActivity to the tab that holds the merchant section; its entry is
        // clicked only after it is shown.
        click(main, R.id.tv_tab_5);
        waitUntil("the merchant section", () -> main.findViewById(R.id.layout_shop_9).isShown());
        click(main, R.id.layout_shop_9);
        MyManagerActivity console = follow(main, MyManagerActivity.class);
        waitUntil("the shop card", () -> text(console, R.id.tv_shop).equals("老王牛肉面"));
        assertEquals("经营类目：美食", text(console, R.id.tv_shop_category));
        assertEquals("上次登录时间：2024-05-12 08:30:00", text(console, R.id.tv_shop_time));
        assertEquals("5", text(console, R.id.tv_top_0));
        assertEquals("1", text(console, R.id.tv_top_1));
        assertEquals("2", text(console, R.id.tv_top_2));
    }

    @Test
    public void pendingReturnsAreApprovedOrRejectedWithAReason() {
        MyManagerActivity console = openConsole();
        click(console, R.id.layout_order_0);
        OrderManagerActivity returns = follow(console, OrderManagerActivity.class);
        RecyclerView list = returns.findViewById(R.id.recyclerView);
        // Shop 1 starts with two pending return requests; the wait also covers the moment when no
        // adapter has been set yet.
        waitUntil("the pending requests", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertTrue(text(row(list, "20240504010004")).contains("仅退款"));
        assertTrue(text(row(list, "20240503020012")).contains("退货退款"));

        // layout_bottom_0 on a row approves that request, which takes it off the pending tab.
        click(row(list, "20240504010004"), R.id.layout_bottom_0);
        waitUntil("the list without it", () -> list.getAdapter().getItemCount() == 1);
        waitUntil("the approval", () -> row("returns", "id", 1).optInt("status") == 1);
        assertEquals(7, row("orders", "id", 4).optInt("status"));
        // Approval refunds into the buyer's point account: the 1280.5 that buyer 1001 starts with,
        // plus the ￥17.00 that the details test shows for this request, gives 1297.5.
        assertEquals(1297.5, row("point_accounts", "userId", 1001).optDouble("balance"), 0.001);

        click(row(list, "20240503020012"), R.id.layout_bottom_1);
        // The reject button opens a popup, taken here as the latest popup the shadow application
        // saw.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        click(popup.getContentView(), R.id.layout_confirm);
        // Confirming with an empty reason only raises this toast, and the popup stays open for the
        // reason to be typed.
        assertEquals("原因不能为空", lastToast());
        ((TextView) popup.getContentView().findViewById(R.id.et_reason)).setText("餐品已出餐");
        // With a reason set, confirming closes the popup and sends the rejection.
        click(popup.getContentView(), R.id.layout_confirm);
        assertFalse(popup.isShowing());
        waitUntil("an empty pending tab", () -> list.getAdapter().getItemCount() == 0);
        waitUntil("the rejection", () -> row("returns", "id", 2).optInt("status") == 2);
        assertEquals("餐品已出餐", row("returns", "id", 2).optString("reject"));
        // A rejection moves the order to status 8, where an approval moved order 4 to 7.
        assertEquals(8, row("orders", "id", 12).optInt("status"));

        // layout_top_3 shows rejected requests: the one just rejected and one that was rejected
        // before the test, hence 2.
        click(returns, R.id.layout_top_3);
        waitUntil("the rejected requests", () -> list.getAdapter().getItemCount() == 2);
        assertTrue(text(row(list, "20240503020012")).contains("退货退款 退款驳回"));
    }

    @Test
    public void returnDetailsShowTheRequestAndAgree() {
        MyManagerActivity console = openConsole();
        click(console, R.id.layout_all_order);
        OrderManagerActivity returns = follow(console, OrderManagerActivity.class);
        RecyclerView list = returns.findViewById(R.id.recyclerView);
        // The all-requests entry lists 3 requests: the two pending ones plus the one already
        // rejected.
        waitUntil("every request", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // layout_bottom_2 opens the request in OrderManagerDetailsActivity instead of acting on
        // it.
        click(row(list, "20240504010004"), R.id.layout_bottom_2);
        OrderManagerDetailsActivity details = follow(returns, OrderManagerDetailsActivity.class);
        waitUntil("the request", () -> screenText(details).contains("退款原因：其他"));
        String shown = screenText(details);
        assertTrue(shown, shown.contains("￥17.00") && shown.contains("退款编号：20240504010004") && shown.contains("米饭"));

        click(details, R.id.layout_agree);
        waitUntil("the approval", () -> row("returns", "id", 1).optInt("status") == 1);
        // Once approved, the details header drops its agree button, so the view lookup becomes
        // null.
        waitUntil("the agreed header", () -> details.findViewById(R.id.layout_agree) == null);

        // The list was not reloaded: approving there again is refused by the server, and its message shows.
        click(row(list, "20240504010004"), R.id.layout_bottom_0);
        // The toast carries the server's text for a request that has already been handled.
        waitUntil("the refusal", () -> "该申请已处理".equals(lastToast()));
    }

    @Test
    public void returnDetailsRejectWithAReason() {
        MyManagerActivity console = openConsole();
        click(console, R.id.layout_order_0);
        OrderManagerActivity returns = follow(console, OrderManagerActivity.class);
        RecyclerView list = returns.findViewById(R.id.recyclerView);
        waitUntil("the pending requests", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        click(row(list, "20240503020012"), R.id.layout_bottom_2);
        OrderManagerDetailsActivity details = follow(returns, OrderManagerDetailsActivity.class);
        // The reject button (layout_error) appears only after the request has loaded, so it is
        // awaited before the click.
        waitUntil("the request", () -> details.findViewById(R.id.layout_error) != null);
        click(details, R.id.layout_error);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        ((TextView) popup.getContentView().findViewById(R.id.et_reason)).setText("餐品已出餐");
        click(popup.getContentView(), R.id.layout_confirm);
        assertFalse(popup.isShowing());
        waitUntil("the rejection", () -> "餐品已出餐".equals(row("returns", "id", 2).optString("reject")));
        // As with approval, the handled request's header no longer offers the reject button.
        waitUntil("the rejected header", () -> details.findViewById(R.id.layout_error) == null);
    }

    @Test
    public void couponsAreListedByState() {
        MyManagerActivity console = openConsole();
        click(console, R.id.layout_tool_0);
        CouponManagerActivity coupons = follow(console, CouponManagerActivity.class);
        ListView list = coupons.findViewById(R.id.list_view);
        // All four coupons of the shop show on the first tab; the issued and claimed counts and
        // the minimum spend are read from the ￥5 row.
        waitUntil("the shop's coupons", () -> rows(list) == 4);
        assertTrue(text(row(list, "￥5")).contains("总量100张 | 已领取30张"));
        assertTrue(text(row(list, "￥5")).contains("满30元使用"));
        // Each state tab reloads the same list: running gives 2, claimed gives 1 (the ￥3 coupon)
        // and expired gives 1 (the ￥8 coupon).
        click(coupons, R.id.layout_top_1);
        waitUntil("the running ones", () -> rows(list) == 2);
        click(coupons, R.id.layout_top_2);
        waitUntil("the claimed ones", () -> rows(list) == 1);
        // row() is used as an assertion here: it throws when no row holds the text.
        row(list, "￥3");
        click(coupons, R.id.layout_top_3);
        waitUntil("the expired ones", () -> rows(list) == 1 && text(list).contains("￥8"));
    }

    @Test
    public void goodsGoOffTheShelf() {
        MyManagerActivity console = openConsole();
        click(console, R.id.layout_top_0);
        GoodsManagerActivity goods = follow(console, GoodsManagerActivity.class);
        ListView list = goods.findViewById(R.id.list_view);
        // The first tab lists the 5 goods on sale.
        waitUntil("the goods on sale", () -> rows(list) == 5);

        // layout_bottom_3 takes goods off the shelf; with nothing selected it only shows a toast.
        click(goods, R.id.layout_bottom_3);
        assertEquals("请先选中商品", lastToast());

        // Clicking the row's layout_item selects that good; it must be selected before the
        // off-shelf button acts.
        row(list, "宫保鸡丁").findViewById(R.id.layout_item).performClick();
        click(goods, R.id.layout_bottom_3);
        // The server keeps a good's status as the String "0" once it is off the shelf.
        waitUntil("the goods off the shelf", () -> "0".equals(row("store_goods", "good_id", 105).optString("status")));
        waitUntil("the list without it", () -> rows(list) == 4 && "下架成功".equals(lastToast()));
        assertFalse(text(list).contains("宫保鸡丁"));

        click(goods, R.id.layout_top_3);
        // The off-shelf tab then holds the new good plus one that was already off the shelf.
        waitUntil("the goods off the shelf", () -> rows(list) == 2);
        assertTrue(text(row(list, "宫保鸡丁")).contains("编号:105"));
        row(list, "羊肉泡馍");
    }

    @Test
    public void commentsAndFans() {
        MyManagerActivity console = openConsole();
        click(console, R.id.layout_tool_2);
        CommentManagerActivity comments = follow(console, CommentManagerActivity.class);
        ListView list = comments.findViewById(R.id.list_view);
        // 4 comments in all, of which 1 is answered (with the shop's reply shown in its row) and 3
        // are not.
        waitUntil("the shop's comments", () -> rows(list) == 4);
        click(comments, R.id.layout_top_2);
        waitUntil("the answered ones", () -> rows(list) == 1);
        assertTrue(text(row(list, "面条劲道")).contains("我的回复:感谢好评，欢迎常来"));
        click(comments, R.id.layout_top_1);
        waitUntil("the unanswered ones", () -> rows(list) == 3);
        assertTrue(text(row(list, "牛肉给得很足")).contains("酸辣土豆丝"));
        click(row(list, "牛肉给得很足"), R.id.layout_reply);
        PopupWindow reply = shadowOf(app()).getLatestPopupWindow();
        // Tapping the popup's background (layout_bg) closes the reply popup without sending
        // anything.
        click(reply.getContentView(), R.id.layout_bg);
        assertFalse(reply.isShowing());

        // The console is still live behind the comment screen, so its fans entry can be clicked
        // directly.
        click(console, R.id.layout_tool_5);
        FansManagerActivity fans = follow(console, FansManagerActivity.class);
        ListView fanList = fans.findViewById(R.id.list_view);
        waitUntil("the shop's fans", () -> rows(fanList) == 2);
        assertTrue(text(row(fanList, "李小红")).contains("2024-05-02 16:40:00"));
        row(fanList, "张小明");
    }

    @Test
    public void safeCenterOpensShopInfoPasswordAndLogsOut() {
        MyManagerActivity console = openConsole();
        click(console, R.id.layout_tool_3);
        SafeCenterActivity safe = follow(console, SafeCenterActivity.class);
        waitUntil("the shop name", () -> text(safe, R.id.tv_shop).equals("老王牛肉面"));

        click(safe, R.id.layout_info);
        // The shop info entry starts WebActivity with the shop's store_id in the url and a title
        // extra.
        Intent info = nextStarted(safe);
        assertEquals(WebActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("https://shop.example/index.php/App/index/store_info?store_id=1", info.getStringExtra("url"));
        assertEquals("店铺信息", info.getStringExtra("title"));

        click(safe, R.id.layout_change);
        assertEquals(ChangePasswordActivity.class.getName(), nextStarted(safe).getComponent().getClassName());

        click(safe, R.id.layout_exit);
        assertEquals(HomeActivity.class.getName(), nextStarted(safe).getComponent().getClassName());
        assertTrue(safe.isFinishing());
        // The default passed to getBoolean is true, so this holds only if logout wrote isLogin as
        // false.
        assertFalse(app().getSharedPreferences("userInfoFile", Context.MODE_PRIVATE).getBoolean("isLogin", true));
    }

    @Test
    public void billsShowTheShopsPaidOrdersByPeriod() throws Exception {
        // Pay times are written in the same text form as the Store's other time strings, with a
        // fixed locale so the digits do not depend on the device.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        Calendar now = Calendar.getInstance();
        // Each offset works on a clone, so now itself keeps the current time.
        Calendar eightDaysAgo = (Calendar) now.clone();
        eightDaysAgo.add(Calendar.DAY_OF_MONTH, -8);
        Calendar lastQuarter = (Calendar) now.clone();
        lastQuarter.add(Calendar.DAY_OF_MONTH, -40);
        // Buyers pay three take-out orders of shop 1 (unpaid order 1 today); today also one of take-out shop 2 and
        // one of mall shop 16.
        row("orders", "id", 1).put("status", 3).put("pay_time", format.format(now.getTime()));
        row("orders", "id", 4).put("pay_time", format.format(eightDaysAgo.getTime()));
        row("orders", "id", 12).put("pay_time", format.format(lastQuarter.getTime()));
        row("orders", "id", 10).put("status", 3).put("pay_time", format.format(now.getTime()));
        row("orders", "id", 2).put("pay_time", format.format(now.getTime()));

        MyManagerActivity console = openConsole();
        click(console, R.id.layout_tool_4);
        BillManagerActivity bills = follow(console, BillManagerActivity.class);
        assertEquals("今日", text(bills, R.id.tv_one));
        assertEquals("本周", text(bills, R.id.tv_two));
        assertEquals("店铺订单", text(bills, R.id.tv_there));
        assertEquals("本月", text(bills, R.id.tv_four));

        ListView today = page(bills, BillManagerOneFragment.class);
        ListView week = page(bills, BillManagerTwoFragment.class);
        ListView month = page(bills, BillManagerThereFragment.class);
        // rows() is -1 until an adapter exists, so this waits for all three pages to finish
        // loading, even if one of them is empty.
        waitUntil("the pages", () -> rows(today) >= 0 && rows(week) >= 0 && rows(month) >= 0);
        assertEquals(1, rows(today));
        String bill = text(row(today, "20240501010001"));
        assertTrue(bill, bill.contains("买家：张小明") && bill.contains("+￥40.00") && bill.contains("订单金额：￥40.00")
                && bill.contains("待结算"));
        // Order 4, paid eight days ago, falls outside the current week, so the week page still has
        // only order 1.
        assertEquals(1, rows(week));
        // Order 12, paid 40 days ago, is always in an earlier month, but order 4 is in the month
        // page only when eight days back stays in the current month: on the 20th it is the 12th,
        // giving 2 rows; on the 5th it is last month, giving 1.
        boolean sameMonth = eightDaysAgo.get(Calendar.MONTH) == now.get(Calendar.MONTH);
        assertEquals(sameMonth ? 2 : 1, rows(month));
        if (sameMonth) {
            assertTrue(text(row(month, "20240504010004")).contains("已结算"));
        }

        click(bills, R.id.layout_four);
        // The fourth tab selects pager index 3 and shows its underline.
        assertEquals(3, ((ViewPager) bills.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(View.VISIBLE, bills.findViewById(R.id.line_four).getVisibility());
    }

    @Test
    public void messagesOpenFromTheConsole() {
        MyManagerActivity console = openConsole();
        // layout_top_2 on the console opens MessageActivity with the owner's messages.
        click(console, R.id.layout_top_2);
        MessageActivity messages = follow(console, MessageActivity.class);
        waitUntil("the owner's messages", () -> screenText(messages).contains("店铺审核通过"));
        assertTrue(screenText(messages).contains("新的退款申请"));
    }
}
