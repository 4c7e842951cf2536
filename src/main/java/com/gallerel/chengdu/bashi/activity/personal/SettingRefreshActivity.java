/*
 * Lets the user turn automatic refresh on or off and pick an interval of 10, 20 or 30, storing the
 * choice through StorageUtil. onCreate binds the views in initView. Then initData reads the stored
 * value, sets the switch and calls setViewIsVisibility to show or hide the interval rows and mark
 * the chosen one. A tap on a row or a change of the switch updates autoRefreshTime and saves it at
 * once, so the stored value is -1 while off and the current interval while on.
 */
package com.gallerel.chengdu.bashi.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.view.ShSwitchView;
import com.umeng.analytics.MobclickAgent;

/**
 * 功能描述：刷新设置界面，可以对应用中的数据显示进行时间性刷新
 * 
 */
public class SettingRefreshActivity extends BaseActivity implements
		View.OnClickListener, ShSwitchView.OnSwitchStateChangeListener {

	/** 是否自动刷新 */
	boolean isOnSwitch = true;
	/** 自动刷新间隔 */
	int autoRefreshTime;
	/** 开关控件 */
	ShSwitchView switchView;
	/** 自动刷新布局控件 */
	RelativeLayout autoRefreshTitleLayout, tenLayout, twentyLayout,
			thirtyLayout;

	/** 分割线 */
	View lineView1, lineView2, lineView3, lineView4;
	/**
	 * These are the interval row labels. The chosen interval's label is drawn in text_redlight and
	 * the other two in username_textcolor; titleView is the header title.
	 */
	TextView titleView, tenTextView, twentyTextView, thirtyTextView;
	/**
	 * These are the tick marks for the three interval rows. One is made visible when a row is
	 * tapped, or when setViewIsVisibility gets 10, 20 or 30.
	 */
	ImageView tenSelected, twentySelected, thirtySelected;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.setting_refresh_main);
		// initView must come first, because initData and setViewIsVisibility call methods on the
		// fields it fills and would throw NullPointerException on unbound views.
		initView();
		initData();
	}

	/**
	 * 
	 * 描述：初始化视图控件
	 * 
	 */
	private void initView() {
		findViewById(R.id.electron_header_right_imageview_backLayout)
				.setOnClickListener(this);
		findViewById(R.id.electron_header_right_imageview_rightLayout)
				.setVisibility(View.INVISIBLE);
		findViewById(R.id.setting_refresh_main_tenLayout).setOnClickListener(
				this);
		findViewById(R.id.setting_refresh_main_twentyLayout)
				.setOnClickListener(this);
		findViewById(R.id.setting_refresh_main_thirtyLayout)
				.setOnClickListener(this);

		tenSelected = (ImageView) findViewById(R.id.setting_refresh_main_tenSelected);
		twentySelected = (ImageView) findViewById(R.id.setting_refresh_main_twentySelected);
		thirtySelected = (ImageView) findViewById(R.id.setting_refresh_main_thirtySelected);

		tenTextView = (TextView) findViewById(R.id.setting_refresh_main_tenTv);
		twentyTextView = (TextView) findViewById(R.id.setting_refresh_main_twentyTv);
		thirtyTextView = (TextView) findViewById(R.id.setting_refresh_main_thirtyTv);

		titleView = (TextView) findViewById(R.id.electron_header_right_imageview_titleTv);

		switchView = (ShSwitchView) findViewById(R.id.setting_refresh_main_switchView);
		switchView.setOnSwitchStateChangeListener(this);

		lineView1 = findViewById(R.id.setting_refresh_main_lineView1);
		lineView2 = findViewById(R.id.setting_refresh_main_lineView2);
		lineView3 = findViewById(R.id.setting_refresh_main_lineView3);
		lineView4 = findViewById(R.id.setting_refresh_main_lineView4);
		autoRefreshTitleLayout = (RelativeLayout) findViewById(R.id.setting_refresh_main_autoRefreshTitleLayout);
		tenLayout = (RelativeLayout) findViewById(R.id.setting_refresh_main_tenLayout);
		twentyLayout = (RelativeLayout) findViewById(R.id.setting_refresh_main_twentyLayout);
		thirtyLayout = (RelativeLayout) findViewById(R.id.setting_refresh_main_thirtyLayout);

	}

	private void initData() {
		titleView.setText(getResources().getString(R.string.refresh_settings));
				if (!isOnSwitch) {
					autoRefreshTime = StorageUtil.getRefreshTime(this);
					if (autoRefreshTime == 0) {
							switchView.setOn(false);
							isOnSwitch = false;
					} else {
							switchView.setOn(true);
							isOnSwitch = true;
					}
					
				}else{
					// Reads the saved interval. -1 means switched off and hides the rows; any
					// other value turns the switch on. A stored 0 is shown as 30 but is not
					// written back until the user taps a row or toggles the switch.
					autoRefreshTime = StorageUtil.getRefreshTime(this);
					if(autoRefreshTime == -1){
							switchView.setOn(false);
							isOnSwitch = false;
					}else{
							switchView.setOn(true);
							isOnSwitch = true;
							if(autoRefreshTime == 0){
								autoRefreshTime = 30;
							}
					}
				}

		// Shows or hides the interval rows to match the switch and marks the row for
		// autoRefreshTime. For example, a stored 20 shows the rows with the 20 row ticked and its
		// label red.
		setViewIsVisibility(isOnSwitch, autoRefreshTime);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics page tracking, paired with MobclickAgent.onPause in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		// Back only closes the screen, because every choice is already saved when it is made.
		if (v.getId() == R.id.electron_header_right_imageview_backLayout) {
			finish();
		} else if (v.getId() == R.id.setting_refresh_main_tenLayout) {
			// Each interval row ticks itself, clears the other two ticks, reddens its own label
			// and greys the others, then stores the interval at once. This is the same marking
			// setViewIsVisibility applies for that value.
			tenSelected.setVisibility(View.VISIBLE);
			twentySelected.setVisibility(View.INVISIBLE);
			thirtySelected.setVisibility(View.INVISIBLE);

			tenTextView.setTextColor(getResources().getColor(
					R.color.text_redlight));
			twentyTextView
					.setTextColor(getResources().getColor(R.color.username_textcolor));
			thirtyTextView.setTextColor(getResources().getColor(
					R.color.username_textcolor));
			autoRefreshTime = 10;

			saveRefreshTime(autoRefreshTime);
		} else if (v.getId() == R.id.setting_refresh_main_twentyLayout) {
			twentySelected.setVisibility(View.VISIBLE);
			tenSelected.setVisibility(View.INVISIBLE);
			thirtySelected.setVisibility(View.INVISIBLE);

			tenTextView.setTextColor(getResources().getColor(R.color.username_textcolor));
			twentyTextView.setTextColor(getResources().getColor(R.color.text_redlight));
			thirtyTextView.setTextColor(getResources().getColor(
					R.color.username_textcolor));
			autoRefreshTime = 20;
			saveRefreshTime(autoRefreshTime);
		} else if (v.getId() == R.id.setting_refresh_main_thirtyLayout) {
			thirtySelected.setVisibility(View.VISIBLE);
			tenSelected.setVisibility(View.INVISIBLE);
			twentySelected.setVisibility(View.INVISIBLE);

			tenTextView.setTextColor(getResources().getColor(R.color.username_textcolor));
			twentyTextView.setTextColor(getResources().getColor(R.color.username_textcolor));
			thirtyTextView.setTextColor(getResources().getColor(R.color.text_redlight));
			autoRefreshTime = 30;
			saveRefreshTime(autoRefreshTime);
		}
	}

	@Override
	public void onSwitchStateChange(boolean isOn) {
		// Turning off stores -1, which initData reads as off. Turning on keeps the current
		// interval, or falls back to 30 if it is -1. For example, choosing 10, switching off (-1)
		// and switching on again gives 30, not 10.
		isOnSwitch = isOn;
		if (!isOn) {
			autoRefreshTime = -1;
			saveRefreshTime(autoRefreshTime);
		} else {
			if(autoRefreshTime == -1){
				autoRefreshTime = 30;
			}
			saveRefreshTime(autoRefreshTime);
		}
		// The rows are updated after the save, so the screen matches the value now stored.
		setViewIsVisibility(isOn, autoRefreshTime);
	}

	/**
	 * A true first argument shows the header, the three rows and the four divider lines. False
	 * hides them with INVISIBLE, which keeps their space in the layout. Only 10, 20 and 30 change
	 * the ticks and colors; any other value leaves the row marks as they were.
	 */
	private void setViewIsVisibility(boolean isNotShow, int refreshTime) {
		if (!isNotShow) {
			autoRefreshTitleLayout.setVisibility(View.INVISIBLE);
			lineView1.setVisibility(View.INVISIBLE);
			tenLayout.setVisibility(View.INVISIBLE);
			lineView2.setVisibility(View.INVISIBLE);
			twentyLayout.setVisibility(View.INVISIBLE);
			lineView3.setVisibility(View.INVISIBLE);
			thirtyLayout.setVisibility(View.INVISIBLE);
			lineView4.setVisibility(View.INVISIBLE);
		} else {
			autoRefreshTitleLayout.setVisibility(View.VISIBLE);
			lineView1.setVisibility(View.VISIBLE);
			tenLayout.setVisibility(View.VISIBLE);
			lineView2.setVisibility(View.VISIBLE);
			twentyLayout.setVisibility(View.VISIBLE);
			lineView3.setVisibility(View.VISIBLE);
			thirtyLayout.setVisibility(View.VISIBLE);
			lineView4.setVisibility(View.VISIBLE);

			switch (refreshTime) {
			case 10:
				tenSelected.setVisibility(View.VISIBLE);
				twentySelected.setVisibility(View.INVISIBLE);
				thirtySelected.setVisibility(View.INVISIBLE);

				tenTextView.setTextColor(getResources().getColor(
						R.color.text_redlight));
				twentyTextView.setTextColor(getResources().getColor(R.color.username_textcolor));
				thirtyTextView.setTextColor(getResources().getColor(
						R.color.username_textcolor));
				break;
			case 20:
				twentySelected.setVisibility(View.VISIBLE);
				tenSelected.setVisibility(View.INVISIBLE);
				thirtySelected.setVisibility(View.INVISIBLE);

				tenTextView.setTextColor(getResources().getColor(
						R.color.username_textcolor));
				twentyTextView.setTextColor(getResources().getColor(
						R.color.text_redlight));
				thirtyTextView.setTextColor(getResources().getColor(
						R.color.username_textcolor));
				break;
			case 30:
				thirtySelected.setVisibility(View.VISIBLE);
				tenSelected.setVisibility(View.INVISIBLE);
				twentySelected.setVisibility(View.INVISIBLE);

				tenTextView.setTextColor(getResources().getColor(
						R.color.username_textcolor));
				twentyTextView.setTextColor(getResources().getColor(
						R.color.username_textcolor));
				thirtyTextView.setTextColor(getResources().getColor(
						R.color.text_redlight));
				break;

			}
		}
	}

	/**
	 * Every write from this screen goes through here: -1 when switched off, otherwise the current
	 * autoRefreshTime, which is 10, 20 or 30 after any row tap.
	 */
	private void saveRefreshTime(int time) {
		StorageUtil.saveRefreshTime(this, time);
	}

}
