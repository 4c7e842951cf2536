/*
 * Generic over the parsed result type T, so one callback shape serves every request.
 */
package com.gallerel.chengdu.bashi.interfaces;

/**
 * 网络请求回调：success 收到解析后的对象，failure 收到失败信息。
 */
public interface INetworkCallback<T> {

	void success(T t);

	void failure(String fail);
}
