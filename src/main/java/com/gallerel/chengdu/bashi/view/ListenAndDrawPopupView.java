/*
 * Builds a full-width popup that offers a listen entry, a draw entry, a list of app icons and an
 * auto-scrolling image pager. The constructor inflates the layout, starts the enter animations,
 * then fills in data. The icon list and the pager images are each drawn from locally stored JSON,
 * and each is also requested from the server, whose successful reply is stored and replaces what
 * is shown. The two IDs carried by the image response decide whether tapping listen or draw opens
 * its activity. Closing plays exit animations, and the window is dismissed only when the close
 * button's rotation ends; a passed-in location client may then be restarted.
 */
package com.gallerel.chengdu.bashi.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.LocationClient;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BusSearchFragment;
import com.gallerel.chengdu.bashi.activity.MediaActivity;
import com.gallerel.chengdu.bashi.activity.OneDrawActivity;
import com.gallerel.chengdu.bashi.adapter.DiscoveryImgPagerAdapter;
import com.gallerel.chengdu.bashi.adapter.ListenAndDrawPopupViewAdapter;
import com.gallerel.chengdu.bashi.bean.DiscoveryResponse;
import com.gallerel.chengdu.bashi.bean.WonderItemConfigBean;
import com.gallerel.chengdu.bashi.bean.WonderItemConfigResponse;
import com.gallerel.chengdu.tool.config.ConstantData;
import com.gallerel.chengdu.tool.http.HttpUtil;
import com.gallerel.chengdu.tool.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.tool.utils.SharePreferceUtil;
import com.gallerel.chengdu.tool.utils.StorageUtil;
import com.gallerel.chengdu.tool.utils.SysUtils;
import com.gallerel.chengdu.tool.utils.ToastUtil;
import com.gallerel.chengdu.tool.view.MyListView;
import com.gallerel.chengdu.tool.view.autoview.AutoScrollViewPager;
import com.gallerel.chengdu.tool.view.autoview.CirclePageIndicator;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The context given to this popup must be an Activity, because it is cast to one for display
 * metrics and for the installed-app check.
 */
public class ListenAndDrawPopupView extends PopupWindow {

	// 上下文
	private Context context;

	private MyListView mListView;
	private View popupcontent;
	private LinearLayout listenLayout;
	private LinearLayout drawLayout;
	private ImageButton closeImageButton;
	private Animation dissmissAnimation;

	private AutoScrollViewPager mAutoScrollViewPager;
	private CirclePageIndicator mCirclePageIndicator;
	private ScrollView mScrollView;

	private DiscoveryImgPagerAdapter mImagePagerAdapter;
	private ArrayList<DiscoveryResponse.DiscoveryBean> imgList;

	// 图标
	private ArrayList<WonderItemConfigBean> list;
	/**
	 * Preference key under which the raw icon-config JSON from the server is cached.
	 */
	private String sp_WonderItemConfigJson = "WonderItemConfigJson";

	private ImageView eyeCircleView;
	private ListenAndDrawPopupViewAdapter mAdapter;
	private Animation closeAnimation;
	private Animation anticlockwiseAnimation;
	private Animation animation;
	/**
	 * Never assigned in this class, so the indicator is bound starting at page 0.
	 */
	private int mCureentIndex;

	private Map<String, String> mEventMap = new HashMap<String, String>();// 统计信息的map

	/**
	 * Set only through startAnimation(LocationClient); while it is null, dismissing does not try
	 * to restart location.
	 */
	private LocationClient mLocClient;

	/**
	 * Zero means no target, and a tap then shows a toast instead of opening an activity; both IDs
	 * come from the image response.
	 */
	private int listenID;// 语音导览ID
	private int drawID;// 描图寻宝ID

	// IC卡应用的包名，不在列表中显示
	private String apkNameIcCard = "com.gallerel.chengdu.bashi.iccard";

	/**
	 * Order matters: the views must be looked up before the animations start on them, and before
	 * the data methods fill the list and the pager.
	 */
	@SuppressWarnings("deprecation")
	public ListenAndDrawPopupView(Context context, int statusBarHeight,
			ImageView c_eyeCircleView) {
		this.context = context;
		eyeCircleView = c_eyeCircleView;
		initPopView(statusBarHeight);
		initAnimation();
		initData();
	}

	// 初始化popview布局
	@SuppressWarnings("deprecation")
	private void initPopView(int statusBarHeight) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(
				R.layout.listen_and_draw_popview_main, null);

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		setContentView(popupView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// Fills the screen below the status bar; for example, a 1920 px screen with a 75 px status
		// bar gives a height of 1845.
		setHeight(dm.heightPixels - statusBarHeight);
		// Neither focusable nor outside-touchable, so touches outside do not close it and the
		// close button is the way out.
		setFocusable(false);
		setOutsideTouchable(false);
		setBackgroundDrawable(context.getResources().getDrawable(R.color.white));

		popupcontent = popupView
				.findViewById(R.id.listen_and_draw_popview_main_popupcontentLayout);
		closeImageButton = (ImageButton) popupView
				.findViewById(R.id.listen_and_draw_popview_main_bottomImgBtnClose);
		mListView = (MyListView) popupView
				.findViewById(R.id.listen_and_draw_popview_main_listview);

		listenLayout = (LinearLayout) popupView
				.findViewById(R.id.listen_and_draw_popview_main_listenLayout);
		drawLayout = (LinearLayout) popupView
				.findViewById(R.id.listen_and_draw_popview_main_drawLayout);
		mScrollView = (ScrollView) popupView
				.findViewById(R.id.listen_and_draw_popview_main_scrollView);

		// 按键监听
		closeImageButton.setOnClickListener(clickListener);
		listenLayout.setOnClickListener(clickListener);
		drawLayout.setOnClickListener(clickListener);
		// Starts the content scrolled to the top.
		mScrollView.smoothScrollTo(0, 0);

		// 滑动图片
		mAutoScrollViewPager = (AutoScrollViewPager) popupView
				.findViewById(R.id.listen_and_draw_popview_main_autoviewpager);
		mCirclePageIndicator = (CirclePageIndicator) popupView
				.findViewById(R.id.listen_and_draw_popview_main_autoViewpagerIndicator);

	}

	private void initAnimation() {
		dissmissAnimation = AnimationUtils.loadAnimation(context,
				R.anim.popwindow_exit);
		anticlockwiseAnimation = AnimationUtils.loadAnimation(context,
				R.anim.closeview_anticlockwise_rotate);// 逆时针旋转动画
		animation = AnimationUtils.loadAnimation(context,
				R.anim.popwindow_enter);
		closeAnimation = AnimationUtils.loadAnimation(context,
				R.anim.closeview_clockwise_rotate);// 顺时针旋转动画

		// Ties the real dismissal to the end of the close button's anticlockwise rotation, so the
		// exit animations can play before the window disappears.
		anticlockwiseAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ListenAndDrawPopupView.this.dismiss();
			}
		});
		// The enter animation starts as soon as the popup is built, before the caller shows it.
		startAnimation();
	}

	@SuppressWarnings("deprecation")
	private void initData() {
		mAdapter = new ListenAndDrawPopupViewAdapter(context);
		mListView.setAdapter(mAdapter);

		list = new ArrayList<WonderItemConfigBean>();
		imgList = new ArrayList<DiscoveryResponse.DiscoveryBean>();
		// 2 图标数据
		getWonderItemConfig();
		String jsonString = SharePreferceUtil.getInstance(context,
				"bashigongjiao_cd").getString(sp_WonderItemConfigJson);

		// A missing or empty cached value leaves the icon list empty until the server replies.
		if (jsonString != null && !jsonString.equals("")) {
			analyzeJsonDatas(jsonString);
		}

		// 3 轮播图片
		DiscoveryPlatform();
		mImagePagerAdapter = new DiscoveryImgPagerAdapter(context, imgList);
		mAutoScrollViewPager.setAdapter(mImagePagerAdapter);
		// Pages advance every 3 × 1000 = 3000 ms, i.e. every 3 seconds.
		mAutoScrollViewPager.setInterval(3 * 1000);
		mAutoScrollViewPager.startAutoScroll();
		mCirclePageIndicator.setOnPageChangeListener(new MyOnPageChangeListener());
		mCirclePageIndicator.setViewPager(mAutoScrollViewPager, mCureentIndex);

		// 读取缓存
		String result = StorageUtil.getDiscoveryImageData(context);
		if (!TextUtils.isEmpty(result)) {
			DiscoveryResponse mDiscoveryResponse = JSON.parseObject(result,
					DiscoveryResponse.class);
			if (mDiscoveryResponse.getStatus() == 101) {
				// The list is cleared and refilled in place because the adapter holds this same
				// list, so notifying it is enough.
				if (null != imgList && imgList.size() > 0) {
					imgList.clear();
				}
				imgList.addAll(mDiscoveryResponse.getList());
				mImagePagerAdapter.notifyDataSetChanged();
				listenID = mDiscoveryResponse.getListenID();
				drawID = mDiscoveryResponse.getDrawID();
			}
		}
	}

	public void startAnimation() {
		popupcontent.startAnimation(animation);
		closeImageButton.startAnimation(closeAnimation);
	}

	/**
	 * Same animations as the no-argument version, but it also keeps the location client so
	 * dismissPopupView can restart it.
	 */
	public void startAnimation(LocationClient mLocalClient) {
		popupcontent.startAnimation(animation);
		closeImageButton.startAnimation(closeAnimation);
		mLocClient = mLocalClient;
	}

	/**
	 * Only starts the exit animations; the window itself is dismissed in the anticlockwise
	 * animation's end callback.
	 */
	public void dismissPopupView() {
		popupcontent.startAnimation(dissmissAnimation);
		closeImageButton.startAnimation(anticlockwiseAnimation);
		ConstantData.resideMenuOpen = false;
		// Restarts location only when a client was passed in, it is not already running, the
		// network is available and the pager index on the bus search fragment is 0.
		if (mLocClient != null) {
			if (!mLocClient.isStarted()) {
				if (SysUtils.isNetworkEnable(context)) {
					if (BusSearchFragment.ViewPagerIndex == 0) {
						mLocClient.start();
					}
				}
			}
		}

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == closeImageButton) {

				// Disabled so further taps cannot restart the exit animation while it runs.
				closeImageButton.setEnabled(false);

				dismissPopupView();

				String vsersion = SysUtils.getLocalVersionName(context);
				String appVsersion = SharePreferceUtil.getInstance(context,
						"bashigongjiao_cd").getString("appVsersion");

				// 提示有新版本更新 ，进行红点提示
				if (appVsersion == null || appVsersion.equals("")
						|| !vsersion.equals(appVsersion)) {
					eyeCircleView.setVisibility(View.VISIBLE);
				} else {
					// 已是最新版本，取消红点提示
					eyeCircleView.setVisibility(View.GONE);
				}
			}

			else if (v == listenLayout) {
				// An ID of 0 means nothing is available, so the user gets a toast instead.
				if (listenID == 0) {
					ToastUtil.showToastMessage(context, context.getResources()
							.getString(R.string.one_listener_draw_zero));
				} else {

					// The map is reused between taps, so it is cleared to send only the "type" key
					// with this event.
					mEventMap.clear();
					mEventMap.put("type", "listen");
					MobclickAgent.onEventValue(context, "listen_draw",
							mEventMap, 1);

					Intent mIntent = new Intent(context, MediaActivity.class);
					mIntent.putExtra("listenID", listenID);
					context.startActivity(mIntent);
				}
			}

			else if (v == drawLayout) {
				// Same zero check as listen, using the draw ID.
				if (drawID == 0) {
					ToastUtil.showToastMessage(context, context.getResources()
							.getString(R.string.one_listener_draw_zero));
				} else {

					mEventMap.clear();
					mEventMap.put("type", "draw");
					MobclickAgent.onEventValue(context, "listen_draw",
							mEventMap, 1);

					Intent mIntent = new Intent(context, OneDrawActivity.class);
					mIntent.putExtra("drawID", drawID);
					context.startActivity(mIntent);
				}

			}

		}
	};

	// 页面监听
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int index) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	

	// 1 请求加载图标
	private void getWonderItemConfig() {
		RequestParams params = new RequestParams("utf-8");

		params.addQueryStringParameter("v",
				EncodingHandlerUtil.encodingParamsValue("1"));
		params.addQueryStringParameter("time",
				EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));

		String url = "http://n1.transit-app.example/BashiGoService/getWonderItemConfig";
		HttpUtil.post(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// Only an HTTP 200 with a non-empty body is parsed; anything else is silently
				// ignored.
				if (null != arg0 && arg0.statusCode == 200 && !arg0.result.equals("")) {
						WonderItemConfigResponse mResponse = JSON.parseObject(
								arg0.result, WonderItemConfigResponse.class);
						// Only a status-101 reply is cached and rendered; any other status shows
						// the server's description as a toast.
						if (mResponse.getStatus() == 101) {
							SharePreferceUtil.getInstance(context,
									"bashigongjiao_cd").setCache(
									sp_WonderItemConfigJson, arg0.result);
							analyzeJsonDatas(arg0.result);
						} else {
							ToastUtil.showToastMessage(context,
									mResponse.getResultdes());
						}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Any request failure shows the no-network message.
				ToastUtil.showToastMessage(context, context.getResources()
						.getString(R.string.no_net));
			}
		});
	}

	// 解析图标配置json
	private void analyzeJsonDatas(String jsonStr) {
		WonderItemConfigResponse mResponse = JSON.parseObject(jsonStr,
				WonderItemConfigResponse.class);

		// Starts from an empty list so that repeated parses (the cache, then the server) never
		// duplicate entries.
		if (!list.isEmpty() && list.size() > 0) {
			list.clear();
		}

		if (mResponse.getListData() != null
				&& mResponse.getListData().size() > 0) {

			for (int i = 0; i < mResponse.getListData().size(); i++) {
				WonderItemConfigBean bean = mResponse.getListData().get(i);

				// Entries need both a package name and an image; those lacking either are dropped.
				if (bean.getApkName() != null && !"".equals(bean.getApkName())
						&& bean.getImg() != null && !bean.getImg().equals("")) {
					// 判断应用是否存在
					if (!SysUtils.isAvilible((Activity) context,
							bean.getApkName())) {
						bean.setDownApk(false);
					} else {
						bean.setDownApk(true);
					}

					// The IC card package is flagged like the others but left out of the shown
					// list.
					if (!bean.getApkName().equals(apkNameIcCard)) {
						list.add(bean);
					}
				}
			}
		}
		// Called even when nothing passed the filter, so the adapter is then given an empty list.
		mAdapter.setDatas(list);
	}

	private void DiscoveryPlatform() {
		RequestParams params = new RequestParams("utf-8");

		params.addQueryStringParameter("v",
				EncodingHandlerUtil.encodingParamsValue("1"));
		params.addQueryStringParameter("time",
				EncodingHandlerUtil.encodingParamsValue(SysUtils.getCurTime()));

		String url = "http://n1.transit-app.example/BashiGoService/DiscoveryPlatform";
		HttpUtil.post(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (null != arg0 && arg0.statusCode == 200
						&& !arg0.result.equals("")) {
					DiscoveryResponse mDiscoveryResponse = JSON.parseObject(
							arg0.result, DiscoveryResponse.class);
					// The raw body is stored before its status is checked, so a non-101 reply is
					// cached too; initData skips such a cache because it checks for 101.
					StorageUtil.saveDiscoveryImageData(context, arg0.result);

					if (mDiscoveryResponse.getStatus() == 101) {
						if (null != imgList && imgList.size() > 0) {
							imgList.clear();
						}
						imgList.addAll(mDiscoveryResponse.getList());
						// Unlike the cache path, a new adapter is built and set here over the
						// refilled list rather than notifying the old one.
						mImagePagerAdapter = new DiscoveryImgPagerAdapter(
								context, imgList);
						mAutoScrollViewPager.setAdapter(mImagePagerAdapter);
						listenID = mDiscoveryResponse.getListenID();
						drawID = mDiscoveryResponse.getDrawID();
					} else {
						ToastUtil.showToastMessage(context,
								mDiscoveryResponse.getResultdes());
					}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Any failure shows the no-network toast and leaves the cached images and IDs in
				// place.
				ToastUtil.showToastMessage(context, context.getResources()
						.getString(R.string.no_net));
			}
		});
	}

}
