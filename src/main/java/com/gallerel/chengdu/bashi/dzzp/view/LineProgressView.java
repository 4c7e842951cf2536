/*
 * Draws a horizontal progress strip: a status icon at the left, then a row of slots, each shown as
 * a dot or as a vehicle or person bitmap. Callers mark occupied slots with setProgressData, which
 * fills a fixed-size int array, and pick a mode with updateState. onDraw chooses the background
 * color and icons from that mode. Bitmaps are decoded at construction, recycled on detach and
 * decoded again on reattach, and measured height is forced to a minimum dimension plus padding.
 */
package com.gallerel.chengdu.bashi.dzzp.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.gallerel.chengdu.bashi.dzzp.R;

public class LineProgressView extends View {

	private ProgressViewStatus mStatus ;
	private Paint mPaint;
	private Bitmap mCar;
	private Bitmap mDot;
	private Bitmap mCurrent;
	private Bitmap mAlarm;
	private Bitmap mMan;
	private int mPaddingLeft;
	private int mStatusWidth;
	private int mCarWidth;
	private int mMinHeight;

	public LineProgressView(Context context) {
		super(context);
		init(null, 0);
	}

	public LineProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public LineProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {
		final TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.LineProgressView, defStyle, 0);
		// The integer attribute is used directly as an enum ordinal, so 0 is Waiting (the
		// default), 1 is Working and 2 is ON.
		mStatus = ProgressViewStatus.values()[a.getInt(R.styleable.LineProgressView_line_state, 0)];
		a.recycle();
		// Anti-aliased paint for the background
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		initBitmaps();

		// Allocates mData, so setProgressData and onDraw can rely on the array being present from
		// construction on.
		resetData();

		// The order must match the enum, because onDraw indexes this array by the status ordinal;
		// Working and ON share one color.
		mColor = new int[]{getResources().getColor(R.color.line_waiting_color),
				getResources().getColor(R.color.line_working_color),
				getResources().getColor(R.color.line_working_color)};

		mMinHeight = getResources().getDimensionPixelSize(R.dimen.line_progress_minheight);
		mPaddingLeft = getResources().getDimensionPixelSize(R.dimen.line_progress_paddingleft);
		mStatusWidth = getResources().getDimensionPixelOffset(R.dimen.line_progress_statewidth);
		mCarWidth = getResources().getDimensionPixelOffset(R.dimen.line_progress_carwidth);
	}

	private void initBitmaps() {
		Resources res = getResources();
		mCar = BitmapFactory.decodeResource(res, R.drawable.p_car);
		mDot = BitmapFactory.decodeResource(res, R.drawable.p_dot);
		mCurrent = BitmapFactory.decodeResource(res, R.drawable.p_current);
		mAlarm = BitmapFactory.decodeResource(res, R.drawable.p_alarm);
		mMan = BitmapFactory.decodeResource(res, R.drawable.p_man);
		mClock = BitmapFactory.decodeResource(res, R.drawable.p_clock);
		mClocked = BitmapFactory.decodeResource(res, R.drawable.p_clocked);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();
		int paddingRight = getPaddingRight();
		int paddingBottom = getPaddingBottom();

		int contentWidth = getWidth() - paddingLeft - paddingRight;
		int contentHeight = getHeight() - paddingTop - paddingBottom;

		mPaint.setColor(mColor[mStatus.ordinal()]);
		canvas.drawRect(paddingLeft, paddingTop,
				getWidth(), getHeight(), mPaint);

		// draw dots and vehicles along the line

		int dotWidth = (contentWidth - mStatusWidth - mCarWidth * mCarNum - mPaddingLeft) / Math.max(mTotalNum - mCarNum - 1, 1);
		// dotWidth above splits the width left after the status icon, the cars and the left inset
		// among the dot cells. With 20 slots and 3 cars there are 16 dots; width 700, status 60,
		// car 40 and inset 20 give (700-60-120-20)/16 = 31 pixels. Math.max keeps the divisor at
		// least 1.
		int currentTotalWidth = mStatusWidth;
		canvas.save();
		// Shifts every icon right by the resource inset; the save and restore keep this shift from
		// leaking past this draw.
		canvas.translate(mPaddingLeft, 0);

		switch (mStatus){
			case Waiting:
				canvas.drawBitmap(mCurrent, (mStatusWidth - mCurrent.getWidth()) / 2,
						(contentHeight - mCurrent.getHeight()) / 2, null);
				// Slot 0 is never drawn. A slot holding 0 draws a dot in a dotWidth cell, any
				// other value a car in a mCarWidth cell; each bitmap is centered in its cell and
				// in the content height.
				for (int i = 1; i < this.mData.length; i++){
					int flag = this.mData[i];
					if (flag == 0){
						canvas.drawBitmap(mDot, currentTotalWidth + (dotWidth - mDot.getWidth()) / 2,
								(contentHeight - mDot.getHeight()) / 2, null);
						currentTotalWidth += dotWidth;
					} else {
						canvas.drawBitmap(mCar, currentTotalWidth + (mCarWidth - mCar.getWidth()) / 2,
								(contentHeight - mCar.getHeight()) / 2, null);
						currentTotalWidth += mCarWidth;
					}
				}
				break;
			case Working:
				canvas.drawBitmap(mCurrent, (mStatusWidth - mCurrent.getWidth()) / 2,
						(contentHeight - mCurrent.getHeight()) / 2, null);
				int carCount = 0;
				for (int i = 1; i < this.mData.length; i++){
					int flag = this.mData[i];
					if (flag == 0){
						canvas.drawBitmap(mDot, currentTotalWidth + (dotWidth - mDot.getWidth()) / 2,
								(contentHeight - mDot.getHeight()) / 2, null);
						currentTotalWidth += dotWidth;
					} else {
						// carCount counts only vehicle slots, so mAlarmIndex picks the n-th
						// vehicle along the line, not the n-th slot.
						if (carCount == mAlarmIndex){
							canvas.drawBitmap(mAlarm, currentTotalWidth + (mCarWidth - mAlarm.getWidth()) / 2,
									(contentHeight - mAlarm.getHeight()) / 2, null);
						} else {
							canvas.drawBitmap(mCar, currentTotalWidth + (mCarWidth - mCar.getWidth()) / 2,
									(contentHeight - mCar.getHeight()) / 2, null);
						}
						carCount++;
						currentTotalWidth += mCarWidth;
					}
				}
				break;
			case ON:
				// ON mode replaces the status icon with a clock bitmap chosen by isSetClock and
				// draws people instead of cars.
				if (isSetClock) {
					canvas.drawBitmap(mClock, (mStatusWidth - mClock.getWidth()) / 2,
							(contentHeight - mClock.getHeight()) / 2, null);
				} else {
					canvas.drawBitmap(mClocked, (mStatusWidth - mClock.getWidth()) / 2,
							(contentHeight - mClock.getHeight()) / 2, null);
				}
				for (int i = 1; i < this.mData.length; i++){
					int flag = this.mData[i];
					if (flag == 0){
						canvas.drawBitmap(mDot, currentTotalWidth + (dotWidth - mDot.getWidth()) / 2,
								(contentHeight - mDot.getHeight()) / 2, null);
						currentTotalWidth += dotWidth;
					} else {
						canvas.drawBitmap(mMan, currentTotalWidth + (mCarWidth - mAlarm.getWidth()) / 2,
								(contentHeight - mAlarm.getHeight()) / 2, null);
						currentTotalWidth += mCarWidth;
					}
				}
				break;
		}
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		int widthModel = MeasureSpec.getMode(widthMeasureSpec);
		// Width gains the horizontal padding, and height is replaced by the minimum height plus
		// vertical padding; in UNSPECIFIED mode the spec sizes are kept.
		if (widthModel == MeasureSpec.AT_MOST || widthModel == MeasureSpec.EXACTLY) {
			width += getPaddingLeft() + getPaddingRight();
		}
		int heightModel = MeasureSpec.getMode(heightMeasureSpec);
		if (heightModel == MeasureSpec.AT_MOST || heightModel == MeasureSpec.EXACTLY) {
			height = mMinHeight + getPaddingBottom() + getPaddingTop();
		}
		setMeasuredDimension(width, height);
	}

	/**
	 * Twenty slots; slot 0 is skipped when drawing, so at most 19 cells appear.
	 */
	private int mTotalNum = 20;
	private int[] mData;
	private int mCarNum;
	private int mAlarmIndex = 0;
	private int[] mColor;
	private Bitmap mClock;
	private Bitmap mClocked;
	private boolean isSetClock = false;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// bitmaps freed at the last detach are decoded again
		if (mDot.isRecycled()) {
			initBitmaps();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// free bitmaps
		if (!mDot.isRecycled()){
			mDot.recycle();
		}
		if (!mCurrent.isRecycled()){
			mCurrent.recycle();
		}
		if (!mCar.isRecycled()){
			mCar.recycle();
		}
		if (!mAlarm.isRecycled()){
			mAlarm.recycle();
		}
		if (!mMan.isRecycled()) {
			mMan.recycle();
		}
		if (!mClock.isRecycled()){
			mClock.recycle();
		}
		if (!mClocked.isRecycled()){
			mClocked.recycle();
		}
	}

	public void updateState(ProgressViewStatus status){
		// Only this setter calls invalidate; the data and clock setters need a later redraw to
		// show.
		this.mStatus = status;
		invalidate();
	}

	public void setClock(boolean isclock) {
		this.isSetClock = isclock;
	}

	/**
	 * Sets the clock flag after the data, because setProgressData resets other state but not this
	 * flag.
	 */
	public void setProgressData(boolean mclock,int... num){
		setProgressData(num);
		this.isSetClock = mclock;
	}

	public void setProgressData(int... num){
		resetData();
		mCarNum = num.length;
		for (int i = 0; i < num.length; i++){
			// Position p marks slot p+1, clamped to the last slot: positions 0 and 30 mark slots 1
			// and 19. Duplicate positions mark one slot but still count in mCarNum, which widens
			// the dot cells.
			int index = (num[i]+1 > mData.length-1)?(mData.length-1):(num[i]+1);
			mData[index] = 1;
		}
	}

	public void setAlarmIndex(int index){
		mAlarmIndex = index;
	}


	public void resetData(){
		mData = new int[mTotalNum];
		// Resets the alarm choice too, so setAlarmIndex must be called after setProgressData to
		// take effect.
		mAlarmIndex = 0;
		mCarNum = 0;
		// init 0
		for (int i = 1; i < mData.length; i++){
			mData[i] = 0;
		}
	}

	public enum ProgressViewStatus{
		Waiting, Working, ON
	}
}
