/*
 * Encrypts a string with a fixed key and IV, both taken as UTF-8 bytes, and hex-encodes the
 * ciphertext through a lookup table.
 */
package com.gallerel.chengdu.bashi.utils;

import android.content.Context;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求参数加密：AES/CBC/PKCS5Padding，结果转为大写十六进制，可直接作请求体或URL参数值。
 * 与 tool.utils.AESUtil 使用同一密钥和向量。
 */
public class AESUtil {

	private static final String KEY = "YOUR_AES_KEY_16B";
	private static final String IV = "YOUR_AES_IV_16BY";
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private static AESUtil instance;

	private AESUtil() {
	}

	/**
	 * Creates a single instance on first use; the context argument is not used.
	 */
	public static synchronized AESUtil getInsance(Context context) {
		if (instance == null) {
			instance = new AESUtil();
		}
		return instance;
	}

	public String encrypt(String content) throws Exception {
		// A new Cipher is made on each call, so concurrent callers share no cipher state.
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"),
				new IvParameterSpec(IV.getBytes("UTF-8")));
		// PKCS5 padding always adds at least one byte and rounds up to 16-byte blocks: 5 input
		// bytes give 16, and 16 give 32.
		byte[] bytes = cipher.doFinal(content.getBytes("UTF-8"));
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// Each byte becomes two characters, high nibble first; the mask drops the sign bits,
			// so byte -1 gives "FF".
			out[i * 2] = HEX[(bytes[i] >> 4) & 0x0F];
			out[i * 2 + 1] = HEX[bytes[i] & 0x0F];
		}
		return new String(out);
	}
}
