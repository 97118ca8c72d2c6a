/*
 * Relies entirely on the inherited Umeng callback behaviour for WeChat responses.
 */
package com.brabetro.lvtao.bigmall.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
