/*
 * Message identifiers whose getName and toString both return the declared constant name.
 */
package com.gallerel.chengdu.tool.utils;

public enum MessageID {
	RB0101, RB0102,
	IB0101, UD0101;

	public String getName() {
		return name();
	}

	public String toString() {
		return name();
	}
}
