/*
 * Drives the address screens against the stub server's Store. Each test logs in as a seeded user,
 * opens or follows an activity, waits for text to appear, acts by clicking and typing, and then
 * checks both the screen and the stored rows. The region is never typed. pickRegion taps the
 * province, city and district lists of ChooseAreaActivity in that order, then passes the picker's
 * result back to the form itself. tapRegion first waits until each list has a view for every item,
 * then matches a row by its full text.
 */
package com.brabetro.lvtao.bigmall.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.brabetro.lvtao.bigmall.AppTest;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.User.Mine.AddAddressActivity;
import com.brabetro.lvtao.bigmall.User.Mine.ChooseAreaActivity;
import com.brabetro.lvtao.bigmall.User.Mine.MyAddressActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


import stubserver.Store;

/** J23: the address list, adding and editing an address with the region picker, and picking one for an order. */
public class AddressJobsTest extends AppTest {
    @Test
    public void listSetsTheDefaultAndDeletes() {
        // User 1001 starts with two addresses, and the first is the default. The wait only ends
        // once the second row has been drawn.
        loginAs(1001);
        MyAddressActivity list = start(MyAddressActivity.class);
        waitUntil("two addresses", () -> screenText(list).contains("中关村大街1号"));
        assertTrue(screenText(list).contains("收货人: 张小明  13800000001\n北京市北京市朝阳区建国路88号\n默认地址"));
        assertTrue(screenText(list).contains("北京市北京市海淀区中关村大街1号\n设为默认"));
        settle(); // the list comes twice at the start (onCreate, onResume)

        // Tapping the status area of row 1 makes it the default. The wait confirms the list was
        // reloaded with the labels swapped, so the 建国路88号 row now offers 设为默认.
        click(row(list(list), 1), R.id.layout_status);
        waitUntil("the second is the default", () -> screenText(list).contains("中关村大街1号\n默认地址"));
        assertTrue(screenText(list).contains("建国路88号\n设为默认"));

        // Row 0 is still the 建国路88号 address after the default moved. Deleting it leaves one stored
        // address for user 1001.
        click(row(list(list), 0), R.id.layout_delete);
        waitUntil("the first is gone", () -> !screenText(list).contains("建国路88号"));
        assertEquals(1, Store.findAll("addresses", "user_id", 1001).size());
    }

    @Test
    public void addsAnAddressWithTheRegionPicker() {
        loginAs(1002);
        // The list is built through an ActivityController so the test can pause and resume it
        // later, which makes it load again.
        ActivityController<MyAddressActivity> shown = Robolectric.buildActivity(MyAddressActivity.class,
                new Intent(app(), MyAddressActivity.class)).setup();
        MyAddressActivity list = shown.get();
        waitUntil("the list", () -> screenText(list).contains("世纪大道100号"));
        click(list, R.id.tv_add);
        AddAddressActivity add = follow(list, AddAddressActivity.class);
        assertTrue(screenText(add).contains("新建收货地址"));
        type(add, R.id.et_user, "李大红");
        type(add, R.id.et_phone, "13700000002");
        type(add, R.id.et_address, "珠江新城5号");
        // After the picker closes, the form shows province, city and district joined into one
        // string.
        pickRegion(add, "广东省", "广州市", "天河区");
        assertTrue(screenText(add).contains("广东省广州市天河区"));

        click(add, R.id.layout_confirm);
        // The form closes itself only after a successful save, so isFinishing signals that the
        // address was accepted.
        waitUntil("saved", add::isFinishing);
        JSONObject saved = Store.find("addresses", "consignee", "李大红");
        assertEquals("13700000002", saved.optString("mobile"));
        assertEquals("440106", saved.optString("district"));
        // A newly added address is stored with is_default "0".
        assertEquals("0", saved.optString("is_default"));
        // Pausing and resuming the list makes it fetch again, so the new row appears without
        // reopening the screen.
        shown.pause().resume();
        waitUntil("listed", () -> screenText(list).contains("广东省广州市天河区珠江新城5号"));
    }

    @Test
    public void editingLoadsTheAddressAndChangesIt() {
        loginAs(1001);
        MyAddressActivity list = start(MyAddressActivity.class);
        waitUntil("the list", () -> screenText(list).contains("中关村大街1号"));
        // The list keeps this button INVISIBLE (MyAddressActivity:297); its listener is the way into editing.
        click(row(list(list), 1), R.id.layout_edit);
        // peek leaves the started intent in place so follow can still open it. The id of row 1
        // travels as the string "2".
        Intent edit = shadowOf(list).peekNextStartedActivity();
        assertEquals("2", edit.getStringExtra("addressId"));
        AddAddressActivity add = follow(list, AddAddressActivity.class);
        // The form loads the address by its id after it opens, so the fields are only checked once
        // the street has arrived.
        waitUntil("the address loads", () -> screenText(add).contains("中关村大街1号"));
        assertTrue(screenText(add).contains("编辑地址\n张大明\n13900000011\n所在地区\n北京市北京市海淀区"));
        assertTrue(screenText(add).contains("100080"));

        type(add, R.id.et_address, "中关村大街27号");
        click(add, R.id.layout_confirm);
        waitUntil("saved", add::isFinishing);
        // Editing updates address 2 in place: the user still has two addresses, not three.
        assertEquals(2, Store.findAll("addresses", "user_id", 1001).size());
        assertEquals("中关村大街27号", Store.find("addresses", "id", 2).optString("address"));
    }

    @Test
    public void pickModeReturnsTheTappedAddress() {
        loginAs(1001);
        // The isOrder extra puts the list in pick mode, where tapping a row hands it back instead
        // of opening it.
        MyAddressActivity list = start(MyAddressActivity.class, new Intent().putExtra("isOrder", true));
        waitUntil("the list", () -> screenText(list).contains("中关村大街1号"));
        click(row(list(list), 1), R.id.layout_item);
        // The tap finishes the list at once, so no wait is needed. Result code 1001 is the same
        // code CheckoutJobsTest uses when it hands an address back to ConfirmOrderActivity.
        assertTrue(list.isFinishing());
        assertEquals(1001, shadowOf(list).getResultCode());
        Intent picked = shadowOf(list).getResultIntent();
        assertEquals("2", picked.getStringExtra("id"));
        assertEquals("张大明", picked.getStringExtra("name"));
        assertEquals("13900000011", picked.getStringExtra("phone"));
        assertEquals("北京市北京市海淀区中关村大街1号", picked.getStringExtra("address"));
    }

    @Test
    public void aMissingOrWrongFieldIsRefusedAndNothingIsSaved() {
        loginAs(1003);
        // An empty addressId opens the form with nothing to load.
        AddAddressActivity add = start(AddAddressActivity.class, new Intent().putExtra("addressId", ""));
        type(add, R.id.et_phone, "13800000003");
        // These checks run without waiting, and the consignee is checked before the region.
        click(add, R.id.layout_confirm);
        assertEquals("收货人不能为空", lastToast());
        type(add, R.id.et_user, "王老板");
        click(add, R.id.layout_confirm);
        assertEquals("地区不能为空", lastToast());

        pickRegion(add, "广东省", "深圳市", "南山区");
        type(add, R.id.et_address, "科技园1号");
        // A seven-digit phone gets past the local checks, so the refusal comes from the server
        // later. The form stays open, and user 1003 keeps its single stored address.
        type(add, R.id.et_phone, "1380000");
        click(add, R.id.layout_confirm);
        waitUntil("the server's refusal", () -> "请输入正确的手机号".equals(lastToast()));
        assertFalse(add.isFinishing());
        assertEquals(1, Store.findAll("addresses", "user_id", 1003).size());
    }

    @Test
    public void anotherProvinceDropsTheDistrictsOfTheCityPickedBefore() {
        loginAs(1002);
        AddAddressActivity add = start(AddAddressActivity.class, new Intent().putExtra("addressId", ""));
        click(add, R.id.layout_area);
        ChooseAreaActivity choose = follow(add, ChooseAreaActivity.class);
        tapRegion(choose, R.id.list_view_provice, "广东省");
        tapRegion(choose, R.id.list_view_city, "广州市");
        waitUntil("the districts of 广州市", () -> screenText(choose).contains("天河区"));
        // Choosing another province must reload the cities and clear the districts of the city
        // picked before.
        tapRegion(choose, R.id.list_view_provice, "北京市");
        waitUntil("the cities of 北京市", () -> !screenText(choose).contains("广州市"));
        assertFalse(screenText(choose).contains("天河区"));
    }

    /** Taps province, city and district in ChooseAreaActivity and hands its result back to the address screen. */
    private static void pickRegion(AddAddressActivity add, String province, String city, String district) {
        click(add, R.id.layout_area);
        // The request intent is captured before follow opens the picker, because receiveResult
        // must be given that same request.
        Intent asked = shadowOf(add).peekNextStartedActivity();
        ChooseAreaActivity choose = follow(add, ChooseAreaActivity.class);
        tapRegion(choose, R.id.list_view_provice, province);
        tapRegion(choose, R.id.list_view_city, city);
        tapRegion(choose, R.id.list_view_area, district);
        // Tapping a district finishes the picker straight away.
        assertTrue(choose.isFinishing());
        // Robolectric does not carry a result from one activity to another by itself, so the
        // picker's code and intent are forwarded to the form here.
        shadowOf(add).receiveResult(asked, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
    }

    private static void tapRegion(ChooseAreaActivity choose, int listId, String name) {
        ListView list = choose.findViewById(listId);
        // The lists fill after the level above is tapped. So this waits until the adapter exists,
        // every item has a child view, and the name has been drawn.
        waitUntil(name, () -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount()
                && screenText(choose).contains(name));
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder text = new StringBuilder();
            collectText(list.getChildAt(i), text);
            // Comparing the whole trimmed text of a row means a name that is only part of another
            // row's text never matches.
            if (text.toString().trim().equals(name)) {
                click(list.getChildAt(i), R.id.layout_item);
                return;
            }
        }
        throw new AssertionError("no region " + name);
    }
}
