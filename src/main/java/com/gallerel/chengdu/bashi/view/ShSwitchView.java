/*
 * A drawn on/off switch: onDraw paints a pill-shaped track with a white knob at one end, both
 * chosen by isOn. The view handles its own clicks, and each click goes through toggle, which flips
 * the flag and tells the listener. When the warning option is set, switching off first waits for
 * the OK button in a dialog.
 */
package com.gallerel.chengdu.bashi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关控件：点击切换开/关并通知监听器；setOn 只改显示，不通知。
 * 开：绿色底、圆钮在右；关：灰色底、圆钮在左。
 */
public class ShSwitchView extends View implements View.OnClickListener {

	public interface OnSwitchStateChangeListener {
		void onSwitchStateChange(boolean isOn);
	}

	private static final int COLOR_ON = Color.rgb(0x4c, 0xd9, 0x64);
	private static final int COLOR_OFF = Color.rgb(0xcc, 0xcc, 0xcc);

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private boolean isOn;
	private boolean isShowOffWarnDialog;
	private OnSwitchStateChangeListener listener;

	public ShSwitchView(Context context) {
		this(context, null);
	}

	public ShSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Because the view is its own click listener, a caller's setOnClickListener would replace
		// the toggling.
		setOnClickListener(this);
	}

	public boolean isOn() {
		return isOn;
	}

	public void setOn(boolean on) {
		isOn = on;
		invalidate();
	}

	public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置关闭前是否先弹出提醒（AudioWarnDialog.showTurnOffLineWarnDialog），确定后才关闭。
	 */
	public void setOnLineWaitDialog(boolean isShow, int flag) {
		isShowOffWarnDialog = isShow;
	}

	@Override
	public void onClick(View v) {
		// Only switching off asks for confirmation; switching on toggles at once.
		if (isOn && isShowOffWarnDialog) {
			AudioWarnDialog.showTurnOffLineWarnDialog(getContext(), new AudioWarnDialog.DialogOnClick() {
				@Override
				public boolean okBtnOnClick(View view) {
					// The state changes only when OK is pressed; the cancel button leaves it as it
					// was.
					toggle();
					return true;
				}

				@Override
				public boolean cancelBtnOnClick(View view) {
					return false;
				}
			});
		} else {
			toggle();
		}
	}

	private void toggle() {
		// The flag is flipped before the listener runs, so isOn() inside the callback already
		// returns the new state.
		setOn(!isOn);
		if (listener != null) {
			listener.onSwitchStateChange(isOn);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float w = getWidth();
		paint.setColor(isOn ? COLOR_ON : COLOR_OFF);
		rect.set(0, 0, w, h);
		// A corner radius of half the height makes both ends fully round.
		canvas.drawRoundRect(rect, h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		// The knob is 2 px smaller than half the height, leaving a rim of track. With w 100 and h
		// 40 it has radius 18 and sits at x 20 when off and x 80 when on.
		float r = h / 2 - 2;
		canvas.drawCircle(isOn ? w - h / 2 : h / 2, h / 2, r, paint);
	}
}
