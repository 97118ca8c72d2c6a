/*
 * Robolectric tests of the home tab of MainActivity and of its scan button. The Geocoder shadow
 * answers every lookup with one fixed address, and its static latch lets a test hold the lookup
 * back, so the shop list first loads for the default city and then loads again for the user's
 * position. locatedInYuncheng grants location permissions and feeds a GPS position before the
 * activity starts. shops reads shop names out of the list rows, and home finds the home fragment
 * by its tag. The scan test drives CaptureActivity's preview callback with NV21 frames that nv21
 * builds from text.
 */
package com.brabetro.lvtao.bigmall.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brabetro.lvtao.bigmall.AppTest;
import com.brabetro.lvtao.bigmall.MainActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Common.RegisterActivity;
import com.brabetro.lvtao.bigmall.User.Home.HouseFragment;
import com.brabetro.lvtao.bigmall.User.TakeOut.LocalShopActivity;
import com.brabetro.lvtao.bigmall.zxing.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;


/** J9 home tab (location, banner, sorted and paged nearby shops) and J10 scan. */
@Config(shadows = HomeJobsTest.YunchengGeocoder.class)
public class HomeJobsTest extends AppTest {
    /** The platform's address lookup, answering every point with 运城市盐湖区. */
    @Implements(Geocoder.class)
    public static class YunchengGeocoder {
        /** A test may hold the lookup, and so the fix, back until it counts this down. */
        static volatile CountDownLatch held = new CountDownLatch(0);

        /**
         * Stands in for Geocoder.getFromLocation for every test in this class, whatever the
         * coordinates or maxResults.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws InterruptedException {
            // With the default latch of count zero this returns at once. When a test installs a
            // latch of one, the answer waits for its countDown, or for at most 15 seconds if the
            // countDown never comes.
            held.await(15, TimeUnit.SECONDS);
            // The home test expects the sub-locality set here to show in tv_address.
            Address a = new Address(Locale.CHINA);
            a.setAddressLine(0, "山西省运城市盐湖区解放路");
            a.setSubLocality("盐湖区");
            a.setLocality("运城市");
            return Collections.singletonList(a);
        }
    }

    /** The user stands at 35.03 N 111.00 E, with the location permission. */
    static void locatedInYuncheng() {
        // Granted before any activity starts, so the app finds the permissions already held.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.03);
        here.setLongitude(111.0);
        here.setTime(System.currentTimeMillis());
        // Hands the position to the LocationManager shadow, and through it to any listener the app
        // registers later.
        shadowOf(app().getSystemService(LocationManager.class)).simulateLocation(here);
    }

    /** What a person sees of the list: the shop names, in order. */
    static String shops(ListView list) {
        StringBuilder names = new StringBuilder();
        // The adapter count includes the header rows, so the loop starts after them and row() is
        // given a data index. With one header and ten shops the count is 11, i runs from 1 to 10
        // and the rows read are 0 to 9.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            names.append(((TextView) row(list, i - list.getHeaderViewsCount()).findViewById(R.id.tv_shop)).getText()).append(' ');
        }
        // trim drops the trailing space; an empty list gives an empty string.
        return names.toString().trim();
    }

    private static HouseFragment home(MainActivity main) {
        // The home tab's fragment is registered under the tag "tab0"; the cast fails if another
        // fragment holds that tag.
        return (HouseFragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
    }

    @Test
    public void homeShowsTheDistrictBannerAndOpenShopsNearbyPagedAndSorted() {
        locatedInYuncheng();
        // As on a phone, the fix comes after the first list (of the default city); the list loads again with it.
        YunchengGeocoder.held = new CountDownLatch(1);
        MainActivity main = start(MainActivity.class);
        View view = home(main).getView();
        ListView list = view.findViewById(R.id.home_list_view);
        // A non-null adapter means the default city's list has arrived while the address lookup is
        // still held.
        waitUntil("the default city's shops", () -> list.getAdapter() != null);
        // Releases the held lookup; the district name and the reloaded list follow.
        YunchengGeocoder.held.countDown();
        waitUntil("the district", () -> "盐湖区".contentEquals(((TextView) view.findViewById(R.id.tv_address)).getText()));
        // Eleven entries are one header plus ten open shops.
        waitUntil("ten open shops", () -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
        assertEquals("花语鲜花 老王牛肉面 甜蜜蛋糕坊 鲜果园 饺子馆 汉堡小站 一点点奶茶 粥铺 仁和大药房 好又多超市", shops(list));
        // The sixth shop's distance text depends on the user's position, so it shows only after
        // the reload.
        waitUntil("distances from the fix", () -> "1分钟  0.23km".contentEquals(((TextView) row(list, 5).findViewById(R.id.tv_distance)).getText()));
        ViewGroup banner = view.findViewById(R.id.convenientBanner);
        // The banner's second child holds three views.
        assertEquals(3, ((ViewGroup) banner.getChildAt(1)).getChildCount());

        // The second page adds two shops (11 to 13). A third scroll adds none, and the scroll
        // after that shows the "no more" toast.
        scrollToEnd(list);
        waitUntil("the second page", () -> list.getAdapter().getCount() == 13);
        assertTrue(shops(list).endsWith("好又多超市 绿叶蔬菜 快客便利店"));
        scrollToEnd(list);
        settle();
        assertEquals(13, list.getAdapter().getCount());
        scrollToEnd(list);
        assertEquals("没有更多了", lastToast());

        // Sorting nearest first puts a closed shop in row 0; tapping it only toasts, while row 1
        // opens LocalShopActivity with the shop id and a summary line.
        click(view, R.id.layout_top_2);
        waitUntil("nearest first", () -> shops(list).startsWith("川味小厨 汉堡小站 快客便利店"));
        click(row(list, 0), R.id.layout_item);
        assertEquals("店铺打烊了，去看看其他店铺吧", lastToast());
        click(row(list, 1), R.id.layout_item);
        Intent shop = nextStarted(main);
        assertEquals(LocalShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("2", shop.getStringExtra("id"));
        assertEquals("评价4.5 销售980 商家配送约1分钟", shop.getStringExtra("time"));

        // Sorting by score also lists closed shops, which the first list left out.
        click(view, R.id.layout_top_0);
        waitUntil("best score first, closed ones too", () -> shops(list).startsWith("川味小厨 花语鲜花 老王牛肉面 甜蜜蛋糕坊 烧烤大排档"));
        click(view, R.id.layout_category_2);
        assertEquals("该地区暂未开通服务", lastToast());
    }

    @Test
    public void withoutLocationTheHomeSaysSoAndListsTheDefaultCity() {
        // No permission is granted here, so the activity asks for it, and the test answers with a
        // denial under request code 1.
        MainActivity main = start(MainActivity.class);
        View view = home(main).getView();
        ListView list = view.findViewById(R.id.home_list_view);
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        main.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("定位权限被禁止，相关地图功能无法使用！", lastToast());
        waitUntil("the shops of 运城市", () -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
        // Without a position the address stays empty, while the list still shows the default city.
        assertEquals("", ((TextView) view.findViewById(R.id.tv_address)).getText().toString());
        assertTrue(shops(list).startsWith("花语鲜花 老王牛肉面"));
    }

    @Test
    public void aPageOfShopsLostToTheNetworkIsSaidAndLoadsOnTheNextScroll() throws Exception {
        MainActivity main = start(MainActivity.class);
        ListView list = home(main).getView().findViewById(R.id.home_list_view);
        waitUntil("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
        // The page requested while offline fails with a toast. The next scroll after going back
        // online still loads page two, so the failed page is not counted as loaded.
        offline(() -> {
            scrollToEnd(list);
            waitUntil("the failure", () -> "请检查网络".equals(lastToast()));
        });
        scrollToEnd(list);
        waitUntil("the second page", () -> list.getAdapter().getCount() == 13);
    }

    @Test
    public void scanAsksForTheCameraThenReadsAnInviteCode() throws Exception {
        locatedInYuncheng();
        MainActivity main = start(MainActivity.class);
        click(home(main).getView(), R.id.iv_sao);
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        // Camera and storage are asked for together under request code 100. Denying both shows the
        // camera toast, and granting them lets the second tap open CaptureActivity.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(asked));
        main.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("请开启相机权限", lastToast());

        shadowOf(app()).grantPermissions(asked);
        click(home(main).getView(), R.id.iv_sao);
        CaptureActivity capture = follow(main, CaptureActivity.class);
        SurfaceView surface = capture.findViewById(R.id.surfaceView);
        // The test calls each registered surfaceCreated callback itself, and the camera field read
        // next is expected to be set by then.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
        }
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An NV21 frame is 12 bits per pixel: a luminance plane of width×height bytes, then
        // interleaved chroma of half that size. A 640×480 preview takes 460800 bytes. An all-zero
        // frame carries no code, so capture goes on.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        settle();
        assertTrue("a frame without a code is passed over", !capture.isFinishing());

        // Reading the invite code finishes the capture and opens RegisterActivity, with the
        // agentid value 1002 passed on as the user_id extra.
        shadowOf(camera).invokePreviewCallback(nv21("https://shop.example/index.php/WXAPI/Article/reg?agentid=1002", size));
        waitUntil("the code is read", capture::isFinishing);
        Intent register = nextStarted(capture);
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("1002", register.getStringExtra("user_id"));
    }

    /** A camera preview frame (NV21) showing the QR code of text. */
    private static byte[] nv21(String text, Camera.Size size) throws Exception {
        // Encoding at the frame's own size lines the code's modules up with the preview pixels.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is the neutral chroma value, so the frame is grey. The loop below then overwrites
        // the first width×height luminance bytes.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // A dark module becomes luminance 0 and a light one becomes 255.
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }
}
