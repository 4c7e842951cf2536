/*
 * Rows follow the shared field type: each notify method sets it and calls notifyDataSetChanged, so
 * the list redraws in the new state. One loading Animation is shared, started by the loading row
 * and cancelled or cleared when any other state takes over. The reload button of the no-network
 * row goes back to the loading state before calling the listener.
 */
package com.gallerel.chengdu.bashi.adapter.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.view.swipe.BaseSwipeAdapter;

/**
 * Swipe twin of XBaseAdapter, with the same four display states. Every state except FULL_DATA
 * shows a single placeholder row; FULL_DATA hands rows to BaseSwipeAdapter, which inflates them
 * with generateView and binds them with fillValues.
 */
public abstract class XBaseSwipeAdapter extends BaseSwipeAdapter {
	protected static final int NO_NET = 0;
	protected static final int EMPTY_DATA = 1;
	public static final int FULL_DATA = 2;
	protected static final int LOADING_DATA = 3;
	protected View mCustomView;
	/**
	 * Loaded once in the constructor and reused by every loading row.
	 */
	private Animation mAnimation;
	private ImageView img_front;
	/**
	 * Starts as LOADING_DATA, so the list shows the spinner until the first notify call.
	 */
	protected int type = LOADING_DATA;
	protected Context context;
	/**
	 * If this is null, tapping the reload button does nothing, not even switching to loading.
	 */
	protected MyReloadOnClickListener myReloadOnClickListener;

	public XBaseSwipeAdapter(Context context) {
		super();
		this.context = context;
		mAnimation = AnimationUtils.loadAnimation(context,
				R.anim.anim_wheel_loading);
	}

	/**
	 * The view type equals the state constant (0..3), which is why getViewTypeCount is 4.
	 */
	@Override
	public int getItemViewType(int position) {
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every state but FULL_DATA inflates a new row on each call and ignores convertView.
		switch (type) {
		case NO_NET:
			mAnimation.cancel();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.exception_failure, null);
			convertView.setPadding(0, 200, 0, 0);
			convertView.findViewById(R.id.exception_button).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (myReloadOnClickListener != null) {
								// Switching to loading first makes the spinner show while reLoad
								// runs.
								notifyFirstLoad();
								myReloadOnClickListener.reLoad();
							}
						}
					});
			return convertView;
		case FULL_DATA:
			mAnimation.cancel();
			return super.getView(position, convertView, parent);
		case EMPTY_DATA:
			mAnimation.cancel();
			// The same mCustomView instance is returned on every call.
			if (mCustomView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_nodata, null);
			} else {
				convertView = mCustomView;
			}
			convertView.setPadding(0, 200, 0, 0);
			return convertView;
		case LOADING_DATA:
			convertView = LayoutInflater.from(context).inflate(
					R.layout.wheel_dialog_loading, null);
			convertView.setPadding(0, 200, 0, 30);
			// Kept in a field so clearAnimation can stop the spinner when the state changes.
			img_front = (ImageView) convertView.findViewById(R.id.img_front);
			img_front.setAnimation(mAnimation);
			mAnimation.start();
			return convertView;
		default:
			break;
		}
		return convertView;
	}

	public void notifyEmptyData() {
		type = EMPTY_DATA;
		clearAnimation();
		notifyDataSetChanged();
	}

	public void notifyNoNet() {
		type = NO_NET;
		clearAnimation();
		notifyDataSetChanged();
	}

	/**
	 * Does not clear the animation, because the loading row restarts it.
	 */
	public void notifyFirstLoad() {
		type = LOADING_DATA;
		notifyDataSetChanged();
	}

	public void notifySetDataChange() {
		type = FULL_DATA;
		clearAnimation();
		notifyDataSetChanged();
	}

	private void clearAnimation() {
		if (img_front != null) {
			img_front.clearAnimation();
		}
	}

	/**
	 * The view shown in the EMPTY_DATA state instead of layout_nodata.
	 */
	public void setmCustomView(int layoutId) {
		// Inflated at once; from then on the EMPTY_DATA state returns this view.
		this.mCustomView = LayoutInflater.from(context).inflate(layoutId, null);
	}

	public interface MyReloadOnClickListener {
		public void reLoad();
	}

}
