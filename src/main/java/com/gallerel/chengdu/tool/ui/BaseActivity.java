/*
 * Base activity that hides the window title, builds a framework facade capped at 720x1280 images,
 * and pauses or resumes its bitmap downloader with the activity. It also offers a repeating timer.
 * startTimer registers a task with TimerTaskUtils under this instance's token, and each tick is
 * posted through timerHandler so that onTimerTicker runs on the handler's thread. stopTimer
 * cancels by that same token, while stopAllTimer cancels every task the utility holds.
 */
package com.gallerel.chengdu.tool.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.gallerel.chengdu.tool.interfaces.ITimerTaskUpdateListener;
import com.gallerel.chengdu.tool.utils.TimerTaskModel;
import com.gallerel.chengdu.tool.utils.TimerTaskUtils;

import org.zw.android.framework.IFrameworkFacade;
import org.zw.android.framework.impl.FrameworkConfig;
import org.zw.android.framework.impl.FrameworkFacade;

public class BaseActivity extends FragmentActivity {
	protected IFrameworkFacade mFrameFacade;

	/**
	 * Shared by every instance, so each new activity takes the next value: the first gets 100 and
	 * the second 101.
	 */
	public static int counter = 100;
	private int token;

	public BaseActivity() {
		// Each instance keeps its own token, which becomes the timer task id.
		token = counter++;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set; subclasses call
        // setContentView only after super.onCreate, so this runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 取消标题栏
		FrameworkConfig config = FrameworkConfig.defaultConfig(this);
		config.setMaxWidth(720);
		config.setMaxHeight(1280);
		mFrameFacade = FrameworkFacade.create(config);
	}

	protected void onTimerTicker() {
	};

	/**
	 * Built by the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the activity. Ticks are moved onto that looper whatever thread the timer listener
	 * fires on.
	 */
	private Handler timerHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Overriding dispatchMessage skips handleMessage, and any message with a different
			// what value is dropped.
			if (msg.what == MSG_TIMER_TICKER) {
				onTimerTicker();
			}
		}

	};

	protected final int MSG_TIMER_TICKER = 1001;

	protected void startTimer(int delay, int interval){
		startTimer(delay, interval,0);
	}

	/**
	 * The task id is this activity's token, so stopTimer cancels only the tasks started here.
	 */
	protected void startTimer(int delay, int interval, int ticker) {
		TimerTaskModel model = new TimerTaskModel();
		model.setTaskId(getActivityToken_2());
		model.setDelay(delay);
		model.setInterval(interval);
		model.setTicker(ticker);	//0表示无限次任务，默认值
		model.setListener(new ITimerTaskUpdateListener() {

			@Override
			public void onUpdate(Object sender) {
				Message msg = new Message();
				msg.what = MSG_TIMER_TICKER;
				timerHandler.sendMessage(msg);
			}
		});
		TimerTaskUtils.getInstance().excute(model);
	}

	protected void stopTimer() {
		TimerTaskUtils.getInstance().stopTimer(getActivityToken_2());
	}

	protected void stopAllTimer() {
		TimerTaskUtils.getInstance().stopAllTimer();
	}

	protected int getActivityToken_2() {
		return token;
	}

	@Override
	protected void onResume() {

		// mFrameFacade is assigned in onCreate, which always runs before onResume, so it is set
		// here.
		mFrameFacade.getBitmapDownloader().onResume();
		
		super.onResume();

	}

	@Override
	protected void onPause() {

		super.onPause();

		mFrameFacade.getBitmapDownloader().onPause();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected void onStart() {

		super.onStart();

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

}
