package com.gallerel.chengdu.bashi.utils;

/**
 * 网页设置工具。The program's screens set up their pages through view.LJWebView; nothing is
 * called on this class, it only types a field of LettoryActivity.
 */
public class WebViewUtil {
}
