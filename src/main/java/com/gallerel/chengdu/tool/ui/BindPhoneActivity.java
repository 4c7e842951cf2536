/*
 * Shows a phone-binding web page in a WebView set up by WebViewUtil, with the stored token
 * appended to the page path. A progress dialog is opened first and handed to the helper. When the
 * page navigates to the app's sentinel URL, the activity returns RESULT_OK and closes. The title
 * bar back button steps back through web history before closing the activity.
 */
package com.gallerel.chengdu.tool.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.gallerel.chengdu.tool.R;
import com.gallerel.chengdu.tool.utils.LogUtils;
import com.gallerel.chengdu.tool.utils.StorageUtil;
import com.gallerel.chengdu.tool.utils.WebViewUtil;
import com.gallerel.chengdu.tool.view.BusProgressDialog;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener{

	private WebView mWebview;
	private BusProgressDialog mProgressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_pwd_layout);
		initView();
	}

	private void initView(){

		findViewById(R.id.bus_tool_titleBar_backLayout).setOnClickListener(this);
		((TextView)findViewById(R.id.bus_tool_titleBar_textview)).setText(getResources().getString(R.string.bind_phone));
		mWebview = (WebView) findViewById(R.id.find_pwd_webview);
		// Must run before the helper is built: showDialog assigns mProgressDialog, and the helper
		// receives that reference.
		showDialog();
		WebViewUtil viewUtil=new WebViewUtil(this,mWebview,findViewById(R.id.find_pwd_progressbar),mProgressDialog,
                "http://h5.busapp.example/uccenter/bindphone//" + StorageUtil.getToken(this), new WebViewUtil.IWebViewInfoCallBack() {
			@Override
			public void getWebUrl(String url) {
				LogUtils.i("", "msg  url : " + url);
                // Requires an exact match, and placing the constant first means a null url simply
                // fails to match instead of throwing.
                if ("bashigo://RetrunUcCenter".equals(url)) {

                    // Lets the caller tell a completed binding from a back-button exit, which
                    // finishes without setting a result.
                    setResult(RESULT_OK);
                    finish();
				}
			}
		});
		viewUtil.setWebView();
	}


    @Override
    public void onClick(View v) {

		if(v.getId() == R.id.bus_tool_titleBar_backLayout){
            if (mWebview.canGoBack()) {
                mWebview.goBack();
            } else {
                finish();
            }

		}
	}
    private void showDialog() {
        // A new dialog is created only when none is showing, so repeated calls do not stack
        // dialogs.
        if (null == mProgressDialog || !mProgressDialog.isShowing()) {

            mProgressDialog = BusProgressDialog.showDialog(this, getString(R.string.lanuch_data));
        }
    }

    private void disDialog() {
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
