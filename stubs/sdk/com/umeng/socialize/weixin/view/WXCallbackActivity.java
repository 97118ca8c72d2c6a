// Stand-in for the Umeng share SDK, which no registry serves: the base of the activity the WeChat app
// starts to report back; here a plain Activity.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
