/*
 * Lets the user turn one audio option on or off and keeps the choice in storage. initData reads
 * the saved state through StorageUtil and sets the switch, and the listener saves each later
 * change. initView must run before initData, because it assigns the title view and the switch that
 * initData uses.
 */
package com.gallerel.chengdu.bashi.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.view.ShSwitchView;
import com.umeng.analytics.MobclickAgent;

public class AudioSettingActivity extends BaseActivity implements
		View.OnClickListener {

	TextView titleView;
	ShSwitchView listenOnDownSwitchView;

	/**
	 * Copy of the saved state, updated by the listener on every switch change.
	 */
	boolean isListenOnDownOpen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_setting_main);
		initView();
		initData();
	}

	private void initView() {
		findViewById(R.id.electron_header_right_imageview_backLayout)
				.setOnClickListener(this);
		findViewById(R.id.electron_header_right_imageview_rightLayout)
				.setVisibility(View.INVISIBLE);
		titleView = (TextView) findViewById(R.id.electron_header_right_imageview_titleTv);
		listenOnDownSwitchView = (ShSwitchView) findViewById(R.id.audio_setting_main_listenOnLineDownSwitchView);
		listenOnDownSwitchView
				.setOnSwitchStateChangeListener(listenerOnDownOnSwitchChange);
		// The switch view is set up with the arguments true and 2 here.
		listenOnDownSwitchView.setOnLineWaitDialog(true, 2);

	}

	private void initData() {
		titleView.setText(getResources().getString(R.string.audio_settings));
		isListenOnDownOpen = StorageUtil.getListenOnDownState(this);
		setSwitchStats(isListenOnDownOpen, 2);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.electron_header_right_imageview_backLayout:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * As a field initializer this listener exists before onCreate runs, so initView can attach it.
	 * It saves on every change, so closing the screen needs no separate save step.
	 */
	public ShSwitchView.OnSwitchStateChangeListener listenerOnDownOnSwitchChange = new ShSwitchView.OnSwitchStateChangeListener() {
		
		@Override
		public void onSwitchStateChange(boolean isOn) {
			isListenOnDownOpen = isOn;
			StorageUtil.saveListenOnDownState(AudioSettingActivity.this, isListenOnDownOpen);
		}
	};
	private void setSwitchStats(boolean isOpen, int flag){
		listenOnDownSwitchView.setOn(isOpen);
	}
}
