/*
 * Shows a points screen with two swipeable pages, a task list and a level list, above the user's
 * current points and level. onCreate binds the header views, reads a points snapshot and a button
 * flag from the launching intent and the level from the local user record, then builds the pager
 * around empty lists backed by adapters. Every onResume asks the server for tasks, levels and
 * sign-in counts and refills those same lists in place, so the adapters made earlier show the new
 * rows. Reward taps in either adapter add to mCurrentPoints locally, and the tab headers, the
 * pager and its page listener all go through selectItem to keep the highlight in step with the
 * visible page.
 */
package com.gallerel.chengdu.bashi.activity.personal;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.activity.ShareBusActivity;
import com.gallerel.chengdu.bashi.adapter.personal.LevelAdapter;
import com.gallerel.chengdu.bashi.adapter.personal.TaskAdapter;
import com.gallerel.chengdu.bashi.apis.PersonalApis;
import com.gallerel.chengdu.bashi.bean.PointsBeanResponse;
import com.gallerel.chengdu.bashi.bean.PointsLevelBean;
import com.gallerel.chengdu.bashi.bean.UserBean;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class PointTaskActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Read from the "buttonFlag" extra, default 0; only the value 2 makes leaving the screen set
	 * the lottery result code.
	 */
	private int buttonFlag=0;
    private LevelAdapter mLevelAdapter;
    /**
     * Snapshot passed by the caller; when it is null the points label keeps its layout text and
     * mCurrentPoints stays 0.
     */
    private PointsBeanResponse response;
    /**
     * Both counts are filled by getNetworkData; mNeedsCount goes into the upgrade hint.
     */
    private int mSignedCount;
    private int mNeedsCount;
    /**
     * Running total shown in the points label: seeded from the intent snapshot, then raised by
     * each reward tap, e.g. 120 plus a tag of 10 shows 130. getNetworkData never resets it.
     */
    private int mCurrentPoints;

	private ViewPager mViewPager;
	/**
	 * Page views in fixed order, index 0 the task page and index 1 the level page; the pager
	 * adapter, selectItem and the header click cases all rely on that order.
	 */
	private ArrayList<View> mListViews; 
	private TextView mTaskTextView;
	private TextView mLevelTextView;
	private ImageView mLineLeftView;
	private ImageView mLineRightView;
	private ListView mTaskListView;
	private ListView mLevelListView;
	private TextView mCurrentPointsTextView;
	private TextView mCurrentLevelTextView;
	private TextView mRiseLevelTextView;

	/**
	 * Both lists are owned here and shared with their adapters, so they are cleared and refilled
	 * in place, never replaced.
	 */
	private ArrayList<PointsLevelBean.PointsTask> mPointsTasks;
	private ArrayList<PointsLevelBean.PointsLevel> mPointsLevels;

	private TaskAdapter mTaskAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.point_task_layout);
		// initView must run first, because initUserData writes into the text views it finds and
		// initViewViewPager needs mViewPager.
		initView();
		initUserData();
		initViewViewPager();
	}
	void initUserData(){
		response = (PointsBeanResponse) getIntent().getSerializableExtra("mPointsBean");
		buttonFlag=getIntent().getIntExtra("buttonFlag", 0);
		// The user record may be absent; the level label is set only when it exists.
		UserBean userBean=DbManager.getInstance(this).queryUser();
		if (response!=null) {
			mCurrentPoints=response.getCurrentPoints();
			mCurrentPointsTextView.setText(""+response.getCurrentPoints());
	   }
	   if (userBean!=null) {
		      mCurrentLevelTextView.setText("LV"+userBean.getCurrentLevel());
		}
	}
	private void initView() {
		((TextView) findViewById(R.id.personl_center_titleBar_textview)).setText(getResources().getString(R.string.points_task));
		findViewById(R.id.personl_center_titleBar_backLayout).setOnClickListener(this);

		mCurrentPointsTextView = (TextView) findViewById(R.id.user_current_points_textview);
		mCurrentLevelTextView = (TextView) findViewById(R.id.user_level_textview);
		mTaskTextView = (TextView) findViewById(R.id.task_textview);
		mLevelTextView = (TextView) findViewById(R.id.level_textview);
		mViewPager = (ViewPager) findViewById(R.id.point_viewpager);
		mLineLeftView=(ImageView) findViewById(R.id.pointtask_line_left_imageview);
		mLineRightView = (ImageView) findViewById(R.id.pointtask_line_right_imageview);
		mRiseLevelTextView = (TextView) findViewById(R.id.rise_level_nedds_textview);

		mTaskTextView.setOnClickListener(this);
		mLevelTextView.setOnClickListener(this);

	}

	void initViewViewPager() {
		mListViews = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
		View taskView = inflater.inflate(R.layout.task_layout, null);
		View levelView = inflater.inflate(R.layout.level_layout, null);
		mTaskListView = (ListView) taskView.findViewById(R.id.task_listview);
		mLevelListView = (ListView) levelView.findViewById(R.id.level_listview);
		// The level page's header row reuses a list-row layout: its captions are relabelled as
		// column titles and its last column is hidden.
		TextView levelTextView=(TextView) levelView.findViewById(R.id.ls_level_textview);	
		TextView sginDaysTextView=(TextView) levelView.findViewById(R.id.ls_sgin_textview);
		TextView awardValueTextView=(TextView) levelView.findViewById(R.id.ls_points_textview);
		TextView getTextView=(TextView) levelView.findViewById(R.id.ls_get_textview);
		levelTextView.setText(getResources().getString(R.string.level));
		sginDaysTextView.setText(getResources().getString(R.string.days));
		awardValueTextView.setText(getResources().getString(R.string.award_points));
		awardValueTextView.setTextColor(getResources().getColor(R.color.black));
		getTextView.setVisibility(View.INVISIBLE);

		// The adapters have to exist before the first network callback, which only refills their
		// lists; until then both pages are empty.
		initViewTaskData();
		initViewLevelData();

		mListViews.add(taskView);
		mListViews.add(levelView);

		mViewPager.setAdapter(new MyPagerAdapter());
		mViewPager.setCurrentItem(0);
		// Called directly because the page listener is attached only on the next line, so nothing
		// else would set the initial highlight.
		selectItem(0);
		mViewPager.setOnPageChangeListener(mOnPageChangeListener);
	}
	void initViewTaskData(){
		mPointsTasks = new ArrayList<PointsLevelBean.PointsTask>();
		mTaskAdapter = new TaskAdapter(this, mPointsTasks);
		mTaskListView.setAdapter(mTaskAdapter);
		mTaskListView.setOnItemClickListener(onItemClickListener);
		mTaskAdapter.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter must tag the clicked view with an Integer; a missing tag fails on
				// unboxing and any other type on the cast.
				int points = (Integer) v.getTag();
				mCurrentPoints += points;
				mCurrentPointsTextView.setText(mCurrentPoints+"");
			}
		});
	}
	void initViewLevelData(){
		mPointsLevels = new ArrayList<PointsLevelBean.PointsLevel>();
		mLevelAdapter = new LevelAdapter(this, mPointsLevels);
		mLevelListView.setAdapter(mLevelAdapter);
		mLevelAdapter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int points = (Integer) v.getTag();
				mCurrentPoints += points;
                mCurrentPointsTextView.setText(mCurrentPoints+"");
			}
		});
	}
	void getNetworkData(){
		PersonalApis.getPointsLevel(this, StorageUtil.getToken(PointTaskActivity.this), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
                // Only status 101 refreshes the lists and counts; any other status shows a failure
                // toast and keeps the old contents.
                if (responseInfo!=null) {
					String result=responseInfo.result;
					PointsLevelBean mPointsLevelBean = JSON.parseObject(result, PointsLevelBean.class);
		            if (mPointsLevelBean.getStatus()==101) {
		                ArrayList<PointsLevelBean.PointsTask> pointsTasks=mPointsLevelBean.getPointList();	
		                // A null or empty list from the server leaves the current rows in place
		                // rather than clearing them.
		                if (pointsTasks!=null&&pointsTasks.size()>0) {
							mPointsTasks.clear();
							mPointsTasks.addAll(pointsTasks);
							mTaskAdapter.notifyDataSetChanged();
				      }
		            ArrayList<PointsLevelBean.PointsLevel> pointsLevel=mPointsLevelBean.getLevelList();
				    if (pointsLevel!=null&&pointsLevel.size()>0) {
						mPointsLevels.clear();
						mPointsLevels.addAll(pointsLevel);
						mLevelAdapter.notifyDataSetChanged();
					}
				   mSignedCount = mPointsLevelBean.getTotalSignNumber();
				   mNeedsCount = mPointsLevelBean.getCountForNextLevel();
				   // Re-applies the highlight for whichever page is showing once new data is
				   // bound.
				   selectItem(mViewPager.getCurrentItem());
				   // Builds the upgrade hint as HTML, e.g. 3 needed sign-ins puts a grey 3 inside
				   // the sentence.
				   mRiseLevelTextView.setText(Html.fromHtml(strToHtml(mSignedCount, mNeedsCount)));
		            }else  {
		                ToastUtil.showToastMessage(PointTaskActivity.this, "获取数据失败");
		            }
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				  // On a network failure both pages keep what they showed before.
				  ToastUtil.showToastMessage(PointTaskActivity.this,getResources().getString(R.string.no_net));
					
			}
		});
	}
	
	/**
	 * 0 highlights the task header and shows the left underline, 1 does the reverse; any other
	 * value changes nothing.
	 */
	void selectItem(int select) {
		switch (select) {
		case 0:
			mTaskTextView.setTextColor(getResources().getColor(R.color.username_textcolor));
			mLevelTextView.setTextColor(getResources().getColor(R.color.text_qianhui));
			mLineLeftView.setVisibility(View.VISIBLE);
		    mLineRightView.setVisibility(View.INVISIBLE);
			break;
		case 1:
			mTaskTextView.setTextColor(getResources().getColor(R.color.text_qianhui));
			mLevelTextView.setTextColor(getResources().getColor(R.color.username_textcolor));
			mLineLeftView.setVisibility(View.INVISIBLE);
		    mLineRightView.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}


	/**
	 * Serves the two prebuilt pages: instantiateItem adds the stored view and returns that same
	 * view as the page key, so isViewFromObject is an identity check, and destroyItem detaches it
	 * while it stays in mListViews for reuse.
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

		@Override
		public Parcelable saveState() {
			// No pager state is saved or restored; page contents always come from the backing
			// lists.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Keeps the header highlight in step when the user swipes instead of tapping.
			selectItem(arg0);
		}

	};
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position maps straight into mPointsTasks, since the list view holds no header
			// rows.
			PointsLevelBean.PointsTask pointsTask=mPointsTasks.get(position);
			int taskRule=pointsTask.getTaskRule();
			// Each rule from 1 to 5 acts only while getIsFinishedTask() is 0; finished tasks and
			// unknown rules do nothing.
			switch (taskRule){
			case 1:
				if (pointsTask.getIsFinishedTask()==0) {
					Intent tent = new Intent();
					Bundle bundle=new Bundle();
					bundle.putInt("PersonInfoFlag", 2);
					tent.putExtras(bundle);
					tent.setClass(PointTaskActivity.this, PersonInfoActivity.class);
					startActivity(tent);
				}
				break;
			case 2:
				if (pointsTask.getIsFinishedTask()==0) {
					Intent intent = new Intent();
					intent.setClass(PointTaskActivity.this, SuggestionFeedbackActvity.class);
					startActivity(intent);
				}
				break;
			case 3:
				// The task is recorded on the server before the store page opens, and with a null
				// callback its result is not observed.
				if (pointsTask.getIsFinishedTask()==0) {
					// 更新记录
					PersonalApis.updateUserTaskRecord(PointTaskActivity.this, StorageUtil.getToken(PointTaskActivity.this),
							String.valueOf(pointsTask.getTaskId()), null);
					// 打开应用市场
					Uri uri = Uri.parse("market://details?id=" + getApplicationInfo().packageName);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// If no store app can handle the link the exception is only printed; the
					// record request has already been sent.
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				break;
			case 4:	
				if (pointsTask.getIsFinishedTask()==0) {
					Intent in = new Intent();
					in.setClass(PointTaskActivity.this, ShareBusActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putInt("flag", 1);
					in.putExtra("taskId", pointsTask.getTaskId());
					in.putExtras(mBundle);
					startActivity(in);
				}
				break;
			case 5:	 
				if (pointsTask.getIsFinishedTask()==0) {
					Intent tent = new Intent();
					tent.setClass(PointTaskActivity.this, AccountSafeActivity.class);
					startActivity(tent);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Wraps the needed count in a grey font tag inside the hint sentence, e.g. 5 gives the
	 * sentence with 5 in grey.
	 */
	private String strToHtml(int valued, int value) {
		String tempString;
		tempString = "（升级仅需再签到" + "<font color='#656565'>" + value
				+ "</font>" + "次）";
		return tempString;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personl_center_titleBar_backLayout:
			// With flag 2 the caller gets the lottery result code before the activity closes.
			if (buttonFlag==2) {
				setResult(LettoryActivity.RESULT_CODE_LETTORY);
			}
			finish();
			break;
		case R.id.task_textview:
			selectItem(0);
			mViewPager.setCurrentItem(0);
			break;
		case R.id.level_textview:
			selectItem(1);
			mViewPager.setCurrentItem(1);
			break;	
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back applies the same result rule as the header back button.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			if (buttonFlag==2) {
				setResult(LettoryActivity.RESULT_CODE_LETTORY);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Fetches on every resume, so returning from a task screen shows updated task states.
		getNetworkData();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
