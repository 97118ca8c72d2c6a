/*
 * Walks the mall purchase path against the stub Store: the cart, choosing a shop,
 * ConfirmOrderActivity with its address, delivery time and coupon screens, then PayActivity and
 * PayResultActivity. Screens opened by intent are found with awaitStart and built with start.
 * Results from sub-screens are handed back with receiveResult, because the test itself plays the
 * screen that launched them. Checks read the screen text and then the Store, so the stored order,
 * its price and goods, and the cart rows left behind are confirmed as well as what was shown. In
 * these tests both pay methods end on an unpaid result.
 */
package com.brabetro.lvtao.bigmall.jobs;

import static com.brabetro.lvtao.bigmall.jobs.MallJobsTest.awaitStart;
import static com.brabetro.lvtao.bigmall.jobs.MallJobsTest.has;
import static com.brabetro.lvtao.bigmall.jobs.MallJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brabetro.lvtao.bigmall.AppTest;
import com.brabetro.lvtao.bigmall.MainActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.User.Category.ConfirmOrderActivity;
import com.brabetro.lvtao.bigmall.User.Category.PayActivity;
import com.brabetro.lvtao.bigmall.User.Category.UserCouponActivity;
import com.brabetro.lvtao.bigmall.User.Category.UserPostStypeActivity;
import com.brabetro.lvtao.bigmall.User.Mine.MyAddressActivity;
import com.brabetro.lvtao.bigmall.User.ShopCar.ShopCarActivity;
import com.brabetro.lvtao.bigmall.User.TakeOut.PayResultActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

/** J17: the cart, settling one shop, the checkout with address, delivery time and coupons, paying. */
public class CheckoutJobsTest extends AppTest {

    @Test
    @Config(qualifiers = "h2000dp")
    public void cartTabSettleConfirmAndPayByAlipayStaysUnpaid() {
        loginAs(1001);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tv_tab_3);
        // The cart tab starts ShopCarActivity by intent. awaitStart returns that intent so start
        // can build the screen from it.
        ShopCarActivity car = start(ShopCarActivity.class, awaitStart(ShopCarActivity.class));
        waitUntil("the cart", () -> has(car, "纯棉短袖T恤") && has(car, "休闲运动鞋") && has(car, "蓝牙耳机"));
        assertTrue(has(car, "白色 M") && has(car, "￥199.00"));

        // Header 0 selects only the first shop's goods, 317.00 of the whole cart's 446.00.
        headers(car).get(0).performClick();
        assertEquals("合计：￥317.00", text(car.getWindow().getDecorView(), R.id.tv_total_all));
        click(car, R.id.layout_submit);
        ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, awaitStart(ConfirmOrderActivity.class));
        // Settling the first shop passes its shop id, "16", as a string extra.
        assertEquals("16", confirm.getIntent().getStringExtra("shopId"));
        waitUntil("the checkout", () -> has(confirm, "合计金额：￥317.00"));
        String text = screenText(confirm);
        assertTrue(text, text.contains("张小明  13800000001") && text.contains("朝阳区建国路88号") && text.contains("优选旗舰店"));
        assertTrue(text, text.contains("快递 免邮") && text.contains("工作日、双休日与假日配送") && text.contains("1张可用"));
        // The T-shirt is ordered twice, and goods from the other shop are not on this order.
        assertTrue(text, text.contains("纯棉短袖T恤") && text.contains("x2") && !text.contains("蓝牙耳机"));

        click(confirm, R.id.layout_post);
        Intent timeRequest = awaitStart(UserPostStypeActivity.class);
        // The time screen is built from a copy of the request, which is still needed for
        // receiveResult.
        UserPostStypeActivity time = start(UserPostStypeActivity.class, new Intent(timeRequest));
        click(time, R.id.layout_time_0);
        click(time, R.id.layout_confirm);
        // Confirming a time answers with result code 2001, which the checkout expects.
        assertEquals(2001, shadowOf(time).getResultCode());
        shadowOf(confirm).receiveResult(timeRequest, 2001, shadowOf(time).getResultIntent());
        waitUntil("the delivery time", () -> has(confirm, "工作日配送"));

        click(confirm, R.id.layout_address);
        Intent addressRequest = awaitStart(MyAddressActivity.class);
        assertTrue(addressRequest.getBooleanExtra("isOrder", false));
        // The address list is not driven here. Its pick-mode result, code 1001 carrying only id
        // "2", is handed over, and the checkout fills in the consignee itself.
        shadowOf(confirm).receiveResult(addressRequest, 1001, new Intent().putExtra("id", "2"));
        waitUntil("the picked address", () -> has(confirm, "张大明  13900000011"));

        click(confirm, R.id.layout_pay);
        PayActivity pay = start(PayActivity.class, awaitStart(PayActivity.class));
        assertEquals("￥317.00", text(pay.getWindow().getDecorView(), R.id.tv_price));
        // With the layout_ali method chosen, paying fails with a toast, and the result screen is
        // started with is_pay false.
        click(pay, R.id.layout_ali);
        click(pay, R.id.layout_pay);
        PayResultActivity result = start(PayResultActivity.class, awaitStart(PayResultActivity.class));
        assertEquals("支付失败", lastToast());
        assertFalse(result.getIntent().getBooleanExtra("is_pay", true));
        assertTrue(screenText(result), has(result, "支付宝支付"));

        // The last row of orders is the one this checkout just created.
        JSONObject order = Store.table("orders").get(Store.table("orders").size() - 1);
        assertEquals("mall", order.optString("kind"));
        assertEquals(1001, order.optInt("user_id"));
        assertEquals(2, order.optInt("status"));
        assertEquals("317.00", order.optString("pay_price"));
        assertEquals("张大明", order.optString("consignee"));
        // Choosing time row 0 is stored as deliverytime "1".
        assertEquals("1", order.optString("deliverytime"));
        assertEquals(2, order.optJSONArray("goods").length());
        // Only the settled goods leave the cart. The other shop's row, goods 4, stays.
        List<JSONObject> left = Store.findAll("mall_cart", "user_id", 1001);
        assertEquals(1, left.size());
        assertEquals(4, left.get(0).optInt("goods_id"));
        assertEquals(18, Store.find("goods_specs", "key_id", 101).optInt("store_count"));
    }

    @Test
    public void settlingTwoShopsAsksForOne() {
        loginAs(1001);
        ShopCarActivity car = start(ShopCarActivity.class);
        waitUntil("the cart", () -> has(car, "蓝牙耳机"));
        click(car, R.id.layout_submit);
        // Submitting with nothing selected only shows a toast.
        assertEquals("没有选中商品", lastToast());

        click(car, R.id.layout_choose_all);
        assertEquals("合计：￥446.00", text(car.getWindow().getDecorView(), R.id.tv_total_all));
        click(car, R.id.layout_submit);
        // With goods from two shops selected, submit opens a popup. Its left button closes it
        // without settling anything.
        PopupWindow cancelled = shadowOf(app()).getLatestPopupWindow();
        cancelled.getContentView().findViewById(R.id.layout_left).performClick();
        assertFalse(cancelled.isShowing());
        click(car, R.id.layout_submit);
        View dialog = shadowOf(app()).getLatestPopupWindow().getContentView();
        assertTrue(MallJobsTest.find(dialog, "优选旗舰店") != null && MallJobsTest.find(dialog, "2件") != null);
        // Tapping a shop and then the backdrop closes the popup and settles only that shop. Shop
        // 17's row stays checked and shop 16's is cleared.
        tap(dialog, "鲜果坊");
        dialog.findViewById(R.id.layout_bg).performClick();
        assertFalse(shadowOf(app()).getLatestPopupWindow().isShowing());
        // Settling starts the checkout after the popup closes, so the test waits for the start.
        waitUntil("settling", () -> shadowOf(car).peekNextStartedActivity() != null);
        assertEquals("17", follow(car, ConfirmOrderActivity.class).getIntent().getStringExtra("shopId"));
        assertTrue(Store.find("mall_cart", "id", 3).optBoolean("checked"));
        assertFalse(Store.find("mall_cart", "id", 1).optBoolean("checked"));
    }

    @Test
    public void aCartThatDidNotLoadAnswersChooseAllAndSubmit() throws Exception {
        loginAs(1001);
        offline(() -> {
            ShopCarActivity car = start(ShopCarActivity.class);
            // With no cart loaded, choose-all has nothing to select, so submit still reports no
            // goods.
            settle();
            click(car, R.id.layout_choose_all);
            click(car, R.id.layout_submit);
            assertEquals("没有选中商品", lastToast());
        });
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void couponsUsableForTheStagedGoods() throws Exception {
        loginAs(1001);
        // Marking cart row 3 checked in the Store stages it for shop 17 without going through the
        // cart screen.
        Store.find("mall_cart", "id", 3).put("checked", true);
        ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, new Intent().putExtra("shopId", "17"));
        // 135.00 fits the cart totals: 446.00 − 317.00 = 129.00 of goods, plus the 6 yuan delivery
        // shown below.
        waitUntil("the checkout", () -> has(confirm, "合计金额：￥135.00"));
        assertTrue(screenText(confirm), has(confirm, "快递 6元") && has(confirm, "1张可用"));

        click(confirm, R.id.layout_coupon);
        Intent request = nextStarted(confirm);
        assertEquals("鲜果坊", request.getStringExtra("shopName"));
        UserCouponActivity coupons = start(UserCouponActivity.class, request);
        waitUntil("the coupons", () -> has(coupons, "￥5"));
        // Only the ￥5 coupon, usable from 39 yuan, applies to these goods. The ￥8 and ￥10 coupons
        // are left out.
        assertTrue(screenText(coupons), has(coupons, "满39元使用") && !has(coupons, "￥8") && !has(coupons, "￥10"));
    }

    @Test
    public void offlineCheckoutAndCouponsSayTheNetworkFailed() throws Exception {
        loginAs(1001);
        ShopCarActivity car = start(ShopCarActivity.class);
        waitUntil("the cart", () -> has(car, "蓝牙耳机"));
        offline(() -> {
            ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, new Intent().putExtra("shopId", "16"));
            waitUntil("the network failure", () -> "网络出现了问题".equals(lastToast()));
            // A checkout that failed to load must not start the pay screen.
            click(confirm, R.id.layout_pay);
            assertNull(nextStarted(confirm));

            UserCouponActivity coupons = start(UserCouponActivity.class, new Intent().putExtra("shopId", "16").putExtra("shopName", "优选旗舰店"));
            // No toast reset was done, so two toasts means the checkout's and the coupons'
            // failures were both shown.
            waitUntil("the coupons' network failure", () -> ShadowToast.shownToastCount() == 2);
            click(coupons, R.id.layout_top_1);
            click(coupons, R.id.layout_top_0);
            // Switching tabs away and back leaves the list at one row.
            assertEquals(1, list(coupons).getCount());
        });
    }

    @Test
    public void wechatPayForAnUnpaidOrderStaysUnpaid() {
        loginAs(1001);
        // The stub refuses order 2, and nothing is started.
        PayActivity paid = start(PayActivity.class, new Intent().putExtra("order_id", "2").putExtra("price", "253.00"));
        click(paid, R.id.layout_pay);
        waitUntil("the refusal", () -> "订单不存在或已支付".equals(lastToast()));
        assertNull(shadowOf(paid).getNextStartedActivity());

        // Order 9 can be paid. The attempt still reaches the result screen unpaid, and the order
        // keeps status 2.
        PayActivity pay = start(PayActivity.class, new Intent().putExtra("order_id", "9").putExtra("price", "129.00"));
        assertEquals("￥129.00", text(pay.getWindow().getDecorView(), R.id.tv_price));
        click(pay, R.id.layout_pay);
        waitUntil("the pay result", () -> shadowOf(pay).peekNextStartedActivity() != null);
        PayResultActivity result = follow(pay, PayResultActivity.class);
        assertFalse(result.getIntent().getBooleanExtra("is_pay", true));
        assertTrue(screenText(result), has(result, "微信支付"));
        assertEquals(2, Store.find("orders", "id", 9).optInt("status"));
    }

    /** The shop headers of the cart, top to bottom. */
    private static List<View> headers(Activity car) {
        List<View> found = new ArrayList<>();
        collect(car.getWindow().getDecorView(), found);
        return found;
    }

    /**
     * Depth-first walk that collects every view with id layout_top, one per shop header. It also
     * descends into a matching view's children.
     */
    private static void collect(View view, List<View> found) {
        if (view.getId() == R.id.layout_top) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
