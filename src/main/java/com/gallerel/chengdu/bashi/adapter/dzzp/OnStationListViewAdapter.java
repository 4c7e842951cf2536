/*
 * Adds nothing to OffStationDistanceListViewAdapter, so both lists show the same options.
 */
package com.gallerel.chengdu.bashi.adapter.dzzp;

import android.content.Context;

/**
 * 上车提醒的距离选项（"1 站" … "5 站"），与下车提醒的距离列表相同
 */
public class OnStationListViewAdapter extends OffStationDistanceListViewAdapter {

	public OnStationListViewAdapter(Context ctx) {
		super(ctx);
	}
}
