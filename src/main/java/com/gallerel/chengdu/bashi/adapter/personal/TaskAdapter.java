/*
 * Lists point-earning tasks; each row shows the task name, its bonus as "+N", and either an arrow
 * or a claim button. Tapping a claimable button sends a claim through
 * PersonalApis.getReceivePoints. A reply with status 101 shows the gain dialog, marks the task as
 * claimed and passes the button to the listener set with setClickListener. The task list is the
 * one handed to the constructor, not a copy, so marking a task claimed also changes the caller's
 * object. Each ViewHolder records the task it currently shows, so late network callbacks can tell
 * whether their row has been reused.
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

public class TaskAdapter extends BaseAdapter{
	ArrayList<PointsLevelBean.PointsTask> mPointsBeans;
	private LayoutInflater inflater;
	private Context context;
	public TaskAdapter(Context context,ArrayList<PointsLevelBean.PointsTask> pointsBeans) {
		inflater=LayoutInflater.from(context);
		this.context = context;
		mPointsBeans=pointsBeans;
	}
	@Override
	public int getCount() {
		
		// A null list yields no rows.
		return mPointsBeans==null?0:mPointsBeans.size();
	}
	@Override
	public Object getItem(int arg0) {
		
		return mPointsBeans.get(arg0);
	}
	@Override
	public long getItemId(int position) {
		
		return position;
	}
	public void setClickListener(View.OnClickListener clickListener){
		this.clickListener=clickListener;
	}
	/**
	 * Called only after a successful claim, with the claim button whose tag holds the task's bonus
	 * points.
	 */
	private View.OnClickListener clickListener;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.task_item_layout, null);
			holder.taskNameTextView=(TextView)convertView.findViewById(R.id.title_textview);
			holder.pointValueTextView=(TextView)convertView.findViewById(R.id.add_points_value_textview);
			holder.getTextView=(TextView)convertView.findViewById(R.id.get_and_arrow_texview);
			holder.arrawTextView=(TextView)convertView.findViewById(R.id.arrow_texview);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		final PointsLevelBean.PointsTask pointsTask=mPointsBeans.get(position);
		// Compared by identity in the callbacks below; when the recycled row has been bound to
		// another task, the callbacks leave the button alone.
		holder.task=pointsTask;
		final ViewHolder boundHolder=holder;
		holder.taskNameTextView.setText(pointsTask.getTaskName());
		holder.pointValueTextView.setText("+"+pointsTask.getBonusPoints());
		final TextView getTextView=holder.getTextView;
		// A finished task shows the button instead of the arrow: "领取" and enabled when
		// getIsGetPoints is 0, "已领取" and disabled for any other value. An unfinished task hides
		// the button and shows the arrow.
		if(pointsTask.getIsFinishedTask()==1){
			getTextView.setVisibility(View.VISIBLE);
			holder.arrawTextView.setVisibility(View.GONE);
			if(pointsTask.getIsGetPoints()==0){
				getTextView.setText("领取");
				getTextView.setTextColor(context.getResources().getColor(R.color.white));
				getTextView.setEnabled(true);
				getTextView.setBackgroundResource(R.drawable.get_shape);
			}else{
				getTextView.setText("已领取");
				getTextView.setTextColor(context.getResources().getColor(R.color.text_qianhui));
				getTextView.setEnabled(false);
				getTextView.setBackgroundResource(R.drawable.unclaimed_shape);
			}
		}else{
			getTextView.setVisibility(View.GONE);
			holder.arrawTextView.setVisibility(View.VISIBLE);
			getTextView.setText("");
			getTextView.setEnabled(false);
		}
		// The listener is replaced on every bind, so a tap always claims the task currently shown
		// in this row.
		getTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button is disabled at once so a second tap cannot send a second claim while
				// the request is pending. It is enabled again when the request ends, unless the
				// claim succeeded.
				getTextView.setEnabled(false);
				PersonalApis.getReceivePoints(context, StorageUtil.getToken(context), String.valueOf(pointsTask.getBonusPoints()),
						String.valueOf(pointsTask.getTaskId()), "1", new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (boundHolder.task==pointsTask) {
							getTextView.setEnabled(true);
						}
						ToastUtil.showToastMessage(context, "你的网络不给力，请稍后重试");
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// On success the button is re-enabled first and disabled again only for
						// status 101, so a null body, a failed parse or any other status leaves it
						// tappable.
						if (boundHolder.task==pointsTask) {
							getTextView.setEnabled(true);
						}
						if (arg0 !=null) {
							String result=arg0.result;
							PointsLevelBean bean=JSON.parseObject(result, PointsLevelBean.class);
							if (bean !=null) {
								// Only status 101 counts as a successful claim. Any other status
								// shows the server's resultdes message.
								if (bean.getStatus()==101) {
									GainPointsDialog.showSignDialog(context,pointsTask.getBonusPoints());
									// Updating the model lets a later getView bind this task as
									// claimed, even if this view now shows another task.
									pointsTask.setIsGetPoints(1);
									// The view is changed only while it still shows this task.
									if (boundHolder.task==pointsTask) {
										getTextView.setEnabled(false);
										getTextView.setText("已领取");
										getTextView.setTextColor(context.getResources().getColor(R.color.text_qianhui));
										getTextView.setBackgroundResource(R.drawable.unclaimed_shape);
									}
									getTextView.setTag(pointsTask.getBonusPoints());
									clickListener.onClick(getTextView);
								}else {
									ToastUtil.showToastMessage(context, bean.getResultdes());
								}
							}
						}
					}
				});
			}
		});
		return convertView;
	}
	class ViewHolder{
		TextView taskNameTextView;
		TextView pointValueTextView;
		TextView getTextView;
		TextView arrawTextView;
		PointsLevelBean.PointsTask task;
	}
}
