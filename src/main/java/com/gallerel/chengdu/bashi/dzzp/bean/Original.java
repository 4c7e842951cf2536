/*
 * Holds only a type tag, which stays null until it is set.
 */
package com.gallerel.chengdu.bashi.dzzp.bean;

/**
 * 地图上一类对象（线路、站点、地址、换乘）的共同父类，type 说明是哪一类。
 */
public class Original {
	private OriginalType type;

	public OriginalType getType() {
		return type;
	}

	public void setType(OriginalType type) {
		this.type = type;
	}
}
