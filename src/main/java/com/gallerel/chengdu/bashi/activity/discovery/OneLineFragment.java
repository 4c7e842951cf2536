/*
 * Shows one airport shuttle line's details inside a fragment: first and last departure times,
 * price, the two terminal station names written vertically, and the intermediate stations in a
 * horizontal RecyclerView whose cells share a measured container width. onViewCreated binds the
 * views and wires the direction selector, builds the adapter, then posts a refresh 600 ms later.
 * updateLineData picks the list entry whose LineType equals the static direction field and pushes
 * its stations into the adapter. The container width comes from a one-shot global-layout listener
 * and is also saved through StorageUtil, so binding can fall back to the saved value while the
 * measured width is still zero. Long-pressing the QR image opens a centred popup that dims the
 * activity window until it is dismissed.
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
 * 机场专线详情
 */
public class OneLineFragment extends Fragment implements View.OnClickListener {
    /**
     * Direction compared against each entry's LineType: 2 is outbound, 1 is inbound. Being static,
     * it is shared by every instance, and it is reset to 2 in onDestroy and when new data arrives.
     */
    public static int AIRPORT_LINE_DIRECTION_TYPE = 2;
    TextView firstTime;//发车时间
    TextView lastTime;//末班时间
    TextView showPrice;//显示价格
    RecyclerView mRecyclerView;//机场专线视图
    TextView startStationName;//起点名字
    TextView endStationName;//终点站名字
    ImageView qcCodeImageView;//二维码
    FrameLayout recyclerViewFrameLayout;//布局
    /**
     * Zero means not yet known. It is filled by the layout listener in setRecyclerViewWidth, or by
     * the stored value in onBindViewHolder.
     */
    private int mRecyclerViewWidth;//机场专线视图宽度

    /**
     * Held only in this field, because the arguments bundle from newInstance is empty.
     * updateLineData does nothing while this is null or empty.
     */
    private ArrayList<AirportLineResponse.AriportLineBean> singleLineList;//一条线路的信息
    /**
     * Rebuilt on every updateLineData call. The layout listener reads whatever list is current
     * when it fires, not the one current when it was registered.
     */
    ArrayList<AriportLineStationBean> stationList;
    AirportLineStationAdapter mLineStationAdapter;
    private PopupWindow popupWindow;
    private TabHostSelector mTabHostSelector;//方向切换

    Context mContext;
    public static OneLineFragment newInstance(ArrayList<AirportLineResponse.AriportLineBean> list) {
        OneLineFragment mFragment = new OneLineFragment();
        mFragment.singleLineList = list;
        Bundle arguments = new Bundle();
        mFragment.setArguments(arguments);
        return mFragment;
    }

    @Deprecated
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout mFrameLayout = new FrameLayout(getActivity());
        mFrameLayout.setLayoutParams(mParams);
        // Inflated with a null root, so its layout params are set by hand below.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.airport_line_menu_item_main, null);
        // The dp value is converted to pixels, and 22 raw pixels are added horizontally: at
        // density 2.0 the padding is 16, giving margins of 38 left and right and 16 top and
        // bottom.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        mParams.setMargins(padding + 22, padding, padding + 22, padding);
        contentView.setLayoutParams(mParams);
        mFrameLayout.addView(contentView);

        return mFrameLayout;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initRecyclerView();
        // The delayed refresh runs after the first layout pass, once the adapter exists and the
        // container has had a chance to be measured.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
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

        // First measurement only records and saves the width; isNotify is false because no
        // stations have been loaded yet.
        setRecyclerViewWidth(recyclerViewFrameLayout, false);


        startStationName = (TextView) view.findViewById(R.id.ariport_line_station_item_showStartStation);
        endStationName = (TextView) view.findViewById(R.id.ariport_line_station_item_showEndStation);
        qcCodeImageView = (ImageView) view.findViewById(R.id.airport_line_menu_item_QRCodeImage);
        qcCodeImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                initPopupWindow(qcCodeImageView);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        mTabHostSelector = (TabHostSelector) view.findViewById(R.id.tabhostselector);
        mTabHostSelector.setRadioButtonCheckedListener(new TabHostSelector.RadioButtonCheckedListener() {
            @Override
            public void OnCheckedChangeListener(int checkedId) {
                // Any checkedId other than 0 or 1 changes nothing.
                if (checkedId == 0) {//2是出城方向
                    AIRPORT_LINE_DIRECTION_TYPE = 2;
                    updateLineData();
                } else if (checkedId == 1) {//1是进城方
                    AIRPORT_LINE_DIRECTION_TYPE = 1;
                    updateLineData();
                }
            }
        });
        // Starts the fragment on the outbound tab.
        mTabHostSelector.checkItem(0);
    }


    private void initRecyclerView() {
        mLineStationAdapter = new AirportLineStationAdapter();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        // Horizontal, so the intermediate stations run left to right between the two vertical
        // terminal names.
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mLineStationAdapter);
    }

    /**
     * Clears every field and the adapter, then scans all entries. If several entries share the
     * current LineType, the last one wins; if none match, the views stay empty. Example: entries
     * of types 2 and 1 with direction 1 show the second entry.
     */
    private void updateLineData() {
        stationList = new ArrayList<AriportLineStationBean>();

        if (singleLineList != null && singleLineList.size() > 0) {
            firstTime.setText("");
            lastTime.setText("");
            showPrice.setText("");
            startStationName.setText("");
            endStationName.setText("");
            // null while initView checks the first direction, before initRecyclerView
            if (mLineStationAdapter != null) {
                mLineStationAdapter.notifyDataSetChangedRecyclerView(stationList);
            }
            for (int j = 0; j < singleLineList.size(); j++) {
                if (AIRPORT_LINE_DIRECTION_TYPE == singleLineList.get(j).LineType) {
                    firstTime.setText(singleLineList.get(j).BeginTime);
                    lastTime.setText(singleLineList.get(j).EndTime);
                    showPrice.setText(singleLineList.get(j).Price);
                    stationList.clear();
                    stationList.addAll(singleLineList.get(j).StationList);
                    // A line with no stations updates times and price and leaves the station names
                    // and the adapter as cleared above.
                    if (stationList.size() > 0) {
                        startStationName.setText(getStationName(stationList.get(0).Station));
                        endStationName.setText(getStationName(stationList.get(stationList.size() - 1).Station));
                        // While the width is unknown, the adapter update is deferred to the layout
                        // listener (isNotify true), so the cells are sized from a measured width
                        // rather than zero.
                        if (mRecyclerViewWidth == 0) {
                            setRecyclerViewWidth(recyclerViewFrameLayout, true);
                        } else {
                            mLineStationAdapter.notifyDataSetChangedRecyclerView(stationList);
                        }
                    }

                }
            }
        } else {
            return;
        }
    }


    @Override
    public void onClick(View view) {

    }

    @Override
    public void onDestroy() {
        // Resets the shared direction so the next instance opens on the outbound direction.
        AIRPORT_LINE_DIRECTION_TYPE = 2;
        super.onDestroy();
    }

    /**
     * 获取机场专线的宽度
     *
     * @param mFrameLayout
     */
    private void setRecyclerViewWidth(final FrameLayout mFrameLayout, final boolean isNotify) {
        // The listener removes itself before doing anything else, so each call measures once; the
        // older method name is used below API 16.
        ViewTreeObserver vObserver = mFrameLayout.getViewTreeObserver();
        vObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    mFrameLayout.getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                } else {
                    mFrameLayout.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                }
                // The measured width stays 0 if the container has not been laid out; only a
                // non-zero width is saved, so an earlier saved value is not overwritten with 0.
                mRecyclerViewWidth = mFrameLayout.getMeasuredWidth();//获取宽度
                if (mRecyclerViewWidth != 0) {
                    StorageUtil.saveAirportLineRecyclerViewWidth(getActivity(), mRecyclerViewWidth);//保存当前的宽度
                }

                if (isNotify) {
                    // Sends the list current at callback time into the adapter; the adapter must
                    // already exist by then.
                    mLineStationAdapter.notifyDataSetChangedRecyclerView(stationList);
                }
            }
        });
    }

    /**
     * 显示二维码弹出框
     *
     * @param v 弹出框依附的视图
     */
    @SuppressWarnings("deprecation")
    protected void initPopupWindow(ImageView v) {
        // 利用layoutInflater获得View
        final View popupWindowView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.airport_line_qrcode_menu, null);
        // The popup takes four fifths of the screen width, e.g. 1080 px gives 864 px.
        PhoneInfoBean mInfoBean = SystemUtil.getPhoneWidthAndHeight(getActivity());
        int width = mInfoBean.getDisWidth() * 4 / 5;
        // Focusable, so the popup takes key events such as Back while shown.
        popupWindow = new PopupWindow(popupWindowView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置动画效果
        popupWindow.setAnimationStyle(R.style.AnimationBottomFade);

        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        popupWindow.setBackgroundDrawable(dw);
        // 居中显示
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        //设置背景半透明
        backgroundAlpha(0.5f);
        // Restores full window opacity on every dismissal path: save, close, Back or outside
        // touch.
        popupWindow.setOnDismissListener(new popupDismissListener());
        popupWindowView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets touches fall through to the popup's own child views.
                return false;
            }
        });

        Button save = (Button) popupWindowView.findViewById(R.id.airport_line_qrcode_menu_saveBtn);
        Button close = (Button) popupWindowView.findViewById(R.id.airport_line_qrcode_menu_closeBtn);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then shows the toast, then saves the bundled drawable resource
                // rather than the image view's current contents.
                popupWindow.dismiss();
                ToastUtil.showToastMessage(getActivity(), "二维码图片已保存到系统相册");
                FileUtils.saveImageFromRes(getActivity(), R.drawable.airport_line_qrcode, "成都机场专线");
            }
        });
        //点击关闭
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
            backgroundAlpha(1.0f);
        }
    }

    //设置屏幕背景透明效果
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, which is how the background dims behind
        // the popup.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /**
     * 自己完成站名的拼接,成R,O....
     *
     * @param stationName 所有的站名
     * @return 处理好的站名
     */
    private String getStationName(String stationName) {
        // Puts every UTF-16 char on its own line, e.g. "ABC" becomes "A\nB\nC\n" with a trailing
        // newline. A null name throws a NullPointerException at length().
        String tempStationString = "";
        for (int j = 0; j < stationName.length(); j++) {
            tempStationString = tempStationString + stationName.substring(j, j + 1) + "\n";
        }
        return tempStationString;
    }

    //更新静态方向
    public void resetAirportTextViewColorAndData(ArrayList<AirportLineResponse.AriportLineBean> tempList) {
        // Only the second assignment has any lasting effect.
        singleLineList = null;
        singleLineList = tempList;
        // Direction and tab are reset before refreshing, so a new data set always opens on the
        // outbound direction. mTabHostSelector is null until initView has run; data handed before
        // that is shown by the refresh onViewCreated posts.
        AIRPORT_LINE_DIRECTION_TYPE = 2;//恢复成默认的方向
        if (mTabHostSelector != null) {
            mTabHostSelector.checkItem(0);
            updateLineData();
        }
    }

    /**
     * 展示各个站点的适配器
     */
    class AirportLineStationAdapter extends RecyclerView.Adapter<AirportLineStationAdapter.MyViewHolder> {
        /**
         * Holds copies of references to the intermediate stations only, so clearing the caller's
         * list later does not empty the adapter.
         */
        private ArrayList<AriportLineStationBean> mMiddleStationList = new ArrayList<>();

        public AirportLineStationAdapter() {
        }

        @Override
        public int getItemCount() {
            return mMiddleStationList.size();
        }

        @SuppressLint("NewApi")
        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Before the first measurement completes, the width saved by an earlier run is used
            // instead.
            if (mRecyclerViewWidth == 0) {
                mRecyclerViewWidth = StorageUtil.getAirportLineRecyclerViewWidth(getActivity());
            }
            // The width is split into one more slot than there are cells, and the first cell gets
            // 10 extra pixels: 900 px with 5 middle stations gives 150 per cell and 160 for the
            // first. The denominator is never zero.
            int itemWidth = mRecyclerViewWidth / (mMiddleStationList.size() + 1);
            if (position == 0) {
                holder.mMiddleStationLayout.setLayoutParams(new LinearLayout.LayoutParams(itemWidth + 10 , LinearLayout.LayoutParams.WRAP_CONTENT));
            } else {
                holder.mMiddleStationLayout.setLayoutParams(new LinearLayout.LayoutParams(itemWidth  , LinearLayout.LayoutParams.WRAP_CONTENT));
            }

            holder.mMiddleStationName.setText(getStationName(mMiddleStationList.get(position).Station));
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.airport_line_station_item_station, parent, false));
            return holder;
        }


        /**
         * 更换适配器列表中的数据
         *
         * @param mSigleLineStationList
         */
        private void notifyDataSetChangedRecyclerView(ArrayList<AriportLineStationBean> mSigleLineStationList) {
            mMiddleStationList.clear();
            // Drops the first and last stations, which appear in the terminal name views: 5
            // stations leave 3 cells, and 2 or fewer leave none.
            if (mSigleLineStationList.size() > 2) {     //如果是大于2,去掉起点和终点站
                for (int j = 0; j < mSigleLineStationList.size(); j++) {
                    if (j != 0 && j != mSigleLineStationList.size() - 1) {
                        mMiddleStationList.add(mSigleLineStationList.get(j));
                    }
                }
            }
            // A full refresh, because the list is replaced wholesale.
            this.notifyDataSetChanged();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView mMiddleStationName;
            LinearLayout mMiddleStationLayout;

            public MyViewHolder(View view) {
                super(view);
                // Inside the item layout, the station name view uses the same id as the
                // start-station view in the main layout.
                mMiddleStationName = (TextView) view.findViewById(R.id.ariport_line_station_item_showStartStation);
                mMiddleStationLayout = (LinearLayout) view.findViewById(R.id.airport_line_station_item_middleStationLayout);
            }
        }
    }

    public int getmRecyclerViewWidth() {
        return mRecyclerViewWidth;
    }

    /**
     * Setting a non-zero width makes updateLineData skip measuring and push stations into the
     * adapter straight away.
     */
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
