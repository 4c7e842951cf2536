/*
 * Shows an app-update prompt built from an UpdateCheckBean and the caller's request code, both
 * read from the intent extras. The screen displays the version, the size in megabytes and the
 * update log, which is split on "|" into one list row per entry. The update button depends on
 * connectivity. Without a network it shows a toast and stays open. On mobile data it finishes with
 * a no-Wi-Fi result code for the caller. On Wi-Fi it marks isDownLoadApp, starts
 * UpdateApkDownService unless that service's notification flag is already set, and finishes with a
 * Wi-Fi result code. Cancel only finishes.
 */
package com.gallerel.chengdu.bashi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.PhoneInfoBean;
import com.gallerel.chengdu.bashi.bean.UpdateCheckBean;
import com.gallerel.chengdu.bashi.service.UpdateApkDownService;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;

public class UpdateActivity extends BaseActivity implements View.OnClickListener {
	UpdateCheckBean mUpdateCheckBean;
	/**
	 * Copied from the "requestCode" extra. Only 800 and 900 map to a result code; any other value
	 * finishes without setResult.
	 */
	int requestCodeFlag;
	TextView showNewVersion;
	TextView showApkSize;
	ListView mListView;
	LinearLayout mLayout;
	/**
	 * Set to true only in the Wi-Fi branch of onClick. It is static, so it outlives this activity,
	 * and nothing here resets it.
	 */
	public static boolean isDownLoadApp = false;
	/**
	 * The result codes pair with the request codes: a caller using 800 gets back 801 (no Wi-Fi) or
	 * 802 (Wi-Fi), and a caller using 900 gets back 901 or 902.
	 */
	final static public int requestCode_main = 800;
	final static public int requestCode_commonSetting = 900;
	final static public int resultCode_noWiFi_main = 801;
	final static public int resultCode_Wifi_main = 802;
	final static public int resultCode_noWiFi_commonSetting = 901;
	final static public int resultCode_Wifi_commonSetting = 902;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_app_main);
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void initView() {
		findViewById(R.id.update_app_main_cancleBtn).setOnClickListener(this);
		findViewById(R.id.update_app_main_updateBtn).setOnClickListener(this);
		showNewVersion = (TextView) findViewById(R.id.update_app_main_newVersionShow);
		showApkSize = (TextView) findViewById(R.id.update_app_main_appSizeShow);
		mListView = (ListView) findViewById(R.id.update_app_main_listview);
		mLayout = (LinearLayout) findViewById(R.id.update_app_main_dialogLayout);
		PhoneInfoBean mPhoneInfoBean = SystemUtil.getPhoneWidthAndHeight(this);
		int disHeight = mPhoneInfoBean.getDisHeight();
		int disWidth = mPhoneInfoBean.getDisWidth();
		// Width is 4/5 of the screen plus 10 px and height is 2/3 plus 150 px, both in integer
		// arithmetic. For example, 1080x1920 gives 864+10=874 by 1280+150=1430.
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
				disWidth * 4 / 5 + 10, disHeight * 2 / 3 + 150);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = 100;
		mLayout.setLayoutParams(params);
	}

	private void initData() {
		// getExtras() must be non-null or this throws. If the bean is absent, the views keep their
		// layout defaults and the list stays empty.
		mUpdateCheckBean = (UpdateCheckBean) getIntent().getExtras()
				.getSerializable("updateCheckBean");
		// Bundle.getInt returns 0 when the key is missing, and 0 matches neither request code.
		requestCodeFlag = getIntent().getExtras().getInt("requestCode");
		if (mUpdateCheckBean != null) {
			showNewVersion.setText(mUpdateCheckBean.getVersion());
			showApkSize.setText(compareSize(mUpdateCheckBean.getTarget_size()));
			// String.split takes a regex, so the pipe must be escaped. "a|b|c" gives three rows,
			// and a log with no pipe gives a single row.
			String[] logAry = mUpdateCheckBean.getUpdate_log().split("\\|");
			UpdateAdapter adapter = new UpdateAdapter(this, logAry);
			mListView.setAdapter(adapter);

		}
	}

	/**
	 * Divides bytes by 1,048,576 as a double, rounds half-up to one decimal and appends "M".
	 * 1,500,000 bytes gives 1.4305, which becomes "1.4M". 2,097,152 gives "2.0M", and 0 gives
	 * "0.0M".
	 */
	public String compareSize(long size) {
		BigDecimal bd = new BigDecimal(size / (1024 * 1024D)).setScale(1,
				BigDecimal.ROUND_HALF_UP);
		return bd.floatValue() + "M";
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * One row per update-log entry. getView builds a fresh TextView on each call and does not use
	 * convertView.
	 */
	class UpdateAdapter extends BaseAdapter {
		Context mContext;
		String[] logAry;

		public UpdateAdapter(Context mContext, String[] logAry) {
			this.mContext = mContext;
			this.logAry = logAry;
		}

		@Override
		public int getCount() {
			return logAry.length;
		}

		@Override
		public Object getItem(int position) {
			return logAry[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView mTextView = new TextView(mContext);
			mTextView.setText(logAry[position]);
			mTextView.setTextSize(16);
			// getResources() here comes from the enclosing activity, not from mContext.
			mTextView.setTextColor(getResources().getColor(
					R.color.text_graylight));
			return mTextView;
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.update_app_main_updateBtn) {
			if (SystemUtil.isNetworkAvailable(UpdateActivity.this)) {
				// The mobile-data branch starts no download; it only reports the no-Wi-Fi code so
				// the caller decides what happens next.
				if (!SystemUtil.isWifi(UpdateActivity.this)) {
					if (requestCodeFlag == requestCode_main) {
						setResult(resultCode_noWiFi_main);
					} else if (requestCodeFlag == requestCode_commonSetting) {
						setResult(resultCode_noWiFi_commonSetting);
					}
					finish();
					// Called right after finish() so the fade animations replace the default exit
					// transition.
					overridePendingTransition(R.anim.enteralpha,
							R.anim.exitalpha);
				} else {// 直接下载
					isDownLoadApp = true;
					// Skips starting the service when UpdateApkDownService.isHasNotification is
					// already set. The result code and finish still follow either way.
					if (!UpdateApkDownService.isHasNotification) {
						Intent mIntent = new Intent(UpdateActivity.this,
								UpdateApkDownService.class);
						mIntent.putExtra("titleId", R.string.app_name);
						mIntent.putExtra("updateCheckBean", mUpdateCheckBean);
						startService(mIntent);
					}
					if (requestCodeFlag == requestCode_main) {
						setResult(resultCode_Wifi_main);

					} else if (requestCodeFlag == requestCode_commonSetting) {
						setResult(resultCode_Wifi_commonSetting);
					}
					finish();
					overridePendingTransition(R.anim.enteralpha,
							R.anim.exitalpha);

				}
			} else {
				// No result is set and the activity stays open, so the user can retry.
				ToastUtil.showToastMessage(UpdateActivity.this, "请检查你的网络");
			}
		} else if (v.getId() == R.id.update_app_main_cancleBtn) {
			// Cancel sets no result code, so the caller receives RESULT_CANCELED unless a result
			// was set earlier.
			finish();
			overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
		}

	}
}
