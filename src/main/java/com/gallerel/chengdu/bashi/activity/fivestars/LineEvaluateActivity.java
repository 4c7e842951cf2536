/*
 * Shows one bus line's rating summary, which arrives as intent extras, then lets the user rate the
 * line with one to five stars, choose tags and submit. onCreate injects the views, wires the
 * listeners in initViews, and fills the header in initData before asking the server whether this
 * user has rated before. Moving the big rating bar fetches the tags for that star count. Selecting
 * tags enables the commit button, and a commit first waits for a location fix before posting.
 * After a successful submit the form is locked and the average is recomputed on the device.
 */
package com.gallerel.chengdu.bashi.activity.fivestars;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.adapter.fivestars.LineEvaluateAdapter;
import com.gallerel.chengdu.bashi.apis.NewDistrictApis;
import com.gallerel.chengdu.bashi.bean.EvaluateTag;
import com.gallerel.chengdu.bashi.bean.LineEvaluateTagListResponse;
import com.gallerel.chengdu.bashi.bean.LineEvaluteResponse;
import com.gallerel.chengdu.bashi.interfaces.INetworkCallback;
import com.gallerel.chengdu.bashi.utils.BaiDLocation;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.TitleBuilder;
import com.gallerel.chengdu.bashi.view.ProgressLoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * 五星好评界面
 */
public class LineEvaluateActivity extends BaseActivity implements View.OnClickListener{
	
	@ViewInject(R.id.line_evaluate_bus_no)
	private TextView busNoTextView;
	@ViewInject(R.id.line_evaluate_from_station)
	private TextView fromStationTextView;
	@ViewInject(R.id.line_evaluate_to_station)
	private TextView toStationTextView;
	@ViewInject(R.id.line_evaluate_comment_times)
	private TextView commentTimesTextView;
	@ViewInject(R.id.line_evaluate_grade)
	private TextView gradeTextView;
	@ViewInject(R.id.line_evaluate_ratingbar)
	private RatingBar smallRatingBar;
	@ViewInject(R.id.line_evaluate_commit_btn)
	private TextView commitTextView;
	@ViewInject(R.id.line_evaluate_more)
	private TextView moreTextView;
	@ViewInject(R.id.line_evaluate_hint)
	private TextView hintTextView;
	@ViewInject(R.id.line_evaluate_last_evaluate_time)
	private TextView evaluateTimeTextView;
	@ViewInject(R.id.line_evaluate_evaluate_again_text)
	private TextView evaluateAgainTextView;
	@ViewInject(R.id.line_evaluate_checkbox_open_location)
	private CheckBox checkbox;
	@ViewInject(R.id.line_evaluate_checkbox_layout)
	private LinearLayout checkboxLayout;
	
	private GridView gv;
	private LineEvaluateAdapter adapter;
	private RatingBar bigRatingBar;
	private LinearLayout labelLayout;
	private Context context;
	private String uid;
	private String id;
	/**
	 * Integer star count as text, set on each nonzero rating change; it is sent on submit and
	 * added into the recomputed average.
	 */
	private String starNumber;
	/**
	 * True only when the server reports an earlier appraisal to display; it then stops rating
	 * changes from fetching tags or showing the commit controls.
	 */
	private boolean isAppraise;
	/**
	 * Extra tags from the last tag-list response, added to the grid only when the "more" view is
	 * tapped.
	 */
	private ArrayList<EvaluateTag> moreTagList;
	/**
	 * Kept so the submit handler can reread the original commentTimes and grade extras when it
	 * recomputes the average.
	 */
	private Intent intent;
	/**
	 * Set to 1 when the server's isAppraise flag is 1; after a successful submit that value makes
	 * the evaluate-again text appear.
	 */
	private int evaluateTimes;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.line_evaluate_main);
		// Injection must run before initViews and initData, because both use the annotated fields
		// right away.
		ViewUtils.inject(this);
		initViews();
		initData();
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
	
	private void initData() {
		uid = StorageUtil.getToken(context);
		intent = getIntent();
		if (intent != null) {
			id = intent.getStringExtra("id");
			busNoTextView.setText(intent.getStringExtra("busNo"));
			fromStationTextView.setText(intent.getStringExtra("fromStation"));
			toStationTextView.setText(intent.getStringExtra("tostation"));
			commentTimesTextView.setText(intent.getStringExtra("commentTimes") + "次评价");
			gradeTextView.setText(intent.getStringExtra("grade"));
			// starNum, and later grade and commentTimes, are parsed as numbers, so callers must
			// pass numeric strings.
			smallRatingBar.setRating(Float.parseFloat(intent.getStringExtra("starNum")));
		}
		getEvaluateInfo();
	}
	
	private void initViews() {
		new TitleBuilder(this).setTitleText(getResources().getString(R.string.line_evaluate_text))
							.setTitleBgRes(R.color.fivestar_blue)
							.setTitleTextColor(getResources().getColor(R.color.white))
							.setLeftImage(R.drawable.back_white)
							.setLeftOnClickListener(this);
		bigRatingBar = (RatingBar)findViewById(R.id.line_evaluate_ratingbar_big);
		// The listener also fires for programmatic setRating calls, such as the one in
		// getEvaluateInfo. labelLayout is only read inside it, so assigning labelLayout further
		// down is fine.
		bigRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				if (rating != 0) {
					// Casting truncates, so 3.5 picks the three-star hint and sends "3" as
					// starNumber.
					switch ((int)rating) {
					case 1:
						hintTextView.setText(getResources().getString(R.string.star_levle_describle1));
						break;
					case 2:
						hintTextView.setText(getResources().getString(R.string.star_levle_describle2));
						break;
					case 3:
						hintTextView.setText(getResources().getString(R.string.star_levle_describle3));
						break;
					case 4:
						hintTextView.setText(getResources().getString(R.string.star_levle_describle4));
						break;
					case 5:
						hintTextView.setText(getResources().getString(R.string.star_levle_describle5));
						break;
					default:
						break;
					}
					starNumber = (int)rating + "";
					if (SystemUtil.isNetworkAvailable(context)) {
						labelLayout.setVisibility(View.VISIBLE);
						// The label area is shown in either case, but only a fresh appraisal loads
						// new tags. This stops the read-only view from replacing the server's
						// saved tags.
						if (!isAppraise) {
							checkboxLayout.setVisibility(View.VISIBLE);
							commitTextView.setVisibility(View.VISIBLE);
							getTagList((int)rating + "");
						}
					} else {
						showToast(getResources().getString(R.string.no_net));
					}
				} else {
					hintTextView.setText("你的评价能让我们做的更好");
					labelLayout.setVisibility(View.GONE);
					checkboxLayout.setVisibility(View.GONE);
				}
			}
		});
		labelLayout = (LinearLayout)findViewById(R.id.line_evaluate_lable_evaluate_layout);
		moreTextView.setOnClickListener(this);
		commitTextView.setOnClickListener(this);
		gv = (GridView)findViewById(R.id.line_evaluate_gv);
		adapter = new LineEvaluateAdapter(this);
		gv.setAdapter(adapter);
		// The adapter reports selection changes, so the commit button is enabled only while a tag
		// is selected.
		adapter.setOnTagSelectedListener(new LineEvaluateAdapter.OnTagSelectedListener() {
			
			@Override
			public void onTagSelected() {
				commitTextView.setEnabled(true);
				commitTextView.setBackgroundResource(R.drawable.shape_line_evaluate_comimit_btn);
			}
			
			@Override
			public void onTagUnSelected() {
				commitTextView.setEnabled(false);
				commitTextView.setBackgroundResource(R.drawable.shape_line_evaluate_comimit_btn_unselected);
			}
		});
	}
	
	private void getEvaluateInfo() {
		NewDistrictApis.getLineEvaluateInfo(context, uid, id, new INetworkCallback<LineEvaluteResponse>() {

			@Override
			public void success(LineEvaluteResponse t) {
				// The server's isAppraise flag picks one of three modes. Values 0 and 1 both allow
				// a new rating and differ only in evaluateTimes. Any other value shows the
				// previous appraisal read-only.
				if (t != null && t.getStatus() == 101) {
					if (t.getIsAppraise() == 0) {
						isAppraise = false;
						evaluateTimes = 0;
						commitTextView.setVisibility(View.VISIBLE);
						hintTextView.setText("你的评价能让我们做的更好");
					}else if(t.getIsAppraise() == 1){
						isAppraise = false;
						evaluateTimes = 1;
						commitTextView.setVisibility(View.VISIBLE);
						hintTextView.setText("你的评价能让我们做的更好");
					} else {
						// isAppraise must be set before the setRating call below. That call
						// triggers the rating listener, which would otherwise request a fresh tag
						// list.
						isAppraise = true;
						LineEvaluteResponse.UserAppraise appraise = t.getUserAppraise();
						bigRatingBar.setRating(Float.parseFloat(appraise.getStarsNum()));
						bigRatingBar.setIsIndicator(true);
						evaluateTimeTextView.setText("上次评价时间  " +appraise.getVoteTime());
						adapter.setItemClickble(false);
						// The saved tags are marked as selected first, and the list is then loaded
						// without clearing that selection, so they show as chosen but cannot be
						// clicked.
						adapter.addSlectedItems(t.getListTag());
						adapter.updataDatasWithNotClearSelectedItem(t.getListTag());
						moreTextView.setVisibility(View.GONE);
						checkboxLayout.setVisibility(View.GONE);
						commitTextView.setVisibility(View.GONE);
						evaluateAgainTextView.setVisibility(View.VISIBLE);
					}
				} else if (t != null) {
					showToast(t.getResultdes());
				}
			}

			@Override
			public void failure(String fail) {
				showToast(getResources().getString(R.string.no_net));
			}
		});
	}
	
	private void getTagList(String number) {//number  评论星数
		NewDistrictApis.getTagList(context, number, new INetworkCallback<LineEvaluateTagListResponse>() {

			@Override
			public void success(LineEvaluateTagListResponse t) {
				if (t != null && t.getStatus() == 101) {
					ArrayList<EvaluateTag> tagList = t.getListTag();
					adapter.updataDatas(tagList);
					moreTextView.setVisibility(View.VISIBLE);
					moreTagList = t.getListMoreTag();
				} else {
					if (t != null) {
						showToast(t.getResultdes());
					}
					labelLayout.setVisibility(View.GONE);
					checkboxLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void failure(String fail) {
				showToast(getResources().getString(R.string.no_net));
				labelLayout.setVisibility(View.GONE);
				checkboxLayout.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_titlebar_iv_left_layout:
			finish();
			break;
		case R.id.line_evaluate_more:
			moreTextView.setVisibility(View.GONE);
			// Adds the extra tags from the last tag-list response to the grid, and hides the
			// "more" view so the same extras are not added twice.
			adapter.addDatas(moreTagList);
			break;
		case R.id.line_evaluate_commit_btn:
			if (!SystemUtil.isNetworkAvailable(context)) {
				showToast(getResources().getString(R.string.no_net));
			} else {
				// The dialog is created here but shown only once commitAppraise runs, which
				// happens after a location fix arrives.
				final ProgressLoadingDialog dialog = new ProgressLoadingDialog(context, getResources().getString(R.string.loading));
				BaiDLocation.getInstance().setLocationCallback(new BaiDLocation.LocationCallback() {
					
					@Override
					public void locationSccuess() {
						commitAppraise(dialog);
						// The callback is cleared after the first fix, so later fixes from the
						// same locating session do not submit again.
						BaiDLocation.getInstance().setLocationCallback(null);
					}
				});
				BaiDLocation.getInstance().startLocation(context);
			}
			break;
			
		default:
			break;
		}
	}
	
	private void commitAppraise(final ProgressLoadingDialog progressDialog) {
		progressDialog.show();
		String open = checkbox.isChecked() ? 1+"":0+"";
		// Coordinates are read from the location singleton's fields, which the fix that triggered
		// this call has just updated.
		String lon = BaiDLocation.getInstance().myBDlongitude+"";
		String lat = BaiDLocation.getInstance().myBDlatitude+"";
		// Selected tag ids are joined with commas and the trailing comma is cut off. For example,
		// ids 3 and 7 give "3,7,", which becomes "3,7". With no selection tagId stays empty.
		Iterator<EvaluateTag> iterator = adapter.getmSelectedItem().iterator();
		StringBuffer sb = new StringBuffer();
		while(iterator.hasNext()){
			sb.append(iterator.next().getId()+",");
		}
		String tagId = "";
		if (sb != null && sb.length() != 0) {
			tagId = sb.toString().substring(0, sb.length()-1);
		} 
		NewDistrictApis.submitAppraise(context, id, tagId, starNumber, uid, lon, lat, open, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String message) {
				showToast(getResources().getString(R.string.no_net));
				progressDialog.dissmiss();
			}

			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				String resulet = responseInfo.result.toString();
				JSONObject obj = JSON.parseObject(resulet);
				// The body is parsed as JSON. Only status 101 is acted on, and within it result 1
				// means saved, 0 means failed and 2 means already rated. The dialog is dismissed
				// after any parsed response.
				if (obj.getIntValue("status") == 101) {
					if (obj.getIntValue("result") == 1) {
						adapter.setItemClickble(false);
						// The grid is reloaded with a copy of just the selected tags. Unselected
						// ones vanish and the chosen ones stay marked and unclickable.
						adapter.updataDatasWithNotClearSelectedItem(new ArrayList<EvaluateTag>(adapter.getmSelectedItem()));
						bigRatingBar.setIsIndicator(true);
						moreTextView.setVisibility(View.GONE);
						checkboxLayout.setVisibility(View.GONE);
						commitTextView.setVisibility(View.GONE);
						// The last-evaluation time shown is the device clock at the moment of
						// success, not a time taken from the server.
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String dateString = format.format(new Date(System.currentTimeMillis()));
						evaluateTimeTextView.setText("上次评价时间  "+dateString);
						if (evaluateTimes == 1) {
							evaluateAgainTextView.setVisibility(View.VISIBLE);
						}
						int commentTimesUpdate = Integer.parseInt(intent.getStringExtra("commentTimes")) + 1;
						// The new average undoes the old one by multiplying it by the old count,
						// then adds the new stars. For example, grade 3.5 over 4 ratings plus 5
						// stars gives 19, and 19 / 5 = 3.8.
						float gradeUpdate = Float.parseFloat(intent.getStringExtra("grade")) * Integer.parseInt(intent.getStringExtra("commentTimes")) + Float.parseFloat(starNumber);
						commentTimesTextView.setText(commentTimesUpdate+"次评价");
						String averageGrade = String.format("%.1f", gradeUpdate / commentTimesUpdate);
						gradeTextView.setText(averageGrade);
						// The rounded average text is parsed back so the small bar matches the
						// one-decimal value that is shown.
						float score = Float.parseFloat(averageGrade);
						// Any value strictly between two whole numbers snaps to the half star
						// between them, so 3.8 shows as 3.5 stars. Whole values, such as exactly
						// 4.0, are left unchanged.
						if (score > 0 && score < 1) {
							score = 0.5f;
						} else if (score > 1 && score < 2) {
							score = 1.5f;
						} else if (score > 2 && score < 3) {
							score = 2.5f;
						}else if (score > 3 && score < 4) {
							score = 3.5f;
						}else if (score > 4 && score < 5) {
							score = 4.5f;
						}
						smallRatingBar.setRating(score);
					} else if (obj.getIntValue("result") == 0) {
						showToast("评价失败");
					} else if (obj.getIntValue("result") == 2) {
						showToast("已评价过");
					}
				}
				progressDialog.dissmiss();
			}
		});
	}

}
