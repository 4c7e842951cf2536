/*
 * Callback with one method, complete, which receives a string result.
 */
package com.gallerel.chengdu.tool.iface;

public interface CallBack {
	void complete(String rs);
	
}
