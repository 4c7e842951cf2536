/*
 * Holds app-wide state: the singleton instance set in onCreate, the current playlist and the
 * player listener; it also sets up the image loader with defaults. Its IntentPlayerEngine fronts
 * the engine of PlayerService. When the service has registered its engine through
 * setConcretePlayerEngine, calls go to it directly, with play, next and prev first syncing the
 * playlist through playlistCheck. Otherwise play, next and prev start the service with a matching
 * action, while pause and forward do nothing. stop always goes through a service Intent.
 */
package com.gallerel.chengdu.bashi.application;

import android.app.Application;
import android.content.Intent;

import com.gallerel.chengdu.bashi.music.PlayerEngine;
import com.gallerel.chengdu.bashi.music.PlayerEngineListener;
import com.gallerel.chengdu.bashi.music.api.Playlist;
import com.gallerel.chengdu.bashi.service.PlayerService;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：初始化各第三方库
 */
public class MainApplication extends Application {

	public static final String TAG = "MainApplication";

	/**
	 * Null until onCreate runs.
	 */
	private static MainApplication instance;

	public static MainApplication getInstance() {
		return instance;
	}

	/** 界面用的播放引擎（代理），PlayerService 中的引擎（实现），当前播放列表和界面的回调 */
	private PlayerEngine mIntentPlayerEngine;
	private PlayerEngine mServicePlayerEngine;
	private Playlist mPlaylist;
	private PlayerEngineListener mPlayerEngineListener;

	/** 界面用的播放引擎：PlayerService 在运行时直接交给它的引擎，否则用 Action 启动 PlayerService */
	public PlayerEngine getPlayerEngineInterface() {
		if (mIntentPlayerEngine == null) {
			// Created once and reused, so every caller shares one proxy.
			mIntentPlayerEngine = new IntentPlayerEngine();
		}
		return mIntentPlayerEngine;
	}

	public void setPlayerEngineListener(PlayerEngineListener l) {
		// Goes through the proxy, so the listener is stored and, when needed, the service is asked
		// to bind it.
		getPlayerEngineInterface().setListener(l);
	}

	public PlayerEngineListener fetchPlayerEngineListener() {
		return mPlayerEngineListener;
	}

	public Playlist fetchPlaylist() {
		return mPlaylist;
	}

	/** PlayerService 创建时设为它的引擎，销毁时设为 null */
	public void setConcretePlayerEngine(PlayerEngine playerEngine) {
		this.mServicePlayerEngine = playerEngine;
	}

	private class IntentPlayerEngine implements PlayerEngine {

		@Override
		public void openPlaylist(Playlist playlist) {
			mPlaylist = playlist;
			if (mServicePlayerEngine != null) {
				mServicePlayerEngine.openPlaylist(playlist);
			}
		}

		@Override
		public Playlist getPlaylist() {
			return mPlaylist;
		}

		@Override
		public void play() {
			if (mServicePlayerEngine != null) {
				playlistCheck();
				mServicePlayerEngine.play();
			} else {
				startAction(PlayerService.ACTION_PLAY);
			}
		}

		@Override
		public boolean isPlaying() {
			// False while the service engine is absent.
			return mServicePlayerEngine != null && mServicePlayerEngine.isPlaying();
		}

		@Override
		public void stop() {
			startAction(PlayerService.ACTION_STOP);
		}

		@Override
		public void pause() {
			if (mServicePlayerEngine != null) {
				mServicePlayerEngine.pause();
			}
		}

		@Override
		public void next() {
			if (mServicePlayerEngine != null) {
				playlistCheck();
				mServicePlayerEngine.next();
			} else {
				startAction(PlayerService.ACTION_NEXT);
			}
		}

		@Override
		public void prev() {
			if (mServicePlayerEngine != null) {
				playlistCheck();
				mServicePlayerEngine.prev();
			} else {
				startAction(PlayerService.ACTION_PREV);
			}
		}

		@Override
		public void forward(int time) {
			if (mServicePlayerEngine != null) {
				mServicePlayerEngine.forward(time);
			}
		}

		@Override
		public void stopRestoreDefault() {
			// Clears the shared playlist even when the service is not running.
			mPlaylist = null;
			if (mServicePlayerEngine != null) {
				mServicePlayerEngine.stopRestoreDefault();
			}
		}

		@Override
		public void setListener(PlayerEngineListener playerEngineListener) {
			mPlayerEngineListener = playerEngineListener;
			// 服务没有运行且不设回调时不必启动服务
			if (mServicePlayerEngine != null || mPlayerEngineListener != null) {
				startAction(PlayerService.ACTION_BIND_LISTENER);
			}
		}

		/** 服务中的引擎换成应用当前的播放列表 */
		private void playlistCheck() {
			// Compared by reference, so a different list object with the same content is still
			// reopened.
			if (mServicePlayerEngine.getPlaylist() != mPlaylist) {
				mServicePlayerEngine.openPlaylist(mPlaylist);
			}
		}

		private void startAction(String action) {
			Intent intent = new Intent(MainApplication.this, PlayerService.class);
			intent.setAction(action);
			startService(intent);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// ImageLoader needs this setup before any display call, and doing it here covers every
		// screen.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
