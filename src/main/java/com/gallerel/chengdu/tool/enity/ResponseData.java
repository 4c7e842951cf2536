/*
 * Generic envelope that pairs a status code and result text with one payload of type T, kept by
 * reference.
 */
package com.gallerel.chengdu.tool.enity;

import java.io.Serializable;

public class ResponseData<T> implements Serializable {
	/**
	 * Fixed stream id; serializing also needs the runtime T payload to be Serializable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 错误状态代码
	 */
	private int status;

	/**
	 * 文字结果描述
	 */
	private String resultdes;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getResultdes() {
		return resultdes;
	}

	public void setResultdes(String resultdes) {
		this.resultdes = resultdes;
	}

	private T listData;

	public T getListData() {
		return listData;
	}

	public void setListData(T listData) {
		this.listData = listData;
	}
	
}
