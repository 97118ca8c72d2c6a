/*
 * Tests for the two WeChat entry activities. payResultFromWeChat builds a PayResp and lets the
 * SDK's MMessageActV2.send produce the intent WeChat would send; that intent then starts
 * WXPayEntryActivity. payStatus follows the pay entry to PayResultActivity and reads its status
 * text. The second test checks that both entry activities are exported and that the login entry
 * stays open when started directly.
 */
package com.brabetro.lvtao.bigmall.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.brabetro.lvtao.bigmall.AppTest;
import com.brabetro.lvtao.bigmall.R;
import com.brabetro.lvtao.bigmall.User.TakeOut.PayResultActivity;
import com.brabetro.lvtao.bigmall.wxapi.WXEntryActivity;
import com.brabetro.lvtao.bigmall.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J40: what the SDKs host — the WeChat pay result and entry screens. */
public class HostedJobsTest extends AppTest {

    /** WeChat hands the pay result back as it does on a phone: a message intent to the app's WXPayEntryActivity. */
    private static WXPayEntryActivity payResultFromWeChat(int errCode) {
        // The response is written into a bundle and marked with the message token, the same way
        // the SDK packs it for the app.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        args.content = "weixin://pay";
        args.token = ConstantsAPI.Token.WX_TOKEN_VALUE_MSG;
        args.flags = MMessageActV2.Args.INVALID_FLAGS;
        args.launchMode = 0;
        // send only records the intent under Robolectric. The test picks it from the app shadow
        // and builds the activity with it, so onCreate sees it as WeChat's call.
        assertTrue(MMessageActV2.send(app(), args));
        Intent fromWeChat = shadowOf(app()).getNextStartedActivity();
        return Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup().get();
    }

    private static String payStatus(WXPayEntryActivity entry) {
        PayResultActivity result = follow(entry, PayResultActivity.class);
        return ((TextView) result.findViewById(R.id.tv_status)).getText().toString();
    }

    @Test
    public void weChatPayResultOpensThePayResultScreen() {
        WXPayEntryActivity paid = payResultFromWeChat(0);
        assertEquals("支付成功", lastToast());
        assertTrue(paid.isFinishing());
        assertEquals("支付成功", payStatus(paid));

        // -2 is the SDK's user-cancel code. It toasts a cancel, yet the result screen shows a
        // failure.
        WXPayEntryActivity cancelled = payResultFromWeChat(-2);
        assertEquals("支付取消", lastToast());
        assertEquals("支付失败", payStatus(cancelled));

        // A code the screen does not know (unsupported) closes it without a result.
        int toasts = ShadowToast.shownToastCount();
        WXPayEntryActivity unsupported = payResultFromWeChat(-5);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertTrue(unsupported.isFinishing());
        assertNull(nextStarted(unsupported));
    }

    @Test
    public void weChatEntriesAreReachableFromWeChat() throws Exception {
        PackageManager pm = app().getPackageManager();
        // Both entries must be exported, or WeChat could not start them from its own process.
        assertTrue(pm.getActivityInfo(new ComponentName(app(), WXEntryActivity.class), 0).exported);
        assertTrue(pm.getActivityInfo(new ComponentName(app(), WXPayEntryActivity.class), 0).exported);
        WXEntryActivity entry = start(WXEntryActivity.class);
        assertFalse(entry.isFinishing());
    }
}
