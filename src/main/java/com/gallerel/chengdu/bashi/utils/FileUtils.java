package com.gallerel.chengdu.bashi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 文件与图片的工具方法。
 */
public class FileUtils {

	/**
	 * Saves a drawable of the app to the system gallery (MediaStore) under the given title.
	 * Returns the new image's uri, or null when it could not be saved.
	 */
	public static String saveImageFromRes(Context context, int resId, String name) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		if (bitmap == null) {
			return null;
		}
		return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, name);
	}

	/** 文件内容的MD5（小写十六进制）；读不了时为 ""。 */
	public static String getFileMD5(File file) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					digest.update(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest()) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
