/*
 * Lists point levels, with each row showing its level, sign count and reward, plus a claim button
 * whose state follows isFinishedLevel and isGetLevelPoints. Tapping the button sends a claim
 * request. On success the callback shows a dialog, adds the reward to the caller's points text,
 * marks the row claimed and lowers an unclaimed counter that hides a red dot at zero. Those two
 * views come from updateMainUI and the count from setmUngetLevelPoints, and both must be set
 * before any claim succeeds.
 */
package com.raldavia.bashi.me.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.raldavia.bashi.me.R;
import com.raldavia.bashi.me.view.GainPointsDialog;
import com.gallerel.chengdu.tool.enity.PointsLevelBean;
import com.gallerel.chengdu.tool.http.PointsDataRequest;
import com.gallerel.chengdu.tool.utils.StorageUtil;
import com.gallerel.chengdu.tool.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

/**
 * 等级
 */
public class LevelAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;

	ArrayList<PointsLevelBean.PointsLevel> mPointsBeans;
	private TextView mCurrentPointsTextView;
	private ImageView mRedPointsImageView;
	/**  未领取奖励的个数*/
	private int mUngetLevelPoints;

	public LevelAdapter(Context context, ArrayList<PointsLevelBean.PointsLevel> pointsBeans) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.mPointsBeans = pointsBeans;
	}

	/**
	 * Both views are only stored here. A successful claim dereferences them, so a claim that
	 * succeeds before this call throws.
	 */
	public void updateMainUI(TextView mCurrentPointsTextView, ImageView mRedPointsImageView) {
		this.mCurrentPointsTextView = mCurrentPointsTextView;
		this.mRedPointsImageView = mRedPointsImageView;
	}

	public void setmUngetLevelPoints(int ungetLevelPoints) {
		this.mUngetLevelPoints = ungetLevelPoints;
	}

	class ViewHolder {
		TextView levelTextView, sginDaysTextView, awardValueTextView, getTextView;
	}

	@Override
	public int getCount() {
		return mPointsBeans == null?0:mPointsBeans.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mPointsBeans.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.level_item_layout, null);
			holder.levelTextView = (TextView) convertView.findViewById(R.id.ls_level_textview);
			holder.sginDaysTextView = (TextView) convertView.findViewById(R.id.ls_sgin_textview);
			holder.awardValueTextView = (TextView) convertView.findViewById(R.id.ls_points_textview);
			holder.getTextView = (TextView) convertView.findViewById(R.id.ls_get_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final PointsLevelBean.PointsLevel pointsLevel = mPointsBeans.get(position);
		// A level number of 3 shows as LV3, and the reward gets a leading plus sign.
		holder.levelTextView.setText("LV"+String.valueOf(pointsLevel.getLeveNumber()));
		holder.sginDaysTextView.setText(String.valueOf(pointsLevel.getSignCount()));
		holder.awardValueTextView.setText("+"+String.valueOf(pointsLevel.getRankReward()));
		final TextView getTextView = holder.getTextView;
		// The row's own bean is stored as the tag so the async callbacks can tell, by identity,
		// whether this recycled view still shows that row before touching it.
		getTextView.setTag(pointsLevel);
		if(pointsLevel.getIsFinishedLevel()==1){
			if(pointsLevel.getIsGetLevelPoints() == 0){
				getTextView.setText("领取");
				getTextView.setTextColor(context.getResources().getColor(R.color.orange));
				getTextView.setBackgroundResource(R.drawable.get_shape);
				getTextView.setEnabled(true);
			}else{
				getTextView.setText("已领取");
				getTextView.setTextColor(context.getResources().getColor(R.color.gray));
				getTextView.setBackgroundResource(R.drawable.unclaimed_shape);
				getTextView.setEnabled(false);
			}
		}else{
			getTextView.setText("");
			getTextView.setEnabled(false);
			getTextView.setTextColor(context.getResources().getColor(R.color.gray));
			getTextView.setBackgroundColor(context.getResources().getColor(R.color.black_light));
		}
		getTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disabling the button first blocks repeat taps while the request is in flight.
				// Both callbacks enable it again only if the view still belongs to this row.
				getTextView.setEnabled(false);
				PointsDataRequest.getReceivePoints(StorageUtil.getToken(context), String.valueOf(pointsLevel.getRankReward()), String.valueOf(pointsLevel.getLevelId()), "3", new RequestCallBack<String>() {
					
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (getTextView.getTag() == pointsLevel) {
							getTextView.setEnabled(true);
						}
						// A null response, or a body that parses to null, ends here with the
						// button already re-enabled and nothing else changed.
						if (arg0 != null) {
							String result = arg0.result;
							PointsLevelBean pointsLevelBean = JSON.parseObject(result, PointsLevelBean.class);
							if (pointsLevelBean != null) {
								// Only status 101 counts as a successful claim. Any other status
								// shows the server's message, and the button can be tapped again.
								if (pointsLevelBean.getStatus() == 101) {
									GainPointsDialog.showSignDialog(context, pointsLevel.getRankReward());
									
									// An empty points text skips the update, and non-numeric text
									// makes Integer.valueOf throw. For example, "120" with a
									// reward of 30 becomes "150".
									String points = mCurrentPointsTextView.getText().toString();
									if (!TextUtils.isEmpty(points)) {
										int mCurrentPoints = Integer.valueOf(points);
										mCurrentPoints += pointsLevel.getRankReward();
										mCurrentPointsTextView.setText(String.valueOf(mCurrentPoints));
									}
									
									// Updating the model by position keeps the claimed state even
									// if this view was recycled, so the next getView draws the row
									// as claimed.
									mPointsBeans.get(position).setIsGetLevelPoints(1);
									if (getTextView.getTag() == pointsLevel) {
										getTextView.setEnabled(false);
										getTextView.setText("已领取");
										getTextView.setTextColor(context.getResources().getColor(R.color.gray));
										getTextView.setBackgroundResource(R.drawable.unclaimed_shape);
									}
									// With a count of 2 a claim leaves 1 and the dot stays. With 1
									// the count reaches 0 and the dot is hidden.
									mUngetLevelPoints--;
									if (mUngetLevelPoints<=0) {
										mRedPointsImageView.setVisibility(View.GONE);
									}
									
								} else {
									ToastUtil.showToastMessage(context, pointsLevelBean.getResultdes());
								}
								
							}
						}
					}
					
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A failed request re-enables the button so the user can retry, and shows
						// a fixed failure message rather than a server one.
						if (getTextView.getTag() == pointsLevel) {
							getTextView.setEnabled(true);
						}
						ToastUtil.showToastMessage(context, "领取积分失败");
					}
				});
			}
		});
		return convertView;
	}

}
