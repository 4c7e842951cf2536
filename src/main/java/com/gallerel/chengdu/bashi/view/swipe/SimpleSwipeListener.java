package com.gallerel.chengdu.bashi.view.swipe;

/**
 * Callbacks from a SwipeLayout as its surface is dragged. Every method is empty, so a listener
 * overrides only the moments it needs.
 */
public class SimpleSwipeListener {

	/**
	 * The surface has just left the closed position.
	 */
	public void onStartOpen(SwipeLayout layout) {
	}

	/**
	 * The surface has reached the open position; the bottom view is fully shown.
	 */
	public void onOpen(SwipeLayout layout) {
	}

	/**
	 * The surface is back at the closed position.
	 */
	public void onClose(SwipeLayout layout) {
	}

}
