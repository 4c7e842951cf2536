/*
 * Shows the level rule web page for the "sex" value passed in the Intent extras. initView builds
 * the URL with that value as a query parameter, opens the loading dialog, and passes the dialog,
 * the WebView and the progress bar to WebViewUtil. The callback closes the dialog and hides the
 * bar once the page reports a URL.
 */
package com.raldavia.bashi.me.ui.points;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.raldavia.bashi.me.R;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.tool.utils.WebViewUtil;
import com.gallerel.chengdu.tool.view.BusProgressDialog;
import com.umeng.analytics.MobclickAgent;

public class LevelRuleActivity extends BaseActivity implements View.OnClickListener {

	private WebView mWebView;
	private View progressView;
	private BusProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.level_rule_layout);
		initView();
	}

	void initView() {

		mWebView = (WebView) findViewById(R.id.level_rule_webview);
		progressView = findViewById(R.id.level_rule_progressbar);

		TextView mTextView = (TextView) findViewById(R.id.personl_center_titleBar_textview);
		mTextView.setText(getResources().getString(R.string.level_rule));

		findViewById(R.id.personl_center_titleBar_backLayout).setOnClickListener(this);

		// getExtras is read without a check, so this screen expects to be started with a "sex"
		// extra.
		String sex = getIntent().getExtras().getString("sex");
		String levelRuleUrl = "http://h5.transit-portal.example/levelrule?sex=" + sex;
		// The dialog is opened before WebViewUtil is constructed, so a non-null mProgressDialog is
		// handed to it.
		showDialog();
		WebViewUtil mViewUtil = new WebViewUtil(this, mWebView, progressView, mProgressDialog, levelRuleUrl,
				new WebViewUtil.IWebViewInfoCallBack() {

					@Override
					public void getWebUrl(String url) {
						// Any reported URL ends the loading state; unlike the lottery screen, the
						// URL itself is not inspected.
						disDialog();
						progressView.setVisibility(View.GONE);
					}
				});
		mViewUtil.setWebView();
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.personl_center_titleBar_backLayout) {
			// Back closes the screen directly and does not step through the web page history.
			finish();
		}
	}

	private void showDialog() {
		// A dialog that is already showing is reused instead of a second one being opened.
		if (null == mProgressDialog || !mProgressDialog.isShowing()) {
			mProgressDialog = BusProgressDialog.showDialog(LevelRuleActivity.this, getString(R.string.lanuch_data));
		}
	}

	private void disDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics resume and pause are paired, as on the other points screens.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
