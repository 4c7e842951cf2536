/*
 * Shows one airport shuttle line in one of two directions: first and last departure times, fare,
 * the end stations written vertically, and the intermediate stations in a horizontal list whose
 * items share the measured width of their container. Line data arrives through newInstance or
 * resetAirportTextViewColorAndData and is filtered in updateLineData by the static direction code
 * that the tab selector sets. The container width is measured once by a global-layout listener,
 * kept in a field and stored through StorageUtil, and the adapter reads it back when binding. A
 * long press on the QR image opens a popup that dims the window and offers save and close buttons.
 */
package com.gallerel.chengdu.bashi.activity.discovery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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

/**
 * 成都机场穿梭巴士第四条的Fragment
 */
public class FourLineFragment extends Fragment implements View.OnClickListener {

    /**
     * Measured width in pixels of the station list container; 0 means not yet measured, which
     * makes updateLineData defer the list to a notifying layout listener and makes
     * onBindViewHolder fall back to the stored value.
     */
    private int mRecyclerViewWidth;

    /**
     * Static, so shared by every instance: updateLineData shows only entries whose LineType equals
     * it, and onDestroy and resetAirportTextViewColorAndData set it back to 2.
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
    private TabHostSelector mTabHostSelector;
    private PopupWindow popupWindow;

    AirportLineStationAdapter mLineStationAdapter;
    /**
     * Stations of the currently matched direction; updateLineData replaces it on each call, and
     * the notifying layout listener hands whatever it holds at layout time to the adapter.
     */
    ArrayList<AriportLineStationBean> stationList;
    Context mContext;
    /**
     * Every direction of the line; entries are matched against the direction code by their
     * LineType.
     */
    private ArrayList<AirportLineResponse.AriportLineBean> singleLineList;

    public static FourLineFragment newInstance(ArrayList<AirportLineResponse.AriportLineBean> list) {
        FourLineFragment mFragment = new FourLineFragment();
        // The list is held only in this field; the Bundle set as arguments carries nothing.
        mFragment.singleLineList = list;
        Bundle bundle = new Bundle();
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    @Deprecated
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as a Context and cast back to Activity for the popup inflater and the window
        // dimming.
        mContext = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout fl = new FrameLayout(getActivity());
        fl.setLayoutParams(params);
        // 初始化界面
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.airport_line_menu_item_main, null);
        // 8dp converted to pixels for the current density, with 22 raw pixels added on the left
        // and right; at density 2 this gives 16 pixels top and bottom and 38 pixels at the sides.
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
        // 延迟600毫秒后更新线路数据
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The Handler was created on the main thread in onViewCreated, so this runs there
                // after initView and initRecyclerView have finished and the adapter exists.
                updateLineData();
            }
        }, 600);
    }

    /**
     * 初始化布局
     *
     * @param view
     */
    private void initView(View view) {
        firstTime = (TextView) view.findViewById(R.id.airport_line_menu_item_main_firstPlayTime);
        lastTime = (TextView) view.findViewById(R.id.airport_line_menu_item_main_lastPlayTime);
        showPrice = (TextView) view.findViewById(R.id.airport_line_menu_item_showPrice);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.airport_line_menu_item_recyclerView);
        recyclerViewFrameLayout = (FrameLayout) view.findViewById(R.id.airport_line_menu_item_main_recyclerViewFrameLayout);
        // Registers a one-shot layout listener without notifying, only to record the container
        // width once it is laid out.
        setRecyclerViewWidth(recyclerViewFrameLayout, false);
        startStationName = (TextView) view.findViewById(R.id.ariport_line_station_item_showStartStation);
        endStationName = (TextView) view.findViewById(R.id.ariport_line_station_item_showEndStation);
        qcCodeImageView = (ImageView) view.findViewById(R.id.airport_line_menu_item_QRCodeImage);
        qcCodeImageView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                initPopupWindow(qcCodeImageView);
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
        mTabHostSelector = (TabHostSelector) view.findViewById(R.id.tabhostselector);
        mTabHostSelector.setRadioButtonCheckedListener(new TabHostSelector.RadioButtonCheckedListener() {
            @Override
            public void OnCheckedChangeListener(int checkedId) {
                // Tab 0 selects direction code 2 and tab 1 selects code 1; any other id leaves the
                // code and the display unchanged.
                if (checkedId == 0) {
                    AIRPORT_LINE_DIRECTION_TYPE = 2;
                    updateLineData();
                } else if (checkedId == 1) {
                    AIRPORT_LINE_DIRECTION_TYPE = 1;
                    updateLineData();
                }
            }
        });
        // Selects the first tab whenever the view is created, matching the default direction code
        // 2.
        mTabHostSelector.checkItem(0);
    }


    private void initRecyclerView() {
        this.mLineStationAdapter = new AirportLineStationAdapter();
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(this.mLineStationAdapter);
    }

    /**
     * 修改文本显示，点击小按钮之后
     */
    private void updateLineData() {
        // A new list on each call; when singleLineList is null or empty nothing else happens and
        // the views keep their previous text.
        stationList = new ArrayList<AriportLineStationBean>();
        if (singleLineList != null && singleLineList.size() > 0) {
            // All fields are blanked and the adapter emptied first, so a direction code with no
            // matching entry leaves everything empty.
            firstTime.setText("");
            lastTime.setText("");
            showPrice.setText("");
            startStationName.setText("");
            endStationName.setText("");
            // null while initView checks the first direction, before initRecyclerView
            if (mLineStationAdapter != null) {
                mLineStationAdapter.notifyDataSetChangedRecyclerView(stationList);
            }
            // Every entry is checked, so if several share the direction code the last one wins;
            // entries with LineType 1, 2 and 2 under code 2 leave the third entry shown.
            for (int i = 0; i < singleLineList.size(); i++) {
                if (AIRPORT_LINE_DIRECTION_TYPE == singleLineList.get(i).LineType) {
                    firstTime.setText(singleLineList.get(i).BeginTime);
                    lastTime.setText(singleLineList.get(i).EndTime);
                    showPrice.setText(singleLineList.get(i).Price);
                    stationList.clear();
                    stationList.addAll(singleLineList.get(i).StationList);
                    // With an empty station list the times and fare still show, but the end names
                    // and middle stations stay blank.
                    if (stationList.size() > 0) {
                        startStationName.setText(getStationName(stationList.get(0).Station));
                        endStationName.setText(getStationName(stationList.get(stationList.size() - 1).Station));
                        // Item widths depend on the container width, so until it is measured the
                        // adapter update waits for a layout listener that notifies once the width
                        // is known.
                        if (mRecyclerViewWidth == 0) {
                            setRecyclerViewWidth(recyclerViewFrameLayout, true);
                        } else {
                            this.mLineStationAdapter.notifyDataSetChangedRecyclerView(stationList);
                        }
                    }
                }
            }
        }
    }

    /**
     * Lists only the intermediate stations; the first and last go to their own labels in the main
     * layout.
     */
    class AirportLineStationAdapter extends RecyclerView.Adapter<AirportLineStationAdapter.MyViewHolder> {

        private ArrayList<AriportLineStationBean> mMiddleStationList = new ArrayList<AriportLineStationBean>();

        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView mMiddleStationName;
            LinearLayout mMiddleStationLayout;

            public MyViewHolder(View view) {
                super(view);
                mMiddleStationName = (TextView) view.findViewById(R.id.ariport_line_station_item_showStartStation);
                mMiddleStationLayout = (LinearLayout) view.findViewById(R.id.airport_line_station_item_middleStationLayout);
            }
        }

        public AirportLineStationAdapter() {

        }

        @Override
        public int getItemCount() {
            return this.mMiddleStationList.size();
        }

        @SuppressLint("NewApi")
        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {

            // Falls back to the width stored by setRecyclerViewWidth when this instance has not
            // measured its container yet.
            if (mRecyclerViewWidth == 0) {
                mRecyclerViewWidth = StorageUtil.getAirportLineRecyclerViewWidth(getActivity());
            }

            // The width is split into one slot more than the number of middle stations, and the
            // first item gets 10 extra pixels; width 1000 with 3 middle stations gives items of
            // 260, 250 and 250 pixels.
            int itemWidth = mRecyclerViewWidth / (mMiddleStationList.size() + 1);

            if (position == 0) {
                holder.mMiddleStationLayout.setLayoutParams(new LinearLayout.LayoutParams(itemWidth + 10, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                holder.mMiddleStationLayout.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            holder.mMiddleStationName.setText(getStationName(mMiddleStationList.get(position).Station));
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.airport_line_station_item_station, parent, false));
            return holder;
        }

        /**
         * Copies only stations strictly between the first and last, so 2 or fewer leave the list
         * empty and 5 keep indices 1 to 3. Entries are copied into the adapter's own list, so
         * later changes to the passed list show only after the next call; the argument must not be
         * null.
         */
        private void notifyDataSetChangedRecyclerView(ArrayList<AriportLineStationBean> mSigleLineStationList) {
            mMiddleStationList.clear();
            if (mSigleLineStationList.size() > 2) {
                for (int i = 0; i < mSigleLineStationList.size(); i++) {
                    if (i != 0 && i != mSigleLineStationList.size() - 1) {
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
        // The direction code is static, so it goes back to the default before the next instance
        // uses it.
        AIRPORT_LINE_DIRECTION_TYPE = 2;
        super.onDestroy();
    }

    private void setRecyclerViewWidth(final FrameLayout mFrameLayout, final boolean isNotify) {
        ViewTreeObserver vObserver = mFrameLayout.getViewTreeObserver();
        // Waits for the next layout pass of the frame, then removes itself, so each call measures
        // once.
        vObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists only from API 16; older versions have the
                // deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT < 16) {
                    mFrameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mFrameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                mRecyclerViewWidth = mFrameLayout.getMeasuredWidth();
                // A zero width from an unlaid-out frame is not stored, so an earlier nonzero value
                // is kept for onBindViewHolder.
                if (mRecyclerViewWidth != 0) {
                    StorageUtil.saveAirportLineRecyclerViewWidth(getActivity(), mRecyclerViewWidth);
                }
                if (isNotify) {
                    mLineStationAdapter.notifyDataSetChangedRecyclerView(stationList);
                }
            }
        });

    }

    /**
     * 初始化popupwindow
     */
    protected void initPopupWindow(ImageView imageView) {
        View popupWindowView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.airport_line_qrcode_menu, null);
        PhoneInfoBean mInfoBean = SystemUtil.getPhoneWidthAndHeight(this.getActivity());
        // Four fifths of the display width, 864 pixels on a screen 1080 pixels wide.
        int width = mInfoBean.getDisWidth() * 4 / 5;
        // The last argument makes the popup focusable; with the background drawable set below, the
        // back key or a touch outside can dismiss it.
        popupWindow = new PopupWindow(popupWindowView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.AnimationBottomFade);
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAtLocation(imageView, Gravity.CENTER, 0, 0);
        // The dismiss listener restores full opacity, so every way of closing the popup undoes the
        // dimming.
        backgroundAlpha(0.5f); //透明度
        popupWindow.setOnDismissListener(new popupDismissListener());
        // Returns false, so touches on the popup content are not consumed.
        popupWindowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        Button save = (Button) popupWindowView.findViewById(R.id.airport_line_qrcode_menu_saveBtn);
        Button close = (Button) popupWindowView.findViewById(R.id.airport_line_qrcode_menu_closeBtn);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first also restores the window opacity through the dismiss listener;
                // the toast appears before the save call runs.
                popupWindow.dismiss();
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

    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole host activity window, not only the popup.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
                .getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    class popupDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    //  获取文字的每个字
    private String getStationName(String name) {
        // Adds a line break after every character so the name reads vertically; a three-character
        // name becomes six characters ending in a break. An empty name gives an empty string, and
        // the name must not be null.
        String tempStationString = "";
        for (int i = 0; i < name.length(); i++) {
            tempStationString += name.substring(i, i + 1) + "\n";
        }
        return tempStationString;
    }

    public void resetAirportTextViewColorAndData(ArrayList<AirportLineResponse.AriportLineBean> tempList) {
        // Replaces the line data and resets the direction; if the view does not exist yet only the
        // list is stored, and the delayed update in onViewCreated shows it.
        singleLineList = null;
        singleLineList = tempList;
        AIRPORT_LINE_DIRECTION_TYPE = 2;
        if (null != mTabHostSelector) {
            mTabHostSelector.checkItem(0);
            updateLineData();
        }
    }

    /**
     * Setting this width to 0 makes the next updateLineData measure the container again before
     * filling the list.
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

    /**
     * Replacing the frame registers no listener; it only changes which frame later updateLineData
     * calls measure.
     */
    public void setRecyclerViewFrameLayout(FrameLayout recyclerViewFrameLayout) {
        this.recyclerViewFrameLayout = recyclerViewFrameLayout;
    }
}
