/*
 * Stand-in for the xUtils 2 HTTP library (com.lidroid.xutils): a small working replacement
 * written from this app's calls. Query-string parameters go into the URL (as xUtils 2 does, also
 * for POST); the body entity, if set, is the request body.
 */
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {

	private String charset = "UTF-8";
	private List<NameValuePair> queryStringParams;
	private HttpEntity bodyEntity;

	public RequestParams() {
	}

	public RequestParams(String charset) {
		if (charset != null && charset.length() > 0) {
			this.charset = charset;
		}
	}

	public String getCharset() {
		return charset;
	}

	public void addQueryStringParameter(String name, String value) {
		if (queryStringParams == null) {
			queryStringParams = new ArrayList<NameValuePair>();
		}
		queryStringParams.add(new BasicNameValuePair(name, value));
	}

	/** Never null; the parameters in the order they were added. */
	public List<NameValuePair> getQueryStringParams() {
		if (queryStringParams == null) {
			queryStringParams = new ArrayList<NameValuePair>();
		}
		return queryStringParams;
	}

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	public HttpEntity getEntity() {
		return bodyEntity;
	}
}
