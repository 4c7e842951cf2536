/*
 * Runs the district home screen: a banner carousel, tiles that open sub-screens, and counters
 * filled from a vote-summary request. getVoteInfo runs on every onResume while isGetVoteInfoData
 * is true. Tapping the opinion, travel-demand, suggestion or publicity tiles clears the flag, and
 * only a returning opinion-collection or travel-demand screen can set it back, through
 * getBoolenResult. imgList starts with one local placeholder banner, which a response carrying
 * banners replaces. The nine browse-count digits are filled at most once per activity instance.
 */
package com.gallerel.chengdu.bashi.activity.newdistrict;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.activity.fivestars.FiveStarsBusActivity;
import com.gallerel.chengdu.bashi.apis.NewDistrictApis;
import com.gallerel.chengdu.bashi.bean.NewDistrictMainVoteResponse;
import com.gallerel.chengdu.bashi.bean.NewDistrictMainVoteResponse.NewDistrictBannerBean;
import com.gallerel.chengdu.bashi.bean.PhoneInfoBean;
import com.gallerel.chengdu.bashi.bean.ShareRequestBean;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.autoview.AutoScrollViewPager;
import com.gallerel.chengdu.bashi.view.autoview.CirclePageIndicator;
import com.gallerel.chengdu.bashi.view.autoview.ImagePagerAdapter;
import com.gallerel.chengdu.bashi.view.autoview.PagerOnClickListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 天府新区主页
 */

public class TianFuNewDistrictActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 透传上下文
	 */
	private Context context;
	/**
	 * 轮播图
	 */
	private AutoScrollViewPager mAutoScrollViewPager;
	private TextView mAutoTitleTextView;
	private CirclePageIndicator mCirclePageIndicator;
	private ImagePagerAdapter mImagePagerAdapter;
	private ArrayList<NewDistrictBannerBean> imgList;
	/**
	 * Never changed in this class, so it stays 0. Caption refreshes after new data therefore
	 * always show the first banner's title.
	 */
	private int mCureentIndex;
	/**
	 * 主页界面查看数
	 */
	private String mReadNum;

	/**
	 * Gates the summary request in onResume. It starts true, so the first resume always fetches.
	 */
	private boolean isGetVoteInfoData = true;
	/**
	 * Each request code is paired with the result code below it in onActivityResult. Both must
	 * match for the returned flag to be read.
	 */
	private int requestCode_travelDemand = 1000;
	private int resultCode_travelDemand = 1100;
	private int requestCode_opinionCollection = 1200;
	/**
	 * Must equal the result code that OpinionCollectionActivity passes to setResult.
	 */
	private int resultCode_opinionCollection = 1300;

	/**
	 * 标题头部的View
	 */
	private TextView titleTextView;
	private TextView showSuggestionNumber;
	private TextView showJoinPersonNumber;
	private TextView showEvaluateNumber;
	private TextView suggestionCollectInfo;
	private TextView travelDemandInfo;
	private TextView mySuggestionNumper;
	private TextView suggestionPublicityNumber;
	private TextView starDes;
	private int mySuggestionTotal;
	/**
	 * Both totals come from the last summary response. Until then they are 0, and they are passed
	 * as extras to the suggestion and publicity screens.
	 */
	private int suggestionPublicityTotal;
	/**
	 * 九位数字的字符数组
	 */
	private TextView[] mBrowseViews = new TextView[9];
	/**
	 * Holds the read count's characters in reverse order, so index 0 is the last digit.
	 */
	private char[] mReadNums = new char[9];
	/**
	 * Becomes false after the first successful digit fill, so later resumes leave the counter as
	 * it was.
	 */
	private boolean getReadNum = true;
	
	/***统计 事件**/
	private Map<String, String> mEventMap = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.tianfu_new_district_main);
		initView();
		initData();
	}

	private void initView() {
		findViewById(R.id.electron_header_right_imageview_backLayout).setOnClickListener(this);
		// 意见征集
		findViewById(R.id.tianfu_new_district_main_suggestionCollectLayout).setOnClickListener(this);
		// 出行需求
		findViewById(R.id.tianfu_new_district_main_travelDemandLayout).setOnClickListener(this);
		// 我的意见
		findViewById(R.id.tianfu_new_district_main_mySuggestionLayout).setOnClickListener(this);
		// 意见公示
		findViewById(R.id.tianfu_new_district_main_suggestionPublicityLayout).setOnClickListener(this);
		// 五星评价
		findViewById(R.id.tianfu_new_district_main_fivestarsLayout).setOnClickListener(this);
		// 投票
		findViewById(R.id.tianfu_new_district_voteLayout).setOnClickListener(this);
		// 建议
		findViewById(R.id.tianfu_new_district_suggestLayout).setOnClickListener(this);
		// 评价
		findViewById(R.id.tianfu_new_district_evaluteLayout).setOnClickListener(this);
		// 头部
		titleTextView = (TextView) findViewById(R.id.electron_header_right_imageview_titleTv);
		
		// Hidden with INVISIBLE rather than GONE, so the header keeps its space and the title
		// stays centred.
		findViewById(R.id.electron_header_right_imageview_rightLayout).setVisibility(View.INVISIBLE);
		
		suggestionCollectInfo = (TextView) findViewById(R.id.tianfu_new_district_main_suggestionCollectInfo);
		travelDemandInfo = (TextView) findViewById(R.id.tianfu_new_district_main_travelDemandInfo);
		showSuggestionNumber = (TextView) findViewById(R.id.tianfu_newDistrict_showSuggestionNumber);
		showJoinPersonNumber = (TextView) findViewById(R.id.tianfu_newDistrict_showJoinPersonNumber);
		showEvaluateNumber = (TextView) findViewById(R.id.tianfu_newDistrict_show_evaluate_number);
		mySuggestionNumper = (TextView) findViewById(R.id.tianfu_new_district_main_mySuggestionNumper);
		starDes = (TextView) findViewById(R.id.tianfu_new_district_main_fivestarsInfo);
		suggestionPublicityNumber = (TextView) findViewById(R.id.tianfu_new_district_main_suggestionPublicityNumber);
		// 轮播图
		mAutoScrollViewPager = (AutoScrollViewPager) findViewById(R.id.tianfu_new_district_main_bannerAutoviewpager);
		mAutoTitleTextView = (TextView) findViewById(R.id.tianfu_new_district_main_titleTextview);
		mCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.tianfu_new_district_main_autoViewpagerIndicator);
		imgList = new ArrayList<NewDistrictBannerBean>();
		NewDistrictBannerBean mBean = new NewDistrictBannerBean();
		mBean.setTitle(getResources().getString(R.string.newDistrict_banner_title));
		mBean.setBannerType(1);
		// Local placeholder banner that keeps imgList non-empty. The caption read just below needs
		// an item at index 0.
		imgList.add(mBean);

		// 如果只有一张图不显示
		mCirclePageIndicator.setVisibility(View.GONE);

		// 初始化图片adapter
		mImagePagerAdapter = new ImagePagerAdapter(context);
		mImagePagerAdapter.setPagerOnClickListener(new PagerOnClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public <T> void onClick(T t) {
				final NewDistrictBannerBean ndb = (NewDistrictBannerBean) t;
				// Taps on banners with no image URL do nothing: no event, no navigation, no share
				// log.
				if (!TextUtils.isEmpty(ndb.getImageURL())) {
					/**友盟统计***/
					mEventMap.clear();
					mEventMap.put("type", "banner");
					MobclickAgent.onEventValue(context, "tf_area", mEventMap, 1);
					
					Intent intent = new Intent(context, BannerMaskActivity.class);
					intent.putExtra("imageURL", ndb.getBigImageURL());
					intent.putExtra("linkURL", ndb.getLinkURL());
					intent.putExtra("ID", ndb.getID());
					context.startActivity(intent);
					((Activity)context).overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
					// After opening the enlarged banner, logs the view to the server with the
					// user's token and the banner's id.
					ShareRequestBean srb = new ShareRequestBean(StorageUtil.getToken(context), "0", "1",
							String.valueOf(ndb.getID()), "3", "");
					NewDistrictApis.addTfShareDataLog(context, srb);
					
				}
			}
		});
		mAutoScrollViewPager.setAdapter(mImagePagerAdapter);
		mAutoScrollViewPager.setInterval(3000);
		mAutoScrollViewPager.startAutoScroll();
		// Reads imgList at index 0, which works because the placeholder was added above.
		mAutoTitleTextView.setText(imgList.get(mCureentIndex).getTitle());
		mCirclePageIndicator.setOnPageChangeListener(new MyOnPageChangeListener());
		mCirclePageIndicator.setViewPager(mAutoScrollViewPager, mCureentIndex);

		PhoneInfoBean pib = SystemUtil.getPhoneWidthAndHeight(((Activity) context));
		int width = pib.getDisWidth();
		// The banner height follows the screen width. For a 1080-pixel-wide screen, 1080 ×
		// 0.42424242 = 458.18, which truncates to 458.
		int height = (int) (width * 0.42424242f);
		View parent = findViewById(R.id.tianfu_new_district_main_bannerLayout);
		parent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

		mBrowseViews[0] = (TextView) findViewById(R.id.tianfu_new_district_main_showBrowseNumber0);
		mBrowseViews[1] = (TextView) findViewById(R.id.tianfu_new_district_main_showBrowseNumber1);
		mBrowseViews[2] = (TextView) findViewById(R.id.tianfu_new_district_main_showBrowseNumber2);
		mBrowseViews[3] = (TextView) findViewById(R.id.tianfu_new_district_main_showBrowseNumber3);
		mBrowseViews[4] = (TextView) findViewById(R.id.tianfu_new_district_main_showBrowseNumber4);
		mBrowseViews[5] = (TextView) findViewById(R.id.tianfu_new_district_main_showBrowseNumber5);
		mBrowseViews[6] = (TextView) findViewById(R.id.tianfu_new_district_main_showBrowseNumber6);
		mBrowseViews[7] = (TextView) findViewById(R.id.tianfu_new_district_main_showBrowseNumber7);
		mBrowseViews[8] = (TextView) findViewById(R.id.tianfu_new_district_main_showBrowseNumber8);
	}

	private void initData() {
		titleTextView.setText(context.getResources().getString(R.string.tianfu_newDistrict_titleView));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);
		// Auto-scroll is started here and stopped in onPause, so the carousel only moves while the
		// screen is in the foreground.
		mAutoScrollViewPager.startAutoScroll();
		// Skipped while a sub-screen that cleared the flag is, or was, on top. The suggestion and
		// publicity screens are started without a result, so after they return the flag stays
		// false and the summary is not refreshed.
		if (isGetVoteInfoData) {
			getVoteInfo();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
		mAutoScrollViewPager.stopAutoScroll();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.electron_header_right_imageview_backLayout) {
			finish();
		} else if (v.getId() == R.id.tianfu_new_district_main_suggestionCollectLayout) {
			//友盟统计
			mEventMap.clear();
			mEventMap.put("type", "myvote");
			MobclickAgent.onEventValue(context, "tf_area", mEventMap, 1);
			// Cleared before launching so that onResume does not refetch. The opinion screen's
			// returned extra decides whether to refetch.
			isGetVoteInfoData = false;
			// 意见征集 换成投票主页
			Intent mIntent = new Intent(context, OpinionCollectionActivity.class);
			startActivityForResult(mIntent, requestCode_opinionCollection);
		} else if (v.getId() == R.id.tianfu_new_district_main_fivestarsLayout) {
			// 五星评价 进入五星评价车队列表页面
			Intent mIntent = new Intent(context, FiveStarsBusActivity.class);
			startActivity(mIntent);
		} else if (v.getId() == R.id.tianfu_new_district_main_travelDemandLayout) {
			//友盟
			mEventMap.clear();
			mEventMap.put("type", "mysuggest");
			MobclickAgent.onEventValue(context, "tf_area", mEventMap, 1);
			isGetVoteInfoData = false;
			// 出行需求
			Intent mIntent = new Intent(this, TianFuNewDistrictTravelDemandActivity.class);
			startActivityForResult(mIntent, requestCode_travelDemand);
		} else if (v.getId() == R.id.tianfu_new_district_main_mySuggestionLayout) {
			//友盟
			mEventMap.clear();
			mEventMap.put("type", "feedback");
			MobclickAgent.onEventValue(context, "tf_area", mEventMap, 1);
			isGetVoteInfoData = false;
			// 我的建议
			Intent mIntent = new Intent(this, TianFuNewDistrictMySuggestionActivity.class);
			// Passes the count from the last summary response, or 0 if none has arrived yet.
			mIntent.putExtra("mySuggestionTotal", mySuggestionTotal);
			startActivity(mIntent);
		} else if (v.getId() == R.id.tianfu_new_district_main_suggestionPublicityLayout) {
			//友盟
			mEventMap.clear();
			mEventMap.put("type", "notice");
			MobclickAgent.onEventValue(context, "tf_area", mEventMap, 1);
			isGetVoteInfoData = false;
			// 意见公示
			Intent mIntent = new Intent(this, TravelPublicityActivity.class);
			mIntent.putExtra("suggestionPublicityTotal", suggestionPublicityTotal);
			startActivity(mIntent);
		} else if (v.getId() == R.id.tianfu_new_district_voteLayout) {
			//友盟
			mEventMap.clear();
			mEventMap.put("type", "vote");
			MobclickAgent.onEventValue(context, "tf_area", mEventMap, 1);
			Intent intent = new Intent(this, VotePeopleActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.tianfu_new_district_suggestLayout) {
			//友盟
			mEventMap.clear();
			mEventMap.put("type", "suggest");
			MobclickAgent.onEventValue(context, "tf_area", mEventMap, 1);
			Intent intent = new Intent(this, CommandPeopleActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.tianfu_new_district_evaluteLayout) {
			Intent intent = new Intent(this, EvaluatePeopleActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Keeps the caption under the carousel in step with the selected page.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pageIndex) {
			// Uses the page index directly as an index into imgList, so the pager's pages must
			// line up one-to-one with imgList.
			mAutoTitleTextView.setText(imgList.get(pageIndex).getTitle());
		}
	}

	/**
	 * 主页数据
	 */
	private void getVoteInfo() {
		// The stored token is sent as the user id for the summary request.
		String userId = StorageUtil.getToken(this);
		NewDistrictApis.getVote(this, userId, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Only HTTP 200 with a non-empty body is parsed. Any other successful reply is
				// ignored without a message.
				if (responseInfo.statusCode == 200 && !TextUtils.isEmpty(responseInfo.result)) {
					NewDistrictMainVoteResponse mResponse = JSON.parseObject(responseInfo.result,
							NewDistrictMainVoteResponse.class);
					// 101 is the only status that updates the screen. Any other status shows the
					// server's message and leaves the old values in place.
					if(mResponse.getStatus()==101) {
						suggestionCollectInfo.setText(mResponse.Citizen);
						travelDemandInfo.setText(mResponse.Desc);
						if (!TextUtils.isEmpty(String.valueOf(mResponse.VoteNum))) {
							showSuggestionNumber.setText(String.valueOf(mResponse.VoteNum));
						} else {
							showSuggestionNumber.setText("- -");
						}
						if (!TextUtils.isEmpty(String.valueOf(mResponse.NeedNum))) {
							showJoinPersonNumber.setText(String.valueOf(mResponse.NeedNum));
						} else {
							showJoinPersonNumber.setText("- -");
						}
						showEvaluateNumber.setText(String.valueOf(mResponse.getAppraiseNum()));
						starDes.setText(mResponse.getStarDes());
						mySuggestionNumper.setText(String.valueOf(mResponse.SuggestForMe));
						// Kept in fields so the tile click handlers can pass the latest totals to
						// the next screen.
						mySuggestionTotal = mResponse.SuggestForMe;
						suggestionPublicityTotal = mResponse.NoticeNum;
						suggestionPublicityNumber.setText(String.valueOf(mResponse.NoticeNum));
						// An empty banner list keeps the current banners, whether placeholder or
						// earlier ones, instead of clearing the carousel.
						if (mResponse.Banners.size() > 0) {
							imgList.clear();
							imgList.addAll(mResponse.Banners);
							// 如果有两张以上图片显示
							if (imgList.size() > 1) {
								mCirclePageIndicator.setVisibility(View.VISIBLE);
							}
							mImagePagerAdapter.setDatas(imgList);
							// Resets the caption to the first banner, because mCureentIndex stays
							// 0.
							mAutoTitleTextView.setText(imgList.get(mCureentIndex).getTitle());
						}
						
						mReadNum = mResponse.getReadNum();
						if(getReadNum){
							if (!TextUtils.isEmpty(mReadNum)) {
								// Counts longer than nine characters are skipped and getReadNum
								// stays true, so the next resume tries again.
								if (mReadNum.length() <= 9) {
									// Reversing lines the digits up from the right. "1234" becomes
									// "4321", giving views 0 to 3 the digits 4, 3, 2 and 1, while
									// views 4 to 8 keep their layout text.
									mReadNums = new StringBuffer(mReadNum).reverse().toString().toCharArray();
									for (int i = 0; i < mReadNums.length; i++) {
										mBrowseViews[i].setText(mReadNums[i] + "");
									}
									getReadNum = false;
								}
							}
						}
						
						
					}else{
						ToastUtil.showToastMessage(TianFuNewDistrictActivity.this, mResponse.getResultdes());
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Every HTTP failure shows the check-network message, whatever its cause.
				ToastUtil.showToastMessage(TianFuNewDistrictActivity.this,
						getResources().getString(R.string.check_network));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result counts only when both the request code and the child's result code match one of
		// the two pairs.
		if (requestCode == requestCode_opinionCollection && resultCode == resultCode_opinionCollection) {
			// 意见征集
			getBoolenResult(data);
		} else if (requestCode == requestCode_travelDemand && resultCode == resultCode_travelDemand) {
			// 出行需求
			getBoolenResult(data);
		}
	}

	private void getBoolenResult(Intent data) {
		if (null != data) {
			if (data.hasExtra("isGetVoteInfoData")) {
				// Applies the child's choice. When the extra is missing, the flag keeps its
				// current value, which is false after the tile click.
				isGetVoteInfoData = data.getExtras().getBoolean("isGetVoteInfoData");
			}
		}
	}
	
}
