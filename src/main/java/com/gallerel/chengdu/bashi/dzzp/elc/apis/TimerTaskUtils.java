/*
 * Runs a background thread that sleeps interval milliseconds per tick, counts ticks, and every
 * refreshInterval ticks calls the listener's update with the current index 1, 2 or 3 unless
 * paused. The callers must set the listener, a non-zero refreshInterval and setRun(true) before
 * startTimer: with isRun false the loop exits at once, and timer % 0 throws ArithmeticException.
 * timerReset picks the index, zeroes the counter and clears the pause. stopTimer only clears the
 * flag, so the thread ends after its current sleep.
 */
package com.gallerel.chengdu.bashi.dzzp.elc.apis;

public class TimerTaskUtils {
	private long interval;
	private int timer;
	private int index;
	private int refreshInterval;
	private volatile boolean isRun;
	private TimerLisener mTimerLisener;
	private volatile boolean isPause;
	
	public static final int CURRENT_ITEM_ONE = 1;
	public static final int CURRENT_ITEM_TWO = 2;
	public static final int CURRENT_ITEM_THREE = 3;
	
	public TimerTaskUtils(long delayd) {
		this.interval = delayd;
	}
	
	public void timerReset(int index) {
		this.index = index;
		this.timer = 0;
		isPause = false;
	}
	
	public void setRefreshInterval(int refreshInterval) {
		this.refreshInterval = refreshInterval;
	}
	
	public void setmTimerLisener(TimerLisener mTimerLisener) {
		this.mTimerLisener = mTimerLisener;
	}
	
	public void setRun(boolean isRun) {
		this.isRun = isRun;
	}
	
	public boolean isRun() {
		return this.isRun;
	}
	
	public void startTimer() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Tick every interval; notify the listener every refreshInterval ticks unless paused
				while (isRun) {
					try {
						Thread.sleep(interval);
						// The counter advances only when a sleep completes; an interrupted sleep
						// skips the increment, but the modulo check below still runs.
						timer++;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// update runs on this worker thread, not on the UI thread; an index outside 1
					// to 3 sends nothing.
					if(timer % refreshInterval == 0 && !isPause) {
						switch (index) {
						case CURRENT_ITEM_ONE:
							mTimerLisener.update(1);
							break;
						case CURRENT_ITEM_TWO:
							mTimerLisener.update(2);
							break;
						case CURRENT_ITEM_THREE:
							mTimerLisener.update(3);
							break;
						default:
							break;
						}
					}
				}
			}
		});
		thread.start();
	}
	
	public void pauseTimer() {
		isPause = true;
	}
	
	public void stopTimer() {
		isRun = false;
	}
	
	public interface TimerLisener {
		void update(int index);
	}
}
