/*
 * Shows a no-Wi-Fi warning as a separate screen, for either playing audio (downOrPlay 1) or
 * downloading (2). The two button labels come from the "right" and "left" extras. The ok layout
 * just closes the screen. The cancel layout saves the matching Wi-Fi notice flag as true and then
 * starts playback or the download service. For any other downOrPlay value, the layout's own text
 * stays and both buttons only close the screen.
 */
package com.gallerel.chengdu.bashi.activity.discovery;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.application.MainApplication;
import com.gallerel.chengdu.bashi.music.PlayerEngine;
import com.gallerel.chengdu.bashi.service.DownService;
import com.gallerel.chengdu.bashi.utils.StorageUtil;

public class DialogActivity extends Activity {

	private Context context;
	/**
	 * Stays -1 until read from the intent; the value picks both the message and the cancel action.
	 */
	private int downloadOrPlay =-1;

	/**
	 * The engine is taken from the application object, so play() acts on the app-wide player.
	 */
	private PlayerEngine getPlayerEngine() {
		return MainApplication.getInstance().getPlayerEngineInterface();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		View view = LayoutInflater.from(context).inflate(R.layout.audio_no_wifi_warn_dialog, null);
		setContentView(view);
		downloadOrPlay = getIntent().getIntExtra("downOrPlay",-1);//1 播放 2下载
		LinearLayout audio_no_wifi_warn_dialog_okLayout = (LinearLayout) view.findViewById(R.id.audio_no_wifi_warn_dialog_okLayout);
		LinearLayout audio_no_wifi_warn_dialog_cancelLayout = (LinearLayout) view.findViewById(R.id.audio_no_wifi_warn_dialog_cancelLayout);
		TextView audio_wifi_right_textview = (TextView) view.findViewById(R.id.audio_wifi_right_textview);
		TextView audio_wifi_left_textview = (TextView) view.findViewById(R.id.audio_wifi_left_textview);
		// Button labels come from the caller, so this screen does not fix their wording.
		audio_wifi_right_textview.setText(getIntent().getStringExtra("right"));
		audio_wifi_left_textview.setText(getIntent().getStringExtra("left"));
		TextView content = (TextView) view.findViewById(R.id.audio_no_wifi_warn_dialog_content1);
		switch (downloadOrPlay) {
		case 1:
			content.setText(getResources().getString(R.string.no_wifi_warn_contentLineListen));
			break;
		case 2:
			content.setText(getResources().getString(R.string.no_wifi_warn_contentDownLoad));
			break;
		}
		audio_no_wifi_warn_dialog_okLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		audio_no_wifi_warn_dialog_cancelLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saves the flag for the chosen action, then starts it; the screen closes in every
				// case, including unknown values.
				switch (downloadOrPlay) {
					case 1:
						StorageUtil.saveWifiNotice(context, true);
						getPlayerEngine().play();
						break;
					case 2:
						StorageUtil.saveWifiNoticeDownload(context, true);
						DownService.startDownLoadService(context);
						break;
				}
				finish();
			}
		});
	}

}
