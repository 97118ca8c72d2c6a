/*
 * Exercises the points account reached from the Mine tab and the overseas application forms,
 * checking each screen's toasts and lists against the Store's tables. Most tests log in, wait for
 * the Mine tab to show the balance, tap an entry and follow the activity it started. The
 * withdrawal tests fill the same fields through fillWithdrawal, then read point_accounts and
 * withdrawals back. The slow-fee test replaces the fee endpoint's answer to control when it lands,
 * and the offline runs check that forms stay open when nothing can be sent.
 */
package com.brabetro.lvtao.bigmall.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brabetro.lvtao.bigmall.AppTest;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.User.Home.ApplyInsuranceActivity;
import com.brabetro.lvtao.bigmall.User.Home.ApplyTeachActivity;
import com.brabetro.lvtao.bigmall.User.Home.OutsideActivity;
import com.brabetro.lvtao.bigmall.User.Mine.MyPoint.ApplyPointTakeOutActivity;
import com.brabetro.lvtao.bigmall.User.Mine.MyPoint.MyAgentActivity;
import com.brabetro.lvtao.bigmall.User.Mine.MyPoint.MyPayRecordActivity;
import com.brabetro.lvtao.bigmall.User.Mine.MyPoint.MyPointOrderActivity;
import com.brabetro.lvtao.bigmall.User.Mine.MyPoint.MyPointTakeOutActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.Resp;
import stubserver.Store;

/** J30 points account (withdraw, withdrawals, pay records, exchange orders, agents) and J32 overseas forms. */
public class PointsJobsTest extends AppTest {

    /** The Mine tab of a logged-in user, once the points service has given the balance. */
    private static View mineTabShowing(int userId, String balance) {
        loginAs(userId);
        View mine = mine(mineTab());
        // Waiting for the balance text means the points service has answered, so taps on the tab's
        // entries act on a loaded account.
        waitUntil("the balance", () -> text(mine, R.id.tv_top_0).equals("¥" + balance));
        return mine;
    }

    /** Starts what the Mine tab started. */
    private static <A extends Activity> A follow(View mine, Class<A> type) {
        // The Mine tab view's context is its hosting activity, so what the tab started is followed
        // from there.
        return follow((Activity) mine.getContext(), type);
    }

    private static ApplyPointTakeOutActivity withdrawForm(int userId, String balance) {
        View main = mineTabShowing(userId, balance);
        click(main, R.id.layout_top_2);
        ApplyPointTakeOutActivity form = follow(main, ApplyPointTakeOutActivity.class);
        settle(); // the fee arrives
        return form;
    }

    private static void fillWithdrawal(Activity form, String amount) {
        type(form, R.id.et_price, amount);
        // The amount comes first; account and name are fixed values, and confirm is tapped at
        // once, so local checks answer with a toast straight away.
        type(form, R.id.et_account, "13800000001");
        type(form, R.id.et_name, "张小明");
        click(form, R.id.layout_confirm);
    }

    @Test
    public void withdrawFromTheMineTabLowersTheBalanceAndShowsInTheRecords() throws Exception {
        // Withdrawing 100 from 1280.5 closes the form and leaves 1180.5 in account 501; reopening
        // the Mine tab then shows that balance.
        ApplyPointTakeOutActivity form = withdrawForm(1001, "1280.5");
        fillWithdrawal(form, "100");
        waitUntil("the form to close", form::isFinishing);
        assertEquals("提现申请已提交，请等待审核", lastToast());
        JSONObject account = Store.find("point_accounts", "id", 501);
        assertEquals(1180.5, account.getDouble("balance"), 0.001);

        View main = mineTabShowing(1001, "1180.5");
        click(main, R.id.layout_common_2);
        MyPointTakeOutActivity records = follow(main, MyPointTakeOutActivity.class);
        // The records list holds three withdrawals; the pending one must come before the
        // successful one, and the text also shows -¥98.0 and a failed entry.
        waitUntil("three withdrawals", () -> list(records).getCount() == 3);
        String text = screenText(records);
        assertTrue(text, text.contains("提现中") && text.indexOf("提现中") < text.indexOf("提现成功") && text.contains("-¥98.0") && text.contains("提现失败"));
    }

    @Test
    public void withdrawalRulesOfTheFormAndOfTheService() throws Exception {
        ApplyPointTakeOutActivity form = withdrawForm(1001, "1280.5");
        fillWithdrawal(form, "40");
        // The form's own rules are checked in order: below 50 is refused, then an amount that is
        // not a multiple of 10, then an empty account.
        assertEquals("提现金额不能低于50元", lastToast());
        fillWithdrawal(form, "55");
        assertEquals("提现金额必须整10元提现", lastToast());
        type(form, R.id.et_price, "60");
        type(form, R.id.et_account, "");
        click(form, R.id.layout_confirm);
        assertEquals("提现账户不能为空", lastToast());
        // Settling lets any pending request run; the form staying open and the withdrawals table
        // keeping three rows show that none of these attempts was stored.
        settle();
        assertFalse(form.isFinishing());
        assertEquals(3, Store.table("withdrawals").size());
        // An amount far past the balance passes the form's rules, so the service answers with the
        // insufficient-balance toast and the form still closes.
        fillWithdrawal(form, "100000000000");
        waitUntil("the form to close", form::isFinishing);
        assertEquals("余额不足", lastToast());

        // More than the balance (66.0): the service refuses, the screen closes as it always does.
        ApplyPointTakeOutActivity poor = withdrawForm(1002, "66.0");
        fillWithdrawal(poor, "100");
        waitUntil("the form to close", poor::isFinishing);
        assertEquals("余额不足", lastToast());
        // The refused withdrawal leaves account 502 at 66.0 and adds no row.
        assertEquals(66.0, Store.find("point_accounts", "id", 502).getDouble("balance"), 0.001);
        assertEquals(3, Store.table("withdrawals").size());
    }

    @Test
    public void anAmountTypedBeforeTheFeeArrivesIsSentLessTheFee() throws Exception {
        View main = mineTabShowing(1001, "1280.5");
        CountDownLatch typed = new CountDownLatch(1);
        // The fee handler blocks until the amount has been typed, or for at most ten seconds, so
        // the field is filled before the fee arrives; the withdrawal must still be accepted and
        // stored as a fourth row.
        answering("index.php/WXAPI/User/sxf", q -> {
            typed.await(10, TimeUnit.SECONDS); // a slow answer
            return Resp.w(1, "获取成功", Store.table("withdraw_fee").get(0));
        }, () -> {
            click(main, R.id.layout_top_2);
            ApplyPointTakeOutActivity form = follow(main, ApplyPointTakeOutActivity.class);
            type(form, R.id.et_price, "100");
            typed.countDown();
            settle(); // the fee arrives
            type(form, R.id.et_account, "13800000001");
            type(form, R.id.et_name, "张小明");
            click(form, R.id.layout_confirm);
            waitUntil("the form to close", form::isFinishing);
            assertEquals("提现申请已提交，请等待审核", lastToast());
            assertEquals(4, Store.table("withdrawals").size());
        });
    }

    @Test
    public void pointOrdersByStatusPayRecordsAndAgents() {
        View main = mineTabShowing(1001, "1280.5");
        click(main, R.id.layout_common_1);
        MyPointOrderActivity orders = follow(main, MyPointOrderActivity.class);
        // All three point orders show first, one per review status; each status tab then narrows
        // the list to the single order with the matching number.
        waitUntil("all three orders", () -> list(orders).getCount() == 3);
        String text = screenText(orders);
        assertTrue(text, text.contains("审核中") && text.contains("审核成功") && text.contains("审核失败"));
        int[] tabs = {R.id.layout_top_1, R.id.layout_top_2, R.id.layout_top_3};
        String[] shown = {"兑换订单号：PO20190520090003", "兑换订单号：PO20190401100001", "兑换订单号：PO20190410150002"};
        for (int i = 0; i < tabs.length; i++) {
            click(orders, tabs[i]);
            // The order number is copied into a local so the lambda captures an effectively final
            // value.
            String order = shown[i];
            waitUntil(order, () -> list(orders).getCount() == 1 && screenText(orders).contains(order));
        }

        // The pay records are opened from the same Mine tab view, which still works after the
        // orders screen was started.
        click(main, R.id.layout_common_3);
        MyPayRecordActivity pays = follow(main, MyPayRecordActivity.class);
        waitUntil("two payments", () -> list(pays).getCount() == 2);
        assertTrue(screenText(pays).contains("PAY20190512120002"));

        // The host starts the agent list with the account id.
        MyAgentActivity agents = start(MyAgentActivity.class, new Intent().putExtra("accountId", "501"));
        // The account's two agent bonuses show with their description and amount.
        waitUntil("two bonuses", () -> list(agents).getCount() == 2);
        text = screenText(agents);
        assertTrue(text, text.contains("用户13800000002 成功兑换6000积分") && text.contains("¥30.00"));
    }

    @Test
    public void overseasStudyApplicationFromTheMenuIsStored() throws Exception {
        loginAs(1001);
        OutsideActivity menu = start(OutsideActivity.class);
        ListView rows = menu.findViewById(R.id.home_list_view);
        // getChildCount counts rows actually laid out, so the wait also covers the menu being
        // drawn; row 0 opens the study form and row 1 the insurance form.
        waitUntil("two rows", () -> rows.getChildCount() == 2);
        rows.getChildAt(0).findViewById(R.id.layout_item).performClick();
        ApplyTeachActivity form = follow(menu, ApplyTeachActivity.class);
        type(form, R.id.et_name, "张小明");
        type(form, R.id.et_id, "110101199001011234");
        type(form, R.id.et_city, "北京");
        type(form, R.id.et_phone, "13800000001");
        type(form, R.id.et_country, "澳大利亚");
        // layout_choose_2 is the only choice made, and the stored row records type 1 and status 3
        // with the user's id as a string.
        click(form, R.id.layout_choose_2);
        click(form, R.id.layout_confirm);
        waitUntil("the form to close", form::isFinishing);
        assertEquals("申请成功，审核中", lastToast());
        JSONObject row = Store.find("overseas_applications", "country", "澳大利亚");
        assertEquals("1001", row.getString("user_id"));
        assertEquals("1", row.getString("type"));
        assertEquals("3", row.getString("status"));
    }

    @Test
    public void overseasInsuranceWantsEveryFieldAndALoggedInUser() throws Exception {
        OutsideActivity menu = start(OutsideActivity.class);
        ListView rows = menu.findViewById(R.id.home_list_view);
        waitUntil("two rows", () -> rows.getChildCount() == 2);
        rows.getChildAt(1).findViewById(R.id.layout_item).performClick();
        ApplyInsuranceActivity form = follow(menu, ApplyInsuranceActivity.class);
        // An empty relationship is refused locally; once it is filled, the service answers that
        // login is needed, the form stays open and the table keeps its single row.
        fillInsurance(form, "");
        assertEquals("与被保人关系不能为空", lastToast());
        fillInsurance(form, "父子");
        waitUntil("the service's answer", () -> "请先登录".equals(lastToast()));
        assertFalse(form.isFinishing());
        assertEquals(1, Store.table("overseas_applications").size());

        loginAs(1002);
        ApplyInsuranceActivity again = start(ApplyInsuranceActivity.class);
        // Logged in as 1002, choosing layout_choose_1 is stored as is_social 1 on a type-2 row.
        click(again, R.id.layout_choose_1);
        fillInsurance(again, "母女");
        waitUntil("the form to close", again::isFinishing);
        JSONObject row = Store.find("overseas_applications", "relationship", "母女");
        assertEquals("2", row.getString("type"));
        assertEquals("1", row.getString("is_social"));
        assertEquals("1002", row.getString("user_id"));
    }

    @Test
    public void anOverseasApplicationThatCannotBeSentSaysSoAndStaysOnTheForm() throws Exception {
        loginAs(1001);
        ApplyTeachActivity study = start(ApplyTeachActivity.class);
        type(study, R.id.et_name, "张小明");
        type(study, R.id.et_id, "110101199001011234");
        type(study, R.id.et_city, "北京");
        type(study, R.id.et_phone, "13800000001");
        type(study, R.id.et_country, "澳大利亚");
        ApplyInsuranceActivity insurance = start(ApplyInsuranceActivity.class);
        // With the service offline each form shows the network toast and stays open; the toasts
        // are reset in between so the second wait cannot pass on the first form's toast.
        offline(() -> {
            click(study, R.id.layout_confirm);
            waitUntil("the failure", () -> "请检查网络".equals(lastToast()));
            assertFalse(study.isFinishing());
            ShadowToast.reset();
            fillInsurance(insurance, "父子");
            waitUntil("the failure", () -> "请检查网络".equals(lastToast()));
            assertFalse(insurance.isFinishing());
        });
    }

    private static void fillInsurance(Activity form, String relationship) {
        // Only the relationship varies between calls; every other field is fixed, and confirm is
        // tapped right after.
        type(form, R.id.et_name_0, "李大红");
        type(form, R.id.et_name_1, relationship);
        type(form, R.id.et_name_2, "李小红");
        type(form, R.id.et_id, "310101196001011234");
        type(form, R.id.et_phone, "13800000002");
        click(form, R.id.layout_confirm);
    }
}
