package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK: the share and sign-in platforms this app names.
 */
public enum SHARE_MEDIA {
	QQ, QZONE, SINA, SMS, WEIXIN, WEIXIN_CIRCLE
}
