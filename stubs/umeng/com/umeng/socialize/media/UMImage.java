package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the Umeng social SDK: an image attached to a share, given by its URL.
 */
public class UMImage {
	private final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}
}
