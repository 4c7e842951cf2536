/*
 * Bridge for WebView JavaScript. openImage is exposed by @JavascriptInterface and opens
 * TouchImageActivity with the image URL array as "url" and the tapped index as "id".
 */
package com.gallerel.chengdu.bashi.utils;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.gallerel.chengdu.bashi.activity.interactive.TouchImageActivity;

public class ExternalInterface {

	private Context context;
	public ExternalInterface(Context context) {
		this.context = context;
	}
	@JavascriptInterface
	public void openImage(String[] img, int position) {
		Intent intent = new Intent(context, TouchImageActivity.class);
		intent.putExtra("url", img);
		intent.putExtra("id", position);
		context.startActivity(intent);
	}

}
