/*
 * Renders the ordered stations of one bus line as list rows and overlays live bus positions, the
 * selected station, the user's own station and boarding and drop-off reminder markers. loadBusStep
 * fills the station list, reads both stored reminders through DatabaseApi and decides whether the
 * user is riding. loadNearByMapBus then supplies live buses, which getView matches to rows by
 * station GPS number. Selection, my-location and riding state are fields shared by getView,
 * onClick and the setters, and onClick, setMyLocation, updateAlarm and both load methods end with
 * a redraw. myNotifyDataSetChanged reads the LineBean, so setMyLocation and updateAlarm need
 * loadBusStep to have run first.
 */
package com.gallerel.chengdu.bashi.dzzp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.dzzp.R;
import com.gallerel.chengdu.bashi.dzzp.apis.DatabaseApi;
import com.gallerel.chengdu.bashi.dzzp.bean.RemindStep;
import com.gallerel.chengdu.tool.db.Remind;
import com.gallerel.chengdu.tool.enity.LineBean;
import com.gallerel.chengdu.tool.enity.MapBusRealDataResponse.MapBusRealData;
import com.gallerel.chengdu.tool.enity.StationBean;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交单独站点Adapter
 */
public class BusStepAdapter extends AbstractAdapter implements
		OnClickListener {

	/**
	 * Sentinel for mList_remind_num meaning no row matched my location; on any list shorter than
	 * 10000 rows it keeps drop-off markers hidden and makes getRemindSteps return an empty list.
	 */
	private static final int IS_NOT_MYLOCATION = 10000;
	private List<StationBean> mList = new ArrayList<StationBean>();
	private OnBusStepClick mStepClick;
	private OnClickListener mStepViaClick;
	private Remind mRemind_On;
	private String mSelectedName;
	private String mSelectedGPSNum;
	private String myLocation;
	private String myLocationgGPSNum;
	/**
	 * Row of the user's location: set by setMyList_remind_num to the first row with that name, and
	 * by getView when the selection equals my location. Drop-off markers go on rows after it, and
	 * getRemindSteps starts here.
	 */
	private int mList_remind_num = IS_NOT_MYLOCATION; // 是否当前位置
	private List<MapBusRealData> mViaList = new ArrayList<MapBusRealData>();
	/**
	 * Nearest live bus: loadNearByMapBus sets it to the closest bus of each new batch, and getView
	 * may replace it with a closer one while drawing rows.
	 */
	private MapBusRealData save_OnCk_pop;
	private OnClickListener mOFF_Remind_switch;
	/**
	 * True while the user is riding; loadBusStep sets it from the stored drop-off reminder, and
	 * callers can set it through setIsGetInBus.
	 */
	private boolean isGetInBus = false;
	private ItemViewHandler itemViewHandler;

	private LineBean mBus;

	private int mBuslineType;

	private Context mContext;

	private int SelectColor;

	/**
	 * Token read once at construction and used by getOff_Remind, whereas getRemind reads the token
	 * again on each call.
	 */
	private String tuimeiName;

	private Remind off_Remind;

	private String lineName;

	/**
	 * Station name of the stored drop-off reminder; null or empty means there is none, and every
	 * later row then gets the remind_on icon.
	 */
	private String remind_Platform_Name = "";

	private boolean isPeopleIn = false;

	private MapBusRealData mVi = null;

	public BusStepAdapter(Context context, String linename) {
		super(context);
		mContext = context;
		// Removes every 路, so 5路 becomes 5; this form keys the drop-off query and the line match
		// in updateAlarm.
		lineName = linename.replaceAll("路", "");
		mBuslineType = 0;
		SelectColor = context.getResources().getColor(
				R.color.windown_title_color);
		tuimeiName = StorageUtil.getToken(mContext);
	}

	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	public StationBean getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		StationBean step = getItem(position);
		// Live bus whose current station GPS number matches this row, or null.
		MapBusRealData via = getMapBusStepVia(step.getGPSNum());
		HolderView holder;

		// Rows are recycled, so a reused row keeps whatever the previous row set unless a branch
		// below overwrites it.
		if (convertView == null) {
			holder = new HolderView();

			convertView = mInflater.inflate(R.layout.item_bus_step_layout, null);

			holder.stepName = (TextView) convertView
					.findViewById(R.id.item_bus_step_name);
			holder.stepIndex = (TextView) convertView
					.findViewById(R.id.item_bus_step_center);
			holder.rightLayout = (RelativeLayout) convertView
					.findViewById(R.id.item_bus_step_right_layout);
			holder.stepDistance = (TextView) convertView
					.findViewById(R.id.item_bus_step_right_distance);
			holder.stepTime = (TextView) convertView
					.findViewById(R.id.item_bus_step_right_time);
			holder.textView_state = (TextView) convertView
					.findViewById(R.id.item_bus_step_right_icon_state);
			//  这里是上车提醒
			holder.remind_getTo_bus_state = (TextView) convertView
					.findViewById(R.id.remind_getTo_bus_state);
			//  这里是下车提醒
			holder.remind_state = (TextView) convertView
					.findViewById(R.id.remind_state);

			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		holder.rightLayout.setOnClickListener(mStepViaClick);
		// 上车
		holder.remind_getTo_bus_state.setOnClickListener(mOFF_Remind_switch);
		
		// The host styles the drop-off marker first; the riding block further down can override
		// its visibility and background.
		if(itemViewHandler!=null){
			itemViewHandler.handleView(holder.remind_state, getItem(position), position);
		}
		
		// 上车状态报警显示
		if (via != null && !"-1".equals(via.getArriveTime()) && !isGetInBus) {

			// Reached only when a bus is at this station, its arrival time is not "-1" and the
			// user is not riding; the row index is stored on the bus, and the bus becomes the
			// panel's tag for the click listener.
			holder.rightLayout.setVisibility(View.VISIBLE);
			via.setLineViewNuber(position);
			holder.rightLayout.setTag(via);

			// 计算下车状态时间最小值
			if (save_OnCk_pop == null) {
				// Tracks the nearest bus across rows: if the saved distance is 5 and this bus is
				// at 3, this bus replaces it. A distance of 0 on either side leaves the saved bus
				// as it is, and a non-numeric distance makes parseInt throw.
				setSave_OnCk_pop(via);
			} else if (Integer.parseInt(save_OnCk_pop.getLineDist()) > 0
					&& Integer.parseInt(via.getLineDist()) > 0) {
				// 判断当前车距离车站的距离 所存储的距离
				if (Integer.parseInt(save_OnCk_pop.getLineDist()) > Integer
						.parseInt(via.getLineDist())) {
					setSave_OnCk_pop(via);
				}
			}

			// The icon carries the reminder mark only when the boarding reminder's longitude field
			// equals this bus's number.
			if (mRemind_On != null) {
				// 对比当前车牌标记等于车牌
				if (mRemind_On.getLongitude().equals(via.getBusNum())) {
					holder.textView_state
							.setBackgroundResource(R.drawable.ic_bus_icon_3_remind);
				} else {
					holder.textView_state
							.setBackgroundResource(R.drawable.ic_bus_icon_3);
				}
			} else {
				holder.textView_state
						.setBackgroundResource(R.drawable.ic_bus_icon_3);
			}
			if (via != null) {
				// Distance "0" means the bus is at this stop and shows a fixed string; any other
				// value is shown as a stop count. Both cases show the arrival minutes.
				if (via.getLineDist().equals("0")) {
					holder.stepDistance
							.setText(R.string.bussetAdater_bus_standing_0);
					holder.stepTime.setText("约" + via.getArriveTime() + "分钟");
				} else {
					holder.stepDistance.setText("距" + via.getLineDist() + "站");
					holder.stepTime.setText("约" + via.getArriveTime() + "分钟");
				}
				// 如果当前点为第一段循环的最后一个点的时候，隐藏显示的车辆
				if (getLineType() == 3 && getCount() - 1 == position) {
					holder.rightLayout.setVisibility(View.GONE);
				}
			}
		} else {
			holder.rightLayout.setVisibility(View.GONE);
		}

		// Runs after the bus block, so without a boarding reminder every row, recycled ones
		// included, gets the plain icon.
		if (mRemind_On == null) {
			holder.textView_state
					.setBackgroundResource(R.drawable.ic_bus_icon_3);
		}

		// 判断当前车站是否被选中
		if (!StringUtils.isEmpty(mSelectedName)
				&& mSelectedName.equals(step.getStationName())) {
			// A row counts as selected only when both name and GPS number match; a row with the
			// same name but another GPS number is drawn normally. The label is position plus one,
			// so row 0 shows 1.
			if (!StringUtils.isEmpty(mSelectedGPSNum)
					&& mSelectedGPSNum.equals(step.getGPSNum())) {
				holder.stepName.setTextColor(SelectColor);
				holder.stepIndex.setText(String.valueOf(position + 1));
				holder.stepIndex
						.setBackgroundResource(R.drawable.ic_step_mark_sel);
			} else {
				holder.stepIndex
						.setBackgroundResource(R.drawable.ic_step_mark_nor);
				holder.stepName.setTextColor(Color.BLACK);
				holder.stepIndex.setText(String.valueOf(position + 1));
			}

		} else {
			holder.stepIndex.setBackgroundResource(R.drawable.ic_step_mark_nor);
			holder.stepName.setTextColor(Color.BLACK);
			holder.stepIndex.setText(String.valueOf(position + 1));
		}
		
		// The location row is matched by name only and shows a flag in place of its number. The
		// my_sel flag is used only when the selection is also my location, and only in that case
		// is this row recorded as mList_remind_num.
		if (myLocation != null) {
			// 我的地点旗子
			// 判断当前位置是否等于myLocation，如果为真  更换数组标志
			if (myLocation.equals(step.getStationName())) {
				// Reset when myLocation is null or a new list is loaded. Once any row matches, it
				// stays true even for later rows that don't.
				isPeopleIn = true;
				// 判断如果 上车(myLocation)同时 也是 用户单独选择的此站点，颜色也一样更换和有时分别记录依然用myLocation坐标会更准确
				if (mSelectedName != null
						&& mSelectedName.equals(myLocation)
						&& mSelectedGPSNum != null
						&& mSelectedGPSNum
								.equals(myLocationgGPSNum)) {
					
					mList_remind_num = position;
					
					holder.stepIndex
							.setBackgroundResource(R.drawable.ic_step_mark_my_sel);
				} else {

					holder.stepIndex
							.setBackgroundResource(R.drawable.ic_step_mark_my_nor);
				}
				holder.stepIndex.setText("");

				// 判断当前车站是否被选中
				if (!StringUtils.isEmpty(mSelectedName)
						&& mSelectedName.equals(step.getStationName())) {
					if (!StringUtils.isEmpty(mSelectedGPSNum)
							&& mSelectedGPSNum.equals(step.getGPSNum())) {
						holder.stepName.setTextColor(SelectColor);
					} else {
						holder.stepName.setTextColor(Color.BLACK);
					}
				} else {
					holder.stepName.setTextColor(Color.BLACK);
				}

				// 如果上车了，上车辅助提醒显示，没有就不显示,
				if (mBus.getInRunTime() == 1) {
					// 环线的最后一站不显示上下车提醒
					if (getLineType() == 3 && getCount() - 1 == position) {
						// Riding helpers appear only when the line's run-time flag is 1, and not
						// on the last row of a type 3 line.
						holder.remind_getTo_bus_state.setVisibility(View.GONE);
						holder.remind_state.setVisibility(View.GONE);
					} else {
						// Made visible even when the bus block hid it, so the riding status has
						// somewhere to show.
						holder.rightLayout.setVisibility(View.VISIBLE);
						holder.remind_getTo_bus_state
								.setVisibility(View.VISIBLE);

						// 如果手动操作我的上车
						if (isGetInBus == true) {
							holder.remind_getTo_bus_state
									.setBackgroundResource(R.drawable.getin_bus);
							holder.stepDistance.setText("乘坐中");
						} else {
							// 后台自动判断
							if (via != null && via.getLineDist().equals("0")) {
								// When not riding, the boarding prompt appears only if a bus is at
								// distance 0 here; otherwise the panel becomes INVISIBLE and keeps
								// its space.
								holder.stepDistance.setText("请上车");
							} else {
								// 隐藏上车提醒
								holder.rightLayout
										.setVisibility(View.INVISIBLE);
							}
							holder.remind_getTo_bus_state
									.setBackgroundResource(R.drawable.getoff_bus);
						}
					}
				} else {
					holder.remind_getTo_bus_state.setVisibility(View.GONE);
				}
			} else {
				holder.remind_getTo_bus_state.setVisibility(View.GONE);
			}
		} else {
			// With no location set, no row counts as the user's stop.
			isPeopleIn = false;
			holder.remind_getTo_bus_state.setVisibility(View.GONE);
		}

		// 如果位置是下标大于提醒位置 并且 上车
		// 相反：就应该隐藏
		if (position > mList_remind_num && isGetInBus == true) {
			// Shown only on rows after the location row while riding; the stored drop-off station
			// gets remind_off and every other row gets remind_on.
			holder.remind_state.setVisibility(View.VISIBLE);
			if (remind_Platform_Name != null
					&& !remind_Platform_Name.equals("")) {
				if (remind_Platform_Name.equals(step.getStationName())) {
					holder.remind_state.setBackgroundResource(R.drawable.remind_off);
				} else {
					holder.remind_state.setBackgroundResource(R.drawable.remind_on);
				}
			} else {
				holder.remind_state.setBackgroundResource(R.drawable.remind_on);
			}

		} else {
			holder.remind_state.setVisibility(View.GONE);
		}

		// Name and number both carry the station as their tag so that onClick can read it back.
		holder.stepName.setTag(step);
		holder.stepName.setText(step.getStationName());
		holder.stepName.setOnClickListener(this);

		holder.stepIndex.setTag(step);
		holder.stepIndex.setOnClickListener(this);

		return convertView;
	}

	@Override
	public void onClick(View v) {

		// Only station-tagged views react. The selection is stored before the listener runs, so a
		// listener calling getSelelctIdx already sees it.
		if (v.getTag() instanceof StationBean) {
			StationBean step = (StationBean) v.getTag();
			mSelectedName = step.getStationName();
			mSelectedGPSNum = step.getGPSNum();

			if (mStepClick != null) {
				mStepClick.onClick(step);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Does not redraw; the new selection appears on the next refresh.
	 */
	public void setSelectName(String name, String gpsNum) {

		mSelectedName = name;
		mSelectedGPSNum = gpsNum;
	}

	static class HolderView {
		RelativeLayout rightLayout;
		TextView stepName;
		TextView stepIndex;
		TextView stepTime;
		TextView stepDistance;
		TextView textView_state;
		TextView remind_getTo_bus_state;
		TextView remind_state;

	}

	public interface OnBusStepClick {

		void onClick(StationBean step);
	}

	public void setMapBusStepViaClick(OnClickListener click) {

		mStepViaClick = click;
	}

	public void setMapBusStepClick(OnBusStepClick click) {

		mStepClick = click;
	}

	public void setOff_Remind_Switch(OnClickListener clickListener) {

		mOFF_Remind_switch = clickListener;
	}
	
	public void setOff_Remind(ItemViewHandler clickListener) {

		itemViewHandler = clickListener;
	}

	public boolean getIsPeople() {

		return isPeopleIn;
	}

	public void setIsGetInBus(boolean b) {

		isGetInBus = b;
	}

	public boolean getIsGetInBus() {

		return isGetInBus;
	}

	public String getLineName() {

		return lineName;
	}

	public MapBusRealData getSave_OnCk_pop() {

		return save_OnCk_pop;
	}

	public void setSave_OnCk_pop(MapBusRealData save_OnCk_pop) {

		this.save_OnCk_pop = save_OnCk_pop;
	}

	public int getMList_remind_num() {

		return mList_remind_num;
	}

	public String getRemind_Platform_Name() {

		return remind_Platform_Name;
	}

	public void setRemind_Platform_Name(String remind_Platform_Name) {

		this.remind_Platform_Name = remind_Platform_Name;
	}

	public void setRemind(Remind remind) {

		this.mRemind_On = remind;
	}

	/**
	 * Index of my location, or of the selection when no location is set, matched by name and GPS
	 * number; a miss gives 0, the first row, not -1.
	 */
	public int getMylocationIndex() {
		int index = 0;
		if (myLocation != null) {
			index = getStepIndex(myLocation, myLocationgGPSNum);
			index = index < 0 ? 0 : index;
		} else {
			index = getStepIndex(mSelectedName, mSelectedGPSNum);
			index = index < 0 ? 0 : index;
		}
		return index;
	}

	/**
	 * Matches by name only, so if names repeat the first row wins.
	 */
	public StationBean getSelectedStep() {
		if (mSelectedName != null) {
			for (StationBean step : mList) {
				if (step.getStationName().equals(mSelectedName)) {
					return step;
					
				}
			}
		}

		return null;
	}

	/**
	 * Needs both a non-empty name and a GPS number: a name match with an empty GPS number, or an
	 * empty name, gives -1.
	 */
	private int getStepIndex(String stepName, String gpsNum) {
		if (!StringUtils.isEmpty(stepName)) {
			int i = 0;
			int size = mList.size();
			for (; i < size; i++) {
				StationBean step = mList.get(i);
				if (stepName.equals(step.getStationName())) {
					if (!StringUtils.isEmpty(gpsNum)) {
						if (gpsNum.equals(step.getGPSNum())) {
							return i;
						}
					}
				}
			}
		}

		return -1;
	}

	public String getMyLocationGpsNum() {
		return myLocationgGPSNum;
	}

	public int getLineType() {
		return mBuslineType;
	}

	public void setLineType(int type) {
		mBuslineType = type;
	}

	public void switchStation() {
		// Swaps direction 1 and 2: 1 becomes 2 and 2 becomes 1, while 0 becomes 1 and 3 becomes 2.
		mBuslineType = mBuslineType % 2 + 1;
	}

	public List<RemindStep> getRemindSteps() {
		// Lists the stations from the location row to the end only while riding; with the start
		// still at 10000 on a shorter list the loop does not run.
		List<RemindStep> steps = new ArrayList<RemindStep>();
		if (mList != null && isGetInBus) {
			for (int i = mList_remind_num; i < mList.size(); i++) {
				StationBean step = mList.get(i);
				RemindStep rStep = new RemindStep();
				rStep.setGps_num(step.getGPSNum());
				rStep.setLat(step.getLatitude());
				rStep.setLng(step.getLongitude());
				rStep.setName(step.getStationName());
				steps.add(rStep);
			}
			return steps;
		} else {
			return steps;
		}

	}

	/**
	 * @Title: myNotifyDataSetChanged
	 * @Description: 升级调动
	 */
	public void myNotifyDataSetChanged() {
		// Re-reads the boarding reminder before redrawing; this reads mBus, which loadBusStep
		// sets.
		getRemind();
		notifyDataSetChanged();
	}

	// 上车提醒
	private void getRemind() {

		// Type "1" reminder, looked up by the LineBean's line name and the current token.
		mRemind_On = DatabaseApi.getDatabaseApi().queryRemind(
				mBus.getLineName(), StorageUtil.getToken(mContext), "1");
	}

	private void getOff_Remind() {

		// Type "2" reminder, keyed by the stripped line name and the token read at construction;
		// if none is found, remind_Platform_Name keeps its old value.
		off_Remind = DatabaseApi.getDatabaseApi().queryRemind(lineName,
				tuimeiName, "2");

		if (off_Remind != null) {
			remind_Platform_Name = off_Remind.getStep();
		}
	}

	public void updateAlarm(Remind remind) {
		// Only a reminder for this line and direction whose station is the pending drop-off
		// station is used up: the drop-off name is cleared, and that station becomes my location
		// with the reminder's longitude value as its GPS number. The redraw runs in every case,
		// even for null.
		if (remind != null) {
			if (remind.getLine().equals(lineName)
					&& remind.getLineType() == getLineType()) {
				if (remind.getStep().equals(remind_Platform_Name)) {
					setRemind_Platform_Name(null);
					// 以提醒站点作为我的位置
					setMyLocation(remind.getStep(), remind.getLongitude());
					off_Remind = null;
				}
			}
		}
		myNotifyDataSetChanged();
	}

	/**
	 * Also selects the station, so getView draws the my_sel flag and records this row.
	 */
	public void setMyLocation(String my, String gpsNum) {
		myLocation = my;
		mSelectedName = my;
		mSelectedGPSNum = gpsNum;
		myLocationgGPSNum = gpsNum;
		// 遍历列表比对我所在位置
		setMyList_remind_num();
	}

	public String getMyLocation() {
		return myLocation;
	}

	// 遍历列表比对我所在位置
	public void setMyList_remind_num() {

		// The first name match wins; if nothing matches, mList_remind_num keeps its previous
		// value. myLocation must be non-null here.
		for (int i = 0; i < mList.size(); i++) {
			if (myLocation.equals(mList.get(i).getStationName())) {
				mList_remind_num = i;
				break;
			}
		}
		myNotifyDataSetChanged();
	}

	public void loadBusStep(ArrayList<StationBean> list, int type,
			LineBean mBus) {
		// A null or empty list is ignored and all previous state is kept.
		if (list == null || list.isEmpty())
			return;

		this.mBus = mBus;
		mList.clear();
		for (StationBean station : list) {
			mList.add(station);
		}
		mBuslineType = type;
		isPeopleIn = getMyLocationStep() != null;
		// If my location is not on this list, the last station is selected by default.
		if (getStepIndex(myLocation, myLocationgGPSNum) < 0) {
			mSelectedName = mList.get(mList.size() - 1).getStationName();
			mSelectedGPSNum = mList.get(mList.size() - 1).getGPSNum();
		}

		// Live buses from the previous list are dropped until loadNearByMapBus supplies new ones.
		if (mViaList != null) {
			mViaList.clear();
		}
		getRemind();
		getOff_Remind();

		// 查询乘车线路
		if (off_Remind != null) {
			// The user counts as riding only if a drop-off reminder exists for the same line type
			// as this list.
			int remind_off_lineType = off_Remind.getLineType();
			if (remind_off_lineType == getLineType()) {
				setIsGetInBus(true);
			} else {
				setIsGetInBus(false);
			}
		} else {
			setIsGetInBus(false);
		}

		notifyDataSetChanged();
	}

	public int getSelelctIdx() {
		return getStepIndex(mSelectedName, mSelectedGPSNum);
	}

	public void clearVias() {
		if (mViaList != null) {
			mViaList.clear();
		}
	}

	public StationBean getMyLocationStep() {
		if (myLocation != null) {
			for (StationBean step : mList) {
				if (step.getStationName().equals(myLocation)) {
					return step;
					
				}
			}
		}
		return null;
	}
	
	/**
	 * @Title: loadNearByMapBus
	 * @Description: 设置数据
	 * @param list
	 */
	public void loadNearByMapBus(List<MapBusRealData> list, boolean isExsitBus) {

		// Replaces all live buses; a null list only clears them and skips the redraw.
		mViaList.clear();
		mVi = null;
		if (list != null) {
			for (MapBusRealData station : list) {
				mViaList.add(station);
			}

			if (mViaList != null) {
				for (int i = 0; i < mViaList.size(); i++) {
					MapBusRealData mVia = mViaList.get(i);
					// Unlike getView, a distance of 0 qualifies here. mVi is reset on each call,
					// so the result is the nearest bus in the list just loaded.
					if (Integer.parseInt(mVia.getLineDist()) >= 0) {
						if (mVi == null) {
							mVi = mVia;
						} else {
							// 判断当前车距离车站的距离 所存储的距离
							if (Integer.parseInt(mVi.getLineDist()) > Integer
									.parseInt(mVia.getLineDist())) {
								mVi = mVia;
							}
						}
					}
				}
				// If no bus has a distance of 0 or more, including an empty list, the saved
				// nearest bus becomes null.
				setSave_OnCk_pop(mVi);
			}

			notifyDataSetChanged();
		}
	}

	public MapBusRealData getMapBusStepVia(String name) {

		// Matched by current station GPS number; if several buses share a stop, the first one in
		// the list wins.
		for (MapBusRealData via : mViaList) {
			if (name.equals(via.getCurrentStationGPS())) {
				return via;
			}
		}
		return null;
	}

	public StationBean getStep(String name) {
		if (name != null) {
			for (StationBean step : mList) {
				if (step.getStationName().equals(name)) {
					return step;
				}
			}
		}

		return null;
	}

	/**
	 * 到我上车止，不包含换乘情况
	 * <P>
	 * Title getMapShowList
	 * <P>
	 * Description
	 * 
	 * @return List<MapBusRealData>
	 */
	public List<MapBusRealData> getMapShowList() {
		// Keeps buses at or before my stop: with my stop at row 5, buses at rows 2 and 7 leave
		// only the first. With no location myIndex is -1, so only buses whose station is not
		// found, also -1, are kept.
		int myIndex = getStepIndex(myLocation, myLocationgGPSNum);
		List<MapBusRealData> out = new ArrayList<MapBusRealData>();
		for (MapBusRealData via : mViaList) {
			int current = getStepIndex(via.getCurrentStation(),
					via.getCurrentStationGPS());
			if (current <= myIndex) {
				out.add(via);
			}
		}
		return out;
	}

	/**
	 * Lets the host style each row's drop-off marker; getView calls it before its own drawing
	 * logic.
	 */
	public static interface ItemViewHandler{

		void handleView(View v, StationBean step, int position);
	}
}
