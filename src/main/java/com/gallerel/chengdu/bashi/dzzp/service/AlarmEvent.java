package com.gallerel.chengdu.bashi.dzzp.service;

/**
 * 事件总线上的停止提醒事件：obj 为要删除的 Remind，为 null 时结束本次乘车。
 */
public class AlarmEvent {
	private Object obj;

	public AlarmEvent(Object obj) {
		this.obj = obj;
	}

	public Object getObj() {
		return obj;
	}
}
