/*
 * Splash screen and guide screen. In splash mode it fires four requests at once and saves each
 * successful answer to local storage or the database. It counts answers down in requestCount, and
 * when the last one arrives, whether it succeeded or failed, it opens AdvertisementActivity and
 * finishes. In guide mode no request is sent: the splash layout is hidden, and a ViewPager shows
 * the guide texts from a string array until the enter button or the back key closes the screen.
 */
package com.gallerel.chengdu.bashi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.apis.MainApis;
import com.gallerel.chengdu.bashi.bean.AdvertisementNewBean;
import com.gallerel.chengdu.bashi.bean.AdvertisementNewResponse;
import com.gallerel.chengdu.bashi.bean.NoticeResponse;
import com.gallerel.chengdu.bashi.bean.TravelNoticeResponse;
import com.gallerel.chengdu.bashi.bean.UpdateCheckBean;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 
 * @Description 启动页。作为桌面入口时显示闪屏，请求首页通知、出行公告、版本更新和启动广告，
 *              把结果存到首页和各个tab读取的地方，然后进入广告页（有保存的广告就显示，否则直接进入首页）。
 *              从“关于”打开时（hidebutton、isBack）是引导页，点“立即体验”或返回键回到打开它的界面。
 * @File StartActivity.java
 * 
 */
public class StartActivity extends BaseActivity {

	/** 还没有返回的启动请求数，全部返回（成功或失败）后进入广告页 */
	private int requestCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_main);
		if (getIntent().getBooleanExtra("isBack", false)) {
			showGuide(getIntent().getBooleanExtra("hidebutton", false));
		} else {
			requestStartData();
		}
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

	/**
	 *@description 首页通知、出行公告、版本更新、启动广告
	 */
	private void requestStartData() {
		// Must equal the number of requests fired below; requestDone moves on only when it reaches
		// exactly 0.
		requestCount = 4;
		MainApis.GetMainNotice(this, new StartCallBack() {
			@Override
			void save(String json) {
				// Only a response with status 101 is stored. Any other status leaves the
				// previously saved notice untouched.
				if (JSON.parseObject(json, NoticeResponse.class).getStatus() == 101) {
					StorageUtil.saveNoticeResponse(StartActivity.this, json);
				}
			}
		});
		MainApis.GetTravelNoticeList(this, new StartCallBack() {
			@Override
			void save(String json) {
				TravelNoticeResponse response = JSON.parseObject(json, TravelNoticeResponse.class);
				if (response.getStatus() == 101) {
					StorageUtil.saveTravelNoticeJsonData(StartActivity.this, json);
					// 公告列表有变化：首页tab显示红点，首页从第一条公告重新显示
					if (response.getIsShow() == 1) {
						StorageUtil.saveTravelNoticeRedFlag(StartActivity.this, 1);
						// Stores -1, so the home page restarts from the first notice.
						StorageUtil.saveTravelNoticeShowIndex(StartActivity.this, -1);
					}
				}
			}
		});
		MainApis.ApkUpdateCheck(this, SystemUtil.getLocalVersionCode(this), new StartCallBack() {
			@Override
			void save(String json) {
				UpdateCheckBean bean = JSON.parseObject(json, UpdateCheckBean.class);
				// 有新版本时首页弹出更新界面，没有时清除上次保存的更新信息
				if (bean.getStatus() == 101) {
					// An empty string overwrites any earlier update info, so a stale prompt is not
					// shown again.
					StorageUtil.saveUpdateJson(StartActivity.this, "Yes".equals(bean.getUpdate()) ? json : "");
				}
			}
		});
		MainApis.GetAdvertisementList(this, new StartCallBack() {
			@Override
			void save(String json) {
				AdvertisementNewResponse response = JSON.parseObject(json, AdvertisementNewResponse.class);
				// 广告列表有变化：删除旧广告，下载新广告的图片，图片下载完成的广告才存入数据库（下次启动显示）
				if (response.getStatus() == 101 && !StorageUtil.getAdvertisementAddTime(StartActivity.this).equals(response.getAddTime())) {
					DbManager.getInstance(StartActivity.this).deletedAdvertiseImage();
					if (response.getListAdvert() != null) {
						for (AdvertisementNewBean advert : response.getListAdvert()) {
							downloadAdvertisement(advert);
						}
					}
					// The new add time is saved at once, while the image downloads are still
					// running. A download that fails is therefore not retried on the next start,
					// because the times will then match.
					StorageUtil.saveAdvertisementAddTime(StartActivity.this, response.getAddTime());
				}
			}
		});
	}

	/**
	 *@description 广告图片下载到广告目录，文件名是图片地址的最后一段（AdvertisementActivity 按这个文件名显示）
	 */
	private void downloadAdvertisement(final AdvertisementNewBean advert) {
		final DbManager dbManager = DbManager.getInstance(this);
		// File.getName keeps the text after the last '/', so an image address ending in
		// "/ad/pic1.jpg" is saved as "pic1.jpg" in the advert folder.
		String fileName = new File(advert.getImgUrl()).getName();
		new HttpUtils().download(advert.getImgUrl(), ConstantData.advertisementPicDownLoadAddress + fileName, false, false,
				new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// An advert is recorded only after its image file exists. A failed
						// download leaves no database row, so no advert points to a missing
						// picture.
						dbManager.addAdvertiseImage(advert);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	/**
	 * Shared callback for the four start requests. Each subclass only parses and saves its JSON.
	 */
	private abstract class StartCallBack extends RequestCallBack<String> {

		abstract void save(String json);

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				// A parse or save exception is caught here so that requestDone still runs. Without
				// this, a bad response would leave the splash screen waiting forever.
				save(responseInfo.result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			requestDone();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			requestDone();
		}
	}

	private void requestDone() {
		requestCount--;
		// The isFinishing check stops the advert page from opening after the user has already left
		// this screen.
		if (requestCount == 0 && !isFinishing()) {
			startActivity(new Intent(this, AdvertisementActivity.class));
			finish();
			// Called after finish, so the fade animation replaces the default transition.
			overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
		}
	}

	/**
	 *@description 引导页，最后一页显示“立即体验”（hidebutton 为 true 时不显示），点击后返回
	 */
	private void showGuide(final boolean hideButton) {
		// The guide reuses the splash layout: the splash part is hidden and the pager is shown.
		findViewById(R.id.start_main_splashLayout).setVisibility(View.GONE);
		final String[] pages = getResources().getStringArray(R.array.start_guide_pages);
		final View enterBtn = findViewById(R.id.start_main_enterBtn);
		enterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ViewPager viewPager = (ViewPager) findViewById(R.id.start_main_viewPager);
		viewPager.setVisibility(View.VISIBLE);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(StartActivity.this);
				page.setGravity(Gravity.CENTER);
				page.setTextSize(20);
				page.setTextColor(getResources().getColor(R.color.white));
				page.setText(pages[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Visibility changes only when a page is selected, so before the first swipe the
				// button keeps the visibility set in the layout. For example, with three pages the
				// button appears on page index 2 unless hideButton is true.
				enterBtn.setVisibility(!hideButton && position == pages.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}
}
