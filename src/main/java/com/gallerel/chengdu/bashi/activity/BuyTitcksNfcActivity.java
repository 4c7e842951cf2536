/*
 * Shows a static NFC screen: onCreate sets the layout, titles the bar with the nfc string and
 * makes the back area finish the activity. onResume and onPause report the screen to Umeng
 * analytics through MobclickAgent.
 */
package com.gallerel.chengdu.bashi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class BuyTitcksNfcActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout backLayout;
	private TextView showTitleTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_titcks_nfc_main);
		initView();
	}
	private void initView() {
		backLayout = (RelativeLayout) findViewById(R.id.title_bar_backLayout);
		showTitleTv = (TextView) findViewById(R.id.title_bar_textview);
		backLayout.setOnClickListener(this);
		showTitleTv.setText(getResources().getString(R.string.nfc));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_backLayout:
			this.finish();
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// onResume and onPause are called in pairs, so the analytics session for this screen opens
		// and closes with the activity.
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
}
