/*
 * Shows an advertisement link from the "linkUrl" extra in a web view. It has a header with a back
 * action and an options popup. The popup can reload the page, open it in an outside browser, pass
 * it to ShareBusActivity for sharing, or close. A custom no-network view with a reload button is
 * handed to the web view. Both the header back action and the hardware back key open MainActivity
 * and finish this screen.
 */
package com.gallerel.chengdu.bashi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.bashi.interfaces.LJWebViewInfoCallBack;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.AdvertisementPopupWindow;
import com.gallerel.chengdu.bashi.view.LJWebView;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * @Description 广告详情界面
 * @File AdvertisementDetatilsActivity.java
 * 
 */
public class AdvertisementDetatilsActivity extends BaseActivity implements View.OnClickListener{
	
	private LJWebView  mWebView ;
	private View mGroupView ; 
	private String title ;
	private Context context ;
	/**
	 * The page address from the launching intent. The reload button, the refresh option and the
	 * first load all use it.
	 */
	String linkUrl;
	
	private AdvertisementPopupWindow mPopupWindow ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGroupView = LayoutInflater.from(this).inflate(R.layout.advertisement_details_layout, null);
		setContentView(mGroupView);
		context = this ;
		initView() ;
	}
	
	/**
	 *@description 初始化界面 
	 */
	private void initView() {
		linkUrl = getIntent().getStringExtra("linkUrl");
		findViewById(R.id.rcl_header_backLayout).setOnClickListener(this);
		findViewById(R.id.rcl_header_rightLayout).setOnClickListener(this) ;
		mWebView = (LJWebView) findViewById(R.id.advertisement_detials_webview) ;
		
		//初始化无网络页面
		View noNetView = LayoutInflater.from(this).inflate(R.layout.exception_failure, null);
		Button reLoadBtn = (Button) noNetView.findViewById(R.id.exception_button) ;
		// Reloads only when the network is available. Otherwise it shows a no-network toast and
		// leaves the page as is.
		reLoadBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!SystemUtil.isNetworkEnable(AdvertisementDetatilsActivity.this)){
					ToastUtil.showToastMessage(AdvertisementDetatilsActivity.this, getResources().getString(R.string.no_net));
				}else{
					mWebView.loadUrl(linkUrl);
				}
			}
		});
		
		// The web view is configured before the first loadUrl so those settings apply to the
		// initial page.
		setWebViewInfo(noNetView);
		// Addresses reported back by the web view through this callback are loaded in the same
		// view.
		mWebView.setLJWebViewInfoCallBack(new LJWebViewInfoCallBack() {
			@Override
			public void getWebUrl(String url) {
				mWebView.loadUrl(url) ;
			}
		});
		mWebView.loadUrl(linkUrl)  ;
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
	public void onClick(View arg0) {
		if ( arg0.getId() == R.id.rcl_header_backLayout) { //返回键
			startMainActivity() ;
		}else if ( arg0.getId() == R.id.rcl_header_rightLayout ) { //操作浮窗
			showPopupWindow() ;
		}
	}
	
	void showPopupWindow() {
		// A new popup is built on each tap. mPopupWindow always refers to the latest one, which
		// dissmissPopup closes.
		mPopupWindow = new AdvertisementPopupWindow(context);
		mPopupWindow.setmAdvertiserListener(new AdvertisementPopupWindow.AdvertiserListener() {
			
			@Override
			public void OnClick(View arg0) {
				if (arg0.getId() == R.id.adpop_refresh_button) { //刷新按钮
					mWebView.loadUrl(linkUrl) ;
					dissmissPopup() ;
				}else if (arg0.getId() == R.id.adpop_openexplore_button) { //浏览器打开按钮
					SystemUtil.OpenInterNet(context ,getIntent().getStringExtra("linkUrl")) ;
					dissmissPopup() ;
				}else if (arg0.getId() == R.id.adpop_shared_button) { //分享图标
					String  linkUrl = getIntent().getStringExtra("linkUrl") ;
					Intent  mIntent  = new Intent(context , ShareBusActivity.class) ; 
					// Flag 8 and the share extras are read by ShareBusActivity. The title is used
					// as both the share title and the content.
					mIntent.putExtra("flag", 8) ;
					mIntent.putExtra("shareTitle", title) ;
					mIntent.putExtra("shareContent", title) ;
					mIntent.putExtra("shareUrl", linkUrl) ;
					startActivity(mIntent) ;
					dissmissPopup() ;
				}else if (arg0.getId() == R.id.adpop_cancel_button) { //取消按钮
					dissmissPopup() ;
				}
			}
		});
		mPopupWindow.showAtLocation(mGroupView, Gravity.BOTTOM, 0, 0); 
	}
	
	private void dissmissPopup() {
		// Dismisses only a popup that is still showing.
		if ( mPopupWindow.isShowing() ) {
			mPopupWindow.dismiss() ;
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			if(keyCode == KeyEvent.KEYCODE_BACK){
				// Back press goes to MainActivity rather than to the previous screen, matching the
				// header back action.
				startMainActivity();
				return true ;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 *@description 返回首页
	 */
	void startMainActivity() {
		Intent intent = new Intent(context , MainActivity.class) ;
		startActivity(intent) ;
		finish() ;
	}
	
	/**
	 *@description 设置webview信息
	 */
	void setWebViewInfo(View noNetView) {
		mWebView.setBarHeight(ConstantData.Web_View_ProgressBar_Height);
		mWebView.setClickable(true);
		mWebView.setUseWideViewPort(true);
		mWebView.setSupportZoom(false);
		mWebView.setBuiltInZoomControls(true);
		mWebView.setJavaScriptEnabled(true);
		mWebView.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setNoNetView(noNetView);
	}
}
