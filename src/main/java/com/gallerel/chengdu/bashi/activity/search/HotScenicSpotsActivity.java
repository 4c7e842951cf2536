/*
 * Shows a scenic-spot detail page by loading a URL from the launching Intent into an LJWebView,
 * and offers a button that plans a route from the user's current location to the spot. onCreate
 * calls initData before the first loadUrl so that url, pointId, the coordinates and
 * mRouteSearchHelper are set. A "how to go" tap reports the click to the server and runs a route
 * search. Back navigation steps through the web view's history before finishing, and onDestroy
 * releases the route helper.
 */
package com.gallerel.chengdu.bashi.activity.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.apis.SearchApis;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.bashi.interfaces.LJWebViewInfoCallBack;
import com.gallerel.chengdu.bashi.utils.BaiDLocation;
import com.gallerel.chengdu.bashi.utils.ExternalInterface;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.LJWebView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

/**
 *	热门景点详情页面
 */
public class HotScenicSpotsActivity extends BaseActivity implements View.OnClickListener{
	private TextView titleTextView;
	private LJWebView mWebView; 
	private Context context;
	private String url;
	private String pointId;
	private String addr;
	private double la,lo;
	private RouteSearchHelper mRouteSearchHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_scenic_spots_layout);
		context = this;
		findViewById(R.id.personl_center_titleBar_backLayout).setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.personl_center_titleBar_textview);
		mWebView =(LJWebView) findViewById(R.id.hot_scenic_spot_webview);
		// Inflated without a parent because it is handed to the web view through setNoNetView in
		// setWebViewInfo rather than added to this layout.
		View mWebView_failure = LayoutInflater.from(context).inflate(R.layout.exception_failure, null);
		findViewById(R.id.hot_scenic_spot_webview);
		findViewById(R.id.webview_bottom_line_view);
		findViewById(R.id.how_to_go_buttonLayout).setOnClickListener(this);
		// Must come before the reload listener and loadUrl calls below, since both read the url
		// field that initData fills from the Intent.
		initData();
		Button reLoadBtn = (Button) mWebView_failure.findViewById(R.id.exception_button);
		reLoadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!SystemUtil.isNetworkEnable(HotScenicSpotsActivity.this)) {
					ToastUtil.showToastMessage(HotScenicSpotsActivity.this, getResources().getString(R.string.no_net));
    			}else{
    				// Reloads the original Intent URL, not the page the user had navigated to.
    				mWebView.loadUrl(url);
    			}
			}
		});
		setWebViewInfo(mWebView_failure);
		mWebView.setLJWebViewInfoCallBack(new LJWebViewInfoCallBack() {
			@Override
			public void getWebUrl(String url) {//重写webview点击链接源码处理（不用外部浏览器）
				// Uses the callback's own url parameter, which shadows the field, so followed
				// links stay inside this web view and the reload button still returns to the start
				// page.
				mWebView.loadUrl(url);
			}
		});
		// Page scripts can reach ExternalInterface under the name "imagelistner".
		mWebView.addJavascriptInterface(new ExternalInterface(this), "imagelistner");
		mWebView.loadUrl(url);
	}
	/**初始化数据**/
	private void initData(){
		// Missing extras default to 0, so the route search would then target latitude 0, longitude
		// 0.
		la=getIntent().getDoubleExtra("spotLa", 0);
		lo=getIntent().getDoubleExtra("spotLn", 0);
		addr=getIntent().getStringExtra("addr");
		url=getIntent().getStringExtra("url");
		pointId=getIntent().getStringExtra("pointId");
		mRouteSearchHelper = new RouteSearchHelper(context);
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
		case R.id.how_to_go_buttonLayout:
			// The report is fire-and-forget; the route search below runs whether or not it
			// succeeds.
			howToGoClick(context,2,pointId);
			double startLatitude = BaiDLocation.getInstance().myBDlatitude;// 获取BD纬度数据
		    double startLontitude = BaiDLocation.getInstance().myBDlongitude;// 获取BD经度数据
		    // The start point comes from the shared BaiDLocation instance at tap time, and the
		    // destination comes from the Intent extras read in initData.
		    mRouteSearchHelper.search(BaiDLocation.getInstance().myAddress, startLatitude, startLontitude, addr, la, lo);
			break;
		case R.id.personl_center_titleBar_backLayout:
			back();
			break;
		default:
			break;
		}
	}
	/**系统按键监听**/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			// Consuming the key stops the default handler from finishing the activity while back()
			// is still walking web history.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**按键触发事件**/
	void back(){
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}
	@Override
	public void onDestroy() {
		// Releases the helper created in initData before the activity's own teardown.
		mRouteSearchHelper.destroy();
		super.onDestroy();
	}
	/**上报“怎么去”点击**/
	void howToGoClick(Context context, int dtype, String dpointId) {
		// Both callbacks are empty, so a failed report is silently ignored.
		SearchApis.DPointClick(context, dtype, dpointId, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
	/**webView 配置**/
	@SuppressLint("SetJavaScriptEnabled")
	void setWebViewInfo(View mWebView_failure){
		mWebView.setBarHeight(ConstantData.Web_View_ProgressBar_Height);
    	// 设置可点击
    	mWebView.setClickable(true);
    	// 设置解析度适合手机屏幕
    	mWebView.setUseWideViewPort(true);
    	// 不允许用户对其进行缩放：false 不允许；true 允许
    	mWebView.setSupportZoom(false);
    	// 显示默认的缩放工具
    	mWebView.setBuiltInZoomControls(true);
    	// 启用JavaScript
    	mWebView.setJavaScriptEnabled(true);
        
        // 设置缓存模式：不使用缓存
		mWebView.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The inflated failure view, whose button reloads url, is what the web view shows when
		// there is no network.
		mWebView.setNoNetView(mWebView_failure);
    	mWebView.setImageClick(true);
	}
}
