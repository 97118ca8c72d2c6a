/*
 * Exercises the buyer's take-out flows: the take-out tab of MainActivity and the type lists it
 * opens, shop search, the GPS prompt of TakeOutActivity, the menu and cart of LocalShopActivity,
 * and the checkout of ConfirmLocalOrderActivity with each way its payment can end. Location comes
 * from HomeJobsTest's locatedInYuncheng together with the geocoder shadow set in @Config, and
 * HomeJobsTest's shops renders a list's shop names as one string. Cart rows are added straight to
 * the Store's takeout_carts table before a screen opens, and answering replaces one server path's
 * reply for the span of a block so that failure branches are reached.
 */
package com.brabetro.lvtao.bigmall.jobs;

import static com.brabetro.lvtao.bigmall.jobs.HomeJobsTest.locatedInYuncheng;
import static com.brabetro.lvtao.bigmall.jobs.HomeJobsTest.shops;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brabetro.lvtao.bigmall.AppTest;
import com.brabetro.lvtao.bigmall.MainActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Common.LoginActivity;
import com.brabetro.lvtao.bigmall.Common.ShopMapActivity;
import com.brabetro.lvtao.bigmall.User.Category.PayActivity;
import com.brabetro.lvtao.bigmall.User.Home.SearchShopActivity;
import com.brabetro.lvtao.bigmall.User.Home.WebActivity;
import com.brabetro.lvtao.bigmall.User.Mine.MyAddressActivity;
import com.brabetro.lvtao.bigmall.User.TakeOut.ConfirmLocalOrderActivity;
import com.brabetro.lvtao.bigmall.User.TakeOut.LocalShopActivity;
import com.brabetro.lvtao.bigmall.User.TakeOut.LocalShopCommentActivity;
import com.brabetro.lvtao.bigmall.User.TakeOut.PayResultActivity;
import com.brabetro.lvtao.bigmall.User.TakeOut.TakeOutActivity;
import com.brabetro.lvtao.bigmall.User.TakeOut.TakeOutListActivity;
import com.brabetro.lvtao.bigmall.User.TakeOut.ViewPagerImageViewZQUI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import stubserver.Resp;
import stubserver.Store;

/** J11 take-out tab, lists and search; J12 local shop; J13 take-out checkout. */
@Config(shadows = HomeJobsTest.YunchengGeocoder.class)
public class TakeOutJobsTest extends AppTest {

    /**
     * Waits until an adapter is set, so that callers can call getAdapter().getCount() right away.
     */
    private static ListView list(Activity activity, int id) {
        ListView list = activity.findViewById(id);
        waitUntil("a list", () -> list.getAdapter() != null);
        return list;
    }

    /**
     * The re-sorted list arrives asynchronously after the tab click, so this waits until the shop
     * names begin with the expected order; only a prefix is compared.
     */
    private static void sortBy(Activity activity, int tab, String first) {
        click(activity, tab);
        ListView list = activity.findViewById(R.id.list_view);
        waitUntil("sorted", () -> shops(list).startsWith(first));
    }

    @Test
    public void takeOutTabShowsCityWeatherAndTypesWhoseListsSortRefreshAndPage() throws Exception {
        // The location is set before MainActivity starts, since the tab's city and weather follow
        // from it.
        locatedInYuncheng();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tv_tab_2);
        View tab = main.getSupportFragmentManager().findFragmentByTag("tab2").getView();
        waitUntil("the city", () -> text(tab, R.id.tv_address).equals("运城市"));
        waitUntil("the weather there", () -> text(tab, R.id.tv_wendu).equals("晴26℃"));
        waitUntil("the store types", () -> text(tab, R.id.tv_category_9).equals("所有分类"));
        assertEquals("美食", text(tab, R.id.tv_category_0));
        ListView near = tab.findViewById(R.id.home_list_view);
        settle();
        // The first page is counted only after settling, so later growth can only come from the
        // next page.
        int firstPage = near.getAdapter().getCount();
        scrollToEnd(near);
        waitUntil("the tab's second page", () -> near.getAdapter().getCount() > firstPage);
        scrollToEnd(near);
        settle();
        // After the second page has settled, a further scroll to the end finds no more data and
        // must show the no-more toast.
        scrollToEnd(near);
        assertEquals("没有更多了", lastToast());

        click(tab, R.id.layout_category_0);
        // peekNextStartedActivity leaves the intent queued, so follow can still start the list it
        // asks for; the type is "1" and la carries the located latitude.
        Intent asked = shadowOf(main).peekNextStartedActivity();
        assertEquals("1", asked.getStringExtra("store_type"));
        assertEquals("35.03", asked.getStringExtra("la"));
        TakeOutListActivity food = follow(main, TakeOutListActivity.class);
        assertEquals("美食", text(food.getWindow().getDecorView(), R.id.tv_nav));
        ListView list = list(food, R.id.list_view);
        // Type 1 holds six shops, all on one page, so scrolling on raises the no-more toast.
        assertEquals("川味小厨 老王牛肉面 烧烤大排档 饺子馆 汉堡小站 粥铺", shops(list));
        scrollToEnd(list);
        assertEquals("没有更多了", lastToast());
        // Sorting by the first tab also narrows the list, from 6 shops to 4.
        sortBy(food, R.id.layout_top_1, "老王牛肉面 饺子馆 汉堡小站 粥铺");
        assertEquals(4, list.getAdapter().getCount());
        sortBy(food, R.id.layout_top_2, "川味小厨 汉堡小站 老王牛肉面");
        // The first shop under the second sort is closed, so opening it gives a toast instead of
        // the shop.
        click(row(list, 0), R.id.layout_item);
        assertEquals("店铺打烊了，去看看其他店铺吧", lastToast());

        click(tab, R.id.layout_category_9);
        // The all-types cell sends an empty store_type instead of leaving it out.
        assertEquals("", shadowOf(main).peekNextStartedActivity().getStringExtra("store_type"));
        TakeOutListActivity all = follow(main, TakeOutListActivity.class);
        ListView every = list(all, R.id.list_view);
        assertEquals(10, every.getAdapter().getCount());
        // A page request that fails while offline only raises the network toast and adds no rows,
        // so the later scroll still asks for the second page: 10 + 4 = 14.
        offline(() -> {
            scrollToEnd(every);
            waitUntil("the failure told", () -> "网络出现了问题".equals(lastToast()));
        });
        scrollToEnd(every);
        waitUntil("the second page", () -> every.getAdapter().getCount() == 14);
        // The refresh listener is read from SwipeRefreshLayout's mListener field and called,
        // standing in for a pull gesture.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(all.findViewById(R.id.layout_fresh), "mListener");
        pull.onRefresh();
        // Running the main looper a second ahead lets delayed refresh work run, after which the
        // list is back to its first page of 10.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil("the first page again", () -> every.getAdapter().getCount() == 10);
    }

    @Test
    public void searchFromTheTabAndTheHomeCellFindsShopsByName() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tv_tab_2);
        click(main.getSupportFragmentManager().findFragmentByTag("tab2").getView(), R.id.layout_search);
        SearchShopActivity search = follow(main, SearchShopActivity.class);
        click(search, R.id.layout_search);
        // An empty search field only raises this toast.
        assertEquals("请输入店铺名称", lastToast());
        type(search, R.id.et_search, "牛肉");
        click(search, R.id.layout_search);
        ListView found = list(search, R.id.list_view);
        assertEquals("老王牛肉面", shops(found));
        click(row(found, 0), R.id.layout_item);
        // A found shop opens with its id as a String extra.
        assertEquals("1", nextStarted(search).getStringExtra("id"));

        click(main, R.id.tv_tab_0);
        click(main.getSupportFragmentManager().findFragmentByTag("tab0").getView(), R.id.layout_cell_0);
        TakeOutActivity takeOut = follow(main, TakeOutActivity.class);
        ListView shops = list(takeOut, R.id.home_list_view);
        assertTrue(shops(shops).startsWith("川味小厨 花语鲜花 老王牛肉面"));
        // The take-out screen reached from the home cell lists shops before its store types
        // arrive, so the types are awaited separately.
        waitUntil("the store types", () -> text(takeOut.getWindow().getDecorView(), R.id.tv_category_1).equals("超市"));
        click(takeOut, R.id.iv_search);
        Intent again = nextStarted(takeOut);
        // Its search button hands on the located city and county.
        assertEquals("运城市", again.getStringExtra("city"));
        assertEquals("盐湖区", again.getStringExtra("county"));
    }

    @Test
    public void aTakeOutTabWhoseStoreTypesFailedStillOpensNoType() throws Exception {
        // The store types come from this path; answering it with HTTP 500 leaves the tab without
        // types.
        answering("index.php/WXAPI/store/getGoods", q -> Resp.json(500, "{}"), () -> {
            MainActivity main = start(MainActivity.class);
            click(main, R.id.tv_tab_2);
            View tab = main.getSupportFragmentManager().findFragmentByTag("tab2").getView();
            ListView near = tab.findViewById(R.id.home_list_view);
            waitUntil("the shops", () -> near.getAdapter() != null);
            settle();
            click(tab, R.id.layout_category_0);
            // A type cell with no loaded types shows this toast instead of opening a list.
            assertEquals("暂无此分类", lastToast());
        });
    }

    @Test
    public void aTypeTabAnsweredWithoutStoresShowsNoneOfTheLastTabs() throws Exception {
        TakeOutListActivity food = start(TakeOutListActivity.class, new Intent().putExtra("title", "美食").putExtra("store_type", "1"));
        ListView list = list(food, R.id.list_view);
        assertEquals(6, list.getAdapter().getCount());
        answering("index.php/WXAPI/store/storeList",
                q -> Resp.w(1, "获取成功", new JSONObject().put("img", new JSONArray())), () -> {
            click(food, R.id.layout_top_1);
            waitUntil("no stores", () -> list.getAdapter().getCount() == 0);
            assertEquals("该分类暂无店家", lastToast());
        });
    }

    @Test
    public void takeOutLocatesTheUserOnceTheGpsIsTurnedOn() {
        // Location permissions are granted so that the screen goes on to check the GPS provider,
        // which is switched off first.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager gps = app().getSystemService(LocationManager.class);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        TakeOutActivity takeOut = start(TakeOutActivity.class);
        assertEquals("系统检测到未开启GPS定位服务", lastToast());
        // With GPS off, the screen starts the system location settings and shows a toast.
        Intent settings = nextStarted(takeOut);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        settle();
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locatedInYuncheng();
        // Coming back from settings with RESULT_CANCELED after GPS has been turned on still leads
        // to a fix.
        shadowOf(takeOut).receiveResult(settings, Activity.RESULT_CANCELED, null);
        // Each poll clicks search again, because every click starts a new intent and only the
        // newest one carries the current latitude.
        waitUntil("the fix", () -> {
            click(takeOut, R.id.iv_search);
            return "35.03".equals(nextStarted(takeOut).getStringExtra("la"));
        });
    }

    /** LocalShopActivity as a shop list opens it. */
    private static LocalShopActivity shop(String id) {
        // The time extra, as a shop list passes it, is shown under the shop name; the wait covers
        // the menu adapter and the shop name, which load separately.
        LocalShopActivity shop = start(LocalShopActivity.class, new Intent().putExtra("id", id).putExtra("time", "评价4.8 销售1520 商家配送约6分钟"));
        waitUntil("the menu and the shop", () -> shop.findViewById(R.id.list_view) != null
                && ((ListView) shop.findViewById(R.id.list_view)).getAdapter() != null
                && !text(shop.getWindow().getDecorView(), R.id.tv_shop).isEmpty());
        return shop;
    }

    private static String price(LocalShopActivity shop) {
        return text(shop.getWindow().getDecorView(), R.id.tv_all_price);
    }

    @Test
    public void shopMenuFillsTheCartWhichSettlesAboveTheMinimum() {
        LocalShopActivity guest = shop("1");
        // Adding to the cart as a guest sends the user to LoginActivity.
        click(row(guest.findViewById(R.id.list_view), 0), R.id.iv_add);
        assertEquals(LoginActivity.class.getName(), nextStarted(guest).getComponent().getClassName());

        loginAs(1001);
        LocalShopActivity shop = shop("1");
        ListView menu = shop.findViewById(R.id.list_view);
        assertTrue(screenText(shop).contains("老王牛肉面\n评价4.8 销售1520 商家配送约6分钟"));
        // The shop's minimum order is ￥15, which the buy button checks against the cart total.
        assertTrue(screenText(shop).contains("起送价格￥15"));
        assertEquals("招牌牛肉面 刀削面", names(menu));
        // The first count of the cart reloads the shown class: let it finish before another class is picked.
        waitUntil("the cart's count", () -> price(shop).equals("￥0.00"));
        settle();
        ListView classes = shop.findViewById(R.id.list_category_view);
        // The class row is built by the adapter's getView, so no layout pass is needed; index 2 is
        // the class that holds rice.
        click(classes.getAdapter().getView(2, null, classes), R.id.layout_item);
        waitUntil("the rice", () -> names(menu).equals("米饭"));
        click(row(menu, 0), R.id.iv_add);
        // One rice is ￥2.00, under the ￥15 minimum, so buying is refused below.
        waitUntil("in the cart", () -> price(shop).equals("￥2.00") && text(row(menu, 0), R.id.tv_num).equals("1"));
        click(shop, R.id.layout_buy);
        assertEquals("商品金额不能低于￥15", lastToast());

        click(classes.getAdapter().getView(0, null, classes), R.id.layout_item);
        waitUntil("the noodles", () -> names(menu).startsWith("招牌牛肉面"));
        click(row(menu, 0), R.id.iv_add);
        // One bowl at ￥18 plus the rice gives ￥20.00.
        waitUntil("one bowl", () -> price(shop).equals("￥20.00") && text(row(menu, 0), R.id.tv_num).equals("1"));
        click(shop, R.id.layout_box);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        ListView cart = popup.getContentView().findViewById(R.id.list_view);
        waitUntil("the cart lines", () -> cart.getAdapter() != null && cart.getAdapter().getCount() == 2);
        click(cart.getAdapter().getView(1, null, cart), R.id.iv_add);
        waitUntil("two bowls", () -> price(shop).equals("￥38.00")
                && text(cart.getAdapter().getView(1, null, cart), R.id.tv_num).equals("2"));
        click(cart.getAdapter().getView(0, null, cart), R.id.iv_reduce);
        waitUntil("no rice", () -> price(shop).equals("￥36.00") && cart.getAdapter().getCount() == 1);

        click(shop, R.id.layout_buy);
        // Buying above the minimum opens the checkout with the shop's id, phone and address, and
        // an empty type.
        Intent settle = nextStarted(shop);
        assertEquals(ConfirmLocalOrderActivity.class.getName(), settle.getComponent().getClassName());
        assertEquals("1", settle.getStringExtra("store_id"));
        assertEquals("13800000003", settle.getStringExtra("shopPhone"));
        assertEquals("运城市盐湖区解放路66号", settle.getStringExtra("shopAddress"));
        assertEquals("", settle.getStringExtra("type"));
    }

    /** User 1001 has two bowls of 招牌牛肉面 in the cart of shop 1. */
    private static void twoBowls() throws Exception {
        loginAs(1001);
        Store.table("takeout_carts").add(new JSONObject().put("id", 1).put("user_id", "1001").put("store_id", "1")
                .put("good_id", "101").put("num", 2).put("type", ""));
    }

    @Test
    public void aShopWithoutAMinimumSettlesTheCart() throws Exception {
        twoBowls();
        // With qi_price set to JSON null the shop has no minimum, so the ￥36.00 cart goes to
        // checkout.
        Store.find("stores", "id", 1).put("qi_price", JSONObject.NULL);
        LocalShopActivity shop = shop("1");
        waitUntil("the cart", () -> price(shop).equals("￥36.00"));
        settle();
        click(shop, R.id.layout_buy);
        assertEquals(ConfirmLocalOrderActivity.class.getName(), nextStarted(shop).getComponent().getClassName());
    }

    @Test
    public void aShopWhoseInfoFailedShowsItsMenuAndCartAndSaysSo() throws Exception {
        twoBowls();
        // Only the shop info request fails; the menu and the cart come from other requests and
        // still load.
        answering("index.php/WXAPI/store/storeInfo", q -> Resp.json(500, "{}"), () -> {
            LocalShopActivity shop = start(LocalShopActivity.class, new Intent().putExtra("id", "1"));
            ListView menu = shop.findViewById(R.id.list_view);
            waitUntil("the menu and the cart", () -> menu.getAdapter() != null && price(shop).equals("￥36.00"));
            settle();
            assertEquals("网络出现了问题", lastToast());
            // Buy, call, share, the info tab, address, photo and licence all depend on the shop
            // info, so none of these clicks may start an activity.
            click(shop, R.id.layout_buy);
            click(shop, R.id.layout_call);
            click(shop, R.id.layout_share);
            click(shop, R.id.layout_top_2);
            shadowOf(Looper.getMainLooper()).idle();
            click(shop, R.id.layout_shops_address);
            click(shop, R.id.iv_shop_0);
            click(shop, R.id.layout_shop_img);
            assertNull(nextStarted(shop));
        });
    }

    /**
     * Builds every row with getView instead of reading laid-out children, so all rows count, not
     * just those on screen.
     */
    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(text(list.getAdapter().getView(i, null, list), R.id.tv_name)).append(' ');
        }
        return names.toString().trim();
    }

    /** The row of the comment with this text. */
    private static View commentRow(ListView list, String comment) {
        // The loop has no bound of its own; it returns the first row whose tv_comment text matches
        // exactly.
        for (int i = 0; ; i++) {
            View r = row(list, i);
            if (text(r, R.id.tv_comment).equals(comment)) {
                return r;
            }
        }
    }

    @Test
    public void shopCommentsPhotosLicenceMapAndShare() {
        LocalShopActivity shop = shop("1");
        click(shop, R.id.layout_top_1);
        // The comments tab shows a masked phone, the time and the text on separate lines.
        waitUntil("the comments", () -> screenText(shop).contains("138****0001\n2024-05-04 12:40\n牛肉给得很足"));
        View twoPhotos = commentRow(shop.findViewById(R.id.list_comment_view), "牛肉给得很足，汤也好喝");
        // A comment with two photos shows the second picture slot and hides the one after it, both
        // on the shop tab and on the all-comments screen.
        assertEquals(View.VISIBLE, twoPhotos.findViewById(R.id.iv_pic_1).getVisibility());
        assertEquals(View.GONE, twoPhotos.findViewById(R.id.iv_pic_2).getVisibility());
        click(shop, R.id.layout_comment);
        LocalShopCommentActivity all = follow(shop, LocalShopCommentActivity.class);
        waitUntil("all comments", () -> screenText(all).contains("送餐很快，还是热的"));
        View twoPhotosToo = commentRow(all.findViewById(R.id.list_view), "牛肉给得很足，汤也好喝");
        assertEquals(View.VISIBLE, twoPhotosToo.findViewById(R.id.iv_pic_1).getVisibility());
        assertEquals(View.GONE, twoPhotosToo.findViewById(R.id.iv_pic_2).getVisibility());

        click(shop, R.id.layout_top_2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screenText(shop).contains("营业时间：8:00-21:30"));
        click(shop, R.id.iv_shop_1);
        Intent photos = shadowOf(shop).peekNextStartedActivity();
        // Tapping the second shop photo passes all three image urls and the index "1" as a String.
        assertEquals(3, photos.getStringArrayExtra("imagesUrl").length);
        assertEquals("1", photos.getStringExtra("index"));
        follow(shop, ViewPagerImageViewZQUI.class);
        click(shop, R.id.layout_shop_img);
        Intent licence = nextStarted(shop);
        assertEquals(WebActivity.class.getName(), licence.getComponent().getClassName());
        // The licence opens in WebActivity, with the licence image path at the end of the url.
        assertTrue(licence.getStringExtra("url").endsWith("store_rec?img=public/upload/store/1/licence.jpg"));
        assertEquals("营业执照", licence.getStringExtra("title"));
        click(shop, R.id.layout_shops_address);
        ShopMapActivity map = follow(shop, ShopMapActivity.class);
        assertTrue(screenText(map).contains("老王牛肉面\n纬度：35.0265\n经度：111.0072"));
        click(shop, R.id.layout_share);
        // Sharing under the test ends in the cancelled toast.
        assertEquals("分享取消", lastToast());
    }

    @Test
    public void shopWithoutPhotosOpens() {
        // Removing the store_img key, not just emptying it, checks that a shop without photos
        // still opens.
        Store.find("stores", "id", 1).remove("store_img");
        LocalShopActivity shop = shop("1");
        assertTrue(screenText(shop).contains("老王牛肉面\n评价4.8 销售1520 商家配送约6分钟"));
    }

    /** User 1001 has two bowls of 招牌牛肉面 in the cart of shop 1 and opens the checkout from there. */
    private static ActivityController<ConfirmLocalOrderActivity> checkout() throws Exception {
        loginAs(1001);
        Store.table("takeout_carts").add(new JSONObject().put("id", 1).put("user_id", "1001").put("store_id", "1")
                .put("good_id", "101").put("num", 2).put("type", ""));
        // Built by hand with setup() so that the controller comes back too, letting a test pause
        // and resume the checkout.
        ActivityController<ConfirmLocalOrderActivity> c = Robolectric.buildActivity(ConfirmLocalOrderActivity.class,
                new Intent(app(), ConfirmLocalOrderActivity.class).putExtra("store_id", "1").putExtra("shopPhone", "13800000003")
                        .putExtra("shopAddress", "运城市盐湖区解放路66号").putExtra("type", "")).setup();
        // Two bowls at ￥18 come to ￥40.00 with delivery; the self-pickup test shows ￥37.00, so
        // dropping delivery takes ￥3.00 off.
        waitUntil("the priced cart", () -> screenText(c.get()).contains("合计:￥40.00"));
        settle();
        return c;
    }

    private static void pay(Activity confirm) {
        click(confirm, R.id.layout_pay);
        // Paying asks for confirmation in an AlertDialog; its positive button is clicked, and the
        // idle runs the work it posts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checkoutToAPickedAddressPaidFromTheBalance() throws Exception {
        ConfirmLocalOrderActivity confirm = checkout().get();
        assertTrue(screenText(confirm).contains("张小明  13800000001\n北京市北京市朝阳区建国路88号"));
        assertTrue(screenText(confirm).contains("招牌牛肉面") && screenText(confirm).contains("￥18.00\nx2"));
        click(confirm, R.id.layout_address);
        // The pick intent is peeked, not taken, so the address result can be delivered against
        // that same request.
        Intent pick = shadowOf(confirm).peekNextStartedActivity();
        MyAddressActivity addresses = follow(confirm, MyAddressActivity.class);
        ListView rows = list(addresses, R.id.list_view);
        waitUntil("the addresses", () -> rows.getChildCount() == 2);
        click(rows.getChildAt(1), R.id.layout_item);
        // The address screen's result code and intent are handed back to the checkout as the
        // framework would deliver them.
        shadowOf(confirm).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertTrue(screenText(confirm).contains("张大明  13900000011\n北京市北京市海淀区中关村大街1号"));

        click(confirm, R.id.layout_coupon);
        // layout_coupon puts the buyer's point balance towards the order: the ￥40.00 shows as
        // covered and the total drops to ￥0.
        assertTrue(screenText(confirm).contains("￥40.00"));
        assertTrue(screenText(confirm).contains("合计:￥0"));
        pay(confirm);
        waitUntil("paid", confirm::isFinishing);
        assertEquals("支付成功", lastToast());
        Intent result = nextStarted(confirm);
        assertTrue(result.getBooleanExtra("is_pay", false));
        PayResultActivity paid = Robolectric.buildActivity(PayResultActivity.class, result).setup().get();
        assertTrue(screenText(paid).contains("支付成功"));
        assertTrue(screenText(paid).contains("积分零钱支付"));

        // The new order is the last row of the orders table; its number must match both the result
        // screen and the newest pay record of account 501.
        JSONObject order = Store.table("orders").get(Store.table("orders").size() - 1);
        assertEquals(order.optString("order_sn"), text(paid, R.id.tv_order_sn));
        List<JSONObject> records = Store.findAll("pay_records", "accountId", 501);
        assertEquals(order.optString("order_sn"), records.get(records.size() - 1).optString("orderNum"));
        assertEquals(3, order.optInt("status"));
        assertEquals("40.00", order.optString("pay_price"));
        assertEquals("北京市北京市海淀区中关村大街1号", order.optString("address"));
        // Paying from the balance takes 1280.5 − 40 = 1240.5 and empties the cart.
        assertEquals(1240.5, Store.find("point_accounts", "userId", 1001).optDouble("balance"), 0.001);
        assertTrue(Store.table("takeout_carts").isEmpty());
    }

    @Test
    public void checkoutForSelfPickupPaidAnotherWayGoesToThePayScreen() throws Exception {
        ConfirmLocalOrderActivity confirm = checkout().get();
        // layout_buy_right switches to self-pickup, which drops the delivery fee and shows the
        // shop's contact instead of the buyer's address.
        click(confirm, R.id.layout_buy_right);
        waitUntil("no delivery fee", () -> screenText(confirm).contains("合计:￥37.00"));
        assertTrue(screenText(confirm).contains("联系电话：13800000003\n运城市盐湖区解放路66号"));
        pay(confirm);
        waitUntil("ordered", confirm::isFinishing);
        Intent payScreen = nextStarted(confirm);
        assertEquals(PayActivity.class.getName(), payScreen.getComponent().getClassName());
        // Without the balance the order goes to PayActivity as status 2, with ￥37.00 to pay, money
        // "0" and the balance untouched at 1280.5.
        assertEquals("37.00", payScreen.getStringExtra("price"));
        assertEquals("0", payScreen.getStringExtra("money"));
        JSONObject order = Store.find("orders", "id", payScreen.getStringExtra("order_id"));
        assertEquals(2, order.optInt("status"));
        assertEquals("", order.optString("address"));
        assertEquals("0.00", order.optString("pi_price"));
        assertEquals(1280.5, Store.find("point_accounts", "userId", 1001).optDouble("balance"), 0.001);
    }

    @Test
    public void checkoutWithoutTheAccountInfoPaysAnotherWay() throws Exception {
        // With the account request failing, the balance toggle changes nothing and the full ￥40.00
        // goes to PayActivity.
        answering("person/account/1001", q -> Resp.json(500, "{}"), () -> {
            ConfirmLocalOrderActivity confirm = checkout().get();
            click(confirm, R.id.layout_coupon);
            assertTrue(screenText(confirm).contains("合计:￥40.00"));
            pay(confirm);
            waitUntil("ordered", confirm::isFinishing);
            Intent payScreen = nextStarted(confirm);
            assertEquals(PayActivity.class.getName(), payScreen.getComponent().getClassName());
            assertEquals("40.00", payScreen.getStringExtra("price"));
        });
    }

    @Test
    public void checkoutRefusesABalanceSpentMeanwhileAndAnEmptyCart() throws Exception {
        ActivityController<ConfirmLocalOrderActivity> shown = checkout();
        ConfirmLocalOrderActivity confirm = shown.get();
        click(confirm, R.id.layout_coupon);
        // The balance is cut to 10.0 after it was chosen; the pause and resume let the screen see
        // the new value before paying.
        Store.find("point_accounts", "userId", 1001).put("balance", 10.0);
        shown.pause().resume();
        settle();
        int orders = Store.table("orders").size();
        pay(confirm);
        assertEquals("积分账户零钱不足", lastToast());
        settle();
        // The refusal must not create an order.
        assertEquals(orders, Store.table("orders").size());

        // A checkout opened over an emptied cart has no amount, and paying is refused with the
        // invalid-amount toast.
        Store.table("takeout_carts").clear();
        ConfirmLocalOrderActivity empty = Robolectric.buildActivity(ConfirmLocalOrderActivity.class,
                new Intent(app(), ConfirmLocalOrderActivity.class).putExtra("store_id", "1").putExtra("type", "")).setup().get();
        settle();
        pay(empty);
        assertEquals("订单金额失效，请重新下单", lastToast());
    }
}
