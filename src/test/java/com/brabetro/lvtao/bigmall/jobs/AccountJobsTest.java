/*
 * Drives the account screens against the stub server: each test taps views, waits for the
 * asynchronous reply through toasts, shared preferences or Store rows, and then checks what the
 * server stored. The seeded users 1001, 1002 and 1003 are used by id and phone, and the server
 * records every captcha, SMS code and upload it issues, so tests read codes back from Store and
 * type them in. Screens with an SMS countdown are passed through counting so stopCountdowns can
 * cancel their timers after each test. The private helpers at the end wrap logging in, toast
 * capture and code lookup.
 */
package com.brabetro.lvtao.bigmall.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brabetro.lvtao.bigmall.AppTest;
import com.brabetro.lvtao.bigmall.MainActivity;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.Common.ChangePasswordActivity;
import com.brabetro.lvtao.bigmall.Common.ForgetPassActivity;
import com.brabetro.lvtao.bigmall.Common.LoginActivity;
import com.brabetro.lvtao.bigmall.Common.RegisterActivity;
import com.brabetro.lvtao.bigmall.Seller.SafeCenterActivity;
import com.brabetro.lvtao.bigmall.User.Home.HouseFragment;
import com.brabetro.lvtao.bigmall.User.Mine.AboutUsActivity;
import com.brabetro.lvtao.bigmall.User.Mine.ChangeNameActivity;
import com.brabetro.lvtao.bigmall.User.Mine.SettingActivity;
import com.brabetro.lvtao.bigmall.User.Mine.UserInfoActivity;
import com.brabetro.lvtao.bigmall.User.Mine.Shop.UserAgreeActivity;
import com.brabetro.lvtao.bigmall.User.Mine.Shop.UserPrivateActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Timer;

import stubserver.Store;

/** J1-J8: consent, log in, register, forgotten and changed passwords, settings, log out, profile. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest extends AppTest {
    /**
     * The toast expected after a successful SMS code request, checked by the register and
     * password-reset tests.
     */
    private static final String SENT = "发送成功，请注意查收";
    /**
     * Filled by counting; JUnit creates a new test instance per test, so the list starts empty
     * each time.
     */
    private final List<Activity> countdowns = new ArrayList<>();

    /** The SMS screens' 60 s countdown timers outlive the screen: stop them before the next test. */
    @After
    public void stopCountdowns() {
        for (Activity activity : countdowns) {
            // The private field is read by name; it is null when the screen never started a
            // countdown, hence the check.
            Timer timer = ReflectionHelpers.getField(activity, "timer");
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    @Test
    public void firstRunAsksConsentWhoseLinksOpenTheTermsAndAgreeingOpensHome() {
        // Focus is given after setup, the point at which the first-run consent popup is expected
        // to be showing.
        ActivityController<LoginActivity> shown = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app(), LoginActivity.class)).setup().windowFocusChanged(true);
        LoginActivity login = shown.get();
        // The popup is looked up on the application's shadow, so it is the last popup shown by any
        // screen.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        TextView message = popup.getContentView().findViewById(R.id.tv_message);
        // links[0] must open the user agreement and links[1] the privacy policy; each is checked
        // through the next intent the login screen started.
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        links[0].onClick(message);
        assertEquals(UserAgreeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        links[1].onClick(message);
        assertEquals(UserPrivateActivity.class.getName(), nextStarted(login).getComponent().getClassName());

        // Agreeing must close the popup, store isFirst as false, finish the login screen and start
        // MainActivity on its home tab.
        popup.getContentView().findViewById(R.id.layout_copy).performClick();
        assertFalse(popup.isShowing());
        assertFalse(prefs().getBoolean("isFirst", true));
        assertTrue(login.isFinishing());
        MainActivity main = follow(login, MainActivity.class);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab0") instanceof HouseFragment);

        // A second start after consent: the latest popup is still the same object, which shows
        // that no new consent popup appeared.
        Robolectric.buildActivity(LoginActivity.class, new Intent(app(), LoginActivity.class)).setup().windowFocusChanged(true);
        assertTrue(shadowOf(app()).getLatestPopupWindow() == popup);
    }

    @Test
    public void logsInWithPhoneAndPasswordAndTheMineTabShowsTheUser() {
        // 13800000001 is user 1001's phone; "12345" is not its password, so the first attempt must
        // fail and leave isLogin unset.
        LoginActivity login = loginScreen();
        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_password, "12345");
        assertEquals("密码错误", toastAfter(() -> click(login, R.id.layout_login)));
        assertFalse(login.isFinishing());
        assertFalse(prefs().getBoolean("isLogin", false));

        type(login, R.id.et_password, "123456");
        MainActivity main = logIn(login);
        assertEquals("1001", prefs().getString("userid", ""));
        // The stored token must be the one the server put on user 1001's row during this log-in.
        assertEquals(Store.find("users", "id", 1001).optString("token"), prefs().getString("token", ""));
        click(main, R.id.tv_tab_5);
        // The Mine tab loads the name asynchronously, so the check waits for it.
        waitUntil("the user on the Mine tab", () -> "张小明".equals(text(main, R.id.tv_user)));
    }

    @Test
    public void registersWithTheSmsCodeAndAnInviterThenLogsIn() {
        LoginActivity login = loginScreen();
        click(login, R.id.layout_register);
        // counting registers the screen so its SMS countdown timer is cancelled after the test.
        RegisterActivity register = counting(follow(login, RegisterActivity.class));
        // The register screen requests a picture code on start; waiting for a captchas row makes
        // sure that call has been answered before typing begins.
        waitUntil("the picture code", () -> !Store.table("captchas").isEmpty());

        type(register, R.id.et_phone, "13900000009");
        assertEquals(SENT, toastAfter(() -> click(register, R.id.bt_code)));
        String code = smsCode("13900000009");
        type(register, R.id.et_password, "abc123");
        // et_share takes the inviter's user id; 1002 must end up as the new user's agent_id.
        type(register, R.id.et_share, "1002");
        // wrong changes only the first digit, so the code keeps its length but cannot match.
        type(register, R.id.et_code, wrong(code));
        assertEquals("验证码错误", toastAfter(() -> click(register, R.id.layout_register)));
        // A refused registration must leave no user row for the phone.
        assertNull(Store.find("users", "phone", "13900000009"));

        type(register, R.id.et_code, code);
        assertEquals("注册成功", toastAfter(() -> click(register, R.id.layout_register)));
        JSONObject user = Store.find("users", "phone", "13900000009");
        assertEquals("1002", user.optString("agent_id"));
        // A successful registration opens a fresh LoginActivity, where the new phone and password
        // must log in as the new user.
        LoginActivity again = follow(register, LoginActivity.class);
        type(again, R.id.et_phone, "13900000009");
        type(again, R.id.et_password, "abc123");
        logIn(again);
        assertEquals(user.optString("id"), prefs().getString("userid", ""));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() {
        LoginActivity login = loginScreen();
        click(login, R.id.layout_forget);
        // The reset screen has an SMS countdown too, so it is registered for cleanup.
        ForgetPassActivity forget = counting(follow(login, ForgetPassActivity.class));
        type(forget, R.id.et_phone, "13800000002");
        assertEquals(SENT, toastAfter(() -> click(forget, R.id.bt_code)));
        type(forget, R.id.et_password, "newpass1");
        type(forget, R.id.et_code, smsCode("13800000002"));
        // The reset screen's submit button uses the layout_register id; success must also finish
        // the screen.
        assertEquals("设置成功", toastAfter(() -> click(forget, R.id.layout_register)));
        assertTrue(forget.isFinishing());

        // The first login screen is still alive underneath; user 1002's old password must now be
        // refused and the new one accepted.
        type(login, R.id.et_phone, "13800000002");
        type(login, R.id.et_password, "654321");
        assertEquals("密码错误", toastAfter(() -> click(login, R.id.layout_login)));
        type(login, R.id.et_password, "newpass1");
        logIn(login);
        assertEquals("1002", prefs().getString("userid", ""));
    }

    @Test
    public void anUnknownPhoneOrAWrongCodeCannotResetAPassword() {
        // No SMS code was requested here, so "123456" is checked against nothing: with the
        // registered phone 13800000003 the code error is reported, and with the unregistered
        // 13700000000 the unknown phone is reported instead.
        ForgetPassActivity forget = start(ForgetPassActivity.class);
        type(forget, R.id.et_phone, "13800000003");
        type(forget, R.id.et_password, "newpass1");
        type(forget, R.id.et_code, "123456");
        assertEquals("验证码错误", toastAfter(() -> click(forget, R.id.layout_register)));
        type(forget, R.id.et_phone, "13700000000");
        assertEquals("该手机号未注册", toastAfter(() -> click(forget, R.id.layout_register)));
        assertFalse(forget.isFinishing());
        // Neither attempt may have changed user 1003's password.
        assertEquals("888888", Store.find("users", "id", 1003).optString("password"));
    }

    @Test
    public void changesThePasswordFromTheSettings() {
        // loginAs writes the session preferences directly, skipping the log-in screen.
        loginAs(1001);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tv_tab_5);
        click(main, R.id.layout_setting);
        SettingActivity setting = follow(main, SettingActivity.class);
        click(setting, R.id.layout_change);
        ChangePasswordActivity change = counting(follow(setting, ChangePasswordActivity.class));
        // Waits until the picture code is displayed, so the captcha read back by lastCaptcha is
        // the one on screen.
        captchaShown(change);

        type(change, R.id.et_phone, "13800000001");
        type(change, R.id.et_pic_code, lastCaptcha());
        // The SMS request carries the last served picture code.
        click(change, R.id.bt_code);
        String code = smsCode("13800000001");
        type(change, R.id.et_code, code);
        type(change, R.id.et_old_password, "654321");
        type(change, R.id.et_password, "abc999");
        // 654321 is not user 1001's password, so the change is refused and the stored password
        // stays as it was until the second try.
        assertEquals("原密码错误", toastAfter(() -> click(change, R.id.layout_confirm)));
        type(change, R.id.et_old_password, "123456");
        assertEquals("修改成功", toastAfter(() -> click(change, R.id.layout_confirm)));
        assertEquals("abc999", Store.find("users", "id", 1001).optString("password"));
    }

    @Test
    public void theSellersSafeCenterChangesThePasswordWithTheNewestPictureCode() {
        // User 1003 is the seller account whose Mine tab shows the merchant section in the log-out
        // test.
        loginAs(1003);
        SafeCenterActivity safe = start(SafeCenterActivity.class);
        click(safe, R.id.layout_change);
        ChangePasswordActivity change = counting(follow(safe, ChangePasswordActivity.class));
        captchaShown(change);
        String old = lastCaptcha();
        // Each tap on the picture loads a new code; the row count taken before the tap makes each
        // wait end only on a fresh row, and tapping repeats because a new draw can equal the first
        // code.
        do {
            int served = Store.table("captchas").size();
            click(change, R.id.iv_pic_code);
            waitUntil("a new picture code", () -> Store.table("captchas").size() > served);
        } while (lastCaptcha().equals(old));

        type(change, R.id.et_phone, "13800000003");
        type(change, R.id.et_pic_code, old);
        // The first, replaced picture code must be refused, and no SMS code may be recorded for
        // the phone.
        assertEquals("图形验证码错误", toastAfter(() -> click(change, R.id.bt_code)));
        assertNull(Store.find("sms_codes", "phone", "13800000003"));
        type(change, R.id.et_pic_code, lastCaptcha());
        click(change, R.id.bt_code);
        type(change, R.id.et_code, smsCode("13800000003"));
        type(change, R.id.et_old_password, "888888");
        type(change, R.id.et_password, "777777");
        assertEquals("修改成功", toastAfter(() -> click(change, R.id.layout_confirm)));
        assertEquals("777777", Store.find("users", "id", 1003).optString("password"));
    }

    @Test
    public void settingsOpenTheTermsThePrivacyPolicyAndAboutUs() {
        // Started without a log-in: these entries need no session.
        SettingActivity setting = start(SettingActivity.class);
        click(setting, R.id.layout_agree);
        assertEquals(UserAgreeActivity.class.getName(), nextStarted(setting).getComponent().getClassName());
        click(setting, R.id.layout_private);
        assertEquals(UserPrivateActivity.class.getName(), nextStarted(setting).getComponent().getClassName());
        click(setting, R.id.layout_about);
        AboutUsActivity about = follow(setting, AboutUsActivity.class);
        WebView page = about.findViewById(R.id.webView);
        // The page arrives asynchronously; the WebView shadow records the data of the last load
        // call, which stays null until then.
        waitUntil("the page", () -> shadowOf(page).getLastLoadData() != null);
        // The page must show exactly the content of the first about_us row.
        assertEquals(Store.table("about_us").get(0).optString("content"), shadowOf(page).getLastLoadData().data);
    }

    @Test
    public void logsOutFromTheMineTabAfterConfirmingAndTheNextLogInGetsFreshTabs() {
        loginAs(1001);
        // The controller is kept so this same MainActivity can be paused, stopped and brought back
        // with a new intent later.
        ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup();
        MainActivity main = shown.get();
        click(main, R.id.tv_tab_5);
        View mine = mine(main);
        waitUntil("the user", () -> "张小明".equals(text(main, R.id.tv_user)));
        // Lets remaining callbacks run before the log-out dialog is opened.
        settle();
        click(mine, R.id.layout_cell_5);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出此账号吗", shadowOf(ask).getMessage().toString());
        // button2 is the dialog's negative button: cancelling must keep both the shown user and
        // the stored session.
        click(ask.getWindow().getDecorView(), android.R.id.button2);
        assertEquals("张小明", text(main, R.id.tv_user));
        assertTrue(prefs().getBoolean("isLogin", false));

        click(mine, R.id.layout_cell_5);
        // button1 is the positive button: confirming must clear the shown name and the isLogin
        // flag.
        click(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), android.R.id.button1);
        assertEquals("未登录", text(main, R.id.tv_user));
        assertFalse(prefs().getBoolean("isLogin", true));
        // Without a session this cell leads to LoginActivity; isFirst is set so that screen shows
        // no consent popup.
        click(mine, R.id.layout_cell_0);
        prefs().edit().putBoolean("isFirst", false).commit();
        LoginActivity login = follow(main, LoginActivity.class);
        // Pauses and stops the old MainActivity, as happens when LoginActivity covers it.
        shown.pause().stop();
        type(login, R.id.et_phone, "13800000003");
        type(login, R.id.et_password, "888888");
        click(login, R.id.layout_login);
        waitUntil("logged in", login::isFinishing);
        // MainActivity is singleTask: the running one comes back with the new intent.
        shown.newIntent(nextStarted(login)).restart().resume();
        // The returning MainActivity must show its home tab again, not the Mine tab it was left
        // on.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab0").isVisible());
        click(main, R.id.tv_tab_5);
        // 王老板 is user 1003, and its seller account must make the shop title visible on the Mine
        // tab.
        waitUntil("the new user and the merchant section", () -> "王老板".equals(text(main, R.id.tv_user))
                && main.findViewById(R.id.tv_shop_title).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theProfileChangesNicknameSexAndAvatar() throws Exception {
        loginAs(1002);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tv_tab_5);
        waitUntil("the user", () -> "李小红".equals(text(main, R.id.tv_user)));
        click(main, R.id.tv_user);
        // The profile is built from the intent MainActivity started, keeping its controller so
        // pause and resume can bring the screen up to date after each change.
        ActivityController<UserInfoActivity> shown = Robolectric.buildActivity(UserInfoActivity.class, nextStarted(main)).setup();
        UserInfoActivity info = shown.get();
        waitUntil("the profile", () -> "李小红".equals(text(info, R.id.tv_name)));
        assertEquals("女", text(info, R.id.tv_sex));
        assertEquals("13800000002", text(info, R.id.tv_phone));
        assertEquals("1002", text(info, R.id.tv_uid));

        click(info, R.id.layout_name);
        ChangeNameActivity name = follow(info, ChangeNameActivity.class);
        // An empty nickname is refused on the spot with a toast.
        assertEquals("内容不能为空", toastAfter(() -> click(name, R.id.layout_confirm)));
        type(name, R.id.et_content, "红红");
        click(name, R.id.layout_confirm);
        waitUntil("saved", name::isFinishing);
        // After the name screen finishes, pausing and resuming the profile must show the new
        // nickname while the sex stays as it was.
        shown.pause().resume();
        waitUntil("the new nickname", () -> "红红".equals(text(info, R.id.tv_name)));
        assertEquals("女", text(info, R.id.tv_sex));

        click(info, R.id.layout_sex);
        // btn_paizhao in the sex popup picks the option the server stores as sex "1" and the
        // screen shows as 男.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_paizhao).performClick();
        waitUntil("the new sex", () -> "男".equals(text(info, R.id.tv_sex)));
        assertEquals("1", Store.find("users", "id", 1002).optString("sex"));
        // A new account has no nickname yet: its sex changes all the same.
        Store.find("users", "id", 1002).put("nickname", "");
        // The emptied nickname must show as empty text before the sex is changed again.
        shown.pause().resume();
        waitUntil("no nickname", () -> text(info, R.id.tv_name).isEmpty());
        click(info, R.id.layout_sex);
        // btn_xiangce picks the other option, switching the sex back to 女.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_xiangce).performClick();
        waitUntil("the sex changed back", () -> "女".equals(text(info, R.id.tv_sex)));

        // Both permissions are granted first, so tapping the avatar leads straight to the picker.
        shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(info, R.id.layout_icon);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_xiangce).performClick();
        // peek leaves the started intent queued; it must be an ACTION_PICK request made for a
        // result.
        Intent pick = shadowOf(info).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns a media content URI as the picked image; the app then writes phone.jpg to
        // external storage and uploads it.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // head_pic becomes the server path of the uploaded file, which also keys its uploads row.
        waitUntil("the avatar saved", () -> Store.find("users", "id", 1002).optString("head_pic").startsWith("public/upload/images/"));
        JSONObject upload = Store.find("uploads", "file", Store.find("users", "id", 1002).optString("head_pic"));
        byte[] saved = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "phone.jpg").toPath());
        // The bytes the server received, stored as base64, must equal the saved phone.jpg exactly.
        assertArrayEquals(saved, Base64.getDecoder().decode(upload.optString("data")));
        ImageView avatar = info.findViewById(R.id.iv_user);
        // Picasso hands its results over in batches after 200 ms: let the clock run.
        waitUntil("the uploaded avatar (300 px wide as saved) shown", () -> {
            // idleFor moves the paused main looper's clock on by 100 ms at each poll.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 300;
        });
    }

    @Test
    public void theProfileWaitsForItsDataAndAFailedAvatarUploadEndsTheSpinner() throws Exception {
        loginAs(1002);
        offline(() -> {
            // With the server down, the profile gets no data.
            UserInfoActivity info = start(UserInfoActivity.class);
            settle();
            click(info, R.id.layout_name);
            // Without loaded data the name screen must not open.
            assertNull(nextStarted(info));
            click(info, R.id.layout_sex);
            shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_paizhao).performClick();
            // Choosing a sex offline must change nothing on screen; settle only waits.
            settle();

            shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            click(info, R.id.layout_icon);
            shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_xiangce).performClick();
            Intent pick = shadowOf(info).peekNextStartedActivityForResult().intent;
            shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
            // The avatar upload fails to connect, and the progress dialog must still be dismissed.
            waitUntil("the spinner gone", () -> !ShadowDialog.getLatestDialog().isShowing());
        });
    }

    /**
     * Returns the activity, so it can wrap follow or start in place.
     */
    private <A extends Activity> A counting(A activity) {
        countdowns.add(activity);
        return activity;
    }

    /**
     * The preference file that loginAs writes and the app reads the session from.
     */
    private static SharedPreferences prefs() {
        return app().getSharedPreferences("userInfoFile", Context.MODE_PRIVATE);
    }

    /** The login screen of a later start (consent already given). */
    private static LoginActivity loginScreen() {
        // With isFirst false the login screen shows no consent popup.
        prefs().edit().putBoolean("isFirst", false).commit();
        return start(LoginActivity.class);
    }

    /**
     * Taps log in, waits until the screen starts its next activity, checks the stored session and
     * that LoginActivity finished, then starts the MainActivity it asked for.
     */
    private static MainActivity logIn(LoginActivity login) {
        click(login, R.id.layout_login);
        // peekNextStartedActivity leaves the intent queued, so follow can still take it below.
        waitUntil("logged in", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(prefs().getBoolean("isLogin", false));
        assertTrue(login.isFinishing());
        return follow(login, MainActivity.class);
    }

    private static String toastAfter(Runnable tap) {
        // Clearing older toasts makes the wait end only on a toast caused by this tap.
        ShadowToast.reset();
        tap.run();
        waitUntil("a toast", () -> ShadowToast.getLatestToast() != null);
        return lastToast();
    }

    private static String smsCode(String phone) {
        // The server records the code when it answers the SMS request, so the wait ends once that
        // call has completed.
        waitUntil("the SMS to " + phone, () -> Store.find("sms_codes", "phone", phone) != null);
        return Store.find("sms_codes", "phone", phone).optString("code");
    }

    private static String wrong(String code) {
        // Example: "482913" becomes "082913" and "013579" becomes "113579".
        return (code.charAt(0) == '0' ? "1" : "0") + code.substring(1);
    }

    /**
     * The newest captcha is the table's last row, the one the screen shows after its latest load.
     */
    private static String lastCaptcha() {
        List<JSONObject> served = Store.table("captchas");
        return served.get(served.size() - 1).optString("code");
    }

    private static void captchaShown(ChangePasswordActivity change) {
        ImageView picture = change.findViewById(R.id.iv_pic_code);
        // The picture counts as shown once its ImageView holds a bitmap drawable.
        waitUntil("the picture code", () -> picture.getDrawable() instanceof BitmapDrawable);
    }
}
