/*
 * Drives the app's order screens through Robolectric against the Store-backed service. Each test
 * logs in a user, opens a screen, waits for its list adapter, then taps rows, dialogs and popups.
 * It checks both the visible rows and the stored order, return and review records. The helpers at
 * the top turn a ListView into comparable text, trigger a load and wait for a fresh adapter, and
 * confirm AlertDialogs; the refund helpers pick options from the popup windows the refund form
 * opens. The expected strings and statuses come from the data the Store holds for users 1001 to
 * 1003, so they change if that data does.
 */
package com.brabetro.lvtao.bigmall.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;

import com.brabetro.lvtao.bigmall.AppTest;
import com.brabetro.lvtao.bigmall.MainActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Seller.CommentManagerActivity;
import com.brabetro.lvtao.bigmall.User.Category.AllCommentActivity;
import com.brabetro.lvtao.bigmall.User.Category.PayActivity;
import com.brabetro.lvtao.bigmall.User.Mine.ApplyRefundActivity;
import com.brabetro.lvtao.bigmall.User.Mine.MyOrderActivity;
import com.brabetro.lvtao.bigmall.User.Mine.MyOrderDetailsActivity;
import com.brabetro.lvtao.bigmall.User.Mine.SubmitCommentActivtiy;
import com.brabetro.lvtao.bigmall.User.Mine.SubmitPostActivity;
import com.brabetro.lvtao.bigmall.User.TakeOut.LocalShopActivity;
import com.brabetro.lvtao.bigmall.User.TakeOut.LocalShopCommentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;

/** J19 orders tab and MyOrderActivity with their actions and the review; J20 order details; J21 refund and return. */
public class OrderJobsTest extends AppTest {

    /** Each row of an order list as "status shop total". */
    private static String orders(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            // The total's currency prefix is stripped so each line reads like 待付款 鲜果坊 129.0.
            out.append(text(row, R.id.tv_status)).append(' ').append(text(row, R.id.tv_shop)).append(' ')
                    .append(text(row, R.id.tv_total).replace("总价￥：", "")).append('\n');
        }
        // The trim drops the last newline, and an empty list yields an empty string, which the
        // receipt test compares against.
        return out.toString().trim();
    }

    /** Does what makes the list load again and waits for the list the stand-in answers. */
    private static ListView reload(View root, Runnable action) {
        ListView list = root.findViewById(R.id.list_view);
        // The old adapter is kept so the wait ends only when the screen installs a new adapter
        // object; a check made before the reload lands would otherwise read stale rows, and a
        // screen that refreshed the same adapter in place would never satisfy the wait.
        ListAdapter before = list.getAdapter();
        action.run();
        waitUntil("the orders", () -> list.getAdapter() != null && list.getAdapter() != before);
        return list;
    }

    /**
     * Shortcut for the common case where the reload comes from tapping one of the status tabs at
     * the top.
     */
    private static ListView reload(View root, int tab) {
        return reload(root, () -> click(root, tab));
    }

    /** Taps a button of a row and says yes to the question it asks. */
    private static void answerYes(View row, int button) {
        click(row, button);
        // The answer goes to the most recent dialog, so the tap above must be the one that opened
        // it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the positive button posted, such as the request
        // that changes the order.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject order(int id) {
        return Store.find("orders", "id", id);
    }

    private static View popup(int id) {
        return shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** The orders tab, once the home tab has asked for the location. */
    private static View ordersTab(MainActivity main) {
        // Clearing the queue drops what the home tab already started, so later
        // peekNextStartedActivity and follow calls see only activities the orders tab launches.
        shadowOf(main).clearNextStartedActivities();
        click(main, R.id.tv_tab_4);
        // The fragment is looked up by the tag tab4; its view holds the list_view that every
        // reload helper searches.
        View tab = main.getSupportFragmentManager().findFragmentByTag("tab4").getView();
        ListView list = tab.findViewById(R.id.list_view);
        waitUntil("every order", () -> list.getAdapter() != null);
        return tab;
    }

    @Test
    public void ordersTabListsTheTabsOrdersAndCancelsAndPaysTheUnpaid() {
        loginAs(1001);
        MainActivity main = start(MainActivity.class);
        View tab = ordersTab(main);
        ListView list = tab.findViewById(R.id.list_view);
        // Before a status tab is chosen, the list holds every order of the user; only the last
        // nine rows are compared, so rows placed above them don't break the check.
        assertEquals(Store.findAll("orders", "user_id", 1001).size(), list.getAdapter().getCount());
        assertTrue(orders(list).endsWith("待付款 鲜果坊 129.0\n老王牛肉面 老王牛肉面 20.0\n优选旗舰店 优选旗舰店 118.0\n"
                + "汉堡小站 汉堡小站 14.0\n鲜果坊 鲜果坊 51.0\n待评价 老王牛肉面 17.0\n待收货 汉堡小站 39.0\n"
                + "待发货 优选旗舰店 253.0\n待付款 老王牛肉面 40.0"));
        // Each status tab triggers a fresh load: tab 2 keeps the order waiting to ship, tab 3 the
        // one waiting for a review, tab 4 the refund rows and tab 1 the two unpaid orders.
        assertEquals("待发货 优选旗舰店 253.0", orders(reload(tab, R.id.layout_top_2)));
        assertEquals("待评价 老王牛肉面 17.0", orders(reload(tab, R.id.layout_top_3)));
        assertTrue(orders(reload(tab, R.id.layout_top_4))
                .endsWith("\n优选旗舰店 优选旗舰店 118.0\n汉堡小站 汉堡小站 14.0\n鲜果坊 鲜果坊 51.0"));
        assertEquals("待付款 鲜果坊 129.0\n待付款 老王牛肉面 40.0", orders(reload(tab, R.id.layout_top_1)));

        // The list is still on the unpaid tab; confirming row 1's second bottom button cancels
        // that order, the reload shows only the first row, and order 1 is stored with status 1.
        reload(tab, () -> answerYes(row(list, 1), R.id.layout_bottom_1));
        assertEquals("待付款 鲜果坊 129.0", orders(list));
        assertEquals(1, order(1).optInt("status"));

        // The remaining row's first bottom button opens payment: the Intent carries order id 9 and
        // a money extra of 0.00, while the pay screen shows the 129.0 total.
        answerYes(row(list, 0), R.id.layout_bottom_0);
        Intent pay = shadowOf(main).peekNextStartedActivity();
        assertEquals("9", pay.getStringExtra("order_id"));
        assertEquals("0.00", pay.getStringExtra("money"));
        PayActivity payActivity = follow(main, PayActivity.class);
        assertEquals("￥129.0", text(payActivity.getWindow().getDecorView(), R.id.tv_price));
    }

    @Test
    public void confirmingReceiptAndAskingARefundMoveTheOrderBetweenTabs() {
        loginAs(1001);
        MainActivity main = start(MainActivity.class);
        View tab = ordersTab(main);
        ListView list = reload(tab, R.id.layout_top_2);
        // Confirming receipt on the only order waiting to ship reloads the tab to an empty list
        // and sets order 2 to status 5, after which it appears under the review tab beside the
        // other one.
        reload(tab, () -> answerYes(row(list, 0), R.id.layout_bottom_0));
        assertEquals("", orders(list));
        assertEquals(5, order(2).optInt("status"));
        assertEquals("待评价 老王牛肉面 17.0\n待评价 优选旗舰店 253.0", orders(reload(tab, R.id.layout_top_3)));

        reload(tab, R.id.layout_top_0);
        // On the all-orders tab the shipped order is the third row from the end; the count is
        // taken from the rendered text, so it assumes the list is not empty.
        View shipped = row(list, orders(list).split("\n").length - 3);
        assertEquals("待收货 汉堡小站 39.0 申请退款", text(shipped, R.id.tv_status) + " " + text(shipped, R.id.tv_shop) + " "
                + text(shipped, R.id.tv_total).replace("总价￥：", "") + " " + text(shipped, R.id.tv_bottom_1));
        // The second bottom button of a shipped row asks for a refund: order 3 moves to status 6,
        // a return row is written with its shop and member ids, and the order shows at the end of
        // the refund tab.
        reload(tab, () -> answerYes(shipped, R.id.layout_bottom_1));
        assertEquals(6, order(3).optInt("status"));
        JSONObject asked = Store.find("returns", "order_id", 3);
        assertEquals("2 1001", asked.optInt("store_id") + " " + asked.optInt("member_id"));
        assertTrue(orders(reload(tab, R.id.layout_top_4))
                .endsWith("\n鲜果坊 鲜果坊 51.0\n汉堡小站 汉堡小站 39.0"));

        // A row left from before: the order has no refund left to ask for.
        answerYes(shipped, R.id.layout_bottom_1);
        // The stale row view still holds the old order, so the second request is refused with a
        // toast instead of reloading the list.
        waitUntil("the refusal", () -> "该订单不能申请退款".equals(lastToast()));
    }

    @Test
    public void myOrdersFromTheMineTabAndThePayResultOpenOnTheTabAsked() {
        loginAs(1002);
        MainActivity main = mineTab();
        click(mine(main), R.id.layout_all_order);
        MyOrderActivity all = follow(main, MyOrderActivity.class);
        ListView list = all.findViewById(R.id.list_view);
        // The wait compares the row count with every stored order of user 1002, so it also shows
        // the list is not filtered by status.
        waitUntil("every order of user 1002", () -> list.getAdapter() != null
                && list.getAdapter().getCount() == Store.findAll("orders", "user_id", 1002).size());

        // A type extra of 3 opens the screen directly on the to-ship tab, the one whose indicator
        // is line_top_2.
        MyOrderActivity paid = start(MyOrderActivity.class, new Intent().putExtra("type", "3"));
        ListView toShip = paid.findViewById(R.id.list_view);
        waitUntil("the orders to ship", () -> toShip.getAdapter() != null);
        assertEquals("待发货 优选旗舰店 199.0", orders(toShip));
        assertEquals(View.VISIBLE, paid.findViewById(R.id.line_top_2).getVisibility());
        assertEquals(View.INVISIBLE, paid.findViewById(R.id.line_top_0).getVisibility());
    }

    @Test
    public void aReviewOfATakeOutOrderShowsWithTheShopAndOfAMallOrderWithItsGoods() {
        loginAs(1001);
        MainActivity main = start(MainActivity.class);
        ListView list = reload(ordersTab(main), R.id.layout_top_3);
        // The review tab holds a single takeout order; its first bottom button opens the review
        // form, which loads the order's shop name before the test fills it in.
        click(row(list, 0), R.id.layout_bottom_0);
        SubmitCommentActivtiy comment = follow(main, SubmitCommentActivtiy.class);
        waitUntil("the order's shop", () -> text(comment.getWindow().getDecorView(), R.id.tv_shop).equals("老王牛肉面"));
        click(comment, R.id.layout_submit);
        // Submitting with no text is refused locally with a toast, so no wait is needed.
        assertEquals("评价内容不能为空", lastToast());
        type(comment, R.id.et_content, "面很筋道，下次还来");
        ((RatingBar) comment.findViewById(R.id.rating_bar)).setRating(4);
        click(comment, R.id.layout_submit);
        // The form finishes once the review is accepted, and order 4's stored status becomes 9.
        waitUntil("the review sent", comment::isFinishing);
        assertEquals("评价成功", lastToast());
        assertEquals(9, order(4).optInt("status"));

        // The shop's review list, started with store id 1, shows the new text as its first row.
        LocalShopCommentActivity shop = start(LocalShopCommentActivity.class, new Intent().putExtra("store_id", "1"));
        ListView reviews = shop.findViewById(R.id.list_view);
        waitUntil("the shop's reviews", () -> reviews.getAdapter() != null);
        assertEquals("面很筋道，下次还来", text(row(reviews, 0), R.id.tv_comment));
        // The owner's comment manager shows it with the order it is about.
        loginAs(1003);
        // commit() writes shop_id 1 synchronously before the comment manager starts as user 1003;
        // each of its rows joins the review with the dish and price from its order.
        app().getSharedPreferences("userInfoFile", 0).edit().putString("shop_id", "1").commit();
        ListView managed = start(CommentManagerActivity.class).findViewById(R.id.list_view);
        waitUntil("the owner's comments", () -> managed.getAdapter() != null);
        assertEquals("面很筋道，下次还来 酸辣土豆丝 ￥17.00", text(row(managed, 0), R.id.tv_comment) + " "
                + text(row(managed, 0), R.id.tv_title) + " " + text(row(managed, 0), R.id.tv_price));

        // A mall order's review goes with each of its goods; it is sent once only.
        loginAs(1002);
        // A mall order is opened by ordernum alone; waiting for the shop name makes sure its
        // details have loaded before the text is typed.
        SubmitCommentActivtiy mall = start(SubmitCommentActivtiy.class, new Intent().putExtra("ordernum", "13"));
        waitUntil("the mall shop", () -> text(mall.getWindow().getDecorView(), R.id.tv_shop).equals("鲜果坊"));
        type(mall, R.id.et_content, "杯子保温效果好");
        ((RatingBar) mall.findViewById(R.id.rating_bar)).setRating(5);
        click(mall, R.id.layout_submit);
        waitUntil("the review sent", mall::isFinishing);
        // A second review of order 13 is refused with a toast, and the goods page for product 3
        // then lists the first review's text.
        SubmitCommentActivtiy again = start(SubmitCommentActivtiy.class, new Intent().putExtra("ordernum", "13"));
        type(again, R.id.et_content, "再评一次");
        ((RatingBar) again.findViewById(R.id.rating_bar)).setRating(3);
        click(again, R.id.layout_submit);
        waitUntil("the refusal", () -> "该订单不能评价".equals(lastToast()));
        AllCommentActivity goods = start(AllCommentActivity.class, new Intent().putExtra("pid", "3"));
        waitUntil("the goods' reviews", () -> screenText(goods).contains("杯子保温效果好"));
    }

    @Test
    public void orderDetailsShowGoodsAddressAndMoneyAndCancelAnUnpaidOrder() {
        loginAs(1001);
        MainActivity main = start(MainActivity.class);
        ListView list = reload(ordersTab(main), R.id.layout_top_1);
        // The second unpaid row is order 1; tapping the row body rather than a button opens its
        // details.
        click(row(list, 1), R.id.layout_item);
        MyOrderDetailsActivity details = follow(main, MyOrderDetailsActivity.class);
        ListView lines = details.findViewById(R.id.list_view);
        waitUntil("the order", () -> lines.getAdapter() != null);
        // The details list puts the address and shop in its first item and the fees, total and
        // order number in its last; getView with a null convertView builds each one fresh for
        // reading.
        View header = lines.getAdapter().getView(0, null, lines);
        View footer = lines.getAdapter().getView(lines.getAdapter().getCount() - 1, null, lines);
        assertEquals("张小明  13800000001", text(header, R.id.tv_user_name));
        assertEquals("北京市朝阳区建国路88号", text(header, R.id.tv_user_address));
        assertEquals("老王牛肉面", text(header, R.id.tv_address_shop));
        assertEquals("招牌牛肉面 ￥18.00 x2", text(row(lines, 0), R.id.tv_product_title) + " "
                + text(row(lines, 0), R.id.tv_product_price) + " " + text(row(lines, 0), R.id.tv_product_num));
        assertEquals("￥3.00 ￥1.00 总计:￥40.0 20240501010001", text(footer, R.id.tv_post) + " "
                + text(footer, R.id.tv_bao) + " " + text(footer, R.id.tv_total) + " " + text(footer, R.id.tv_order_num));
        assertEquals("付款", text(details.getWindow().getDecorView(), R.id.tv_bottom_1));

        // Passing the button itself as the root works because findViewById matches a view's own
        // id; confirming cancels the order, the pay button goes away and order 1's status becomes
        // 1.
        answerYes(details.findViewById(R.id.layout_bottom_2), R.id.layout_bottom_2);
        waitUntil("the order cancelled", () -> details.findViewById(R.id.layout_bottom_1).getVisibility() == View.GONE);
        assertEquals(1, order(1).optInt("status"));
        // The right bottom button opens the order's shop, passing its id 1.
        click(details, R.id.layout_bottom_right);
        Intent shop = nextStarted(details);
        assertEquals(LocalShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("id"));
    }

    @Test
    public void theShopSeesItsOwnOrdersInShopModeOnly() {
        loginAs(1003);
        Intent picked = new Intent().putExtra("ordernum", "4").putExtra("isShop", true);
        // With isShop set, user 1003 viewing its own shop's order 4 sees the pickup label and
        // address in the header and no pay button.
        MyOrderDetailsActivity own = start(MyOrderDetailsActivity.class, picked);
        ListView lines = own.findViewById(R.id.list_view);
        waitUntil("the shop's order", () -> lines.getAdapter() != null);
        View header = lines.getAdapter().getView(0, null, lines);
        assertEquals("自取地址：", text(header, R.id.tv_user_name));
        assertEquals("运城市盐湖区解放路66号", text(header, R.id.tv_user_address));
        assertEquals(View.GONE, own.findViewById(R.id.layout_bottom_1).getVisibility());

        // Order 3 belongs to another shop, so after settling the list never gets an adapter.
        MyOrderDetailsActivity other = start(MyOrderDetailsActivity.class,
                new Intent().putExtra("ordernum", "3").putExtra("isShop", true));
        settle();
        assertNull(((ListView) other.findViewById(R.id.list_view)).getAdapter());
        // With CALL_PHONE granted, the permission is not what stops the call; with no order
        // loaded, neither the call button nor the shop button starts an activity.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        answerYes(other.getWindow().getDecorView(), R.id.layout_bottom_left);
        click(other, R.id.layout_bottom_right);
        assertNull(nextStarted(other));
    }

    @Test
    public void theCourierListWaitsForTheReturnDetails() throws Exception {
        loginAs(1001);
        // With the service offline the return details never load, so tapping the courier field
        // must not open the courier popup.
        offline(() -> {
            SubmitPostActivity post = start(SubmitPostActivity.class, new Intent().putExtra("ordernum", "3").putExtra("refundid", "1"));
            settle();
            click(post, R.id.layout_post);
            assertNull(shadowOf(app()).getLatestPopupWindow());
        });
    }

    private static ApplyRefundActivity refundForm(String ordernum) {
        ApplyRefundActivity form = start(ApplyRefundActivity.class, new Intent().putExtra("ordernum", ordernum));
        ListView list = form.findViewById(R.id.list_view);
        // The form is ready once the list of the order's goods has an adapter, which the footer
        // helper needs.
        waitUntil("the refund form", () -> list.getAdapter() != null);
        return form;
    }

    /** The form below the goods of the refund screen. */
    private static View footer(ApplyRefundActivity form) {
        ListView list = form.findViewById(R.id.list_view);
        // The last adapter item is the form with the status, reason and submit controls, built
        // fresh from the adapter rather than taken from the screen.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    private static void choose(View footer, int layout, int choice) {
        // Each choice goes through a popup: tapping the field opens it, the option is picked in
        // the newest popup window, and layout_confirm closes it.
        click(footer, layout);
        popup(choice).performClick();
        popup(R.id.layout_confirm).performClick();
    }

    @Test
    public void aRefundOfReceivedGoodsGoesOnToTheReturnShipment() {
        loginAs(1001);
        ApplyRefundActivity form = refundForm("3");
        View footer = footer(form);
        assertEquals("退款金额:￥39.00", text(footer, R.id.tv_refund_price));
        assertEquals("香辣鸡腿堡", text(row(form.findViewById(R.id.list_view), 0), R.id.tv_product_title));
        // Submit checks the goods status before the reason, each with its own toast.
        click(footer, R.id.layout_submit);
        assertEquals("请选择货物状态", lastToast());
        choose(footer, R.id.layout_status, R.id.layout_status_1);
        click(footer, R.id.layout_submit);
        assertEquals("请选择退款原因", lastToast());
        choose(footer, R.id.layout_reason, R.id.layout_reason_6);
        // The footer's labels echo the chosen status and reason.
        assertEquals("已收到货 不想买了", text(footer, R.id.tv_status) + " " + text(footer, R.id.tv_reason));
        click(footer, R.id.layout_submit);
        // With the goods already received, the refund goes on to the return-shipment screen; the
        // return row has type 2 and order 3 moves to status 6.
        waitUntil("the return form", () -> shadowOf(form).peekNextStartedActivity() != null);
        JSONObject asked = Store.find("returns", "order_id", 3);
        assertEquals("2 不想买了", asked.optInt("type") + " " + asked.optString("reason"));
        assertEquals(6, order(3).optInt("status"));

        SubmitPostActivity post = follow(form, SubmitPostActivity.class);
        View screen = post.getWindow().getDecorView();
        // The return address and the shop's contact load from the service, so the test waits for
        // them before submitting.
        waitUntil("the return address", () -> text(screen, R.id.tv_address).equals("请退货至  运城市盐湖区人民路18号"));
        assertEquals("汉堡小站  13900000002", text(screen, R.id.tv_phone));
        click(post, R.id.layout_submit);
        waitUntil("the refusal", () -> "请选择快递公司".equals(lastToast()));
        // After the refusal without a courier, the courier popup's second entry is chosen and a
        // tracking number typed, and the return row stores both.
        click(post, R.id.layout_post);
        ListView couriers = (ListView) popup(R.id.list_view);
        click(couriers.getAdapter().getView(1, null, couriers), R.id.layout_post);
        type(post, R.id.et_post, "ZT1234567");
        click(post, R.id.layout_submit);
        waitUntil("the shipment sent", () -> "提交成功".equals(lastToast()));
        assertEquals("中通快递 ZT1234567", asked.optString("express") + " " + asked.optString("express_order"));
    }

    @Test
    public void aRefundWithoutTheGoodsEndsThereAndAnUnpaidOrderHasNone() {
        loginAs(1001);
        // Order 1 is unpaid: the form still takes a status and reason, but the request is refused
        // and no return row is written.
        View unpaid = footer(refundForm("1"));
        choose(unpaid, R.id.layout_status, R.id.layout_status_0);
        choose(unpaid, R.id.layout_reason, R.id.layout_reason_0);
        click(unpaid, R.id.layout_submit);
        waitUntil("the refusal", () -> "该订单不能申请退款".equals(lastToast()));
        assertNull(Store.find("returns", "order_id", 1));

        // Order 2 is paid but not received; status 0 with reason 7 sends a type-1 request that
        // ends with a success toast and starts no return-shipment screen.
        ApplyRefundActivity paid = refundForm("2");
        View footer = footer(paid);
        choose(footer, R.id.layout_status, R.id.layout_status_0);
        choose(footer, R.id.layout_reason, R.id.layout_reason_7);
        click(footer, R.id.layout_submit);
        waitUntil("the request sent", () -> "提交成功".equals(lastToast()));
        assertNull(shadowOf(paid).peekNextStartedActivity());
        JSONObject asked = Store.find("returns", "order_id", 2);
        assertEquals("1 其他", asked.optInt("type") + " " + asked.optString("reason"));
    }
}
