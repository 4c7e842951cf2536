/*
 * Shows one airport line's timetable for the selected direction: first and last departure times,
 * price, the end stations as vertical text, and the intermediate stations in a horizontal
 * RecyclerView. The line list arrives through newInstance or resetAirportTextViewColorAndData.
 * onViewCreated wires the views, then calls updateLineData 600 ms later. updateLineData picks the
 * entry whose LineType equals the static AIRPORT_LINE_DIRECTION_TYPE, which the tab selector
 * switches between 2 and 1. Item widths are split from the measured container width, which a
 * one-shot layout listener captures and persists through StorageUtil. A long press on the QR image
 * opens a popup that dims the window until it is dismissed.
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

public class TwoLineFragment extends Fragment implements View.OnClickListener {
    /**
     * Static, so every instance shares it: tab 0 sets 2, tab 1 sets 1, and onDestroy and
     * resetAirportTextViewColorAndData put it back to 2.
     */
    public static int AIRPORT_LINE_DIRECTION_TYPE = 2;

    TextView firstTime;
    TextView lastTime;
    TextView showPrice;
    RecyclerView mRecyclerView;

    FrameLayout recyclerViewFrameLayout;

    TextView startStationName;
    TextView endStationName;

    ImageView qcCodeImageView;

    AirportLineStationAdapter mLineStationAdapter;
    ArrayList<AriportLineStationBean> stationList;//当前的站点信息

    /**
     * Every entry whose LineType matches the current direction is written to the views in turn, so
     * the last matching entry is the one left showing.
     */
    private ArrayList<AirportLineResponse.AriportLineBean> singleLineList;

    Context mContext;

    /**
     * Width in pixels of the station container; 0 means not yet measured, which sends
     * updateLineData through the layout-listener path and makes onBindViewHolder fall back to the
     * stored width.
     */
    private int mRecyclerViewWidth;

    private TabHostSelector mTabHostSelector;

    private PopupWindow popupWindow;


    /**
     * The list is kept in a field and the Bundle stays empty, so a fragment the framework
     * recreates from saved state has a null list and updateLineData returns early.
     */
    public static TwoLineFragment newInstance(ArrayList<AirportLineResponse.AriportLineBean> lineBeansList) {

        TwoLineFragment mFragment = new TwoLineFragment();
        mFragment.singleLineList = lineBeansList;
        Bundle args = new Bundle();
        mFragment.setArguments(args);
        return mFragment;
    }

    @Override
    @Deprecated
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cast back to Activity in initPopupWindow and backgroundAlpha, so it must be an Activity
        // whenever those run.
        mContext = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The root gets an 8 dp margin, plus 22 extra pixels on the left and right; at density 2
        // that is 16 px top and bottom and 38 px at the sides.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        FrameLayout fl = new FrameLayout(getActivity());
        fl.setLayoutParams(params);

        // Inflated without a parent, so the XML root's layout params are dropped and the explicit
        // params below take their place.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.airport_line_menu_item_main, null);
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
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
        //延迟初始化数据，保证RecyclerView的长度可以获取
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the Handler of the thread that called onViewCreated, after the first
                // layout has had time to set mRecyclerViewWidth.
                updateLineData();
            }
        }, 600);


    }

    private void initView(View view) {

        firstTime = (TextView) view.findViewById(R.id.airport_line_menu_item_main_firstPlayTime);
        lastTime = (TextView) view.findViewById(R.id.airport_line_menu_item_main_lastPlayTime);
        showPrice = (TextView) view.findViewById(R.id.airport_line_menu_item_showPrice);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.airport_line_menu_item_recyclerView);
        recyclerViewFrameLayout = (FrameLayout) view.findViewById(R.id.airport_line_menu_item_main_recyclerViewFrameLayout);
        // isNotify is false because the adapter is only created later in initRecyclerView; this
        // pass just records the width.
        setRecyclerViewWidth(recyclerViewFrameLayout, false);

        startStationName = (TextView) view.findViewById(R.id.ariport_line_station_item_showStartStation);
        endStationName = (TextView) view.findViewById(R.id.ariport_line_station_item_showEndStation);

        qcCodeImageView = (ImageView) view.findViewById(R.id.airport_line_menu_item_QRCodeImage);
        qcCodeImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false leaves the long click unconsumed.
                initPopupWindow(qcCodeImageView);
                return false;
            }
        });
        mTabHostSelector = (TabHostSelector) view.findViewById(R.id.tabhostselector);
        mTabHostSelector.setRadioButtonCheckedListener(new TabHostSelector.RadioButtonCheckedListener() {
            @Override
            public void OnCheckedChangeListener(int id) {

                // Ids other than 0 and 1 change neither the direction nor the display.
                if (id == 0) {
                    AIRPORT_LINE_DIRECTION_TYPE = 2;
                    updateLineData();
                } else if (id == 1) {
                    AIRPORT_LINE_DIRECTION_TYPE = 1;
                    updateLineData();
                }

            }
        });
        mTabHostSelector.checkItem(0);
    }

    private void initRecyclerView() {
        mLineStationAdapter = new AirportLineStationAdapter();

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setAdapter(mLineStationAdapter);
    }

    /**
     * stationList is replaced before the empty check, so the adapter never keeps a reference to an
     * earlier list; with no data the views keep whatever they showed before.
     */
    private void updateLineData() {

        stationList = new ArrayList<>();
        if (singleLineList == null || singleLineList.size() <= 0) {
            return;
        }

        // Clearing the fields and emptying the adapter first means that a direction with no
        // matching entry shows blanks rather than the other direction's data.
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
                // The bean's list is copied, so clearing or refilling stationList later does not
                // touch the response data.
                stationList.addAll(singleLineList.get(i).StationList);
                if (stationList.size() > 0) {
                    startStationName.setText(getStationName(stationList.get(0).Station));
                    endStationName.setText(getStationName(stationList.get(stationList.size() - 1).Station));

                    // Until the container has been measured, the adapter refresh waits for the
                    // next layout pass, via the listener's isNotify path.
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

    /**
     * Lists only the stations between the first and last; the two ends are shown in
     * startStationName and endStationName.
     */
    class AirportLineStationAdapter extends RecyclerView.Adapter<AirportLineStationAdapter.MyViewHolder> {

        private ArrayList<AriportLineStationBean> mMiddleStationList = new ArrayList<>();

        public AirportLineStationAdapter() {

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.airport_line_station_item_station, parent, false));
            return holder;
        }

        /**
         * 赋值
         */
        @SuppressLint("NewApi")
        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {

            // A width saved by an earlier measurement is used when this instance has not measured
            // yet; if nothing was stored, it presumably stays 0 and every item gets width 0 or 10.
            if (mRecyclerViewWidth == 0) {
                mRecyclerViewWidth = StorageUtil.getAirportLineRecyclerViewWidth(getActivity());
            }

            //平均站点位置所占的宽度
            int itemWidth = mRecyclerViewWidth / (mMiddleStationList.size() + 1);

            if (position == 0) {
                //特殊处理站点位置（线条）
                holder.mMiddleStationLayout.setLayoutParams(new LinearLayout.LayoutParams(itemWidth + 10, LinearLayout.LayoutParams.WRAP_CONTENT));
            } else {
                holder.mMiddleStationLayout.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            }

            holder.mMiddleStationName.setText(getStationName(mMiddleStationList.get(position).Station));

        }

        @Override
        public int getItemCount() {
            return mMiddleStationList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView mMiddleStationName;
            LinearLayout mMiddleStationLayout;

            public MyViewHolder(View view) {
                super(view);

                // Looks up the start-station id inside the item layout, which holds that view for
                // each middle station.
                mMiddleStationName = (TextView) view.findViewById(R.id.ariport_line_station_item_showStartStation);

                mMiddleStationLayout = (LinearLayout) view.findViewById(R.id.airport_line_station_item_middleStationLayout);
            }
        }

        /**
         * Drops the first and last entries: A,B,C,D,E becomes B,C,D, and two or fewer stations
         * give an empty list.
         */
        private void notifyDataSetChangedRecyclerView(ArrayList<AriportLineStationBean> mSigleLineStationList) {
            mMiddleStationList.clear();

            if (mSigleLineStationList.size() > 2) {//过滤去除首尾站点
                for (int i = 0; i < mSigleLineStationList.size(); i++) {
                    if (i != 0 && i != (mSigleLineStationList.size() - 1)) {
                        mMiddleStationList.add(mSigleLineStationList.get(i));
                    }
                }
            }

            notifyDataSetChanged();
        }
    }

    /**
     * The listener removes itself on its first callback, so each call measures exactly once;
     * removeGlobalOnLayoutListener is the pre-API-16 name of the same removal.
     */
    private void setRecyclerViewWidth(final FrameLayout mFrameLayout, final boolean isNotify) {

        ViewTreeObserver vObserver = mFrameLayout.getViewTreeObserver();
        vObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {


                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    mFrameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mFrameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // The FrameLayout's measured width stands in for the RecyclerView's width.
                mRecyclerViewWidth = mFrameLayout.getMeasuredWidth();//获取到RecyclerView的宽度

                // A 0 width is not saved, so an earlier good stored value survives an unmeasured
                // pass.
                if (mRecyclerViewWidth != 0) {
                    StorageUtil.saveAirportLineRecyclerViewWidth(getActivity(), mRecyclerViewWidth);
                }

                if (isNotify) {
                    // Reads the stationList field as it is when layout completes, not as it was
                    // when the listener was registered.
                    mLineStationAdapter.notifyDataSetChangedRecyclerView(stationList);
                }

            }
        });

    }

    @Override
    public void onDestroy() {
        // Restoring 2 lets the next instance start on the direction that tab 0 stands for.
        AIRPORT_LINE_DIRECTION_TYPE = 2;

        super.onDestroy();
    }

    protected void initPopupWindow(ImageView view) {
        View popupWindowView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.airport_line_qrcode_menu, null);
        PhoneInfoBean mInfoBean = SystemUtil.getPhoneWidthAndHeight(getActivity());
        // The popup takes 4/5 of the screen width, so a 1080 px screen gives 864 px.
        int width = mInfoBean.getDisWidth() * 4 / 5;
        // The last argument makes the popup focusable, so it takes key and touch input while
        // shown.
        popupWindow = new PopupWindow(popupWindowView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.AnimationBottomFade);
        // -1 as an ARGB int is opaque white.
        ColorDrawable dw = new ColorDrawable(-1);
        popupWindow.setBackgroundDrawable(dw);

        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        // Dims the whole activity window; popupDismissListener restores full opacity however the
        // popup closes.
        backgroundAlpha(0.5f);
        popupWindow.setOnDismissListener(new popupDismissListener());
        popupWindowView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false, so the touch is never consumed here and normal handling carries
                // on.
                return false;
            }
        });


        Button save = (Button) popupWindowView.findViewById(R.id.airport_line_qrcode_menu_saveBtn);
        Button close = (Button) popupWindowView.findViewById(R.id.airport_line_qrcode_menu_closeBtn);

        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The toast is shown before saveImageFromRes runs, so it appears whatever the
                // outcome of the save.
                ToastUtil.showToastMessage(getActivity(), "二维码图片已保存到系统相册");
                FileUtils.saveImageFromRes(getActivity(), R.drawable.airport_line_qrcode, "成都机场专线");

            }
        });


        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    class popupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);

        }
    }

    /**
     * Changes the alpha of the host activity's window, not just this fragment's views.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }


    /**
     * Puts each character on its own line for vertical display: "ABC" becomes "A\nB\nC\n",
     * trailing newline included, and an empty name gives an empty string.
     */
    private String getStationName(String stationName) {

        String tempStationString = "";
        for (int i = 0; i < stationName.length(); i++) {
            tempStationString += stationName.substring(i, i+1)+"\n";
        }
        return tempStationString;

    }


    /**
     * If the view does not exist yet (mTabHostSelector null), only the list is stored, and the
     * delayed update in onViewCreated shows it later.
     */
    public void resetAirportTextViewColorAndData(ArrayList<AirportLineResponse.AriportLineBean> tempList) {


        singleLineList = null;
        singleLineList = tempList;

        //恢复上下行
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
        // A nonzero value makes updateLineData refresh the adapter directly instead of waiting for
        // a measurement.
        this.mRecyclerViewWidth = mRecyclerViewWidth;
    }

    public FrameLayout getRecyclerViewFrameLayout() {
        return recyclerViewFrameLayout;
    }

    public void setRecyclerViewFrameLayout(FrameLayout recyclerViewFrameLayout) {
        this.recyclerViewFrameLayout = recyclerViewFrameLayout;
    }
}
