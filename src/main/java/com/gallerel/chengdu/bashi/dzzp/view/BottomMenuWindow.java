/*
 * Hosts a popup that slides up from the bottom of the screen. It has a shared frame with a title,
 * an icon, right-hand text and a cancel button, and a subclass fills in the body. The constructor
 * inflates the frame and sizes the window to the full width and 70% of the screen height. The body
 * is requested from onCreateWindowView only on the first call to show. This lets subclasses assign
 * their own fields in their constructors before that body is built.
 */
package com.gallerel.chengdu.bashi.dzzp.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.dzzp.R;

public abstract class BottomMenuWindow extends PopupWindow {

	protected Activity mOwner;
	
	protected LayoutInflater mLayoutInflater;
	
	private RelativeLayout mRoot;
	private LinearLayout mContainer;
	private View.OnClickListener mCancelListener;
	private View mContent;
	
	private TextView mTitle;
	private TextView mRightTitle;
	private ImageView mIcon;
	
	/**
	 * Every view lookup below assumes window_menu_root contains these ids; a missing id leaves the
	 * field null, and the setters that use it would then throw.
	 */
	public BottomMenuWindow(Activity context) {
		super(context);
		
		mOwner = context;
		mLayoutInflater = LayoutInflater.from(context);
		mRoot = (RelativeLayout) mLayoutInflater.inflate(R.layout.window_menu_root, null);
		mContainer = (LinearLayout) mRoot.findViewById(R.id.window_content_layout);
		mTitle = (TextView) mRoot.findViewById(R.id.window_title_text);
		mRightTitle = (TextView) mRoot.findViewById(R.id.window_right_text);
		mIcon = (ImageView) mRoot.findViewById(R.id.window_title_icon);
		
		Button cancel = (Button) mRoot.findViewById(R.id.bnt_window_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The window is dismissed before the optional listener runs, so a listener only
				// has cleanup to do, not closing.
				dismiss();
				
				if (mCancelListener != null) {
					mCancelListener.onClick(v);
				}
			}
		});
		
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		setContentView(mRoot);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// For example, a 1920-pixel-tall display gives a height of (int)(1920 * 0.7) = 1344
		// pixels.
		setHeight((int)(dm.heightPixels * 0.7));
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xffffffff);
		setBackgroundDrawable(dw);
		this.setOutsideTouchable(false);
		update();
	}
	
	/** 设置标题 */
	public final void setTitile(String title) {
		mTitle.setText(title);
	}
	
	/** 设置右边文字说明*/
	public final void setRightText(String text){
		mRightTitle.setText(text);
	}
	
	/**右边图标*/
	public final void setRightBackGround(int id){
		mRightTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, mOwner.getResources().getDrawable(id), null);
	}
	
	public final void setRightOnClickListener(View.OnClickListener listener){
		mRightTitle.setOnClickListener(listener);
	}
	
	/** 设置标题图标 */
	public final void setIcon(int resId) {
		mIcon.setImageResource(resId);
	}

	public final void setOnCancelListener(View.OnClickListener l) {
		mCancelListener = l;
	}
	
	/**
	 * Called at most once per window, from show, and the returned view is appended to the content
	 * container.
	 */
	public abstract View onCreateWindowView();
	
	public final void show(View parent) {
		// mContent stays set after the first show, so later calls reuse the same body and only
		// reposition the window.
		if (mContent == null) {
			mContent = onCreateWindowView();
			mContainer.addView(mContent);
			
			update();
		}
		
		showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

}
