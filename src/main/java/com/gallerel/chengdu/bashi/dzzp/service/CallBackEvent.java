/*
 * Carries updates from AlarmService to listeners. It holds either a position, with updateLoc set
 * to true, or a payload object such as a Remind. Being Serializable lets it travel as an Intent
 * extra, which requires obj to be serializable as well.
 */
package com.gallerel.chengdu.bashi.dzzp.service;

import java.io.Serializable;

public class CallBackEvent implements Serializable {
	private static final long serialVersionUID = -8964463531830591971L;

	private Object obj;
	private double lat;
	private double lng;
	private boolean updateLoc = false;

	public CallBackEvent() {
	}

	public CallBackEvent(Object obj) {
		this.obj = obj;
	}

	public CallBackEvent(Object obj, boolean updateLoc) {
		this.obj = obj;
		this.updateLoc = updateLoc;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public boolean isUpdateLoc() {
		return updateLoc;
	}

	public void setUpdateLoc(boolean updateLoc) {
		this.updateLoc = updateLoc;
	}

}
