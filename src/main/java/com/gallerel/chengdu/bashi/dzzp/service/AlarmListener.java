/*
 * Declares two event callbacks, each tagged with the local Subscribe annotation.
 */
package com.gallerel.chengdu.bashi.dzzp.service;

public interface AlarmListener {
	@Subscribe
	void onEvent(AlarmEvent event);
	@Subscribe
	void onUpdate(CallBackEvent event);
}
