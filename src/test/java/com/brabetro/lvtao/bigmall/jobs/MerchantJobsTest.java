/*
 * Robolectric tests of the merchant side: applying to open a shop, the merchant web pages, the
 * shop wallet and withdrawals, the shop's classes and goods, and order handling on two screens.
 * Tests seed orders into Store with paidOrder, act through the screens, and then read Store tables
 * to check what the server recorded. Expected list sizes come from shopOrders, so they follow
 * whatever Store already holds. loaded waits for the Mine tab's data before any tap on it, and
 * names, tapRow and page read rows and fragments. Native graphics mode renders real drawables,
 * which the photo checks compare.
 */
package com.brabetro.lvtao.bigmall.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brabetro.lvtao.bigmall.AppTest;
import com.brabetro.lvtao.bigmall.Common.ApplySellerActivity;
import com.brabetro.lvtao.bigmall.MainActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Seller.BillManagerActivity;
import com.brabetro.lvtao.bigmall.Seller.BillManagerFourFragment;
import com.brabetro.lvtao.bigmall.User.Home.WebActivity;
import com.brabetro.lvtao.bigmall.User.Mine.ChooseAreaActivity;
import com.brabetro.lvtao.bigmall.User.Mine.MyOrderDetailsActivity;
import com.brabetro.lvtao.bigmall.User.Mine.MyWalletActivity;
import com.brabetro.lvtao.bigmall.User.Mine.Shop.ApplyShopAgreeActivity;
import com.brabetro.lvtao.bigmall.User.Mine.Shop.ApplyShopTakeOutActivity;
import com.brabetro.lvtao.bigmall.User.Mine.Shop.DetailsManagerActivity;
import com.brabetro.lvtao.bigmall.User.Mine.Shop.MyManagerActivity;
import com.brabetro.lvtao.bigmall.User.Mine.Shop.MyShopCategoryActivity;
import com.brabetro.lvtao.bigmall.User.Mine.Shop.MyShopGoodsActivity;
import com.brabetro.lvtao.bigmall.User.Mine.Shop.MyShopOrderActivity;
import com.brabetro.lvtao.bigmall.User.TakeOut.LocalShopActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import stubserver.Store;

/** J34-J38: apply to open a shop, the merchant pages, the shop wallet, the shop's goods and its orders. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MerchantJobsTest extends AppTest {
    /** The platform geocoder of the location stand-in, answering one street address for any fix. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        /**
         * Used only by the test that names it in its Config; answers one address for any
         * coordinates.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, "广州市天河区体育西路12号");
            address.setLocality("广州市");
            address.setSubLocality("天河区");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = StreetGeocoder.class)
    public void applyToOpenAShopSendsTheFormWithItsPhotos() {
        // Location, camera and storage are granted up front, so neither the location nor the photo
        // path stops at a prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled before the position is simulated.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.1353);
        fix.setLongitude(113.3241);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        loginAs(1001);
        MainActivity main = loaded(mineTab());
        click(mine(main), R.id.layout_common_7);
        ApplySellerActivity apply = follow(main, ApplySellerActivity.class);
        // The address field is filled from the geocoder's answer for the simulated position;
        // settle then lets the rest of the screen's loads finish.
        waitUntil("the address of the fix", () -> text(apply, R.id.et_address).equals("广州市天河区体育西路12号"));
        settle();

        click(apply, R.id.tv_agree);
        follow(apply, ApplyShopAgreeActivity.class);

        click(apply, R.id.tv_category);
        AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
        // The type list loads asynchronously into the dialog and holds ten types, with 美食 first.
        waitUntil("the shop types", () -> types.getListView().getAdapter() != null && types.getListView().getCount() == 10);
        assertEquals("美食", types.getListView().getAdapter().getItem(0));
        shadowOf(types).clickOnItem(0);
        assertEquals("美食", text(apply, R.id.tv_category));

        click(apply, R.id.tv_area);
        // The area picker is started for a result. Robolectric does not pass the result back
        // between activities on its own, so receiveResult hands it over below.
        Intent pickArea = shadowOf(apply).getNextStartedActivityForResult().intent;
        ChooseAreaActivity area = follow(apply, ChooseAreaActivity.class);
        // Province, city and district are tapped in turn; each list is waited for, because it
        // fills only after the level above is chosen.
        tapRow(area.findViewById(R.id.list_view_provice), "广东省");
        tapRow(area.findViewById(R.id.list_view_city), "广州市");
        tapRow(area.findViewById(R.id.list_view_area), "天河区");
        assertTrue(area.isFinishing());
        shadowOf(apply).receiveResult(pickArea, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        assertEquals("广东省广州市天河区", text(apply, R.id.tv_area));

        // Licence, doorway and three shop photos, in the order the uploads are expected.
        int[] photos = {R.id.iv_licen, R.id.iv_shop_0, R.id.iv_shop_1, R.id.iv_shop_2, R.id.iv_shop_3};
        for (int i = 0; i < photos.length; i++) {
            ImageView photo = apply.findViewById(photos[i]);
            Drawable before = photo.getDrawable();
            click(apply, photos[i]);
            PopupWindow from = shadowOf(app()).getLatestPopupWindow();
            from.getContentView().findViewById(R.id.btn_xiangce).performClick();
            Intent gallery = shadowOf(apply).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, gallery.getAction());
            shadowOf(apply).receiveResult(gallery, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://media/external/images/media/" + (40 + i))));
            int uploads = i + 1;
            // Picasso hands its results over in batches after 200 ms: let the clock run.
            waitUntil("photo " + uploads + " uploaded and shown", () -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                // The drawable must differ from the one shown before, so an unchanged placeholder
                // does not pass.
                return Store.table("uploads").size() == uploads && photo.getDrawable() != null && photo.getDrawable() != before;
            });
        }

        type(apply, R.id.et_shop, "天河小馆");
        type(apply, R.id.et_name, "张小明");
        type(apply, R.id.et_phone, "13800000001");
        type(apply, R.id.et_id, "440106199001010011");
        click(apply, R.id.box_agree);
        click(apply, R.id.layout_confirm);
        waitUntil("the answer", () -> "申请成功，审核中".equals(lastToast()));
        assertTrue(apply.isFinishing());

        // The application's user_id is stored as a string.
        JSONObject sent = Store.find("store_applications", "user_id", "1001");
        // The region codes follow the area picked. Store type 1 follows the first type picked, and
        // status 0 marks the new application.
        assertEquals("天河小馆|张小明|13800000001|440000|440100|440106|广州市天河区体育西路12号|23.1353|113.3241|1|0",
                String.join("|", sent.optString("company_name"), sent.optString("contacts_name"), sent.optString("contacts_mobile"),
                        sent.optString("company_province"), sent.optString("company_city"), sent.optString("company_district"),
                        sent.optString("company_address"), sent.optString("la"), sent.optString("lo"), sent.optString("store_type"),
                        sent.optString("status")));
        List<JSONObject> uploads = Store.table("uploads");
        // Upload order maps to fields: the first is the licence, the second is the doorway (with
        // upload type 1), and the last three are joined with commas into store_img.
        assertEquals(uploads.get(0).optString("file"), sent.optString("business_licence_cert"));
        assertEquals(uploads.get(1).optString("file"), sent.optString("doorway_img"));
        assertEquals("1", uploads.get(1).optString("type"));
        assertEquals(uploads.get(2).optString("file") + "," + uploads.get(3).optString("file") + "," + uploads.get(4).optString("file"),
                sent.optString("store_img"));
    }

    @Test
    public void applyToOpenAShopRefusesAnUntickedAgreementAndEmptyFields() {
        loginAs(1001);
        ApplySellerActivity apply = start(ApplySellerActivity.class);
        type(apply, R.id.et_shop, "天河小馆");
        click(apply, R.id.layout_confirm);
        // The agreement is checked before any field, even with a shop name typed.
        assertEquals("请阅读并同意星光商城入驻协议", lastToast());
        click(apply, R.id.box_agree);
        type(apply, R.id.et_shop, "");
        click(apply, R.id.layout_confirm);
        assertEquals("商家名称不能为空", lastToast());
        type(apply, R.id.et_shop, "天河小馆");
        click(apply, R.id.layout_confirm);
        // The name now passes and the category is checked next.
        assertEquals("经营分类不能为空", lastToast());
        settle();
        // The table keeps its single existing row, so no application was sent.
        assertTrue(Store.table("store_applications").size() == 1 && !apply.isFinishing());
    }

    @Test
    public void merchantPagesOpenWithTheirTitlesAndAddresses() {
        loginAs(1003);
        MainActivity main = loaded(mineTab());
        // Each row gives a view id name, the title expected and the URL expected.
        String[][] pages = {
                {"layout_shop_0", "店铺信息", "https://shop.example/index.php/App/index/store_info?store_id=1"},
                {"layout_shop_1", "商家会员", "https://shop.example/index.php/app/Index/me_member?state=THREESTARS"},
                {"layout_shop_3", "收款码", "https://shop.example/index.php/app/Index/pay_code?shop_id=1&logo=https://shop.example/public/upload/store/1/logo.png"},
                {"layout_shop_7", "商家佣金", "https://shop.example/index.php/app/Index/index?accountId=503&total=12.0"},
                {"layout_shop_8", "直属客户", "https://shop.example/index.php/app/Index/dir_cust?userId=1003"},
                {"layout_common_4", "APP下载码", "https://shop.example/index.php/App/index/download_code?agentid=1003&logo=public/upload/head/1003.png"}};
        for (String[] page : pages) {
            // getIdentifier resolves the id name at run time; a name that is not found gives 0.
            click(mine(main), main.getResources().getIdentifier(page[0], "id", main.getPackageName()));
            WebActivity web = follow(main, WebActivity.class);
            assertEquals(page[1], text(web, R.id.tv_title));
            assertEquals(page[2], shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }

    @Test
    public void shopWalletWithdrawsAndShowsRecordsDetailsAndManager() throws Exception {
        // Two orders of shop 1 in status 3 (to send), used by the income details below.
        paidOrder(1101, 3, "2024-05-20 11:31:00");
        paidOrder(1102, 3, "2024-05-20 18:31:00");
        loginAs(1003);
        MainActivity main = loaded(mineTab());
        click(mine(main), R.id.layout_shop_2);
        MyWalletActivity wallet = follow(main, MyWalletActivity.class);
        // The wallet is polled until it shows the balance of 1280.00.
        waitUntil("the balance", () -> text(wallet, R.id.tv_wallet).equals("￥1280.00"));

        click(wallet, R.id.layout_cell_0);
        ApplyShopTakeOutActivity cash = follow(wallet, ApplyShopTakeOutActivity.class);
        type(cash, R.id.et_price, "300");
        type(cash, R.id.et_account, "6222020200000000003");
        type(cash, R.id.et_name, "王老板");
        click(cash, R.id.layout_confirm);
        waitUntil("the answer", () -> "申请成功，审核中".equals(lastToast()));
        assertTrue(cash.isFinishing());
        // 1280 − 300 leaves 980.00 in the wallet, and the new withdrawal row (id 3) waits in
        // status 0.
        assertEquals("980.00", Store.find("shop_wallets", "store_id", 1).optString("price"));
        assertEquals("300.00|0", Store.find("shop_withdrawals", "id", 3).optString("money") + "|"
                + Store.find("shop_withdrawals", "id", 3).optString("status"));

        click(wallet, R.id.layout_cell_1);
        // The records cell does not open a screen the test follows; its intent carries a title and
        // a URL.
        Intent records = nextStarted(wallet);
        assertEquals("提现记录", records.getStringExtra("title"));
        assertEquals("https://shop.example/index.php/app/Index/with_record?user_id=1003", records.getStringExtra("url"));

        click(wallet, R.id.layout_cell_2);
        DetailsManagerActivity details = follow(wallet, DetailsManagerActivity.class);
        RecyclerView days = details.findViewById(R.id.recyclerView);
        // More than three rows means a day header and its orders have arrived.
        waitUntil("the income", () -> days.getChildCount() > 3);
        // The day's income is the sum of both orders: 28 + 28 = 56. Order 1102, paid later in the
        // day, comes before 1101.
        assertEquals("2024-05-20\n收入：￥56.00", rowText(days.getChildAt(0), R.id.tv_time, R.id.tv_price));
        assertEquals("订单号:20240520011102\n+￥28.00", rowText(days.getChildAt(1), R.id.tv_order_sn, R.id.tv_price));
        assertEquals("订单号:20240520011101\n2024-05-20 11:31:00", rowText(days.getChildAt(2), R.id.tv_order_sn, R.id.tv_time));
        assertTrue(rowText(days.getChildAt(3), R.id.tv_price).startsWith("收入：￥"));

        click(wallet, R.id.layout_cell_3);
        MyManagerActivity manager = follow(wallet, MyManagerActivity.class);
        waitUntil("the shop in the console", () -> text(manager, R.id.tv_shop).equals("老王牛肉面"));
        // A back key press finishes the console.
        manager.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(manager.isFinishing());
    }

    @Test
    public void shopWithdrawalRefusesWhatItsRulesForbid() {
        loginAs(1003);
        ApplyShopTakeOutActivity cash = start(ApplyShopTakeOutActivity.class);
        // Each try is price, account, name and the toast expected. The checks run in this order:
        // empty amount, under 50, not a multiple of 10 (55 passes 50 but not this one), empty
        // account, then empty name.
        String[][] tries = {{"", "", "", "提现金额不能为空"}, {"45", "", "", "提现金额不能低于50元"},
                {"55", "", "", "提现金额必须整10元提现"}, {"60", "", "", "提现账户不能为空"},
                {"60", "6222020200000000003", "", "开户人姓名不能为空"}};
        for (String[] t : tries) {
            type(cash, R.id.et_price, t[0]);
            type(cash, R.id.et_account, t[1]);
            type(cash, R.id.et_name, t[2]);
            click(cash, R.id.layout_confirm);
            assertEquals(t[3], lastToast());
        }
        // The account typed in the last try stays in its field; 2000 exceeds the balance of 1280,
        // and the server refuses it.
        type(cash, R.id.et_price, "2000");
        type(cash, R.id.et_name, "王老板");
        click(cash, R.id.layout_confirm);
        waitUntil("the refusal", () -> "可提现余额不足".equals(lastToast()));
        // Neither the withdrawals table, still two rows, nor the wallet changes.
        assertTrue(!cash.isFinishing() && Store.table("shop_withdrawals").size() == 2);
        assertEquals("1280.00", Store.find("shop_wallets", "store_id", 1).optString("price"));
    }

    @Test
    public void shopCategoriesAndGoodsAreEditedAndShowInTheLocalShop() {
        loginAs(1003);
        MainActivity main = loaded(mineTab());
        click(mine(main), R.id.layout_shop_4);
        MyShopCategoryActivity classes = follow(main, MyShopCategoryActivity.class);
        ListView list = classes.findViewById(R.id.list_view);
        // Shop 1 starts with three classes; each added name raises the count by one, to 4 and then
        // 5.
        waitUntil("the classes", () -> list.getChildCount() == 3);
        for (String name : new String[]{"夜宵", "饮品"}) {
            type(classes, R.id.et_name, name);
            click(classes, R.id.layout_add);
            waitUntil(name + " added", () -> list.getChildCount() == (name.equals("夜宵") ? 4 : 5));
        }
        assertEquals("招牌面食\n家常小炒\n主食\n夜宵\n饮品", names(list, R.id.tv_name));
        // Deletes the fifth row, 饮品, once the dialog is confirmed.
        click(list.getChildAt(4), R.id.tv_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("饮品 deleted", () -> list.getChildCount() == 4);

        click(mine(main), R.id.layout_shop_5);
        MyShopGoodsActivity goods = follow(main, MyShopGoodsActivity.class);
        RecyclerView rows = goods.findViewById(R.id.recyclerView);
        waitUntil("the goods", () -> rows.getChildCount() > 0);
        settle();
        ((View) goods.findViewById(R.id.et_price).getParent()).findViewById(R.id.tv_class).performClick();
        AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        // Three existing classes plus 夜宵 make four; item 3 is 夜宵.
        assertEquals(4, pick.getListView().getCount());
        shadowOf(pick).clickOnItem(3);
        type(goods, R.id.et_name, "烤羊肉串");
        type(goods, R.id.et_price, "3.5");
        click(goods, R.id.layout_add);
        waitUntil("the goods added", () -> "添加成功".equals(lastToast()) && rows.getChildCount() > 0
                && rowText(rows.getChildAt(0), R.id.tv_title).equals("烤羊肉串"));
        // The price of 3.5 is shown with two decimals.
        assertEquals("烤羊肉串\n分类：夜宵\n￥3.50\n出售中", rowText(rows.getChildAt(0), R.id.tv_title, R.id.tv_class, R.id.tv_price, R.id.tv_status));

        LocalShopActivity shop = start(LocalShopActivity.class, new Intent().putExtra("id", "1"));
        ListView shopClasses = shop.findViewById(R.id.list_category_view);
        // The customer's shop page shows the same four classes.
        waitUntil("the shop's classes", () -> shopClasses.getChildCount() == 4);
        assertEquals("招牌面食\n家常小炒\n主食\n夜宵", names(shopClasses, R.id.tv_title));
        // The first class and the cart's count (which reloads the shown class) load by themselves: let them finish.
        waitUntil("the first class and the cart's count", () -> ((ListView) shop.findViewById(R.id.list_view)).getAdapter() != null
                && text(shop, R.id.tv_all_price).equals("￥0.00"));
        settle();
        // Tapping the fourth class lists only the goods just added.
        shopClasses.getChildAt(3).findViewById(R.id.layout_item).performClick();
        ListView shopGoods = shop.findViewById(R.id.list_view);
        waitUntil("the new goods in the shop", () -> shopGoods.getChildCount() == 1
                && names(shopGoods, R.id.tv_name).equals("烤羊肉串"));
    }

    @Test
    public void shopCategoriesAndGoodsRefuseEmptyAndConflictingInput() {
        loginAs(1003);
        MyShopCategoryActivity classes = start(MyShopCategoryActivity.class);
        ListView list = classes.findViewById(R.id.list_view);
        waitUntil("the classes", () -> list.getChildCount() == 3);
        click(classes, R.id.layout_add);
        // An empty name is refused on the device without a request. A duplicate name is refused by
        // the server, so the test waits for that toast.
        assertEquals("分类名称不能为空", lastToast());
        type(classes, R.id.et_name, "主食");
        click(classes, R.id.layout_add);
        waitUntil("the refusal", () -> "分类已存在".equals(lastToast()));
        // The first class still holds goods, so its deletion is refused and the count stays at 3.
        click(list.getChildAt(0), R.id.tv_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the refusal", () -> "该分类下还有商品，不能删除".equals(lastToast()));
        assertEquals(3, Store.findAll("store_goods_classes", "store_id", 1).size());

        MyShopGoodsActivity goods = start(MyShopGoodsActivity.class);
        type(goods, R.id.et_name, "烤羊肉串");
        click(goods, R.id.layout_add);
        // The price is checked before the class.
        assertEquals("商品价格不能为空", lastToast());
        type(goods, R.id.et_price, "3.5");
        click(goods, R.id.layout_add);
        assertEquals("请选择商品分类", lastToast());
    }

    @Test
    public void storeOrdersListByStatusDeliverJudgeRefundsRefuseAStaleSendingAndOpenDetails() throws Exception {
        // 1101 and 1102 wait to be sent (3), 1103 asks for a refund (6), and 1104 is unpaid (1).
        paidOrder(1101, 3, "2024-05-20 11:31:00");
        paidOrder(1102, 3, "2024-05-20 18:31:00");
        paidOrder(1103, 6, "2024-05-21 12:01:00");
        paidOrder(1104, 1, "2024-05-22 08:00:00"); // then cancelled
        loginAs(1003);
        // User 1002's balance before any refund, to measure what the refund adds.
        double balance = Store.find("point_accounts", "userId", 1002).optDouble("balance");
        MainActivity main = loaded(mineTab());
        click(mine(main), R.id.layout_shop_6);
        MyShopOrderActivity orders = follow(main, MyShopOrderActivity.class);
        RecyclerView rows = orders.findViewById(R.id.recyclerView);
        // shopOrders(0) counts every take-out order of shop 1, including rows that were in Store
        // before this test.
        waitUntil("all orders", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == shopOrders(0));
        // The latest order, 1104, heads the list, and its action is hidden.
        waitUntil("the cancelled order first", () -> rows.getChildCount() > 0
                && rowText(rows.getChildAt(0), R.id.tv_order_sn).equals("订单号:20240522011104"));
        assertEquals(View.INVISIBLE, rows.getChildAt(0).findViewById(R.id.layout_send).getVisibility());

        // The to-send tab lists status 3, with 1102 first.
        click(orders, R.id.layout_top_1);
        int toSend = shopOrders(3);
        waitUntil("the orders to send", () -> rows.getAdapter().getItemCount() == toSend && rows.getChildCount() > 1
                && rowText(rows.getChildAt(0), R.id.tv_send).equals("发货"));
        assertEquals("订单号:20240520011102", rowText(rows.getChildAt(0), R.id.tv_order_sn));
        click(rows.getChildAt(0), R.id.layout_send);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("order 1102 sent", () -> rows.getAdapter().getItemCount() == toSend - 1 && rows.getChildCount() > 0);
        assertEquals(4, Store.find("orders", "id", 1102).optInt("status"));
        assertEquals("订单号:20240520011101", rowText(rows.getChildAt(0), R.id.tv_order_sn));
        // The order is changed in Store under the screen, so the row still shown is out of date
        // and the send is refused.
        Store.find("orders", "id", 1101).put("status", 6);
        click(rows.getChildAt(0), R.id.layout_send);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the refusal", () -> "该订单不是待发货订单".equals(lastToast()));

        // The refund tab lists status 6: 1103 first, then 1101.
        click(orders, R.id.layout_top_2);
        int refunds = shopOrders(6);
        waitUntil("the refunds", () -> rows.getAdapter().getItemCount() == refunds && rows.getChildCount() > 0
                && rowText(rows.getChildAt(0), R.id.tv_send).equals("退款审核"));
        assertEquals("订单号:20240521011103", rowText(rows.getChildAt(0), R.id.tv_order_sn));
        click(rows.getChildAt(0), R.id.layout_send);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil("the refund granted", () -> rows.getAdapter().getItemCount() == refunds - 1);
        assertEquals(7, Store.find("orders", "id", 1103).optInt("status"));
        assertEquals(balance + 28.0, Store.find("point_accounts", "userId", 1002).optDouble("balance"), 0.001);
        waitUntil("the next refund", () -> rows.getChildCount() > 0
                && rowText(rows.getChildAt(0), R.id.tv_order_sn).equals("订单号:20240520011101"));
        click(rows.getChildAt(0), R.id.layout_send);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the refund refused", () -> rows.getAdapter().getItemCount() == refunds - 2);
        assertEquals(8, Store.find("orders", "id", 1101).optInt("status"));
        assertEquals(balance + 28.0, Store.find("point_accounts", "userId", 1002).optDouble("balance"), 0.001);

        // The sent tab lists status 4; tapping a row opens the order details in shop mode.
        click(orders, R.id.layout_top_3);
        waitUntil("the orders sent", () -> rows.getAdapter().getItemCount() == shopOrders(4) && rows.getChildCount() > 0
                && rowText(rows.getChildAt(0), R.id.tv_send).equals("收货中"));
        rows.getChildAt(0).performClick();
        Intent detail = nextStarted(orders);
        assertEquals(MyOrderDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1102", detail.getStringExtra("ordernum"));
        assertTrue(detail.getBooleanExtra("isShop", false));
        // Built from the captured intent, so the details screen gets the order number and the shop
        // flag.
        MyOrderDetailsActivity shown = Robolectric.buildActivity(MyOrderDetailsActivity.class, detail).setup().get();
        waitUntil("the order in shop mode", () -> screenText(shown).contains("20240520011102"));
    }

    @Test
    public void billManagerStoreOrdersSendOnlyPaidOrders() throws Exception {
        paidOrder(1101, 3, "2024-05-20 11:31:00");
        paidOrder(1102, 3, "2024-05-20 18:31:00");
        loginAs(1003);
        BillManagerActivity bills = start(BillManagerActivity.class, new Intent().putExtra("shop_id", "1"));
        waitUntil("the store orders page", () -> page(bills) != null);
        View page = page(bills);
        ListView list = page.findViewById(R.id.list_view);
        // Same count rule as the order screen: every take-out order of shop 1.
        waitUntil("all orders", () -> list.getAdapter() != null && list.getAdapter().getCount() == shopOrders(0));

        // The unpaid tab (status 2) offers no send button.
        click(page, R.id.layout_top_1);
        waitUntil("the unpaid orders", () -> list.getAdapter().getCount() == shopOrders(2) && list.getChildCount() > 0
                && rowText(list.getChildAt(0), R.id.tv_status).equals("待付款"));
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.layout_bottom_0).getVisibility());

        click(page, R.id.layout_top_2);
        int toSend = shopOrders(3);
        waitUntil("the orders to send", () -> list.getAdapter().getCount() == toSend && list.getChildCount() > 1
                && rowText(list.getChildAt(0), R.id.tv_status).equals("待发货"));
        assertEquals("订单编号：20240520011102", rowText(list.getChildAt(0), R.id.tv_order_sn));
        // Confirming sends 1102, the first row, leaving 1101 at the top.
        click(list.getChildAt(0), R.id.layout_bottom_0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("order 1102 sent", () -> list.getAdapter().getCount() == toSend - 1);
        assertEquals(4, Store.find("orders", "id", 1102).optInt("status"));

        // The row opens the details of 1101 in shop mode.
        click(list.getChildAt(0), R.id.layout_item);
        Intent detail = nextStarted(bills);
        assertEquals("1101", detail.getStringExtra("ordernum"));
        assertTrue(detail.getBooleanExtra("isShop", false));
    }

    /** A take-out order of shop 1 by user 1002 as checkout and payment (J13) leave it, then in this status. */
    private static void paidOrder(int id, int status, String paid) throws Exception {
        // The new row copies order 12 through a JSON string, so it shares no objects with that
        // row. order_sn is the paid date's first ten characters without dashes, then "01" and the
        // id: a paid time starting YYYY-MM-DD gives YYYYMMDD011102 for id 1102.
        Store.table("orders").add(new JSONObject(Store.find("orders", "id", 12).toString()).put("id", id)
                .put("order_sn", paid.substring(0, 10).replace("-", "") + "01" + id).put("status", status)
                .put("add_time", paid).put("pay_time", paid));
    }

    /** How many take-out orders of shop 1 the stand-in holds with this status (0: all). */
    private static int shopOrders(int status) {
        // Counts only rows whose kind is takeout; status 0 counts all of them.
        int n = 0;
        for (JSONObject o : Store.findAll("orders", "store_id", 1)) {
            if (o.optString("kind").equals("takeout") && (status == 0 || o.optInt("status") == status)) {
                n++;
            }
        }
        return n;
    }

    /** Waits until the Mine tab has the profile and the points account. */
    private static MainActivity loaded(MainActivity main) {
        // The user name leaves its logged-out text once the profile loads, and tv_top_0 starts
        // with ¥ once the points account loads.
        waitUntil("the profile and the points account", () -> !text(mine(main), R.id.tv_user).equals("未登录")
                && text(mine(main), R.id.tv_top_0).startsWith("¥"));
        return main;
    }

    private static View page(BillManagerActivity bills) {
        // The first BillManagerFourFragment's view, or null while the fragment is not yet added.
        for (Fragment f : bills.getSupportFragmentManager().getFragments()) {
            if (f instanceof BillManagerFourFragment) {
                return f.getView();
            }
        }
        return null;
    }

    private static String names(ViewGroup list, int id) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Row texts joined by newlines, with no trailing newline; an empty list gives "".
            out.append(i > 0 ? "\n" : "").append(rowText(list.getChildAt(i), id));
        }
        return out.toString();
    }

    /** Taps the row of a list that shows this name, once the list has it. */
    private static void tapRow(ListView list, String name) {
        // Waits until the list shows the name, then taps the first row that shows it exactly.
        waitUntil("the row " + name, () -> names(list, R.id.tv_city).contains(name));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (rowText(list.getChildAt(i), R.id.tv_city).equals(name)) {
                click(list.getChildAt(i), R.id.layout_item);
                return;
            }
        }
        // name is never null here, so this always fails, with a message naming the missing row.
        assertNull("no row " + name, name);
    }
}
