/*
 * Callback that hands the position of a clicked item to its handler.
 */
package com.gallerel.chengdu.bashi.dzzp.elc.iface;

public interface RevertOnclickListener {
	public void onClick(int position);
}
