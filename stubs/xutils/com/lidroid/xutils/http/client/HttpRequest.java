/*
 * Stand-in for the xUtils 2 HTTP library (com.lidroid.xutils): a small working replacement
 * written from this app's calls. Only the method enum is used by the app.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
