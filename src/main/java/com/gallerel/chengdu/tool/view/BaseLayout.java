/*
 * Wraps a screen's content in a white RelativeLayout with a hidden title bar on top and the
 * content below it. A hidden empty or error overlay sits in the same area as the content. Filling
 * any title slot makes the bar visible and places the given view in the left, middle or right
 * frame, tagged with a slot number. Clicks on those views return to onClick, which reads the tag
 * and forwards to the single BarClickListener. showDataNullView, showDataErrorView and
 * hideErrorView toggle the overlay.
 */
package com.gallerel.chengdu.tool.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallerel.chengdu.tool.R;
import com.gallerel.chengdu.tool.ui.BaseTitleActivity;

public class BaseLayout extends RelativeLayout implements View.OnClickListener{
	/** 标题左上角按钮 */
	public static final int TAG_LEFT = 1;
	/** 标题中间按钮 */
	public static final int TAG_MIDDLE = 2;
	/** 标题右上角按钮 */
	public static final int TAG_RIGHT = 3;
	/** 标题靠近左部的按钮  */
	public static final int TAG_NEAR_LEFT = 4;
	
	/**
	 * Each frame's tag is set to true once a view is placed in it, and onClick checks that flag
	 * before calling back.
	 */
	private FrameLayout mLeft, mRight, mMiddle;
	
	protected View mErrorRootView;
	
	/**
	 * Filled in by getErrorView, so they point at the overlay inflated most recently.
	 */
	protected ImageView mErrorImg;
	protected TextView mErrorTv;
	
	private View mTitlebar;
	
	public BaseLayout(Context context) {
		super(context);
	}
	
	public BaseLayout(Context context,int rootViewId){
		super(context);
		//设置布局背景色
		setBackgroundColor(getResources().getColor(R.color.white));
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// 标题栏
		mTitlebar = inflater.inflate(R.layout.vw_generic_title, null);
		RelativeLayout.LayoutParams titlelp = new LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		titlelp.addRule(RelativeLayout.ALIGN_PARENT_TOP); // 标题栏在顶部
		addView(mTitlebar, titlelp);

		// 内容区-正常显示的view
		View contentView = inflater.inflate(rootViewId, null);
		
		// 内容区在标题栏下方
		RelativeLayout.LayoutParams contentlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// BELOW refers to R.id.lyTitleBar, so that id must belong to the inflated title view for
		// the content to sit under the bar.
		contentlp.addRule(RelativeLayout.BELOW, R.id.lyTitleBar);
		addView(contentView, contentlp);

		// 内容区-无数据或出错时显示的view
		mErrorRootView = getErrorView();
		mErrorRootView.setVisibility(View.GONE);
		// The overlay shares the content's layout params, so it covers the same area. Because it
		// is added later, it draws on top of the content.
		addView(mErrorRootView, contentlp);
		
		// 标题栏左、中、右
		mLeft = (FrameLayout) mTitlebar.findViewById(R.id.fl_title_left);
		mRight = (FrameLayout) mTitlebar.findViewById(R.id.fl_title_right);
		mMiddle = (FrameLayout) mTitlebar.findViewById(R.id.fl_title_middle);
		
		// The bar stays hidden until one of the setTitle methods is called.
		mTitlebar.setVisibility(View.GONE);
	}
	
	/**
	 * Builds the same layout as the id-based constructor, but places a view that is already built
	 * instead of inflating one.
	 */
	public BaseLayout(Context context,View rootView){
		super(context);
		//设置布局背景色
		setBackgroundColor(getResources().getColor(R.color.white));
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// 标题栏
		mTitlebar = inflater.inflate(R.layout.vw_generic_title, null);
		RelativeLayout.LayoutParams titlelp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		titlelp.addRule(RelativeLayout.ALIGN_PARENT_TOP); // 标题栏在顶部
		addView(mTitlebar, titlelp);

		// 内容区在标题栏下方
		RelativeLayout.LayoutParams contentlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentlp.addRule(RelativeLayout.BELOW, R.id.lyTitleBar);
		addView(rootView, contentlp);

		// 内容区-无数据或出错时显示的view
		mErrorRootView = getErrorView();
		mErrorRootView.setVisibility(View.GONE);
		addView(mErrorRootView, contentlp);
		
		// 标题栏左、中、右
		mLeft = (FrameLayout) mTitlebar.findViewById(R.id.fl_title_left);
		mRight = (FrameLayout) mTitlebar.findViewById(R.id.fl_title_right);
		mMiddle = (FrameLayout) mTitlebar.findViewById(R.id.fl_title_middle);
		
		mTitlebar.setVisibility(View.GONE);
	}
	
	/**
	 * Every call inflates a new overlay and repoints mErrorImg and mErrorTv at it. Each
	 * constructor calls it once, for the overlay it adds.
	 */
	public View getErrorView() {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.vw_data_null, null);
		mErrorImg = (ImageView) v.findViewById(R.id.data_invalid_img);
		mErrorTv = (TextView) v.findViewById(R.id.data_invalid_tv);
		return v;
	}

	
	public void showDataNullView() {
		// Clears any reload listener left by showDataErrorView, so tapping the empty-data view
		// does nothing.
		mErrorRootView.setOnClickListener(null);
		mErrorRootView.setVisibility(View.VISIBLE);
		mErrorImg.setBackgroundResource(R.drawable.data_invlaid_logo);
		mErrorTv.setText(R.string.data_null);

	}

	public void showDataErrorView(final BaseTitleActivity.OnClickToReloadListener listener) {
		mErrorRootView.setVisibility(View.VISIBLE);
		mErrorImg.setBackgroundResource(R.drawable.data_invlaid_click);
		mErrorTv.setText(R.string.click_refresh);
		mErrorRootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onReload();
				}
			}
		});
	}
	
	public void hideErrorView() {
		mErrorRootView.setVisibility(View.GONE);
	}
	
	
	/**
	 * A null view still makes the bar visible but keeps the current left content.
	 */
	public void setTitleLeft(View newView) {
		if (mTitlebar.getVisibility() == View.GONE) {
			mTitlebar.setVisibility(View.VISIBLE);
		}
		if (newView != null) {
			mLeft.removeAllViews();
			newView.setOnClickListener(this);
			newView.setTag(TAG_LEFT);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_VERTICAL;
			mLeft.addView(newView, lp);
			mLeft.setTag(true);
		}

	}

	public void setTitleRight(View newView) {
		if (mTitlebar.getVisibility() == View.GONE) {
			mTitlebar.setVisibility(View.VISIBLE);
		}
		if (newView != null) {
			mRight.removeAllViews();
			newView.setOnClickListener(this);
			newView.setTag(TAG_RIGHT);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_VERTICAL;
			mRight.addView(newView, lp);
			mRight.setTag(true);
		}

	}

	public void setTitleMiddle(View newView) {
		if (mTitlebar.getVisibility() == View.GONE) {
			mTitlebar.setVisibility(View.VISIBLE);
		}
		if (newView != null) {
			mMiddle.removeAllViews();
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			// Unlike the side slots, the middle view is centred both ways, and its params are set
			// on the view before it is added.
			lp.gravity = Gravity.CENTER;
			newView.setTag(TAG_MIDDLE);
			newView.setLayoutParams(lp);
			newView.setOnClickListener(this);
			mMiddle.addView(newView);
			mMiddle.setTag(true);
		}

	}

	/** 标题栏左、中、右按钮接口 */
	public interface BarClickListener {
		public abstract void onClickLeft();
		public abstract void onClickMiddle();
		public abstract void onClickRight();
	}


	/** 标题栏点击事件相应回调 */
	private BarClickListener mBarClickListener = null;

	
	/**
	 * Must be set before any title view is clicked, because onClick calls it without checking for
	 * null.
	 */
	public void setBarClickListener(BarClickListener listener) {
		mBarClickListener = listener;
	}
	
	@Override
	public void onClick(View view) {
		// Only views placed by the setTitle methods carry these Integer tags. A tag of
		// TAG_NEAR_LEFT matches no branch, so the click is ignored.
		int count = (Integer) view.getTag();
		if (count == TAG_LEFT) {
			if((Boolean) mLeft.getTag()){
				mBarClickListener.onClickLeft();
			}
		} else if (count == TAG_MIDDLE) {
			if((Boolean) mMiddle.getTag()){
				mBarClickListener.onClickMiddle();
			}
		} else if (count == TAG_RIGHT) {
			if((Boolean) mRight.getTag()){
				mBarClickListener.onClickRight();
			}
		}
	}

}
