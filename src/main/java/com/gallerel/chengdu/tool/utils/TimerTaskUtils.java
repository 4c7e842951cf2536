/*
 * Keeps one process-wide list of repeating java.util.Timer jobs keyed by task id, each job on its
 * own Timer. excute schedules a model only when no queued job has the same id. Each run passes the
 * model's extra value to its listener and counts ticks. Once the count passes the model's limit,
 * the job cancels itself through stopTimer. Every method that touches the queue is synchronized on
 * the singleton, so timer threads and callers can stop jobs at the same time.
 */
package com.gallerel.chengdu.tool.utils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class TimerTaskUtils {
	
	/**
	 * This is only the initial capacity of the list; the queue grows beyond two entries as more
	 * jobs are added.
	 */
	private static int MAX_QUEUE_SIZE = 2;
	
	private static TimerTaskUtils instance = new TimerTaskUtils();
	
	public static TimerTaskUtils getInstance() {
		return instance;
	}
	
	private TimerTaskUtils() {
		queue = new ArrayList<TimerTaskItem>(MAX_QUEUE_SIZE);
	}
	
	private ArrayList<TimerTaskItem> queue;
	
	public synchronized void stopAllTimer() {
		if (queue != null) {
			for (TimerTaskItem item : queue) {
				item.timer.cancel();
			}
			queue.clear();
		}
		
	}
	
	public synchronized void stopTimer(int task_id) {
		if (queue != null) {
			for (TimerTaskItem item : queue) {
				if (item.task.model.getTaskId() == task_id) {
					item.timer.cancel();
					// The break right after the remove keeps the for-each iterator from advancing
					// over a changed list.
					queue.remove(item);
					break;
				}
			}
		}
	}
	
	
	public synchronized boolean isRunningTask(int taskId) {
		boolean isRunning = false;
		if (queue != null) {
			for (final TimerTaskItem item : queue) {
				if (item.task.model.getTaskId() == taskId) {
					isRunning = true;
					break;
				}
			}
		}
		return isRunning;			
	}
	
	public synchronized void excute(TimerTaskModel model) {
		if (model != null && !isRunningTask(model.getTaskId())) {
			Timer mTimer = new Timer();
			CommonTimerTask task = new CommonTimerTask(model); 
			queue.add(new TimerTaskItem(mTimer, task)); 
			mTimer.schedule(task, model.getDelay(), model.getInterval());
		}
	}
	
	class CommonTimerTask extends TimerTask {
		
		private int ticker = 0;
		private TimerTaskModel model;
		
		public CommonTimerTask(TimerTaskModel model) {
			this.model = model;
		}
		
		public TimerTaskModel getModel() {
			return model;
		}
		public void setModel(TimerTaskModel model) {
			this.model = model;
		}

		@Override
		public void run() {

			if (model != null && model.getListener() != null)
				model.getListener().onUpdate(model.getExtra());
			ticker++;
			// A limit of zero or less repeats until stopped. With a limit of 3, the callback runs
			// on ticks 1 to 4, and the fourth tick cancels the timer.
			if (model.getTicker() > 0 && ticker > model.getTicker())
				stopTimer(model.getTaskId());
		}
	}
	
	class TimerTaskItem {
		public Timer getTimer() {
			return timer;
		}
		public void setTimer(Timer timer) {
			this.timer = timer;
		}
		public CommonTimerTask getTask() {
			return task;
		}
		public void setTask(CommonTimerTask task) {
			this.task = task;
		}
		private Timer timer;
		private CommonTimerTask task;
		public TimerTaskItem(Timer t, CommonTimerTask ctt) {
			this.timer = t;
			this.task = ctt;
		}
	}	
}
