/*
 * Stand-in server for the app's backend (all *.example hosts): the inverse of the app's request
 * encoding. The app joins "name=value&" pairs (each value URL-encoded by EncodingHandlerUtil),
 * appends app_key and app_secret (CodeUtil.addAuthCode2Url) and AES-encrypts the whole string
 * (AESUtil: AES/CBC/PKCS5Padding, upper-case hex).
 */
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AppCodec {

	static final String KEY = "YOUR_AES_KEY_16B";
	static final String IV = "YOUR_AES_IV_16BY";
	static final String APP_KEY = "YOUR_APP_KEY";
	static final String APP_SECRET = "YOUR_APP_SECRET";

	private AppCodec() {
	}

	/** Hex text to plain text; null when it is not something the app's AESUtil produced. */
	static String decrypt(String hex) {
		hex = hex.trim();
		if (hex.isEmpty() || hex.length() % 32 != 0 || !hex.matches("[0-9A-Fa-f]+")) {
			return null;
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
					new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
			return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	/** "a=1&b=x%20y&" to {a=1, b=x y}; each value decoded as encodingParamsValue encoded it. */
	static Map<String, String> pairs(String text, boolean decodeValues) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(decodeValues ? decode(name) : name, decodeValues ? decode(value) : value);
		}
		return map;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}
}
