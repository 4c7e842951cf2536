/*
 * Pairs a bus-present flag with a list of MapBusRealData; the list stays null until setList is
 * called.
 */
package com.gallerel.chengdu.bashi.dzzp.bean;

import java.util.List;

public class BusRealTimeModel {

	private boolean exsitBus;
	
	private List<MapBusRealData> list;

	public List<MapBusRealData> getList() {
		return list;
	}

	public void setList(List<MapBusRealData> list) {
		this.list = list;
	}

	public boolean isExsitBus() {
		return exsitBus;
	}

	public void setExsitBus(boolean exsitBus) {
		this.exsitBus = exsitBus;
	}
	
	
}
