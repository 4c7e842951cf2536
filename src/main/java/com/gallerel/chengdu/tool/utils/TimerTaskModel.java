/*
 * Plain holder describing a timer task. It stores values and schedules nothing, so whatever runs
 * the task reads the delay, interval, ticker and listener from it.
 */
package com.gallerel.chengdu.tool.utils;

import com.gallerel.chengdu.tool.interfaces.ITimerTaskUpdateListener;

/**
 * 定时任务描述：任务 id、首次延时、间隔、执行次数（0 为无限次）、回调及回调参数（未设置时为 null）
 */
public class TimerTaskModel {
	private int taskId;
	/**
	 * Delay and interval are longs with no unit enforced here, and the setters accept any value,
	 * including negatives.
	 */
	private long delay;
	private long interval;
	private int ticker;
	private ITimerTaskUpdateListener listener;
	private Object extra;

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public long getDelay() {
		return delay;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	public long getInterval() {
		return interval;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public int getTicker() {
		return ticker;
	}

	public void setTicker(int ticker) {
		this.ticker = ticker;
	}

	public ITimerTaskUpdateListener getListener() {
		return listener;
	}

	public void setListener(ITimerTaskUpdateListener listener) {
		this.listener = listener;
	}

	public Object getExtra() {
		return extra;
	}
}
