/*
 * Shows the user's points screen: current points and level from a PointsBeanResponse passed in the
 * intent, a flower grid chosen by the stored user's sex value, and a two-page ViewPager holding a
 * task list and a level list. onCreate binds the views, reads the intent extras and builds both
 * pages over empty lists. Each onResume refetches task and level data, refills those shared lists
 * in place, updates the red-dot badges and stores the sign-in counts. The lottery button verifies
 * the login token before opening LettoryActivity, and isClickLettoryBtn guards that check until
 * the next onResume. When buttonFlag is 2, both back paths set RESULT_CODE_LETTORY before
 * finishing.
 */
package com.raldavia.bashi.me.ui.points;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.raldavia.bashi.me.R;
import com.raldavia.bashi.me.adapter.GridAdapter;
import com.raldavia.bashi.me.adapter.LevelAdapter;
import com.raldavia.bashi.me.adapter.TaskAdapter;
import com.raldavia.bashi.me.ui.AboutUsActivity;
import com.raldavia.bashi.me.ui.PersonInfoActivity;
import com.gallerel.chengdu.bashi.activity.personal.SuggestionFeedbackActvity;
import com.quararex.bashi.me.datas.FlowersUtils;
import com.gallerel.chengdu.tool.db.DbManager;
import com.gallerel.chengdu.tool.enity.BaseResponse;
import com.gallerel.chengdu.tool.enity.PointsBeanResponse;
import com.gallerel.chengdu.tool.enity.PointsLevelBean;
import com.gallerel.chengdu.tool.enity.PointsLevelBean.PointsLevel;
import com.gallerel.chengdu.tool.enity.PointsLevelBean.PointsTask;
import com.gallerel.chengdu.tool.enity.UserBean;
import com.gallerel.chengdu.tool.http.PointsDataRequest;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.tool.ui.LoginActivity;
import com.gallerel.chengdu.tool.ui.ShareBusActivity;
import com.gallerel.chengdu.tool.utils.StorageUtil;
import com.gallerel.chengdu.tool.utils.SysUtils;
import com.gallerel.chengdu.tool.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Handles clicks for the title-bar back layout, the lottery button and the two tab labels through
 * its own onClick.
 */
public class PointTaskActivity extends BaseActivity implements
		OnClickListener {

	private TextView mCurrentPointsTextView;
	private TextView mCurrentLevelTextView;
	private GridView mFlowerGridView;
	private TextView mTaskTextView;
	private TextView mLevelTextView;
	private ImageView mTaskRedPoint;
	private ImageView mLevelRedPoint;
	private TextView mDescriptionTextView;
	private ViewPager mViewPager;
	/**
	 * Copied from the intent's response; it is not updated by the network refresh in this class.
	 */
	private int mCurrentPoints;
	private Button lettoryBtn;
	private PointsBeanResponse response;
	private UserBean userBean;
	/**
	 * Both values come from the intent's response and are forwarded unchanged to LettoryActivity.
	 */
	private String actionUrl;
	private String lotteryId;
	/**
	 * Counts of finished tasks and reached levels whose points are not yet collected; reset and
	 * recounted on each successful fetch.
	 */
	private int mUngetTaskPoints;
	private int mUngetLevelPoints;
	/**
	 * Feed the level-page description; they stay 0 until the first successful fetch.
	 */
	private int mSignedCount;
	private int mNeedsCount;
	/**
	 * Read from the intent with a default of 0; the value 2 hides the lottery button and makes
	 * back return RESULT_CODE_LETTORY.
	 */
	private int buttonFlag = 0;
	/**
	 * Set once a token check has started or succeeded, so further lottery taps are ignored;
	 * onResume clears it.
	 */
	private boolean isClickLettoryBtn = false;
	/**
	 * Index 0 holds the task page and index 1 the level page; MyPagerAdapter reads it by pager
	 * position.
	 */
	private ArrayList<View> mListViews;
	private ListView mTaskListView;
	private ListView mLevelListView;
	private TaskAdapter mTaskAdapter;
	private LevelAdapter mLevelAdapter;
	/**
	 * Each list object is handed to its adapter once and later refilled in place, so the adapter
	 * keeps seeing the current data.
	 */
	private ArrayList<PointsTask> mPointsTasks;
	private ArrayList<PointsLevel> mPointsLevels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first because initUserData and initViewViewPager use the views it
		// looks up.
		setContentView(R.layout.point_task_layout);
		initView();
		initUserData();
		initViewViewPager();
	}

	/**
	 * If the "mPointsBean" extra is absent, nothing is set; the labels stay empty and the lottery
	 * button keeps its layout visibility.
	 */
	void initUserData() {
		response = (PointsBeanResponse) getIntent().getSerializableExtra(
				"mPointsBean");
		buttonFlag = getIntent().getIntExtra("buttonFlag", 0);
		if (null != response) {
			// The button is hidden for buttonFlag 2, a null or empty URL, or the literal text
			// "null"; for example, an actionUrl of "null" gives INVISIBLE.
			if (buttonFlag == 2 || response.getActionUrl() == null
					|| response.getActionUrl().equals("")
					|| response.getActionUrl().equals("null")) {
				lettoryBtn.setVisibility(View.INVISIBLE);
			} else {
				lettoryBtn.setVisibility(View.VISIBLE);
			}
			mCurrentPoints = response.getCurrentPoints();
			mCurrentPointsTextView.setText(String.valueOf(mCurrentPoints));
			mCurrentLevelTextView.setText("LV" + response.getCurrentLevel());

			// The stored user supplies the sex value used here and in the grid listener, and the
			// token checked in onClick.
			userBean = DbManager.getInstance(this).queryUser();

			// Sex "1" and "0" build the same flower list and pass their own value to GridAdapter;
			// "3" hides the grid; any other value leaves the grid without an adapter.
			if ("1".equals(userBean.getSex())) {
				ArrayList<Integer> flowers = FlowersUtils.addFlowersFlag(
						response.getPurple(), response.getBlue(),
						response.getRed(), response.getGreen());
				GridAdapter adapter = new GridAdapter(this, flowers, "1");
				mFlowerGridView.setAdapter(adapter);
				// Clicks on the grid's parent layout are routed to this class's onClick.
				findViewById(R.id.gridview_parent_layout).setOnClickListener(
						this);
			} else if ("3".equals(userBean.getSex())) {
				mFlowerGridView.setVisibility(View.GONE);
			} else if ("0".equals(userBean.getSex())) {
				ArrayList<Integer> flowers = FlowersUtils.addFlowersFlag(
						response.getPurple(), response.getBlue(),
						response.getRed(), response.getGreen());
				GridAdapter adapter = new GridAdapter(this, flowers, "0");
				mFlowerGridView.setAdapter(adapter);
				findViewById(R.id.gridview_parent_layout).setOnClickListener(
						this);
			}
			// Attached for every sex value, including the hidden-grid case.
			mFlowerGridView.setOnItemClickListener(gridviewListener);
			actionUrl = response.getActionUrl();
			lotteryId = response.getLotteryId();
		}
	}

	private void initView() {
		((TextView) findViewById(R.id.personl_center_titleBar_textview))
				.setText(getResources().getString(R.string.points_task));
		findViewById(R.id.personl_center_titleBar_backLayout)
				.setOnClickListener(this);
		mCurrentPointsTextView = (TextView) findViewById(R.id.user_current_points_textview);
		mCurrentLevelTextView = (TextView) findViewById(R.id.user_level_textview);
		mFlowerGridView = (GridView) findViewById(R.id.points_flower_gridview);
		mTaskTextView = (TextView) findViewById(R.id.task_textview);
		mLevelTextView = (TextView) findViewById(R.id.level_textview);
		mTaskRedPoint = (ImageView) findViewById(R.id.task_red_point);
		mLevelRedPoint = (ImageView) findViewById(R.id.level_red_point);
		mDescriptionTextView = (TextView) findViewById(R.id.task_description_textview);
		mViewPager = (ViewPager) findViewById(R.id.point_viewpager);
		lettoryBtn = (Button) findViewById(R.id.button_lettory);
		lettoryBtn.setOnClickListener(this);
		mTaskTextView.setOnClickListener(this);
		mLevelTextView.setOnClickListener(this);
	}

	/**
	 * Builds the two pager pages, sets the level page's header labels and hides its fourth header
	 * column.
	 */
	void initViewViewPager() {
		mListViews = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
		View taskView = inflater.inflate(R.layout.task_layout, null);
		View levelView = inflater.inflate(R.layout.level_layout, null);
		mTaskListView = (ListView) taskView.findViewById(R.id.task_listview);
		mLevelListView = (ListView) levelView.findViewById(R.id.level_listview);
		TextView levelTextView = (TextView) levelView
				.findViewById(R.id.ls_level_textview);
		TextView sginDaysTextView = (TextView) levelView
				.findViewById(R.id.ls_sgin_textview);
		TextView awardValueTextView = (TextView) levelView
				.findViewById(R.id.ls_points_textview);
		TextView getTextView = (TextView) levelView
				.findViewById(R.id.ls_get_textview);
		levelTextView.setText(getResources().getString(R.string.level));
		sginDaysTextView.setText(getResources().getString(R.string.days));
		awardValueTextView.setText(getResources().getString(
				R.string.award_points));
		awardValueTextView.setTextColor(getResources().getColor(R.color.black));
		getTextView.setVisibility(View.INVISIBLE);
		// Adapters are attached to the list views before the pages are added to the pager.
		initViewTaskData();
		initViewLevelData();
		mListViews.add(taskView);
		mListViews.add(levelView);

		mViewPager.setAdapter(new MyPagerAdapter());
		mViewPager.setCurrentItem(0);
		// The page listener is attached only afterwards, so selectItem(0) is called directly to
		// colour the tabs for the first page.
		selectItem(0);
		mViewPager.setOnPageChangeListener(mOnPageChangeListener);
	}

	void initViewTaskData() {
		mPointsTasks = new ArrayList<PointsLevelBean.PointsTask>();
		mTaskAdapter = new TaskAdapter(this, mPointsTasks);
		// Hands the adapter the points text view and the task red dot so it can update the main
		// screen.
		mTaskAdapter.updateMainUI(mCurrentPointsTextView, mTaskRedPoint);
		mTaskListView.setAdapter(mTaskAdapter);
		mTaskListView.setOnItemClickListener(onItemClickListener);
	}

	void initViewLevelData() {
		mPointsLevels = new ArrayList<PointsLevelBean.PointsLevel>();
		mLevelAdapter = new LevelAdapter(this, mPointsLevels);
		mLevelAdapter.updateMainUI(mCurrentPointsTextView, mLevelRedPoint);
		mLevelListView.setAdapter(mLevelAdapter);
	}

	/**
	 * Runs on every onResume; the request uses the token from StorageUtil.
	 */
	void getNetworkData() {
		PointsDataRequest.getPointsLevel(StorageUtil.getToken(this),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						if (null != responseInfo) {
							String result = responseInfo.result;
							PointsLevelBean mPointsLevelBean = JSON
									.parseObject(result, PointsLevelBean.class);
							// Status 101 counts as success; any other status shows a toast and
							// leaves the lists untouched, and a null responseInfo is skipped
							// silently.
							if (mPointsLevelBean.getStatus() == 101) {
								ArrayList<PointsTask> pointsTasks = mPointsLevelBean
										.getPointList();
								// Reset before counting so results from earlier resumes do not
								// accumulate.
								mUngetTaskPoints = 0;
								mUngetLevelPoints = 0;
								// For tasks with (finished, collected) flags (1,0), (1,1) and
								// (0,0), only the first counts, so mUngetTaskPoints is 1 and the
								// task dot is shown. A null or empty list leaves the previous rows
								// in place and the adapter's count unchanged.
								if (null != pointsTasks && pointsTasks.size() > 0) {
									// Count finished tasks whose points are not yet collected
									for (PointsTask task : pointsTasks) {
										if (task.getIsFinishedTask() == 1
												&& task.getIsGetPoints() == 0) {
											mUngetTaskPoints++;
											// The dot is only switched on here and never hidden by
											// this method.
											if (mTaskRedPoint.getVisibility() == View.GONE) {
												mTaskRedPoint
														.setVisibility(View.VISIBLE);
											}
										}
									}
									mTaskAdapter.setmUngetTaskPoints(mUngetTaskPoints);
									// clear plus addAll keeps the same list object that the
									// adapter holds.
									mPointsTasks.clear();
									mPointsTasks.addAll(pointsTasks);
									mTaskAdapter.notifyDataSetChanged();
								}
								ArrayList<PointsLevel> pointsLevel = mPointsLevelBean
										.getLevelList();
								if (null != pointsLevel && pointsLevel.size() > 0) {
									// Count reached levels whose points are not yet collected
									for (PointsLevel level : pointsLevel) {
										// Same rule as for tasks: a level counts only when it is
										// reached and its points are not yet collected.
										if (level.getIsFinishedLevel() == 1
												&& level.getIsGetLevelPoints() == 0) {
											mUngetLevelPoints++;
											if (mLevelRedPoint.getVisibility() == View.GONE) {
												mLevelRedPoint
														.setVisibility(View.VISIBLE);
											}
										}
									}
									mLevelAdapter.setmUngetLevelPoints(mUngetLevelPoints);
									mPointsLevels.clear();
									mPointsLevels.addAll(pointsLevel);
									mLevelAdapter.notifyDataSetChanged();
								}

								// The description text is not redrawn here; the new counts appear
								// the next time selectItem(1) runs.
								mSignedCount = mPointsLevelBean
										.getTotalSignNumber();
								mNeedsCount = mPointsLevelBean
										.getCountForNextLevel();
							} else {
								ToastUtil.showToastMessage(
										PointTaskActivity.this, "获取数据失败");
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showToastMessage(PointTaskActivity.this,
								getResources().getString(R.string.no_net));
					}
				});
	}

	/**
	 * Only page selection is handled, which keeps the tab colours and description in step with
	 * swipes.
	 */
	private OnPageChangeListener mOnPageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			selectItem(arg0);
		}
	};

	/**
	 * Colours the selected tab orange and the other black, and sets the matching description;
	 * values other than 0 and 1 change nothing.
	 */
	void selectItem(int select) {
		switch (select) {
		case 0:
			mTaskTextView.setTextColor(getResources().getColor(R.color.orange));
			mLevelTextView.setTextColor(getResources()
					.getColor(R.color.black));
			mDescriptionTextView.setText(getResources().getString(
					R.string.task_description));
			break;
		case 1:
			mTaskTextView.setTextColor(getResources().getColor(R.color.black));
			mLevelTextView.setTextColor(getResources()
					.getColor(R.color.orange));
			// With mSignedCount 5 and mNeedsCount 2, the 5 is rendered in orange at an enlarged
			// size, followed by the 2.
			mDescriptionTextView.setText(Html.fromHtml(strToHtml(mSignedCount,
					mNeedsCount)));
			break;
		}
	}
	
	/**
	 * Both values are counts of sign-ins, not points: the total so far and the number still needed
	 * for the next level.
	 */
	private String strToHtml(int reditedPoints, int wantedPoints) {

		String tempString = "您已签到<font color='#ff7e00'><big><big>"
				+ reditedPoints + "</big></big></font>次，距离下一等级仅需要"
				+ wantedPoints + "次";

		return tempString;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The title-bar back does the same as the hardware back key in onKeyDown.
		if (id == R.id.personl_center_titleBar_backLayout) {
			if (buttonFlag == 2) {
				setResult(LettoryActivity.RESULT_CODE_LETTORY);
			}
			finish();
		} else if (id == R.id.button_lettory) {

			// The network check comes first, so an offline tap neither starts a request nor sets
			// the click guard.
			if (!SysUtils.isNetworkEnable(this)) {
				ToastUtil.showToastMessage(this,
						getResources().getString(R.string.no_net));
				return;
			}
			// Needs a non-empty actionUrl and no check already under way.
			if (!TextUtils.isEmpty(actionUrl) && !isClickLettoryBtn) {
				// Sends the stored token together with the database user's token for verification.
				PointsDataRequest.userTokenVerify(
						StorageUtil.getToken(PointTaskActivity.this),
						userBean.getToken(), new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// A request failure is treated as an expired session: the login
								// screen is started, and this activity finishes straight away.
								ToastUtil.showToastMessage(
										PointTaskActivity.this, "登录已过期，请重新登录！");
								Intent intent = new Intent(
										PointTaskActivity.this,
										LoginActivity.class);
								startActivityForResult(intent,
										LoginActivity.OTHER_LOGIN_REQUEST_CODE);
								finish();
								isClickLettoryBtn = false;
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								// A non-200 status or an empty body does nothing, and the guard
								// stays set until the next onResume.
								if (responseInfo.statusCode == 200
										&& responseInfo.result != null
										&& !responseInfo.result.equals("")) {
									BaseResponse mResponse = JSON
											.parseObject(
													responseInfo.result,
													BaseResponse.class);
									// On status 101 the lottery screen receives actionUrl,
									// lotteryId and the original response; any other status sends
									// the user to log in again.
									if (mResponse.getStatus() == 101) {
										Intent intent = new Intent(
												PointTaskActivity.this,
												LettoryActivity.class);
										Bundle bundle = new Bundle();
										bundle.putString("actionUrl",
												actionUrl);
										bundle.putString("lotteryId",
												lotteryId);
										bundle.putSerializable("mPointsBean",
												response);
										intent.putExtras(bundle);
										startActivity(intent);
										isClickLettoryBtn = true;
									} else {
										ToastUtil
												.showToastMessage(
														PointTaskActivity.this,
														"登录已过期，请重新登录！");
										Intent intent = new Intent(
												PointTaskActivity.this,
												LoginActivity.class);
										startActivityForResult(intent,
												LoginActivity.OTHER_LOGIN_REQUEST_CODE);
										finish();
										isClickLettoryBtn = false;
									}
								}
							}
						});
				// Block repeated clicks while the token check is running
				isClickLettoryBtn = true;
			}
		} else if (id == R.id.task_textview) {
			// setCurrentItem then fires onPageSelected, which repeats the same selectItem call.
			selectItem(0);
			mViewPager.setCurrentItem(0);
		} else if (id == R.id.level_textview) {
			selectItem(1);
			mViewPager.setCurrentItem(1);
		}
	}

	/**
	 * Any grid cell opens LevelRuleActivity with the user's sex value; the position is not used.
	 */
	private OnItemClickListener gridviewListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(PointTaskActivity.this,
					LevelRuleActivity.class);
			intent.putExtra("sex", userBean.getSex());
			startActivity(intent);
		}

	};

	/**
	 * Serves the two fixed views from mListViews. instantiateItem returns the view itself as the
	 * page key, which is why isViewFromObject compares by identity.
	 */
	public class MyPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * No pager state is saved; the pages are rebuilt in onCreate.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * Opens the screen where an unfinished task can be done, chosen by taskRule 1 to 4; finished
	 * tasks and other rule values do nothing.
	 */
	private OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// The position indexes mPointsTasks directly, so the list view's rows must match that
			// list one to one.
			PointsLevelBean.PointsTask pointsTask = mPointsTasks
					.get(position);
			int taskRule = pointsTask.getTaskRule();
			switch (taskRule) {
			case 1:
				if (pointsTask.getIsFinishedTask() == 0) {
					Intent tent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("PersonInfoFlag", 2);
					tent.putExtras(bundle);
					tent.setClass(PointTaskActivity.this,
							PersonInfoActivity.class);
					startActivity(tent);
				}
				break;
			case 2:
				if (pointsTask.getIsFinishedTask() == 0) {
					Intent intent = new Intent();
					intent.setClass(PointTaskActivity.this,
							SuggestionFeedbackActvity.class);
					startActivity(intent);
				}
				break;
			case 3:
				if (pointsTask.getIsFinishedTask() == 0) {
					Intent in = new Intent();
					in.setClass(PointTaskActivity.this, AboutUsActivity.class);
					// The task id is forwarded so the opened screen knows which task it belongs
					// to.
					in.putExtra("taskId", pointsTask.getTaskId());
					startActivity(in);
				}
				break;
			case 4:
				if (pointsTask.getIsFinishedTask() == 0) {
					Intent in = new Intent();
					in.setClass(PointTaskActivity.this, ShareBusActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putInt("flag", 1);
					// The task id and the flag value 1 both travel as extras on the same intent.
					in.putExtra("taskId", pointsTask.getTaskId());
					in.putExtras(mBundle);
					startActivity(in);
				}
				break;
			}
		}
	};

	/**
	 * Returns true for every key code, so all key-down events are reported as handled, not only
	 * back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (buttonFlag == 2) {
				setResult(LettoryActivity.RESULT_CODE_LETTORY);
			}
			finish();
			break;
		}

		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Refetching on each resume updates the lists and dots after the user returns from a task
		// screen.
		getNetworkData();
		// Clearing the guard lets the lottery button work again after returning from the lottery
		// or login screen.
		isClickLettoryBtn = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the analytics session opened in onResume.
		MobclickAgent.onPause(this);
	}
	

}
