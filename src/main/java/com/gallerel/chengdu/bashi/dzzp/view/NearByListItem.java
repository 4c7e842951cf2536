/*
 * A list row for one bus line that shows its name, direction, service hours or alighting
 * destination, and a progress bar of bus positions, and turns taps into calls on a
 * BusListItemOnClickListener. initItem must run first, because it stores the line that
 * updateUpClock, both updateCurrentPoint overloads and onClick read. Boarding state comes from
 * Apis.isOnBus, and alarms come from reminder records looked up by line name, user token and a
 * type string of "1" or "2". Tapping the line area or the progress bar flips the row between its
 * two sides with a two-stage rotation, and the shared _STATUS field records which side is showing.
 */
package com.gallerel.chengdu.bashi.dzzp.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gallerel.chengdu.bashi.dzzp.R;
import com.gallerel.chengdu.bashi.dzzp.apis.Apis;
import com.gallerel.chengdu.bashi.dzzp.apis.DatabaseApi;
import com.gallerel.chengdu.bashi.dzzp.bean.BusLineRealInfo;
import com.gallerel.chengdu.bashi.dzzp.bean.RealTimePoint;
import com.gallerel.chengdu.bashi.dzzp.bean.RemindStep;
import com.gallerel.chengdu.tool.db.Remind;
import com.gallerel.chengdu.bashi.utils.StorageUtil;

import java.util.List;

public class NearByListItem extends LinearLayout implements View.OnClickListener {
	/**
	 * Side currently shown. It starts as Normal and changes only in SwapViews.run; applyRotation
	 * reads it to choose which container turns out.
	 */
	private ItemStatus _STATUS=ItemStatus.Normal;
	private TextView _busLine;
	private TextView _toStation;
	private TextView _near_or_clock;
	private View collect_container;
	private TextView _upTextView;//上车动作
	private TextView _alarmTextView;//闹钟
	private TextView _collectView;//收藏
	private View _alarmView;
	private View sub_detail_container;
	private View detail_container;
	private View lines_container;
	private View up_container;//上车 
	private LineProgressView _progressView;
	/**
	 * Null until initItem runs, and dereferenced by every update method and by onClick.
	 */
	private BusLineRealInfo line;
	/**
	 * When this is null, every tap except the flip is ignored, and so is the out-of-service toast.
	 */
	private BusListItemOnClickListener _BusListItemOnClickListener;

	public BusLineRealInfo getBusBoardLine() {
		return line;
	}

	public ItemStatus getStatus() {
		return _STATUS;
	}
	
	public void setBusListItemOnClickListener(BusListItemOnClickListener _BusListItemOnClickListener) {
		this._BusListItemOnClickListener = _BusListItemOnClickListener;
	}

	/**
	 * Inflates the row layout into this LinearLayout and routes six containers to onClick; the
	 * text views found here are labels only.
	 */
	public NearByListItem(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.fragment_bus_item, this);
		_busLine = (TextView) findViewById(R.id.item_number);
		_toStation = (TextView) findViewById(R.id.item_to_station);
		_near_or_clock = (TextView) findViewById(R.id.item_near_or_clock);
		_upTextView = (TextView) findViewById(R.id.item_up_text);
		_alarmTextView = (TextView) findViewById(R.id.item_alarm_text);
		_collectView = (TextView) findViewById(R.id.item_collect_text);
		collect_container = findViewById(R.id.item_collect_container);
		_alarmView = findViewById(R.id.item_alarm_container);
		sub_detail_container = findViewById(R.id.item_sub_detail_container);
		detail_container = findViewById(R.id.item_detail_container);
		lines_container = findViewById(R.id.item_lines_container);
		up_container = findViewById(R.id.item_up_container);
		_progressView = (LineProgressView) findViewById(R.id.item_progress);
		_progressView.setOnClickListener(this);
		lines_container.setOnClickListener(this);
		up_container.setOnClickListener(this);
		_alarmView.setOnClickListener(this);
		collect_container.setOnClickListener(this);
		sub_detail_container.setOnClickListener(this);
	}
	
	public void initItem(BusLineRealInfo line){
		this.line = line;
		_busLine.setText(line.getLineName());
		_toStation.setText(getResources().getString(R.string.item_to_station,line.getDirection()));
		if(isInRunTime()){
			_near_or_clock.setText(getResources().getString(R.string.item_time,line.getBeginTime(),line.getEndTime()));
		}else{
			// Outside service hours, the row leaves boarding state on this line through
			// Apis.uninitAlarm and deletes the stored boarding reminder (type "1") for it.
			_near_or_clock.setText(getResources().getString(R.string.item_outruntime));
			if(Apis.isOnBus(line.getLineName(), line.getLineType())){
				//在车上令其下车
				Apis.uninitAlarm();
			}
			//删除该线路的提醒
			Remind mRemind_On = DatabaseApi.getDatabaseApi().queryRemind(line.getLineName(),StorageUtil.getToken(getContext()), "1");
			// The query matches by line name and token only, so the extra checks keep a reminder
			// whose line type differs.
			if(mRemind_On!=null&&mRemind_On.getLine().equals(line.getLineName())&&mRemind_On.getLineType()==line.getLineType()){
				DatabaseApi.getDatabaseApi().removeRemindObject(mRemind_On, StorageUtil.getToken(getContext()));
			}
		}
		
		// The collect label toggles depending on whether this line is already collected.
		if(Apis.ifBusLineCollectionExsit(line)){
			_collectView.setText(R.string.item_cancel_collect);
		}else{
			_collectView.setText(R.string.item_collect);
		}
		updateUpClock(line.getLineName());
	}
	
	/**
	 * The parameter is used only for the reminder lookup, while the on-bus test uses the stored
	 * line. There are three outcomes: on the bus gives ON with alighting labels, off the bus with
	 * a matching boarding reminder gives Working, and anything else gives Waiting.
	 */
	public void updateUpClock(String line){
		_progressView.setClock(false);
		if(Apis.isOnBus(this.line.getLineName(),this.line.getLineType())){//如果在车上
			_upTextView.setText(R.string.item_getoff_bus);
			_alarmTextView.setText(R.string.item_getoff_clock);
			_progressView.updateState(LineProgressView.ProgressViewStatus.ON);
		}else{//如果在车下 
			_upTextView.setText(R.string.item_geton_bus);
			Remind myRemind =  DatabaseApi.getDatabaseApi().queryRemind(line,StorageUtil.getToken(getContext()), "1");
			// A reminder found under this name but with another line type counts as no reminder.
			if(myRemind!=null&&myRemind.getLineType()==this.line.getLineType()){
				_alarmTextView.setText(R.string.item_cancel_geton_clock);
				_progressView.updateState(LineProgressView.ProgressViewStatus.Working);
			}else{
				_alarmTextView.setText(R.string.item_geton_clock);
				_progressView.updateState(LineProgressView.ProgressViewStatus.Waiting);
			}
			
		}
	}
	
	/**
	 * A null argument clears the bar and returns. A null bus list leaves the bar unchanged and
	 * does not redraw it.
	 */
	public void updateCurrentPoint(RealTimePoint _RealTime){
		if(_RealTime==null){
			_progressView.resetData();
			_progressView.invalidate();
			return ;
		}
		List<RealTimePoint.Point> _List=_RealTime.getBusList();
		if(_List!=null){
			// One distance per bus, in list order, for example three buses give a three-element
			// array.
			int[] args=new int[_List.size()];
			Remind mRemind_On = DatabaseApi.getDatabaseApi().queryRemind(line.getLineName(),StorageUtil.getToken(getContext()), "1");
			int alarmIndex = 0;
			for(int i=0;i<_List.size();i++){
				RealTimePoint.Point mPoint = _List.get(i);
				args[i]=mPoint.getLineDist();
				// alarmIndex ends as the last bus whose number, as a string, equals the reminder's
				// getLongitude value. For example, buses 12, 15 and 18 with "15" give index 1, and
				// no match leaves 0.
				if(mRemind_On!=null&&mRemind_On.getLineType()==line.getLineType()&&String.valueOf(mPoint.getBusNum()).equals(mRemind_On.getLongitude())){
					alarmIndex = i;
				}
			}
			_progressView.setProgressData(args);
			_progressView.setAlarmIndex(alarmIndex);
			_progressView.invalidate();
		}
	}
	
	/**
	 * Uses the alighting reminder (type "2"). When one exists, the bar gets the step from
	 * Apis.getOffBusStep and the text shows the reminder's step as the destination.
	 */
	public void updateCurrentPoint(){
		Remind mRemind_On = DatabaseApi.getDatabaseApi().queryRemind(line.getLineName(),StorageUtil.getToken(getContext()), "2");
		
		if(mRemind_On!=null){
			_progressView.setProgressData(true, Apis.getOffBusStep(line , mRemind_On.getStep()));
			_near_or_clock.setText(getResources().getString(R.string.item_destination,mRemind_On.getStep()));
			_alarmTextView.setText(R.string.item_cancelgetoff_clock);
		}else{
			// With no alighting reminder, the stored JSON list of steps is parsed with Gson, and
			// its size sets the bar's data.
			String nowOnStepJson= StorageUtil.getBusNowOnSteps(getContext());
			Gson _Gson=new Gson();
			List<RemindStep> mStepsList=_Gson.fromJson(nowOnStepJson, new TypeToken<List<RemindStep>>(){}.getType());
			String str = getResources().getString(R.string.item_destination,"未设定");
			SpannableStringBuilder builder = new SpannableStringBuilder(str);
			//ForegroundColorSpan 为文字前景色
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
			// Colouring starts at the prefix literal's length (5 characters) and runs to the end,
			// so when item_destination begins with that prefix only the inserted value turns red.
			builder.setSpan(redSpan, "下车闹钟：".length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			_near_or_clock.setText(builder);
			_progressView.setProgressData(mStepsList.size());
		}
		
	}

	private boolean isInRunTime(){
		return line.getInRunTime();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on the id of the tapped container; each id is wired in the constructor.
		int id = v.getId();
		if (id == R.id.item_collect_container) {
			if(_BusListItemOnClickListener!=null){
				_BusListItemOnClickListener.favarit();
			}
		} else if (id == R.id.item_alarm_container) {
			if(_BusListItemOnClickListener!=null){
				// On the bus, the alarm tap asks for an alighting clock. Off the bus outside
				// hours, it only shows a toast. Otherwise it asks for a boarding clock.
				if(Apis.isOnBus(line.getLineName(),line.getLineType())){//如果在车上
					_BusListItemOnClickListener.downClock(line);
				}else if(!isInRunTime()){//如果过了运营时间
					Toast.makeText(getContext(), getResources().getString(R.string.item_outruntime),Toast.LENGTH_SHORT).show();
				}else{//在车下且未过运营时间
					_BusListItemOnClickListener.upClock(line);
				}
			}
		} else if (id == R.id.item_sub_detail_container) {
			if(_BusListItemOnClickListener!=null){
				_BusListItemOnClickListener.detail();
			}
		} else if (id == R.id.item_lines_container) {
			// The flip starts before the listener check, so it animates even when no listener is
			// set; the progress bar branch does the same.
			applyRotation(_STATUS, 0, 90);
			if(_BusListItemOnClickListener!=null){
				_BusListItemOnClickListener.changeMode(line);
			}
		} else if (id == R.id.item_up_container) {
			if(_BusListItemOnClickListener!=null){
				// Follows the same three-way choice as the alarm tap, but calls down or upBus.
				if(Apis.isOnBus(line.getLineName(),line.getLineType())){//如果在车上
					_BusListItemOnClickListener.down(line);//下车
				}else if(!isInRunTime()){//如果过了运营时间
					Toast.makeText(getContext(), getResources().getString(R.string.item_outruntime),Toast.LENGTH_SHORT).show();
				}else{//在车下且未过运营时间
					_BusListItemOnClickListener.upBus(line);//上车
				}
			}
		} else if (id == R.id.item_progress) {
			applyRotation(_STATUS, 0, 90);
			if(_BusListItemOnClickListener!=null){
				_BusListItemOnClickListener.changeMode(line);
			}
		}

	}

	/**
	 * Flips the item between the line view and the detail view with a 3D rotation.
	 */
	public void applyRotation() {
		// Always starts from the side named by _STATUS, turning it from 0 to 90 degrees.
		applyRotation(_STATUS, 0, 90);
	}

	/**
	 * First half of the flip: the showing container turns from start to end around its own centre.
	 * For example, a 400×120 container pivots at (200, 60); the turn lasts 200 ms with
	 * acceleration, and fillAfter holds it at the end angle.
	 */
	private void applyRotation(ItemStatus position, float start, float end) {
		// Find the center of the container
		final float centerX;
		final float centerY;
		if(position==ItemStatus.Normal){
			centerX = lines_container.getWidth() / 2.0f;
			centerY = lines_container.getHeight() / 2.0f;
		}else{
			centerX = detail_container.getWidth() / 2.0f;
			centerY = detail_container.getHeight() / 2.0f;			
		}
		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true);
		rotation.setDuration(200);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		// The listener captures the side that began turning, so the swap acts on that side.
		rotation.setAnimationListener(new DisplayNextView(position));
		if(position==ItemStatus.Normal){
			lines_container.startAnimation(rotation);
		}else{
			detail_container.startAnimation(rotation);
		}
		
	}

	/**
	 * This class listens for the end of the first half of the animation. It
	 * then posts a new action that effectively swaps the views when the
	 * container is rotated 90 degrees and thus invisible.
	 */
	private final class DisplayNextView implements Animation.AnimationListener {
		private final ItemStatus mPosition;

		private DisplayNextView(ItemStatus position) {
			mPosition = position;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// post queues the swap on the view's message loop instead of running it inside the
			// animation callback.
			post(new SwapViews(mPosition));
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * This class is responsible for swapping the views and start the second
	 * half of the animation.
	 */
	private final class SwapViews implements Runnable {
		private final ItemStatus mPosition;
		public SwapViews(ItemStatus position) {
			mPosition = position;
		}

		@Override
		public void run() {
			// The pivot is taken from the container that just turned out and is then used for the
			// one turning in.
			final float centerX;
			final float centerY;
			
			if(mPosition==ItemStatus.Normal){
				centerX = lines_container.getWidth() / 2.0f;
				centerY = lines_container.getHeight() / 2.0f;
			}else{
				centerX = detail_container.getWidth() / 2.0f;
				centerY = detail_container.getHeight() / 2.0f;
			}


			// Second half: the hidden container becomes visible and turns from -90 to 0 with
			// deceleration, then _STATUS is set to the side now showing.
			if (mPosition==ItemStatus.Normal) {
				detail_container.setVisibility(View.VISIBLE);
				lines_container.setVisibility(View.GONE);
				// The line area stays unclickable while the detail side shows, and is restored
				// when flipping back.
				lines_container.setClickable(false);
				final Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0, centerX, centerY, 310.0f, false);
				rotation.setDuration(200);
				rotation.setFillAfter(true);
				rotation.setInterpolator(new DecelerateInterpolator());
				detail_container.startAnimation(rotation);
				_STATUS = ItemStatus.Detail;
			} else {
				lines_container.setVisibility(View.VISIBLE);
				detail_container.setVisibility(View.GONE);
				lines_container.setClickable(true);
				final Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0, centerX, centerY, 310.0f, false);
				rotation.setDuration(200);
				rotation.setFillAfter(true);
				rotation.setInterpolator(new DecelerateInterpolator());
				lines_container.startAnimation(rotation);
				_STATUS = ItemStatus.Normal;
			}
		}
	}
	/**
	 * Callbacks raised by row taps. All except detail and favarit receive the line held by the
	 * row.
	 */
	public interface BusListItemOnClickListener{
		//详情
		public void detail();
		//收藏
		public void favarit();
		//上车提醒
		public void upClock(BusLineRealInfo mBusBoardLine);
		//下车提醒
		public void downClock(BusLineRealInfo mBusBoardLine);
		//上车
		public void upBus(BusLineRealInfo mBusBoardLine);
		//下车
		public void down(BusLineRealInfo mBusBoardLine);
		//改变状态
		public void changeMode(BusLineRealInfo mBusBoardLine);
	}
	/**
	 * The two sides a row can show: the line view and the detail view.
	 */
	public enum ItemStatus{
		Normal,Detail;
	}
}
