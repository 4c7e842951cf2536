/*
 * Stand-in for the xUtils 2 HTTP library (com.lidroid.xutils): a small working replacement
 * written from this app's calls. The error handed to RequestCallBack.onFailure.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
	}

	/** HTTP status code of a refused response, 0 when the request never got one. */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
