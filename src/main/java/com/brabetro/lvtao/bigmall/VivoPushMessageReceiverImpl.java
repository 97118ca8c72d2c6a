/*
 * Subclasses the vivo push SDK's OpenClientPushMessageReceiver and overrides its notification
 * click and registration id callbacks; neither override contains any statements.
 */
package com.brabetro.lvtao.bigmall;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

/**
 * 接收vivo push消息的广播接收器
 */
public class VivoPushMessageReceiverImpl extends OpenClientPushMessageReceiver {
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
    }
}
