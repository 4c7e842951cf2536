/*
 * Shows airport bus lines across five tabbed fragment pages, all fed from one network request.
 * onCreate runs in a fixed order: views, lists and fragments, tab styling, pager and adapter, and
 * finally the request, so every field exists before the callback runs. On a response with status
 * 101, each line bean is sorted into one of five per-tab lists by DisPlayNumber, the info strings
 * are collected, and the adapter is set on the pager again. Each page gets its list through
 * resetAirportTextViewColorAndData. The first page gets it in instantiateItem and the others in
 * onPageSelected. The right title button opens the explain screen with the collected info strings.
 */
package com.gallerel.chengdu.bashi.activity.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.apis.DiscoveryApis;
import com.gallerel.chengdu.bashi.bean.AirportLineInfoBean;
import com.gallerel.chengdu.bashi.bean.AirportLineResponse;
import com.gallerel.chengdu.bashi.view.PagerSlidingTabStrip;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AirportLineActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	private PagerSlidingTabStrip tabs;
	private ViewPager viewPager;
	private MyPagerAdapter adapter;
	/**
	 * The array length sets the page count and its entries set the tab labels. It must stay the
	 * same length as fragments, because getItem indexes fragmentList by the same position.
	 */
	private String[] mTitle = { "1号线", "2号线", "3号线", "4号线", "5号线" };
	/**
	 * Holds the line beans from the last successful response that had a non-empty line list.
	 */
	private ArrayList<AirportLineResponse.AriportLineBean> mAirportLineList;
	/**
	 * Info strings passed to the explain screen. The list is empty until a response with status
	 * 101 arrives.
	 */
	private ArrayList<String> mAirportLineInfoList;
	private FragmentManager fragmentManager;
	private TextView mTitleTextView;
	/**
	 * Set to false after a status-101 response. It is static, so the value persists across
	 * instances in the same process, and nothing here sets it back to true.
	 */
	public static boolean isFirstLoadViewPager = true;// 记录是否第一次加载ViewPager
	/**
	 * Index matches tab position. instantiateItem overwrites entries with the instances the
	 * fragment manager actually shows.
	 */
	public ArrayList<Fragment> fragments = new ArrayList<Fragment>();// 加载进ViewPager容器Fragment对象
	/**
	 * These fields are reassigned in instantiateItem. onPageSelected calls whichever instance each
	 * field holds at that moment.
	 */
	OneLineFragment oneLineFragment;
	TwoLineFragment twoLineFragment;
	ThreeLineFragment threeLineFragment;
	FourLineFragment fourLineFragment;
	FiveLineFragment fiveLineFragment;
	ArrayList<AirportLineResponse.AriportLineBean> oneLineList, twoLineList,
			threeLineList, fourLineList, fiveLineList,
			singleList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.airport_line_main);
		initView();
		initData();
		setTabStyleInfo();
		initViewPager();
		getJiChangBusLineListResult();
	}

	private void initView() {
		findViewById(R.id.title_index_textview_backLayout)
				.setOnClickListener(this);
		findViewById(R.id.title_index_textview_rightLayout)
				.setOnClickListener(this);
		mTitleTextView = (TextView) findViewById(R.id.title_index_textview_titleTv);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.airport_line_main_tabs);
		viewPager = (ViewPager) findViewById(R.id.airport_line_main_pager);
	}

	private void initData() {
		mAirportLineList = new ArrayList<AirportLineResponse.AriportLineBean>();
		mAirportLineInfoList = new ArrayList<String>();
		mTitleTextView.setText(getResources().getString(
				R.string.airport_line_title));
		oneLineList = new ArrayList<AirportLineResponse.AriportLineBean>();
		twoLineList = new ArrayList<AirportLineResponse.AriportLineBean>();
		threeLineList = new ArrayList<AirportLineResponse.AriportLineBean>();
		fourLineList = new ArrayList<AirportLineResponse.AriportLineBean>();
		fiveLineList = new ArrayList<AirportLineResponse.AriportLineBean>();
		// Fragments are added in tab order: position 0 is OneLineFragment and position 4 is
		// FiveLineFragment.
		oneLineFragment = new OneLineFragment();
		twoLineFragment = new TwoLineFragment();
		threeLineFragment = new ThreeLineFragment();
		fourLineFragment = new FourLineFragment();
		fiveLineFragment = new FiveLineFragment();
		fragments.add(oneLineFragment);
		fragments.add(twoLineFragment);
		fragments.add(threeLineFragment);
		fragments.add(fourLineFragment);
		fragments.add(fiveLineFragment);
	}

	private void setTabStyleInfo() {
		tabs.setTextSize(16);
		tabs.setAllCaps(false);
		tabs.setIndicatorHeight(3);
		tabs.setIndicatorColor(getResources().getColor(R.color.white));
		tabs.setDividerColor(getResources().getColor(
				R.color.airport_line_main_title_line));
		tabs.setUnderlineHeight(0);
		tabs.setUnderlineColor(getResources().getColor(R.color.red_light));
		// Registers this activity as the page listener through the tab strip, not on the ViewPager
		// directly.
		tabs.setOnPageChangeListener(this);
	}

	private void initViewPager() {
		fragmentManager = getSupportFragmentManager();
		adapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setCurrentItem(0);// 设置viewpager起始页


		// Keeps one page on each side of the current page alive, so a neighbouring fragment is
		// instantiated before it is shown.
		viewPager.setOffscreenPageLimit(1);// 设置预加载ViewPager的页数为1
		viewPager.setAdapter(adapter);

		// Converts 8 dp to pixels for the screen's density; for example, density 3.0 gives 24 px.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 8, getResources()
						.getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);
		// Binds the tab strip after the adapter is set, so its labels come from getPageTitle.
		tabs.setViewPager(viewPager);
	}

	private void getJiChangBusLineListResult() {
		DiscoveryApis.GetJiChangBusLineListResult(this,
				new RequestCallBack<String>() {

					// Failures are ignored, and every tab keeps its empty list.
					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Parses only when the response has HTTP 200 and a non-empty body;
						// anything else changes nothing.
						if (responseInfo != null
								&& responseInfo.statusCode == 200
								&& !TextUtils.isEmpty(responseInfo.result)) {
							AirportLineResponse mAirportLineResponse = JSON
									.parseObject(responseInfo.result,
											AirportLineResponse.class);
							// Only status 101 is handled. Any other status leaves all lists and
							// the pager as they were.
							if (mAirportLineResponse.getStatus() == 101) {
								ArrayList<AirportLineResponse.AriportLineBean> list = mAirportLineResponse
										.getLineList();
								// A null or empty line list leaves the five per-tab lists
								// unchanged, but the info list and adapter reset below still run.
								if (list == null || list.isEmpty()) {
								} else {
									mAirportLineList.clear();
									mAirportLineList.addAll(list);
									if (mAirportLineList.size() > 0) {
										// Clearing first means a repeated response redistributes
										// the lines instead of adding duplicates.
										oneLineList.clear();
										twoLineList.clear();
										threeLineList.clear();
										fourLineList.clear();
										fiveLineList.clear();
										for (int i = 0; i < mAirportLineList
												.size(); i++) {
											// DisPlayNumber picks the tab. A bean with value 3
											// goes to threeLineList, which is shown at position 2
											// under "3号线". Values outside 1 to 5 fall to default
											// and are dropped.
											switch (mAirportLineList.get(i).DisPlayNumber) {
											case 1:
												oneLineList
														.add(mAirportLineList
																.get(i));
												break;
											case 2:
												twoLineList
														.add(mAirportLineList
																.get(i));
												break;
											case 3:
												threeLineList
														.add(mAirportLineList
																.get(i));
												break;
											case 4:
												fourLineList
														.add(mAirportLineList
																.get(i));
												break;
											case 5:
												fiveLineList
														.add(mAirportLineList
																.get(i));
												break;

											default:
												break;
											}

										}
									}
								}
								mAirportLineInfoList.clear();
								ArrayList<AirportLineInfoBean> infoList = mAirportLineResponse
										.getInfoList();
								// getInfoList() is dereferenced directly, so a status-101 response
								// must carry a non-null info list.
								if (infoList.size() > 0) {
									for (int j = 0; j < infoList.size(); j++) {
										mAirportLineInfoList
												.add(infoList.get(j).Info);
									}
								}
								// Setting the adapter again makes the pager instantiate its pages
								// anew. That way instantiateItem hands the now-filled oneLineList
								// to the first page.
								viewPager.setAdapter(adapter);
								isFirstLoadViewPager = false;
							}
						}
					}
				});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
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
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_index_textview_backLayout) {
			finish();
		} else if (v.getId() == R.id.title_index_textview_rightLayout) {
			Intent mIntent = new Intent(AirportLineActivity.this,
					AirportLineExplainWebActivity.class);
			Bundle mBundle = new Bundle();
			// Passed under the key "InfoList". If no status-101 response has arrived, the list is
			// empty.
			mBundle.putStringArrayList("InfoList", mAirportLineInfoList);
			mIntent.putExtras(mBundle);
			startActivity(mIntent);
		}

	}

	/**
	 * getItem is called only when the fragment manager holds no fragment for a position.
	 * instantiateItem keeps the fields in step with the fragments actually shown.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		ArrayList<Fragment> fragmentList;

		public MyPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitle[position];// 页卡标题
		}

		@Override
		public int getCount() {
			// The count comes from mTitle, not from fragmentList.
			return mTitle.length;
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The fragment manager may hand back a restored instance instead of calling getItem,
			// so the fields follow whichever instance is actually shown.
			Fragment fragment = (Fragment) super.instantiateItem(container,
					position);
			// set requires fragmentList to already hold an entry at every position below
			// getCount(), as initData ensures.
			fragmentList.set(position, fragment);
			switch (position) {
			case 0:
				oneLineFragment = (OneLineFragment) fragment;
				// The first tab gets its data here, because onPageSelected does not fire for the
				// page already shown.
				oneLineFragment.resetAirportTextViewColorAndData(oneLineList);
				break;
			case 1:
				twoLineFragment = (TwoLineFragment) fragment;
				break;
			case 2:
				threeLineFragment = (ThreeLineFragment) fragment;
				break;
			case 3:
				fourLineFragment = (FourLineFragment) fragment;
				break;
			case 4:
				fiveLineFragment = (FiveLineFragment) fragment;
				break;
			default:
				break;
			}
			return fragment;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		fragmentManager.beginTransaction();
		// Shifts the zero-based position by one. Swiping to the third tab (position 2) hits case
		// 3, which gives threeLineFragment its threeLineList.
		switch (position + 1) {
		case 1:// 根据索引选择Fragment
			oneLineFragment.resetAirportTextViewColorAndData(oneLineList);

			break;
		case 2:
			twoLineFragment.resetAirportTextViewColorAndData(twoLineList);
			break;
		case 3:
			threeLineFragment.resetAirportTextViewColorAndData(threeLineList);
			break;
		case 4:
			fourLineFragment.resetAirportTextViewColorAndData(fourLineList);
			break;
		case 5:
			fiveLineFragment.resetAirportTextViewColorAndData(fiveLineList);
			break;
		default:
			break;
		}
	}

	/**
	 * 隐藏所有Fragment
	 * 
	 * @param transaction
	 */
	@SuppressWarnings("unused")
	private void hideFragments(FragmentTransaction transaction) {
		// The null checks skip fragments that have not been created. hide only queues the
		// operation; the caller's transaction must be committed for it to take effect.
		if (oneLineFragment != null) {
			transaction.hide(oneLineFragment);
		}
		if (twoLineFragment != null) {
			transaction.hide(twoLineFragment);
		}
		if (threeLineFragment != null) {
			transaction.hide(threeLineFragment);
		}
		if (fourLineFragment != null) {
			transaction.hide(fourLineFragment);
		}
		if (fiveLineFragment != null) {
			transaction.hide(fiveLineFragment);
		}
	}

}
