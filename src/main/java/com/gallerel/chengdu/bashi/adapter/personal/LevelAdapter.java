/*
 * Lists points levels, showing each level's number, sign-in count and reward, with a claim button
 * on each row. The button's text, colour and enabled state come from two flags on the level:
 * whether it is finished and whether its points were already claimed. Tapping an enabled button
 * sends a claim request. On success the adapter marks the level as claimed, shows a dialog, and
 * passes the button, with the reward in its tag, to the listener set through setOnClickListener.
 */
package com.gallerel.chengdu.bashi.adapter.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.apis.PersonalApis;
import com.gallerel.chengdu.bashi.bean.PointsLevelBean;
import com.gallerel.chengdu.bashi.utils.GainPointsDialog;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class LevelAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Context context;
	private View.OnClickListener onClickListener;
	/**
	 * The caller's list, kept by reference; claim results are written back into it.
	 */
	ArrayList<PointsLevelBean.PointsLevel> mPointsBeans;

	class ViewHolder{
		TextView levelTextView;
		TextView sginDaysTextView;
		TextView awardValueTextView;
		TextView getTextView;
		/**
		 * The level this row last showed. The request callbacks compare it with the level they
		 * started for, because the row may have been recycled for another level before the
		 * response comes back.
		 */
		PointsLevelBean.PointsLevel level;
	}
	
	public LevelAdapter(Context context,ArrayList<PointsLevelBean.PointsLevel> cardBeans){
		inflater=LayoutInflater.from(context);
		this.context = context;
		mPointsBeans=cardBeans;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	@Override
	public int getCount() {
		return mPointsBeans == null ? 0 : mPointsBeans.size();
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
		// Final so that the click listener and the request callbacks can reach the same holder
		// after getView returns.
		final  ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.level_item_layout,null);
			holder.levelTextView=(TextView) convertView.findViewById(R.id.ls_level_textview);
			holder.sginDaysTextView=(TextView) convertView.findViewById(R.id.ls_sgin_textview);
			holder.awardValueTextView=(TextView) convertView.findViewById(R.id.ls_points_textview);
			holder.getTextView=(TextView) convertView.findViewById(R.id.ls_get_textview);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		final PointsLevelBean.PointsLevel pointsLevel=mPointsBeans.get(position);
		holder.level=pointsLevel;
		holder.levelTextView.setText("LV"+String.valueOf(pointsLevel.getLeveNumber()));
		holder.sginDaysTextView.setText(String.valueOf(pointsLevel.getSignCount()));
		holder.awardValueTextView.setText("+"+pointsLevel.getRankReward());

		// Captured for the callbacks. After recycling it may show another level, which is why
		// changes to it are guarded by the holder.level checks.
		final TextView getTextView = holder.getTextView;

        //当前等级 未达到 已领取  未领取
		if (pointsLevel.getIsFinishedLevel() == 1) {
			if (pointsLevel.getIsGetLevelPoints() == 0) {
				getTextView.setText("领取");
				getTextView.setTextColor(context.getResources().getColor(R.color.white));
				getTextView.setBackgroundResource(R.drawable.get_shape);
				getTextView.setEnabled(true);
			} else {
				getTextView.setText("已领取");
				getTextView.setTextColor(context.getResources().getColor(R.color.text_qianhui));
				getTextView.setBackgroundResource(R.drawable.unclaimed_shape);
				getTextView.setEnabled(false);
			}
		} else {
			getTextView.setText("");
			getTextView.setEnabled(false);
			getTextView.setTextColor(context.getResources().getColor(R.color.gray));
			getTextView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}


		// Set again on every bind so the callbacks capture this row's level and position.
		getTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled at once so that repeat taps send no second request while one is
				// pending. It is enabled again when the request ends, unless the claim succeeded.
				getTextView.setEnabled(false);
				//进行网络操作
				PersonalApis.getReceivePoints(context, StorageUtil.getToken(context),
						String.valueOf(pointsLevel.getRankReward()), String.valueOf(pointsLevel.getLevelId()),
						"3", new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException arg0, String arg1) {
								// Re-enabled only while the row still shows this level; otherwise
								// the state that getView set for the new level is left alone.
								if (holder.level==pointsLevel) {
									getTextView.setEnabled(true);
								}
								ToastUtil.showToastMessage(context, "你的网络不给力，请稍后重试");
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								if (holder.level==pointsLevel) {
									getTextView.setEnabled(true);
								}
								if (arg0 != null) {
									String result = arg0.result;
									PointsLevelBean pointsLevelBean = JSON.parseObject(result, PointsLevelBean.class);
									if (pointsLevelBean != null) {
										// Status 101 is treated as a successful claim. Any other
										// status shows the server's description.
										if (pointsLevelBean.getStatus() == 101) {
											GainPointsDialog.showSignDialog(context, pointsLevel.getRankReward());
											// Written back by position so that later binds of this
											// row show the claimed state.
											mPointsBeans.get(position).setIsGetLevelPoints(1);
											// The view is changed only while it still shows this level.
											if (holder.level==pointsLevel) {
												getTextView.setEnabled(false);
												getTextView.setText("已领取");
												getTextView.setTextColor(context.getResources().getColor(R.color.text_qianhui));
												getTextView.setBackgroundResource(R.drawable.unclaimed_shape);
											}
											// The reward travels in the tag so the outer listener
											// can read it from the view it receives.
											getTextView.setTag(pointsLevel.getRankReward());
											onClickListener.onClick(getTextView);
										} else {
                                            ToastUtil.showToastMessage(context, pointsLevelBean.getResultdes());
										}
									}
								}
							}
						});
			}
		});

		return convertView;
	}
}
