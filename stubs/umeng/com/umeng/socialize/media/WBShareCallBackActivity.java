package com.umeng.socialize.media;

import android.app.Activity;

/**
 * Stand-in for the Umeng social SDK: the Sina Weibo share callback screen the app subclasses.
 * There is no Weibo client here, so nothing ever calls back into it.
 */
public class WBShareCallBackActivity extends Activity {
}
