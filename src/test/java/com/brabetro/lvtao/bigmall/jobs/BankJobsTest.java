/*
 * Exercises the points-exchange and article screens against the stub server. The hub lists
 * articles and bank tiles. A bank page turns typed points into cash and leads to a guide and then
 * an apply form, whose submission ends in the user's point orders. Failure cases either take the
 * stub offline or replace one route with answering, then check the toast and that no screen was
 * started. Article lists grow page by page as the end is scrolled to. Every expected count is one
 * more than the number of articles.
 */
package com.brabetro.lvtao.bigmall.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.brabetro.lvtao.bigmall.AppTest;
import com.brabetro.lvtao.bigmall.Common.LoginActivity;
import com.brabetro.lvtao.bigmall.MainActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.User.Home.ApplyPointActivity;
import com.brabetro.lvtao.bigmall.User.Home.ApplyPointDesActivity;
import com.brabetro.lvtao.bigmall.User.Home.BankActivity;
import com.brabetro.lvtao.bigmall.User.Home.BankListActivity;
import com.brabetro.lvtao.bigmall.User.Home.CheckBankActivity;
import com.brabetro.lvtao.bigmall.User.Home.NewBankListActivity;
import com.brabetro.lvtao.bigmall.User.Home.PropertyActivity;
import com.brabetro.lvtao.bigmall.User.Home.WebActivity;
import com.brabetro.lvtao.bigmall.User.Mine.MyPoint.MyPointOrderActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.Resp;
import stubserver.Store;

/** J31 card-points exchange (banks, rates, guide, exchange order) and J33 articles. */
public class BankJobsTest extends AppTest {

    @Test
    public void exchangeFromTheBankHubToTheNewOrder() throws Exception {
        loginAs(1001);
        // Clearing the thumb makes this row take the layout for an article without a picture.
        Store.find("articles", "id", "1").put("thumb", ""); // an article without a picture
        MainActivity main = start(MainActivity.class);
        click(main, R.id.layout_cell_1);
        NewBankListActivity hub = follow(main, NewBankListActivity.class);
        // The hub is loaded once both the banks and the first five articles are in, six list items
        // in all.
        waitUntil("banks and articles", () -> screenText(hub).contains("中国电信") && list(hub).getCount() == 1 + 5);
        // Row 0 is article 1. Its tap starts WebActivity with the detail url and a fixed title.
        row(list(hub), 0).findViewById(R.id.layout_item).performClick();
        Intent article = nextStarted(hub);
        assertEquals(WebActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("https://shop.example/index.php/WXAPI/article/detail?id=1", article.getStringExtra("url"));
        assertEquals("详情", article.getStringExtra("title"));
        View firstBank = hub.findViewById(R.id.layout_bank_0);
        assertEquals("工商银行", ((TextView) hub.findViewById(R.id.tv_bank_0)).getText().toString());
        firstBank.performClick();
        BankActivity bank = follow(hub, BankActivity.class);
        // Rates arrive after the page opens. The one-star price being filled in shows they have
        // loaded.
        waitUntil("the rates", () -> ((TextView) bank.findViewById(R.id.tv_price_one)).getText().toString().equals("60.0元/万"));
        assertTrue(screenText(bank).contains("不限次数"));
        type(bank, R.id.et_point, "25000");
        click(bank, R.id.layout_conrim);
        // Worked number: at 60.0 per ten thousand points, 25000 points give 25000 / 10000 × 60 =
        // 150.0.
        assertEquals("可兑换现金约：150.0元", ((TextView) bank.findViewById(R.id.tv_apply_price)).getText().toString());

        click(bank, R.id.layout_apply);
        ApplyPointDesActivity guide = follow(bank, ApplyPointDesActivity.class);
        assertEquals("https://mall-server.example/index.php/WXAPI/bank/gongshang",
                shadowOf((WebView) guide.findViewById(R.id.webView)).getLastLoadedUrl());
        click(guide, R.id.layout_we);
        // The layout_we tap opens a popup holding the copy button. Copying puts the account name
        // on the clipboard.
        click(shadowOf(app()).getLatestPopupWindow().getContentView(), R.id.layout_copy);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("gh_tutor01", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(guide, R.id.layout_confirm);
        ApplyPointActivity apply = follow(guide, ApplyPointActivity.class);
        type(apply, R.id.et_name, "张小明");
        type(apply, R.id.et_phone, "13800000001");
        type(apply, R.id.et_account, "6222020200009999");
        type(apply, R.id.et_code, "EX-NEW-1");
        click(apply, R.id.layout_confirm);
        // Submitting closes the apply form and starts the order list.
        waitUntil("the order list", apply::isFinishing);
        MyPointOrderActivity mine = follow(apply, MyPointOrderActivity.class);
        // User 1001 already has one order, so the new one makes two.
        waitUntil("two orders under review", () -> list(mine).getCount() == 2);
        assertTrue(screenText(mine).contains("兑换积分：20000    倍数: 1"));
        JSONObject order = Store.find("point_orders", "exchangeNum", "EX-NEW-1");
        // The stored money fits 20000 points at 60.0 per ten thousand: 2 × 60 = 120.0, not the
        // 25000 typed on the bank page.
        assertEquals(120.0, order.getDouble("money"), 0.001);
        assertEquals("CHECKING", order.getString("status"));

        click(mine, R.id.layout_back);
        // Back from the order list starts MainActivity rather than returning to the apply form.
        assertEquals(MainActivity.class.getName(), nextStarted(mine).getComponent().getClassName());
    }

    @Test
    public void checkBankRatesFollowTheLevelAndTheCalculatorRefusesTooFewPoints() {
        loginAs(1002); // TWOSTARS
        CheckBankActivity check = start(CheckBankActivity.class, new Intent().putExtra("id", "5"));
        waitUntil("the bank", () -> screenText(check).contains("掌上生活"));
        type(check, R.id.et_point, "4000");
        click(check, R.id.layout_conrim);
        // 4000 is below this bank's starting unit of 5000, so the calculator refuses and shows no
        // amount.
        assertEquals("您输入的积分不足起兑单位", lastToast());
        type(check, R.id.et_point, "12345");
        click(check, R.id.layout_conrim);
        // Worked number: at the two-star rate of 85 per ten thousand, 12345 points give 104.9325,
        // shown as 104.93.
        assertEquals("可兑换现金约：104.93元", ((TextView) check.findViewById(R.id.tv_apply_price)).getText().toString());

        click(check, R.id.layout_apply);
        Intent guide = nextStarted(check);
        assertEquals(ApplyPointDesActivity.class.getName(), guide.getComponent().getClassName());
        // The guide is given the starting unit and its cash, not the typed points: 5000 / 10000 ×
        // 85 = 42.5.
        assertEquals(5000, guide.getIntExtra("point", 0));
        assertEquals(42.5, guide.getDoubleExtra("money", 0), 0.001);
        click(check, R.id.layout_bottom_2);
        assertEquals("招商银行", nextStarted(check).getStringExtra("bank"));
    }

    @Test
    public void aBankPageWhoseAccountOrBankFailsToLoadShowsWhatItHasAndSaysSo() throws Exception {
        loginAs(1002); // TWOSTARS
        // Only the account route fails here, so the bank still loads. Both pages come up, and
        // BankActivity shows the one-star rate of 80.0.
        answering("person/account/1002", q -> Resp.json(500, "{}"), () -> {
            BankActivity bank = start(BankActivity.class, new Intent().putExtra("id", "5"));
            waitUntil("the one-star rate", () -> text(bank, R.id.tv_price_one).equals("80.0元/万"));
            CheckBankActivity check = start(CheckBankActivity.class, new Intent().putExtra("id", "5"));
            waitUntil("the bank", () -> screenText(check).contains("掌上生活"));
        });

        offline(() -> {
            for (Class<? extends Activity> type : Arrays.asList(BankActivity.class, CheckBankActivity.class)) {
                // Resetting the toasts keeps the previous page's failure from satisfying this
                // page's wait.
                ShadowToast.reset();
                Activity page = start(type, new Intent().putExtra("id", "5"));
                waitUntil("the failure", () -> "请检查网络".equals(lastToast()));
                type(page, R.id.et_point, "25000");
                // With nothing loaded, neither calculate, apply nor the two bottom buttons may
                // start a screen.
                for (int id : new int[]{R.id.layout_conrim, R.id.layout_apply, R.id.layout_bottom_0, R.id.layout_bottom_2}) {
                    click(page, id);
                }
                assertNull(nextStarted(page));
            }
        });
    }

    @Test
    public void bankListOpensABankThatShowsTheOneStarRateAndAsksALoggedOutUserToLogIn() {
        // No login here, so apply further down must lead to the login screen.
        BankListActivity banks = start(BankListActivity.class);
        RecyclerView grid = banks.findViewById(R.id.recyclerView);
        waitUntil("13 banks", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 13 && grid.getChildCount() > 0);
        assertEquals("工商银行", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // findViewHolderForAdapterPosition only finds items that have been laid out. Position 4 is
        // the bank whose one-star rate is 80.0 and whose starting unit is 5000.
        grid.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.layout_item).performClick();
        BankActivity bank = follow(banks, BankActivity.class);
        waitUntil("the rate", () -> ((TextView) bank.findViewById(R.id.tv_price_one)).getText().toString().equals("80.0元/万"));
        assertEquals("5000", ((TextView) bank.findViewById(R.id.tv_start_one)).getText().toString());

        click(bank, R.id.layout_bottom_2);
        Intent guide = nextStarted(bank);
        assertEquals(ApplyPointDesActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("招商银行", guide.getStringExtra("bank"));
        click(bank, R.id.layout_apply);
        // A logged-out user pressing apply is sent to LoginActivity instead of the guide.
        assertEquals(LoginActivity.class.getName(), nextStarted(bank).getComponent().getClassName());
    }

    @Test
    public void articlesLoadPageByPageAndOpenInTheWebScreen() throws Exception {
        Store.find("articles", "id", "1").put("thumb", ""); // an article without a picture
        PropertyActivity articles = start(PropertyActivity.class);
        ListView list = list(articles);
        waitUntil("the first page", () -> list.getCount() == 1 + 5);
        scrollToEnd(list);
        // The second page adds two more articles, seven in all, and it is the last one.
        waitUntil("the second, last page", () -> list.getCount() == 1 + 7);
        scrollToEnd(list);
        // Scrolling past the last page only shows a toast. The count stays at eight.
        assertEquals("没有更多了", lastToast());
        assertEquals(8, list.getCount());

        View first = row(list, 0);
        assertEquals("信用卡积分怎么兑换最划算", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        first.findViewById(R.id.layout_item).performClick();
        WebActivity page = follow(articles, WebActivity.class);
        // WebActivity loads exactly the url it was started with.
        assertEquals("https://shop.example/index.php/WXAPI/article/detail?id=1",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void aPageOfArticlesLostToTheNetworkIsSaidAndLoadsOnTheNextScroll() throws Exception {
        // Both screens page their articles the same way, so the same loss and retry is checked on
        // each.
        for (Class<? extends Activity> type : Arrays.asList(NewBankListActivity.class, PropertyActivity.class)) {
            ShadowToast.reset();
            ListView list = list(start(type));
            waitUntil("the first page", () -> list.getCount() == 1 + 5);
            offline(() -> {
                scrollToEnd(list);
                waitUntil("the failure", () -> "请检查网络".equals(lastToast()));
            });
            // The page lost offline is not treated as loaded, so the next online scroll fetches
            // the same second page.
            scrollToEnd(list);
            waitUntil("the second page", () -> list.getCount() == 1 + 7);
        }
    }
}
