/*
 * Builds a QR code bitmap from text. ZXing encodes the content into a bit matrix, each module is
 * copied as an opaque black or white pixel, and an optional logo is then drawn over the result.
 */
package com.gallerel.chengdu.tool.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片（ZXing 编码），可在中间放一个小图标。
 */
public class QRUitl {

	/**
	 * content 编成 width×height 的黑白二维码；logo 不为 null 时画在正中。编码失败返回 null。
	 */
	public static Bitmap createImage(Bitmap logo, String content, int width, int height) {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		// A margin of 1 keeps a one-module quiet zone instead of the encoder's default width.
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
		// The matrix is requested at exactly width×height, so pixel (x, y) maps to index y*width+x
		// in row-major order.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		if (logo != null) {
			// Centring uses integer division: a 400-pixel code with a 60-pixel logo puts the logo
			// at 170, 170.
			new Canvas(bitmap).drawBitmap(logo, (width - logo.getWidth()) / 2, (height - logo.getHeight()) / 2, null);
		}
		return bitmap;
	}
}
