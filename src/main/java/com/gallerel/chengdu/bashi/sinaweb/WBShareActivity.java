package com.gallerel.chengdu.bashi.sinaweb;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 类说明：微博分享回调界面
 */
public class WBShareActivity extends WBShareCallBackActivity {
}
