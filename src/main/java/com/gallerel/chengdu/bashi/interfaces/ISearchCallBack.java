/*
 * Its single method takes no arguments, so no results are passed in the call.
 */
package com.gallerel.chengdu.bashi.interfaces;

/**
 * 公交换乘搜索：四种策略的结果都返回后回调，处理结果列表。
 */
public interface ISearchCallBack {

	void dealSearchList();
}
