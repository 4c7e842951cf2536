/*
 * One method receives each clicked link's url as a plain string.
 */
package com.gallerel.chengdu.bashi.interfaces;

/**
 * LJWebView 页面内点击链接时的回调：url 交给调用方处理（本页加载、外部打开或按协议跳转）。
 */
public interface LJWebViewInfoCallBack {

	void getWebUrl(String url);
}
