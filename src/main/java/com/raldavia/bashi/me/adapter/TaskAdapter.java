/*
 * Shows a list of point-earning tasks and lets the user claim the points of finished ones. Each
 * row marks its task finished or not; for finished tasks a button reads 领取 while unclaimed and 已领取
 * afterwards. Tapping the button sends a claim request. On a success status the adapter adds the
 * bonus to the points text view and lowers its count of unclaimed tasks, hiding the red dot at
 * zero. updateMainUI and setmUngetTaskPoints supply that outside view state and must be called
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
import com.gallerel.chengdu.tool.enity.PointsLevelBean.PointsTask;
import com.gallerel.chengdu.tool.http.PointsDataRequest;
import com.gallerel.chengdu.tool.utils.StorageUtil;
import com.gallerel.chengdu.tool.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class TaskAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context ;
	private TextView mCurrentPointsTextView ;
	private ImageView mRedPointsImageView ;
	private int mUngetTaskPoints;
	ArrayList<PointsTask> mPointsBeans ;
	
	public TaskAdapter(Context context,ArrayList<PointsTask> pointsbeans){
		inflater = LayoutInflater.from(context);
		this.context = context;
		// The caller's list is held directly rather than copied, so claim flags set on its tasks
		// are seen by the caller and by later binds.
		this.mPointsBeans = pointsbeans ;
	}
	
	/**
	 * Both views belong to the surrounding screen; the success callback reads and writes them, so
	 * they must be set before any claim completes.
	 */
	public void updateMainUI(TextView mCurrentPointsTextView, ImageView mRedPointsImageView){
		this.mCurrentPointsTextView = mCurrentPointsTextView ;
		this.mRedPointsImageView = mRedPointsImageView ;
	}
	
	/**
	 * Holds the count that each successful claim decrements; once it reaches 0 or below, the red
	 * dot is hidden.
	 */
	public void setmUngetTaskPoints(int ungetTaskPoints){
		this.mUngetTaskPoints = ungetTaskPoints;
	}
	
	
    @Override
    public int getCount() {
		return mPointsBeans == null ? 0 : mPointsBeans.size();
    }

    @Override
    public Object getItem(int index) {
    	 return mPointsBeans.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        ImageView finishedImageView;
        View topLine;
        View bottomLine;
        TextView taskNameTextView;
        TextView  pointValueTextView;
        TextView getTextView;
        TextView arrawTextView;
        /**
         * The task currently bound to this row, which callbacks compare against to tell whether
         * the recycled row still shows the task they started for.
         */
        PointsTask task;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
    	if (convertView == null) {  
    		holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.task_item_layout, null);
            holder.finishedImageView = (ImageView) convertView.findViewById(R.id.finish_ornot_imageview);
            holder.topLine = (View) convertView.findViewById(R.id.top_line);
            holder.bottomLine = (View) convertView.findViewById(R.id.bottom_line);
            holder.taskNameTextView = (TextView) convertView.findViewById(R.id.title_textview) ;
            holder.pointValueTextView = (TextView) convertView.findViewById(R.id.add_points_value_textview) ;
            holder.getTextView = (TextView) convertView.findViewById(R.id.get_and_arrow_texview) ;
            holder.arrawTextView = (TextView) convertView.findViewById(R.id.arrow_texview) ;
            convertView.setTag(holder); 
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }
    	
    	final PointsTask pointsTask = mPointsBeans.get(position);
    	// Recording the task in the holder lets the async callbacks below check it against their
    	// own task before touching this row.
    	holder.task = pointsTask;
    	final ViewHolder boundHolder = holder;
    	holder.taskNameTextView.setText(pointsTask.getTaskName());
    	holder.pointValueTextView.setText("+"+pointsTask.getBonusPoints());
    	// Connector lines are hidden above the first row and below the last, e.g. with three
    	// tasks, row 0 lacks its top line and row 2 its bottom line.
    	if (position == 0){
        	holder.topLine.setVisibility(View.INVISIBLE);
        }else{
        	holder.topLine.setVisibility(View.VISIBLE);
        }
    	
    	if (position == mPointsBeans.size() - 1){
        	holder.bottomLine.setVisibility(View.INVISIBLE);
        }else{
        	holder.bottomLine.setVisibility(View.VISIBLE);
        }
    	
        final TextView getTextView = holder.getTextView ;
        // Finished tasks show the claim button instead of the arrow, and it is enabled only while
        // getIsGetPoints is 0; unfinished tasks hide, clear and disable the button.
        if(pointsTask.getIsFinishedTask() == 1){//已完成
        	    	
        	holder.finishedImageView.setImageResource(R.drawable.finished_task);
        	getTextView.setVisibility(View.VISIBLE);
        	holder.arrawTextView.setVisibility(View.GONE);
        	if(pointsTask.getIsGetPoints() == 0){//还未领取积分
        		getTextView.setText("领取");
        		getTextView.setTextColor(context.getResources().getColor(R.color.orange));
        		getTextView.setEnabled(true);
        		getTextView.setBackgroundResource(R.drawable.get_shape);

        	}else{
        		getTextView.setText("已领取");
        		getTextView.setTextColor(context.getResources().getColor(R.color.gray));
        		getTextView.setEnabled(false);
        		getTextView.setBackgroundResource(R.drawable.unclaimed_shape);
        	}
        }else{
        	
        	getTextView.setVisibility(View.GONE);
        	holder.arrawTextView.setVisibility(View.VISIBLE);
        	getTextView.setText("");
        	getTextView.setEnabled(false);
        	holder.finishedImageView.setImageResource(R.drawable.unfinished_task);
        
        }
        
        // A fresh listener on each bind captures this row's task, button and holder.
        getTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button is disabled at once so a second tap cannot send a duplicate claim
				// while the request is pending.
				getTextView.setEnabled(false);
				//向服务器请求领取积分
				PointsDataRequest.getReceivePoints(StorageUtil.getToken(context), String.valueOf(pointsTask.getBonusPoints()), String.valueOf(pointsTask.getTaskId()), "1", new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// The button is re-enabled only if the recycled row still shows this task,
						// so a failure does not enable a button now bound to another task.
						if (boundHolder.task == pointsTask) {
							getTextView.setEnabled(true);
						}
						ToastUtil.showToastMessage(context,"领取积分失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Re-enabling first leaves the button usable when the server answers with
						// a non-success status; the success branch below disables it again.
						if (boundHolder.task == pointsTask) {
							getTextView.setEnabled(true);
						}
						if(responseInfo != null){
							String result = responseInfo.result ;
							PointsLevelBean plBean = JSON.parseObject(result,PointsLevelBean.class);
							if(plBean != null){
								if (plBean.getStatus() == 101) {//成功
									
									GainPointsDialog.showSignDialog(context,pointsTask.getBonusPoints());
									// A non-empty shown total must be an integer string, since
									// Integer.valueOf throws otherwise; e.g. 120 plus a bonus of 5
									// shows 125, and an empty text is left unchanged.
									String points = mCurrentPointsTextView.getText().toString() ;
									if(!TextUtils.isEmpty(points)){
										int mCurrentPoints = Integer.valueOf(points);
										mCurrentPoints = mCurrentPoints + pointsTask.getBonusPoints() ;
										mCurrentPointsTextView.setText(String.valueOf(mCurrentPoints));
									}
									// The flag is set on the shared task object, so any later bind
									// of this task renders 已领取.
									pointsTask.setIsGetPoints(1);
									// The view is changed only while it still shows this task.
									if (boundHolder.task == pointsTask) {
										getTextView.setEnabled(false);
										getTextView.setText("已领取");
										getTextView.setTextColor(context.getResources().getColor(R.color.gray));
										getTextView.setBackgroundResource(R.drawable.unclaimed_shape);
									}
					        		// Each success lowers the unclaimed count, e.g. from 1 to 0
					        		// after the last claim, which hides the red dot.
					        		mUngetTaskPoints -- ;
					        		if(mUngetTaskPoints <= 0){
					        			mRedPointsImageView.setVisibility(View.GONE);
					        		}
					        		
								}else{
									ToastUtil.showToastMessage(context,plBean.getResultdes());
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
