/*
 * Shows the about screen, with the app name and version and three actions handled in onClick.
 * Rating records a task for the taskId from the launching intent and then opens this app's page in
 * an app store. The guide action reopens StartActivity, and the share action opens
 * ShareBusActivity with flag 5.
 */
package com.gallerel.chengdu.bashi.activity.personal;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.activity.ShareBusActivity;
import com.gallerel.chengdu.bashi.activity.StartActivity;
import com.gallerel.chengdu.bashi.apis.PersonalApis;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SysUtils;
import com.umeng.analytics.MobclickAgent;

public class AboutBusActivity extends BaseActivity implements View.OnClickListener{
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_bus_layout);
		context = this;
		findViewById(R.id.personl_center_titleBar_backLayout).setOnClickListener(this);
		TextView titleTextView = (TextView)findViewById(R.id.personl_center_titleBar_textview);
		titleTextView.setText(getResources().getString(R.string.about_bus));
		
		TextView iconTextView = (TextView)findViewById(R.id.about_bus_icon_textview);
		// The label is the app name, then " V", then the local version name, so a version name of
		// 2.1 reads as the app name followed by " V2.1".
		iconTextView.setText(getResources().getString(R.string.app_name) +" V" +SysUtils.getLocalVersionName(context));
		
		findViewById(R.id.about_bus_score_textview).setOnClickListener(this);
		findViewById(R.id.about_bus_guide_textview).setOnClickListener(this);
		findViewById(R.id.about_bus_share_textview).setOnClickListener(this);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personl_center_titleBar_backLayout:
			finish();
			break;
		case R.id.about_bus_score_textview:
			// The task record goes out before the store is opened, so it is sent even when no
			// store app exists. Without a taskId extra the id sent is "-1", and the null last
			// argument passes no callback for the reply.
			PersonalApis.updateUserTaskRecord(context, StorageUtil.getToken(context), String.valueOf(getIntent().getIntExtra("taskId", -1)), null);
			Uri uri = Uri.parse("market://details?id=" + getApplicationInfo().packageName);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case R.id.about_bus_guide_textview:
			Intent toIntent = new Intent();
			toIntent.setClass(context, StartActivity.class);
			toIntent.putExtra("hidebutton", false);
			toIntent.putExtra("isBack", true);
			startActivity(toIntent);
			break;
		case R.id.about_bus_share_textview:
			Intent shareIntent = new Intent(context, ShareBusActivity.class);
			shareIntent.putExtra("flag", 5);
			startActivity(shareIntent);
			break;
		default:
			break;
		}
	}

}
