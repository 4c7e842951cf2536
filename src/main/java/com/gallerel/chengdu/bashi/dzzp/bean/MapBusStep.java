/*
 * Creates map objects that start typed as BUSSTEP.
 */
package com.gallerel.chengdu.bashi.dzzp.bean;

/**
 * 地图线路上的一个站点，类型固定为 BUSSTEP。
 */
public class MapBusStep extends Original {

	public MapBusStep() {
		super();
		setType(OriginalType.BUSSTEP);
	}
}
