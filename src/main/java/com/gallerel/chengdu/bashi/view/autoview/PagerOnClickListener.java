package com.gallerel.chengdu.bashi.view.autoview;

/**
 * 轮播图点击回调：参数是被点的那一页的数据（ImagePagerAdapter 传入该页的 banner）。
 */
public interface PagerOnClickListener {
	<T> void onClick(T t);
}
