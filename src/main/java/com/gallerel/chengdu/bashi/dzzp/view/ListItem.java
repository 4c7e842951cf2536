/*
 * Shows one bus line as a list row with two faces, a line summary with a progress bar and a detail
 * panel, and flips between them with a two-stage 3D rotation. initItem binds a BusLineRealInfo and
 * must run before the other public methods, since they read the stored line. It sets the texts,
 * clears a leftover get-on reminder when the line is outside its run time, and ends with
 * updateUpClock to pick the progress state. The two updateCurrentPoint overloads feed the progress
 * view, either from real-time bus positions or from the saved stops of the ride. Clicks go through
 * onClick to a BusListItemOnClickListener, while applyRotation, DisplayNextView and SwapViews
 * share mStatus to track which face is shown.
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
import com.gallerel.chengdu.tool.utils.MapUtils;
import com.gallerel.chengdu.bashi.utils.StorageUtil;

import java.util.List;

/**
 * 公交线路列表的Item View
 * 
 */
public class ListItem extends LinearLayout implements View.OnClickListener {
    /**
     * The line bound by initItem; it stays null until then, and every method that reads it would
     * throw before that call.
     */
    private BusLineRealInfo line;
    private TextView mBusLine, mToStation, mNear_or_clock, mUpTextView, mAlarmTextView,mCollectTextView;
    private View  mCollectContainer, mAlarmContainer,mSupDetailContainer;

    private View mDetailContainer,mLinesContainer, mUpContainer;
    private LineProgressView mProgress;
    /**
     * Which face is showing. Only SwapViews changes it, at the midpoint of a flip, so a click
     * during the first 200 ms still sees the old face.
     */
    private ItemStatus mStatus = ItemStatus.Normal;
    private BusListItemOnClickListener mBusListItemOnClickListener;

    /**
     * Normal is the lines container with the progress bar, and Detail is the detail container.
     */
    public enum ItemStatus {
        Normal, Detail
    }

    /**
     * Callbacks for the row's buttons. The item chooses between the up and down variants itself,
     * from on-bus and run-time state, before calling.
     */
    public interface BusListItemOnClickListener {
        void favarit();

        void upClock(BusLineRealInfo line);

        void downClock(BusLineRealInfo line);

        void upBus(BusLineRealInfo line);

        void down(BusLineRealInfo line);

        void detail();

        void changeMode(BusLineRealInfo line);
    }

    /**
     * Inflates the layout with this view as the parent, so the row is its own root. All six click
     * targets share onClick, which tells them apart by view id.
     */
    public ListItem(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.fragment_bus_item, this);
        mBusLine = (TextView) findViewById(R.id.item_number);
        mToStation = (TextView) findViewById(R.id.item_to_station);
        mNear_or_clock = (TextView) findViewById(R.id.item_near_or_clock);
        mUpTextView = (TextView) findViewById(R.id.item_up_text);
        mAlarmTextView = (TextView) findViewById(R.id.item_alarm_text);
        mCollectTextView = (TextView)findViewById(R.id.item_collect_text);
        mCollectContainer = findViewById(R.id.item_collect_container);
        mAlarmContainer = findViewById(R.id.item_alarm_container);
        mSupDetailContainer = findViewById(R.id.item_sub_detail_container);
        mDetailContainer = findViewById(R.id.item_detail_container);
        mLinesContainer = findViewById(R.id.item_lines_container);
        mUpContainer = findViewById(R.id.item_up_container);
        mProgress = (LineProgressView) findViewById(R.id.item_progress);
        mProgress.setOnClickListener(this);
        mLinesContainer.setOnClickListener(this);
        mUpContainer.setOnClickListener(this);
        mAlarmContainer.setOnClickListener(this);
        mCollectContainer.setOnClickListener(this);
        mSupDetailContainer.setOnClickListener(this);
    }

    /**
     * Returns null if initItem has not run yet.
     */
    public BusLineRealInfo getBusBoardLine() {
        return line;
    }

    public ItemStatus getStatus() {
        return mStatus;
    }

    public void setBusListItemOnClickListener(BusListItemOnClickListener mListener) {
        mBusListItemOnClickListener = mListener;
    }

    /**
     * 初始化Item的基本数据，线路基本信息和上下按钮的绑定
     */
    public void initItem(BusLineRealInfo line) {
        // Stored first because updateUpClock and the click handlers read this field rather than a
        // parameter.
        this.line = line;
        mBusLine.setText(line.getLineName());
        mToStation.setText(getResources().getString(R.string.item_to_station, line.getDirection()));
        // In run time, the third text shows the nearest station, or a fixed placeholder when
        // getCurrentStation returns null.
        if (isInRunTime()) {
            BusLineRealInfo.Station station = line.getCurrentStation();
            if (station == null) {
                mNear_or_clock.setText(getResources().getString(R.string.item_to_nearstation, "无"));
            } else {
                mNear_or_clock.setText(getResources().getString(R.string.item_to_nearstation,
                        station.getStationName()));
            }
        } else {
            mNear_or_clock.setText(getResources().getString(R.string.item_outruntime));
            // Outside run time, any ride on this line is ended and its alarm released.
            if (Apis.isOnBus(line.getLineName(), line.getLineType())) {
                Apis.uninitAlarm();
            }
            // A get-on reminder, queried with type "1", is deleted only when both its line name
            // and its line type match, so a reminder for the same name but another direction or
            // type survives.
            Remind mRemind_On = DatabaseApi.getDatabaseApi().queryRemind(line.getLineName(),
                    StorageUtil.getToken(getContext()), "1");
            if (mRemind_On != null) {
                if (mRemind_On.getLine().equals(line.getLineName())
                        && mRemind_On.getLineType() == line.getLineType()) {
                    DatabaseApi.getDatabaseApi().removeRemindObject(mRemind_On,
                            StorageUtil.getToken(getContext()));

                }
            }

        }
        // The collect button's text toggles between collect and cancel, depending on whether the
        // line is already a favourite.
        if (Apis.ifBusLineCollectionExsit(line)) {
            mCollectTextView.setText(R.string.item_cancel_collect);
        } else {
            mCollectTextView.setText(R.string.item_collect);
        }
        // Runs last, so the progress state reflects any reminder deleted just above.
        updateUpClock(line.getLineName());
    }

    /**
     * The argument is used only for the reminder query, while the on-bus check reads the stored
     * line. The state is chosen in this order: ON if riding this line; Working if a get-on
     * reminder exists with the same line type; otherwise Waiting.
     */
    public void updateUpClock(String line) {
        // Clears the clock flag first, so each call starts from a known state before the branches
        // set it again.
        mProgress.setClock(false);
        if (Apis.isOnBus(this.line.getLineName(), this.line.getLineType())) {
            mUpTextView.setText(R.string.item_getoff_bus);
            mAlarmTextView.setText(R.string.item_getoff_clock);
            mProgress.updateState(LineProgressView.ProgressViewStatus.ON);
        }

        else {
            mUpTextView.setText(R.string.item_geton_bus);
            Remind mRemind_On = DatabaseApi.getDatabaseApi().queryRemind(line,
                    StorageUtil.getToken(getContext()), "1");
            if (mRemind_On != null) {
                // A reminder for the same line name but another line type counts as none, and
                // falls through to the Waiting state.
                if (mRemind_On.getLineType() == this.line.getLineType()) {
                    mAlarmTextView.setText(R.string.item_cancel_geton_clock);
                    mProgress.updateState(LineProgressView.ProgressViewStatus.Working);
                } else {
                    mAlarmTextView.setText(R.string.item_geton_clock);
                    mProgress.updateState(LineProgressView.ProgressViewStatus.Waiting);
                }
            } else {
                mAlarmTextView.setText(R.string.item_geton_clock);
                mProgress.updateState(LineProgressView.ProgressViewStatus.Waiting);
            }

        }

    }

    /**
     * A null response clears the progress view. A response with a null bus list leaves the view as
     * it was.
     */
    public void updateCurrentPoint(RealTimePoint response) {
        if (response == null) {
            mProgress.resetData();
            mProgress.invalidate();
        } else {
            List<RealTimePoint.Point> points = response.getBusList();
            int cursorIndex = 0;
            if (points != null) {
                // One distance per bus, in the order the service returned them.
                int args[] = new int[points.size()];
                Remind mRemind_On = DatabaseApi.getDatabaseApi().queryRemind(line.getLineName(),
                        StorageUtil.getToken(getContext()), "1");
                for (int i = 0; i < points.size(); i++) {
                    RealTimePoint.Point point = points.get(i);
                    args[i] = point.getLineDist();
                    // The reminder's longitude field is compared with the bus number as text. The
                    // last bus that matches sets the alarm index, and with no match the index
                    // stays 0.
                    if (mRemind_On != null
                            && String.valueOf(point.getBusNum()).equals(
                                    mRemind_On.getLongitude())) {
                        cursorIndex = i;
                    }
                }
                mProgress.setProgressData(args);
                mProgress.setAlarmIndex(cursorIndex);
                mProgress.invalidate();
            }

        }
    }

    /**
     * Fills the progress view for a rider who is on the bus. A get-off reminder, queried with type
     * "2", gives the destination step. Without one, the position is estimated from the saved stops
     * of the ride.
     */
    public void updateCurrentPoint() {
        Remind mRemind = DatabaseApi.getDatabaseApi().queryRemind(line.getLineName(),
                StorageUtil.getToken(getContext()), "2");
        if (mRemind != null) {
            mProgress.setProgressData(true, Apis.getOffBusStep(line, mRemind.getStep()));
            mNear_or_clock.setText(getResources().getString(R.string.item_destination,
                    mRemind.getStep()));
            mAlarmTextView.setText(R.string.item_cancelgetoff_clock);
        } else {
            // The stops are stored as a JSON list of RemindStep, and Gson rebuilds them through a
            // TypeToken. A null result skips the search below.
            String steps = StorageUtil.getBusNowOnSteps(getContext());
            Gson gson = new Gson();

            List<RemindStep> mRemindSteps = gson.fromJson(steps,
                    new TypeToken<List<RemindStep>>() {
                    }.getType());
            String tip = getResources().getString(R.string.item_destination, "未设定");
            SpannableStringBuilder builder = new SpannableStringBuilder(tip);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
            // Colors everything past the length of the fixed prefix literal red, so the unset
            // destination stands out.
            builder.setSpan(redSpan, ("下车闹钟：").length(), tip.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mNear_or_clock.setText(builder);
            int index = 0;
            if (mRemindSteps != null && mRemindSteps.size() > 0) {
                RemindStep mRemindStep;
                double distance = Double.MAX_VALUE;
                double temp;
                // 找出离当前位置最近的站点
                for (int i = 0; i < mRemindSteps.size(); i++) {
                    mRemindStep = mRemindSteps.get(i);
                    try {
                        temp = MapUtils.distance(Apis.lat, Apis.lng,
                                Double.parseDouble(mRemindStep.getLat()),
                                Double.parseDouble(mRemindStep.getLng()));
                        if (temp < distance) {
                            distance = temp;
                            index = i;
                        }
                    } catch (NumberFormatException e) {
                    }
                }
            }
            // The progress view takes a one-based stop number. If the nearest of three stops is
            // the second one (i = 1), it receives 2. With no stops it receives 1.
            mProgress.setProgressData(index + 1);
        }
    }

    /**
     * Reads the run-time flag straight from the bound line, so the value is as fresh as the last
     * initItem call.
     */
    private boolean isInRunTime() {
        return line.getInRunTime();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.item_collect_container) {// 收藏点击操作
            if (mBusListItemOnClickListener != null) {
                mBusListItemOnClickListener.favarit();
            }
        } else if (id == R.id.item_alarm_container) {// 闹铃点击操作
            if (mBusListItemOnClickListener != null) {
                if (Apis.isOnBus(line.getLineName(), line.getLineType())) {
                    mBusListItemOnClickListener.downClock(line);
                } else {
                    if (isInRunTime()) {// 上车
                        mBusListItemOnClickListener.upClock(line);
                    } else {
                        Toast.makeText(getContext(),
                                getResources().getString(R.string.item_outruntime),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (id == R.id.item_sub_detail_container) {
            if (mBusListItemOnClickListener != null) {
                mBusListItemOnClickListener.detail();
            }
        } else if (id == R.id.item_lines_container) {
            // Tapping the line summary flips the face even when no listener is set, and the
            // listener is told afterwards.
            applyRotation(mStatus, 0, 90f);
            if (mBusListItemOnClickListener != null) {
                mBusListItemOnClickListener.changeMode(line);
            }
        } else if (id == R.id.item_up_container) {
            if (mBusListItemOnClickListener != null) {
                if (Apis.isOnBus(line.getLineName(), line.getLineType())) {
                    mBusListItemOnClickListener.down(line);
                } else {
                    if (isInRunTime()) {
                        mBusListItemOnClickListener.upBus(line);
                    } else {
                        Toast.makeText(getContext(),
                                getResources().getString(R.string.item_outruntime),
                                Toast.LENGTH_SHORT).show();
                    }

                }
            }
        } else if (id == R.id.item_progress) {
            // The progress bar flips the face in the same way as the lines container.
            applyRotation(mStatus, 0, 90f);
            if (mBusListItemOnClickListener != null) {
                mBusListItemOnClickListener.changeMode(line);
            }
        }

    }

    /**
     * Starts a flip away from whichever face is currently showing.
     */
    public void applyRotation() {
        applyRotation(mStatus, 0, 90f);
    }

    /**
     * Setup a new 3D rotation on the container view.
     * 
     * @param position the current status of the item, which decides the
     *            container to rotate
     * @param start the start angle at which the rotation must begin
     * @param end the end angle of the rotation
     */
    private void applyRotation(ItemStatus position, float start, float end) {
        float centerX;
        float centerY;
        // The pivot is the center of the face now visible, so a container that has not been laid
        // out yet, with size 0, rotates around its corner.
        if (position == ItemStatus.Normal) {
            centerX = mLinesContainer.getWidth() / 2.0f;
            centerY = mLinesContainer.getHeight() / 2.0f;
        } else {
            centerX = mDetailContainer.getWidth() / 2.0f;
            centerY = mDetailContainer.getHeight() / 2.0f;
        }
        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY,
                310.0f, true);
        // The first half turns the visible face from 0 to 90 degrees over 200 ms with an
        // accelerating interpolator. At 90 degrees the face is edge-on, so the swap that follows
        // is not seen.
        rotation.setDuration(200);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        // The listener carries the status from the moment the flip began, not a later value of
        // mStatus.
        rotation.setAnimationListener(new DisplayNextView(position));
        if (position == ItemStatus.Normal)
            mLinesContainer.startAnimation(rotation);
        else
            mDetailContainer.startAnimation(rotation);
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

        public void onAnimationStart(Animation animation) {
        }

        /**
         * Posting defers the swap to the next pass of the UI thread's queue, so it does not run
         * inside the animation callback.
         */
        public void onAnimationEnd(Animation animation) {
            ListItem.this.post(new SwapViews(mPosition));
        }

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

        /**
         * The pivot is taken from the face that just turned away, and the same center is then used
         * for the incoming face.
         */
        public void run() {
            float centerX;
            float centerY;

            if (mPosition == ItemStatus.Normal) {
                centerX = mLinesContainer.getWidth() / 2.0f;
                centerY = mLinesContainer.getHeight() / 2.0f;
            } else {
                centerX = mDetailContainer.getWidth() / 2.0f;
                centerY = mDetailContainer.getHeight() / 2.0f;
            }

            Rotate3dAnimation rotation;
            if (mPosition == ItemStatus.Normal) {
                // From Normal, the detail face is shown and the lines face is hidden and made
                // unclickable, so taps cannot reach it while it is gone.
                mDetailContainer.setVisibility(View.VISIBLE);
                mLinesContainer.setVisibility(View.GONE);
                mLinesContainer.setClickable(false);
                // The second half turns the incoming face from -90 to 0 degrees, decelerating, so
                // the two halves together read as one 180-degree turn.
                rotation = new Rotate3dAnimation(-90, 0, centerX, centerY, 310.0f, false);
                rotation.setDuration(200);
                rotation.setFillAfter(true);
                rotation.setInterpolator(new DecelerateInterpolator());
                mDetailContainer.startAnimation(rotation);
                // The status changes only here, after the swap, which keeps it matched to the face
                // actually on screen.
                mStatus = ItemStatus.Detail;
            } else {
                mLinesContainer.setVisibility(View.VISIBLE);
                mDetailContainer.setVisibility(View.GONE);
                // Returning to Normal makes the lines face clickable again, undoing the other
                // branch.
                mLinesContainer.setClickable(true);
                rotation = new Rotate3dAnimation(-90, 0, centerX, centerY, 310.0f, false);
                rotation.setDuration(200);
                rotation.setFillAfter(true);
                rotation.setInterpolator(new DecelerateInterpolator());
                mLinesContainer.startAnimation(rotation);
                mStatus = ItemStatus.Normal;
            }
        }
    }
}
