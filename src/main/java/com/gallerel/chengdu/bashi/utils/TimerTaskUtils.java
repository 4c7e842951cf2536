/*
 * Periodic ticker on its own thread. startTimer sleeps interval milliseconds per tick, and on
 * every refreshInterval-th tick that is not paused it calls TimerLisener.update with the current
 * index if that index is 1, 2 or 3. Set refreshInterval, the listener and setRun(true) before
 * startTimer, because the loop exits at once while isRun is false. With interval 1000 and
 * refreshInterval 5, update fires every 5 seconds.
 */
package com.gallerel.chengdu.bashi.utils;

public class TimerTaskUtils {
    private volatile boolean isRun;
    private volatile boolean isPause;
    private long interval;
    private int timer;
    /**
     * 刷新的周期,即刷新时间的倍数
     */
    private int refreshInterval;
    public static final int CURRENT_ITEM_ONE = 1;
    public static final int CURRENT_ITEM_TWO = 2;
    public static final int CURRENT_ITEM_THREE = 3;
    private int index;
    private TimerLisener mTimerLisener;

    public TimerTaskUtils(long interval) {
        this.interval = interval;
    }

    /**
     * 重置定时器状态
     *
     * @param index 当前定时器所在的位置
     */
    public void timerReset(int index) {
        // Restarts the tick count, so the next update comes a full refreshInterval after the
        // reset, and resumes a paused timer.
        this.index = index;
        timer = 0;
        isPause = false;
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public void setmTimerLisener(TimerLisener mTimerLisener) {
        this.mTimerLisener = mTimerLisener;
    }

    public void setRun(boolean run) {
        isRun = run;
    }

    public boolean isRun() {
        return isRun;
    }

    public void startTimer() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRun) {
                    try {
                        Thread.sleep(interval);
                        timer++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // A refreshInterval of 0 makes this modulo throw ArithmeticException on the
                    // timer thread. update also runs on that thread, not the caller's.
                    if (timer % refreshInterval == 0 && !isPause) {
                        switch (index) {
                            case CURRENT_ITEM_ONE:
                                mTimerLisener.update(CURRENT_ITEM_ONE);
                                break;
                            case CURRENT_ITEM_TWO:
                                mTimerLisener.update(CURRENT_ITEM_TWO);
                                break;
                            case CURRENT_ITEM_THREE:
                                mTimerLisener.update(CURRENT_ITEM_THREE);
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
        // The loop sees the cleared flag only after its current sleep ends.
        isRun = false;
    }

    /**
     * 定时器的回调接口
     */
    public interface TimerLisener {
        void update(int index);
    }
}
