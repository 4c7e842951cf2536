package com.gallerel.chengdu.bashi.interactive.parser;

import com.gallerel.chengdu.bashi.bean.RidingLookListResponse;

/**
 * 公交互动的一条资讯：旧版本对程序的资讯内容（RidingLookListResponse.InteractiveBean）的叫法。
 * 它就是那个类型，所以可以直接交给程序的 activity.interactive.NewsDetailActivity。
 */
public class InteractiveInfoBean extends RidingLookListResponse.InteractiveBean {
}
