package com.gallerel.chengdu.bashi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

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
}
