/*
 * Kinds of Original item: bus line, bus stop, address and transfer; MapBusLine uses BUSLINE.
 */
package com.gallerel.chengdu.bashi.dzzp.bean;

public enum OriginalType {
	BUSLINE,
	BUSSTEP,
	ADDRESS,
	TRANSFER
}
