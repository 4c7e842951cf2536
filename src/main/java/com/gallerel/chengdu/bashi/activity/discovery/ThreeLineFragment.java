/*
 * Shows one airport bus line: first and last departure times, the price, the start and end
 * stations written vertically, and the stations between them in a horizontal RecyclerView whose
 * items split the measured strip width. The line list comes in through newInstance and holds one
 * bean per direction, matched by LineType against the static AIRPORT_LINE_DIRECTION_TYPE, which
 * the tab selector sets to 2 for tab 0 and 1 for tab 1. Each direction change runs updateLineData,
 * which clears the views, copies the matching bean's stations and passes them to the adapter. The
 * adapter is refreshed at once, or after the next layout pass when no width is known yet. A long
 * press on the QR code image opens a dimmed popup that can save the image.
 */
package com.gallerel.chengdu.bashi.activity.discovery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.AirportLineResponse;
import com.gallerel.chengdu.bashi.bean.AriportLineStationBean;
import com.gallerel.chengdu.bashi.bean.PhoneInfoBean;
import com.gallerel.chengdu.bashi.utils.FileUtils;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.TabHostSelector;

import java.util.ArrayList;

public class ThreeLineFragment extends Fragment implements View.OnClickListener{
	
	/**
	 * Static, so every instance shares the selected direction; 2 is the tab 0 value and is
	 * restored by onDestroy and resetAirportTextViewColorAndData.
	 */
	public static int AIRPORT_LINE_DIRECTION_TYPE = 2;
	
	Context mContext;
	TextView firstTime;
	TextView lastTime;
	TextView showPrice;
	FrameLayout recyclerViewFrameLayout;
	RecyclerView mRecyclerView;
	AirportLineStationAdapter mLineStationAdapter;
	/**
	 * Full station list of the selected direction, rebuilt by each updateLineData; the adapter
	 * copies only its middle entries.
	 */
	ArrayList<AriportLineStationBean> stationList;

	/**
	 * Beans for the line, one per direction as told apart by LineType; set directly by newInstance
	 * or resetAirportTextViewColorAndData rather than through the arguments bundle.
	 */
	private ArrayList<AirportLineResponse.AriportLineBean> singleLineList;

	TextView startStationName;
	TextView endStationName;
	/**
	 * Strip width in pixels; 0 means not yet measured, and binding then falls back to the width
	 * saved by StorageUtil.
	 */
	private int mRecyclerViewWidth;
	ImageView qcCodeImageView;
	private PopupWindow popupWindow;

	private TabHostSelector mTabHostSelector;

	public static ThreeLineFragment newInstance(
			ArrayList<AirportLineResponse.AriportLineBean> list) {
		ThreeLineFragment mFragment = new ThreeLineFragment();
		// The list is kept in a field and the bundle stays empty, so the arguments carry no line
		// data.
		mFragment.singleLineList = list;
		Bundle bundle = new Bundle();
		mFragment.setArguments(bundle);
		return mFragment;
	}

	@Deprecated
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Cached so the adapter and popup code can inflate views and reach the activity window
		// through it.
		mContext = getActivity();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The same params object is given to the wrapper and to the inflated root, so the margins
		// set below are on both.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		FrameLayout fl = new FrameLayout(getActivity());
		fl.setLayoutParams(params);
		View root = LayoutInflater.from(getActivity()).inflate(
				R.layout.airport_line_menu_item_main, null);

		// 8 dp in pixels; at density 2 this is 16, giving 16 + 22 = 38 px at the sides and 16 px
		// top and bottom, the 22 being raw pixels.
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				8f, getResources().getDisplayMetrics());
		params.setMargins(margin + 22, margin, margin + 22, margin);
		root.setLayoutParams(params);
		fl.addView(root);

		return fl;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initRecyclerView();
		// The first data fill is delayed 600 ms on this thread's handler, after initView and
		// initRecyclerView have run.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				updateLineData();
			}
		}, 600);
	}

	private void initView(View view) {
		firstTime = (TextView) view
				.findViewById(R.id.airport_line_menu_item_main_firstPlayTime);
		lastTime = (TextView) view
				.findViewById(R.id.airport_line_menu_item_main_lastPlayTime);
		showPrice = (TextView) view
				.findViewById(R.id.airport_line_menu_item_showPrice);
		mRecyclerView = (RecyclerView) view
				.findViewById(R.id.airport_line_menu_item_recyclerView);
		recyclerViewFrameLayout = (FrameLayout) view
				.findViewById(R.id.airport_line_menu_item_main_recyclerViewFrameLayout);
		// Measures the strip without refreshing the adapter; the width found is stored in
		// mRecyclerViewWidth and persisted.
		setRecyclerViewWidth(recyclerViewFrameLayout, false);

		startStationName = (TextView) view
				.findViewById(R.id.ariport_line_station_item_showStartStation);
		endStationName = (TextView) view
				.findViewById(R.id.ariport_line_station_item_showEndStation);
		qcCodeImageView = (ImageView) view.findViewById(R.id.airport_line_menu_item_QRCodeImage);
		qcCodeImageView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				initPopupWindow(qcCodeImageView);
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		mTabHostSelector = (TabHostSelector) view.findViewById(R.id.tabhostselector);

		mTabHostSelector.setRadioButtonCheckedListener(new TabHostSelector.RadioButtonCheckedListener() {
			@Override
			public void OnCheckedChangeListener(int checkedId) {
				// Tab 0 maps to direction type 2 and tab 1 to type 1; any other id changes
				// nothing.
				if (checkedId == 0) {
					AIRPORT_LINE_DIRECTION_TYPE = 2;
					updateLineData();
				} else if (checkedId == 1) {
					AIRPORT_LINE_DIRECTION_TYPE = 1;
					updateLineData();
				}
			}
		});
		// Selects the first tab so the view starts on direction type 2.
		mTabHostSelector.checkItem(0);
	}

	private void initRecyclerView() {
		mLineStationAdapter = new AirportLineStationAdapter();
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
		mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setAdapter(mLineStationAdapter);
	}

	private void updateLineData() {
		// A fresh list is assigned even when the early return below is taken.
		stationList = new ArrayList<AriportLineStationBean>();
		if (singleLineList == null || singleLineList.size() <= 0) {
			return;
		}
		// Views are blanked first, so a direction with no matching bean shows empty text and an
		// empty strip.
		firstTime.setText("");
		lastTime.setText("");
		showPrice.setText("");
		startStationName.setText("");
		endStationName.setText("");
		// null while initView checks the first direction, before initRecyclerView
		if (mLineStationAdapter != null) {
			mLineStationAdapter.notifyDataSetChangedRecyclerView(stationList);
		}
		// Every bean whose LineType matches overwrites the views, so if two beans match, the last
		// one wins.
		for (int i = 0; i < singleLineList.size(); i++) {
			if (AIRPORT_LINE_DIRECTION_TYPE == singleLineList.get(i).LineType) {
				firstTime.setText(singleLineList.get(i).BeginTime);
				lastTime.setText(singleLineList.get(i).EndTime);
				showPrice.setText(singleLineList.get(i).Price);
				stationList.clear();
				stationList.addAll(singleLineList.get(i).StationList);
				// An empty station list leaves the start and end names and the adapter as
				// cleared above.
				if (stationList.size() > 0) {
					startStationName.setText(getStationName(stationList.get(0).Station));
					endStationName.setText(getStationName(stationList.get(
							stationList.size() - 1).Station));
					// Without a width, the adapter refresh waits for the next layout pass, which
					// measures the frame and then notifies; with one, it refreshes at once.
					if (mRecyclerViewWidth == 0) {
						setRecyclerViewWidth(recyclerViewFrameLayout, true);
					} else {
						mLineStationAdapter.notifyDataSetChangedRecyclerView(stationList);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onDestroy() {
		// Restores the shared default so the next instance starts on direction type 2.
		AIRPORT_LINE_DIRECTION_TYPE = 2;
		super.onDestroy();

	}

	// 添加监听RecyclerView的measureWidth
	private void setRecyclerViewWidth(final FrameLayout mFrameLayout,
			final boolean isNotify) {
		// The listener removes itself on its first callback, so each call handles one layout pass;
		// below API 16 only the removeGlobalOnLayoutListener name exists.
		final ViewTreeObserver vObserver = mFrameLayout
				.getViewTreeObserver();
		vObserver
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
						if (Build.VERSION.SDK_INT < 16) {
							mFrameLayout.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						} else {
							mFrameLayout.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						}
						mRecyclerViewWidth = mFrameLayout
								.getMeasuredWidth();
						// Only a non-zero width is persisted, so a pass that measures 0 keeps the
						// stored value for onBindViewHolder.
						if (mRecyclerViewWidth != 0) {
							StorageUtil
									.saveAirportLineRecyclerViewWidth(
											getActivity(),
											mRecyclerViewWidth);
						}
						// stationList is read when the layout fires, so the refresh uses the list
						// from the latest updateLineData.
						if (isNotify) {
							mLineStationAdapter
									.notifyDataSetChangedRecyclerView(stationList);
						}
					}
				});
	}

	/**
	 * Lays out the middle stations side by side, each with a vertical name, sharing the strip
	 * width evenly.
	 */
	class AirportLineStationAdapter extends
			RecyclerView.Adapter<AirportLineStationAdapter.MyViewHolder> {

		/**
		 * The adapter's own copy of the middle stations; only notifyDataSetChangedRecyclerView
		 * replaces its contents.
		 */
		private ArrayList<AriportLineStationBean> mMiddleStationList = new ArrayList<AriportLineStationBean>();

		public AirportLineStationAdapter() {
		}

		class MyViewHolder extends RecyclerView.ViewHolder {

			TextView mMiddleStationName;
			LinearLayout mMiddleStationLayout;

			public MyViewHolder(View view) {
				super(view);
				// The middle station's name uses the start-station id from the item layout.
				mMiddleStationName = (TextView) view
						.findViewById(R.id.ariport_line_station_item_showStartStation);
				mMiddleStationLayout = (LinearLayout) view
						.findViewById(R.id.airport_line_station_item_middleStationLayout);
			}
		}

		@Override
		public int getItemCount() {
			return mMiddleStationList.size();
		}

		@SuppressLint("NewApi")
		@Override
		public void onBindViewHolder(MyViewHolder holder, int position) {
			// Width can still be 0 if binding runs before the layout pass; the value saved by an
			// earlier measurement is used then.
			if (mRecyclerViewWidth == 0) {
				mRecyclerViewWidth = StorageUtil
						.getAirportLineRecyclerViewWidth(getActivity());
			}

			// The divisor is the middle count plus one, never zero: a 1000 px strip with 9 middle
			// stations gives 1000 / 10 = 100 px per item, and the first item gets 110 px.
			int itemWidth = mRecyclerViewWidth
					/ (mMiddleStationList.size() + 1);
			if (position == 0) {
				holder.mMiddleStationLayout
						.setLayoutParams(new LinearLayout.LayoutParams(
								itemWidth + 10, LinearLayout.LayoutParams.WRAP_CONTENT));
			} else {
				holder.mMiddleStationLayout
						.setLayoutParams(new LinearLayout.LayoutParams(
								itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			holder.mMiddleStationName.setText(getStationName(mMiddleStationList
					.get(position).Station));
		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			MyViewHolder holder = new MyViewHolder(LayoutInflater.from(
					mContext).inflate(
					R.layout.airport_line_station_item_station, parent, false));
			return holder;
		}

		// 只保留首末站之间的中间站点
		private void notifyDataSetChangedRecyclerView(
				ArrayList<AriportLineStationBean> mSigleLineStationList) {
			// Example: stations A B C D E give B C D; two or fewer give an empty strip.
			// notifyDataSetChanged runs either way, and later changes to the caller's list don't
			// reach the adapter until the next call.
			mMiddleStationList.clear();
			if (mSigleLineStationList.size() > 2) {
				for (int i = 0; i < mSigleLineStationList.size(); i++) {
					if (i != 0
							&& i != (mSigleLineStationList.size() - 1))
						mMiddleStationList.add(mSigleLineStationList.get(i));
				}
			}
			this.notifyDataSetChanged();
		}
	}

	protected void initPopupWindow(ImageView imageView) {
		View popupWindowView = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.airport_line_qrcode_menu, null);
		PhoneInfoBean mInfoBean = SystemUtil
				.getPhoneWidthAndHeight(getActivity());
		// Popup width is four fifths of the display width, e.g. 1080 px gives 864 px; the last
		// constructor argument makes it focusable.
		int width = mInfoBean.getDisWidth()*4/5;

		popupWindow = new PopupWindow(popupWindowView, width,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.AnimationBottomFade);
		// -1 as an ARGB int is opaque white.
		ColorDrawable dw = new ColorDrawable(-1);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.showAtLocation(imageView,
				Gravity.CENTER, 0, 0);
		// 设置背景变暗
		backgroundAlpha(0.5f);
		// 恢复亮度
		popupWindow.setOnDismissListener(new popupDismissListener());

		popupWindowView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves every touch on the popup content unconsumed.
				return false;
			}
		});

		Button save = (Button) popupWindowView.findViewById(R.id.airport_line_qrcode_menu_saveBtn);
		Button close = (Button) popupWindowView
				.findViewById(R.id.airport_line_qrcode_menu_closeBtn);

		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing first also restores full window brightness through the dismiss
				// listener; the message then shows before the drawable is saved under the given
				// name.
				popupWindow.dismiss();
				ToastUtil.showToastMessage(getActivity(),
						"二维码图片已保存到系统相册");
				FileUtils.saveImageFromRes(getActivity(),
						R.drawable.airport_line_qrcode , "成都机场专线");
			}
		});

		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}
	
	/**
	 * 设置窗口背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Alpha applies to the whole activity window: 0.5 while the popup shows, 1 after it is
		// dismissed.
		WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
		lp.alpha = bgAlpha;
		((Activity) mContext).getWindow().setAttributes(lp);
	}
	
	class popupDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			// Undoes the 0.5 dimming set when the popup opened.
			backgroundAlpha(1f);
		}
	}
	
	// 每个字符后加换行，用于竖排显示站名
	private String getStationName( String stationName ) {
		// Example: "AB" becomes "A\nB\n", so a non-empty name always ends with a newline and an
		// empty name gives an empty string.
		String tempStationString = "";
		for (int i = 0; i <stationName.length(); i++) {
			tempStationString += stationName.substring(i,i+1) +"\n";
		}

		return tempStationString;
	}

	public void resetAirportTextViewColorAndData(
			ArrayList<AirportLineResponse.AriportLineBean> tempList) {
		// If the view isn't created yet (selector null), only the list and direction change, and
		// the delayed update in onViewCreated shows them later.
		singleLineList = null;
		singleLineList = tempList;
		AIRPORT_LINE_DIRECTION_TYPE = 2;
		if (mTabHostSelector != null) {
			mTabHostSelector.checkItem(0);
			updateLineData();
		}
	}

	public int getmRecyclerViewWidth() {
		return mRecyclerViewWidth;
	}

	public void setmRecyclerViewWidth(int mRecyclerViewWidth) {
		// A non-zero width set here makes updateLineData refresh the adapter directly instead of
		// waiting for a layout pass.
		this.mRecyclerViewWidth = mRecyclerViewWidth;
	}

	public FrameLayout getRecyclerViewFrameLayout() {
		// The frame that setRecyclerViewWidth measures to size the station strip.
		return recyclerViewFrameLayout;
	}

	public void setRecyclerViewFrameLayout(FrameLayout recyclerViewFrameLayout) {
		// Replacing the frame doesn't move an already registered layout listener; only later
		// setRecyclerViewWidth calls measure the new one.
		this.recyclerViewFrameLayout = recyclerViewFrameLayout;
	}
}
