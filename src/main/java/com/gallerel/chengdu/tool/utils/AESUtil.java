/*
 * Lazily created singleton whose one method passes the text to the bashi AESUtil and returns its
 * result, letting any exception propagate.
 */
package com.gallerel.chengdu.tool.utils;

/**
 * 请求参数加密，交给 bashi.utils.AESUtil（同一算法、密钥和向量）。
 */
public class AESUtil {

	private static AESUtil instance;

	private AESUtil() {
	}

	/**
	 * The method is synchronized, so two threads calling at once cannot each create an instance.
	 */
	public static synchronized AESUtil getInsatnce() {
		if (instance == null) {
			instance = new AESUtil();
		}
		return instance;
	}

	public String encrypt(String content) throws Exception {
		return com.gallerel.chengdu.bashi.utils.AESUtil.getInsance(null).encrypt(content);
	}
}
