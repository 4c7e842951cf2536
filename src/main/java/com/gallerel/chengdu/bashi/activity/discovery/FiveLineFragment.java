/*
 * Shows the schedule of an airport line in a fragment: first and last times, price, the start and
 * end station names written vertically, and the stations in between in a horizontal RecyclerView.
 * The list of line entries comes in through newInstance or resetAirportTextViewColorAndData. The
 * tab selector sets the static direction type, and updateLineData then shows the entries whose
 * LineType matches it. The width of the station area is measured once by a global layout listener
 * and stored through StorageUtil, and the adapter uses it to size each item. Long-pressing the QR
 * image opens a popup that dims the window and offers a save button.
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
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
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
import com.gallerel.chengdu.bashi.view.TabHostSelector.RadioButtonCheckedListener;

import java.util.ArrayList;

public class FiveLineFragment extends Fragment implements OnClickListener{
	Context 	mContext;
	
	TextView 	firstTime;
	TextView 	lastTime;
	TextView	showPrice;
	
	RecyclerView mRecyclerView;
	AirportLineStationAdapter mLineStationAdapter;
	
	TextView 	startStationName;
	TextView 	endStationName;
	ImageView 	qcCodeImageView;
	
	private TabHostSelector mTabHostSelector;
	/**
	 * Horizontal margins around the inflated root: the 8dp margin in pixels plus 22 pixels.
	 */
	int marginLeft;
    int marginRight;
	/**
	 * The list is kept only in the field, and the arguments bundle is left empty, so the fragment
	 * holds whatever list the caller passes.
	 */
	public static FiveLineFragment newInstance(ArrayList<AirportLineResponse.AriportLineBean> list ) {
		FiveLineFragment mFragment = new FiveLineFragment();
		mFragment.singleLineList = list;
		Bundle args = new Bundle();
		mFragment.setArguments(args);
		return mFragment;
	}
 
	@Override
	@Deprecated
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// mContext is the hosting activity; initPopupWindow and backgroundAlpha later cast it back
		// to Activity.
		mContext = getActivity();
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
       
		// The same LayoutParams object is set on both fl and root, so the margins added below also
		// appear on fl's params.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);  
		FrameLayout fl = new FrameLayout(getActivity());
		fl.setLayoutParams(params);
		View root = LayoutInflater.from(getActivity()).inflate(
				R.layout.airport_line_menu_item_main, null);
		// 8dp converted to pixels; at density 2.0 the margin is 16, giving 38 on the left and
		// right sides.
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
		marginLeft=margin+22;
		marginRight=margin+22;
		params.setMargins(marginLeft, margin, marginRight, margin);
		root.setLayoutParams(params);
		fl.addView(root);
		return fl;
    }
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initRecyclerView();
		// After 600 ms, updateLineData runs again, once initRecyclerView has created the adapter
		// and the layout has had time to pass.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				updateLineData();
			}
		}, 600);
	}
	
	private void initView(View view){
		firstTime = (TextView) view.findViewById(R.id.airport_line_menu_item_main_firstPlayTime);
		lastTime = (TextView) view.findViewById(R.id.airport_line_menu_item_main_lastPlayTime);
		showPrice = (TextView) view
				.findViewById(R.id.airport_line_menu_item_showPrice);
		mRecyclerView = (RecyclerView) view
				.findViewById(R.id.airport_line_menu_item_recyclerView);
		recyclerViewFrameLayout = (FrameLayout) view.findViewById(R.id.airport_line_menu_item_main_recyclerViewFrameLayout);
		// Registered before the first layout with isNotify false, so the listener only records and
		// stores the width here.
		setRecyclerViewWidth(recyclerViewFrameLayout,false);
		startStationName = (TextView) view
				.findViewById(R.id.ariport_line_station_item_showStartStation);
		endStationName = (TextView) view
				.findViewById(R.id.ariport_line_station_item_showEndStation);
		qcCodeImageView=(ImageView) view.findViewById(R.id.airport_line_menu_item_QRCodeImage);
		qcCodeImageView.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				initPopupWindow(qcCodeImageView);
				return false;
			}
		});
		mTabHostSelector=(TabHostSelector) view.findViewById(R.id.tabhostselector);
		mTabHostSelector.setRadioButtonCheckedListener(new RadioButtonCheckedListener() {
			
			@Override
			public void OnCheckedChangeListener(int checkedId) {
				// Tab 0 selects direction type 2 and tab 1 selects type 1; any other id changes
				// nothing.
				switch (checkedId) {
				case 0:
					AIRPORT_LINE_DIRECTION_TYPE=2;
					updateLineData();
					break;
				case 1:
					AIRPORT_LINE_DIRECTION_TYPE=1;
					updateLineData();
					break;
				default:
					break;
				}
			}
		});
		// Selecting the first tab here can reach updateLineData before the adapter exists, which
		// is why updateLineData checks it for null.
		mTabHostSelector.checkItem(0);
	}
	
	private void initRecyclerView() {
		mLineStationAdapter = new AirportLineStationAdapter();
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
		mLayoutManager.setOrientation(OrientationHelper.HORIZONTAL);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setAdapter(mLineStationAdapter);
	}
	private ArrayList<AirportLineResponse.AriportLineBean> singleLineList;
    ArrayList<AriportLineStationBean> stationList;
	/**
	 * Starts a new stationList on each call and returns early, leaving the texts as they were,
	 * when there is no line data. It then clears the texts and the adapter and copies every entry
	 * whose LineType equals the direction; if several match, the last one wins. Stations 0 and n-1
	 * become the start and end names.
	 */
	private void updateLineData() {
		stationList = new ArrayList<>();
		if(singleLineList==null || singleLineList.size() <=0)return;
		firstTime.setText("");
		lastTime.setText("");
		showPrice.setText("");
		startStationName.setText("");
		endStationName.setText("");
		// null while initView checks the first direction, before initRecyclerView
		if (mLineStationAdapter != null) {
			mLineStationAdapter.notifyDataSetChangedRecyclerView(stationList);
		}
		
		for (int i = 0; i < singleLineList.size(); i++) {
			if (AIRPORT_LINE_DIRECTION_TYPE == singleLineList.get(i).LineType) {
				firstTime.setText(singleLineList.get(i).BeginTime);
				lastTime.setText(singleLineList.get(i).EndTime);
				showPrice.setText(singleLineList.get(i).Price);
				stationList.clear();
				stationList.addAll(singleLineList.get(i).StationList);
				if(stationList.size() > 0){
					startStationName
					.setText(getStationName(stationList.get(0).Station));
					endStationName
							.setText(getStationName(stationList.get(stationList
									.size() - 1).Station));
					// With no measured width yet, a listener is registered that fills the adapter
					// after the next layout, so item widths are not computed from 0.
					if(mRecyclerViewWidth ==0){
						setRecyclerViewWidth(recyclerViewFrameLayout,true);
					}else{
						mLineStationAdapter.notifyDataSetChangedRecyclerView(stationList);
					}
					
				}
			}
		}
	}
	/**
	 * Pixel width of the station area; 0 means it has not been measured yet.
	 */
	private int mRecyclerViewWidth;
	FrameLayout recyclerViewFrameLayout;
	/**
	 * Static, so the direction is shared by all instances; it is set back to 2 in onDestroy and in
	 * resetAirportTextViewColorAndData.
	 */
	public static int AIRPORT_LINE_DIRECTION_TYPE=2;
	
	class AirportLineStationAdapter extends
			RecyclerView.Adapter<AirportLineStationAdapter.MyViewHolder> {
		private ArrayList<AriportLineStationBean> mMiddleStationList=new ArrayList<>();
		public AirportLineStationAdapter() {
		}

		@Override
		public int getItemCount() {
			return mMiddleStationList.size();
		}

		@SuppressLint("NewApi")
		@Override
		public void onBindViewHolder(MyViewHolder holder, int position) {
			// If the width has not been measured in this fragment yet, the value stored by an
			// earlier layout is used instead.
			if(mRecyclerViewWidth ==0){
				mRecyclerViewWidth = StorageUtil.getAirportLineRecyclerViewWidth(getActivity());
			}
			// The width is split into one share per middle station plus one. For example, 900
			// pixels with 5 middle stations gives 150 each, with the first item 10 pixels wider at
			// 160.
			int itemWidth = mRecyclerViewWidth/(mMiddleStationList.size()+1);
			if(position==0){
				holder.mMiddleStationLayout.setLayoutParams(new LinearLayout.LayoutParams(itemWidth+10, LinearLayout.LayoutParams.WRAP_CONTENT));
			}else{
				holder.mMiddleStationLayout.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			holder.mMiddleStationName.setText(getStationName(mMiddleStationList.get(position).Station));
		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			MyViewHolder holder = new MyViewHolder(LayoutInflater.from(
					mContext).inflate(R.layout.airport_line_station_item_station,
					parent, false));
			return holder;
		}

		class MyViewHolder extends RecyclerView.ViewHolder {
			TextView mMiddleStationName;
			LinearLayout mMiddleStationLayout;
			public MyViewHolder(View view) {
				super(view);
				mMiddleStationName=(TextView) view.findViewById(R.id.ariport_line_station_item_showStartStation);
				mMiddleStationLayout=(LinearLayout) view.findViewById(R.id.airport_line_station_item_middleStationLayout);
			}
		}
		/**
		 * Keeps only the stations strictly between the first and the last one. Five stations keep
		 * indices 1 to 3, and a list of two or fewer leaves the adapter empty.
		 */
		private void notifyDataSetChangedRecyclerView(ArrayList<AriportLineStationBean> mSigleLineStationList){
			if(mMiddleStationList !=null){
				mMiddleStationList.clear();
			}
			if(mSigleLineStationList.size()>2){
				for (int i = 0; i < mSigleLineStationList.size(); i++) {
					if(!(i==0) && !(i==mSigleLineStationList.size()-1)){
						mMiddleStationList.add(mSigleLineStationList.get(i));
					}
				}
				
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
	}
	@Override
    public void onDestroy() {
		// Puts the direction back to the first tab's type so the next fragment does not start on a
		// stale direction.
		AIRPORT_LINE_DIRECTION_TYPE=2;
        super.onDestroy();
    }
	/**
	 * 设置节点站点区域的大小
	 * @param mFrameLayout
	 */
	private void setRecyclerViewWidth(final FrameLayout mFrameLayout,final boolean isNotify){
		// The listener removes itself on its first call, so each registration reads the width only
		// once. API levels below 16 use the older removal method name. Only a non-zero width is
		// stored, and with isNotify the adapter is refilled from the current stationList.
		ViewTreeObserver vObserver = mFrameLayout.getViewTreeObserver();  
        vObserver.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")  
            @SuppressLint("NewApi")  
            public void onGlobalLayout() {
                if(Build.VERSION.SDK_INT < 16) {  
                	mFrameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);  
                } else { 
                	mFrameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);  
                }
                mRecyclerViewWidth = mFrameLayout.getMeasuredWidth(); 
                if(mRecyclerViewWidth != 0){
                	StorageUtil.saveAirportLineRecyclerViewWidth(getActivity(),mRecyclerViewWidth);
                }
                if(isNotify){
                	mLineStationAdapter.notifyDataSetChangedRecyclerView(stationList);
                }
            }  
        });	
	}
	 private PopupWindow popupWindow;
	/**
	 * 初始化二维码图片的弹出框
	 */
	protected void initPopupWindow(ImageView imageView) {
		// The popup is 4/5 of the screen width (1080 gives 864), the -2 height is WRAP_CONTENT,
		// and true makes it focusable. The window is dimmed to 0.5 while it shows, and the dismiss
		// listener restores it to 1.
		View popupWindowView = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.airport_line_qrcode_menu, null);
		PhoneInfoBean mInfoBean = SystemUtil.getPhoneWidthAndHeight(getActivity());
		int width=mInfoBean.getDisWidth()*4/5;
		popupWindow = new PopupWindow(popupWindowView,width, -2,true);
		popupWindow.setAnimationStyle(R.style.AnimationBottomFade);
		ColorDrawable dw = new ColorDrawable(0xffffffff);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.showAtLocation(imageView, Gravity.CENTER, 0, 0);
		backgroundAlpha(0.5f);
		popupWindow.setOnDismissListener(new popupDismissListener());
		popupWindowView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves every touch on the popup view unconsumed.
				return false;
			}
		});
		final Button save=(Button) popupWindowView.findViewById(R.id.airport_line_qrcode_menu_saveBtn);
		final Button close=(Button) popupWindowView.findViewById(R.id.airport_line_qrcode_menu_closeBtn);
		save.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismisses first, which restores the window alpha, then shows the toast and calls
				// FileUtils.saveImageFromRes with the bundled QR drawable.
				popupWindow.dismiss();
				ToastUtil.showToastMessage(getActivity(), "二维码图片已保存到系统相册");
				FileUtils.saveImageFromRes(getActivity(), R.drawable.airport_line_qrcode, "成都机场专线");
			}
		});
		close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}
	class popupDismissListener implements OnDismissListener{

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
		
	}
	/**
	 * Changes the alpha of the whole activity window, from 0.0 to 1.0, behind the popup.
	 */
	public void backgroundAlpha(float bgAlpha){
		WindowManager.LayoutParams lp = ((Activity)mContext).getWindow().getAttributes();  
        lp.alpha = bgAlpha; //0.0-1.0  
        ((Activity)mContext).getWindow().setAttributes(lp);  
        
	}
	/**
	 * Puts each character on its own line for vertical display; "AB" becomes "A\nB\n", an empty
	 * name gives "", and a null name throws a NullPointerException at length().
	 */
	private String getStationName(String stationName){
		String tempStationString="";
		for (int i = 0; i < stationName.length(); i++) {
			tempStationString+=stationName.substring(i, i + 1)+"\n";
		}
		return tempStationString;
	}
	/**
	 * Replaces the line list and resets the direction to 2. Once the views exist, it also selects
	 * tab 0 and refreshes; before that, only the list is stored, and the delayed call in
	 * onViewCreated shows it.
	 */
	public void resetAirportTextViewColorAndData(ArrayList<AirportLineResponse.AriportLineBean> tempList){
		if(singleLineList !=null){
			singleLineList=null;
		}
		singleLineList=tempList;
		AIRPORT_LINE_DIRECTION_TYPE=2;
		if(mTabHostSelector !=null){
			mTabHostSelector.checkItem(0);
			updateLineData();
		}
	}
	/**
	 * Exposes the measured station-area width, which is 0 until a layout pass or stored value sets
	 * it.
	 */
	public int getmRecyclerViewWidth() {
		return mRecyclerViewWidth;
	}

	public void setmRecyclerViewWidth(int mRecyclerViewWidth) {
		this.mRecyclerViewWidth = mRecyclerViewWidth;
	}
	public FrameLayout getRecyclerViewFrameLayout() {
		return recyclerViewFrameLayout;
	}
	public void setRecyclerViewFrameLayout(FrameLayout recyclerViewFrameLayout) {
		this.recyclerViewFrameLayout = recyclerViewFrameLayout;
	}
}
