/*
 * Generic response envelope pairing a status code and result description with one payload of type
 * T. T is unbounded, so listData may hold any object, not only a list.
 */
package com.gallerel.chengdu.bashi.bean;

import java.io.Serializable;

public class ResponseData<T> implements Serializable {
	/**
	 * A fixed version id keeps serialized forms loadable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private T listData;

	private int status;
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

	public T getListData() {
		return listData;
	}

	public void setListData(T listData) {
		this.listData = listData;
	}


}
