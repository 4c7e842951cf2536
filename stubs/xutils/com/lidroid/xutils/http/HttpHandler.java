/*
 * Stand-in for the xUtils 2 HTTP library (com.lidroid.xutils): a small working replacement
 * written from this app's calls. The handle of a running request; cancel() stops it, and its
 * callback then only gets onCancelled.
 */
package com.lidroid.xutils.http;

import java.net.HttpURLConnection;

public class HttpHandler<T> {

	private volatile boolean cancelled;
	private volatile HttpURLConnection connection;

	public void cancel() {
		cancelled = true;
		HttpURLConnection c = connection;
		if (c != null) {
			c.disconnect();
		}
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setConnection(HttpURLConnection connection) {
		this.connection = connection;
	}
}
