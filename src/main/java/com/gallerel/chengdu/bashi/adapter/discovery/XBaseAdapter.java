/*
 * Base list adapter that shows one status row while loading, when there is no network, or when
 * there is no data, and shows real rows only in the full-data state. The type field holds the
 * current state. The notify* methods set it, stop the loading animation where needed and call
 * notifyDataSetChanged, and getCount, getItemViewType and getView all branch on it. Subclasses
 * draw real rows by overriding getChildView. setNoNet and setEmptyData choose between the status
 * row and a toast, depending on whether data is already loaded.
 */
package com.gallerel.chengdu.bashi.adapter.discovery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.utils.ToastUtil;

import java.util.ArrayList;

public class XBaseAdapter<T> extends BaseAdapter {
	/**
	 * State constants; getItemViewType returns the same number as the state, so they double as the
	 * four view types.
	 */
	protected static final int NO_NET = 0;
	protected static final int EMPTY_DATA = 1;
	public static final int FULL_DATA = 2;
	protected static final int LOADING_DATA = 3;
	protected MyOnClickListener mOnClickListener;
	protected View mCustomView;

	protected ArrayList<T> mDatas;
	protected LayoutInflater mInflater;
	private Animation mAnimation;
	private ImageView img_front;
	public int mPaddingTop;
	/**
	 * Starting in the loading state makes a fresh adapter show one spinner row.
	 */
	protected int type = LOADING_DATA;
	protected Context context;
	protected OnReloadeListener onReloadeListener;

	public XBaseAdapter(Context context) {
		this.context = context;
		mAnimation = AnimationUtils.loadAnimation(context,
				R.anim.anim_wheel_loading);
		mInflater = LayoutInflater.from(context);
		mDatas = new ArrayList<T>();
	}

	public ArrayList<T> getmDatas() {
		return mDatas;
	}

	@Override
	public int getCount() {
		// Any status state counts as exactly one row.
		return type == FULL_DATA ? mDatas.size() : 1;
	}

	public int getItemViewType(int positoin) {
		int itemViewType = -1;
		switch (type) {
		case EMPTY_DATA:
			itemViewType = 1;
			break;
		case NO_NET:
			itemViewType = 0;
			break;
		case LOADING_DATA:
			itemViewType = 3;
			break;
		case FULL_DATA:
			itemViewType = 2;
			break;
		default:
			break;
		}
		return itemViewType;
	}

	/**
	 * Must cover the view types 0 to 3 that getItemViewType returns.
	 */
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This local shadows the type field but holds the same value, since the view type equals
		// the state.
		final int type = getItemViewType(position);
		switch (type) {
		case NO_NET:
			mAnimation.cancel();
			// Status views are inflated anew each time instead of reusing convertView.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.exception_failure, null);
			convertView.setPadding(0, 200, 0, 0);
			convertView.findViewById(R.id.exception_button).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Both listeners may be set; each switches back to the loading row
							// before asking for a reload.
							if (mOnClickListener != null) {
								notifyFirstLoad();
								mOnClickListener.reLoad();
							}
							if (onReloadeListener != null) {
								notifyFirstLoad();
								onReloadeListener.onReLoad();
							}
						}
					});
			return convertView;
		case FULL_DATA:
			mAnimation.cancel();
			convertView = getChildView(position, convertView, parent);
			return convertView;
		case EMPTY_DATA:
			mAnimation.cancel();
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
			convertView.setPadding(0, mPaddingTop, 0, 30);
			// Kept in a field so clearAnimation can stop the spinner when the state later changes.
			img_front = (ImageView) convertView.findViewById(R.id.img_front);
			img_front.setAnimation(mAnimation);
			mAnimation.start();
			return convertView;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Default for adapters that never reach the full-data state; subclasses bind real rows here.
	 */
	public View getChildView(int position, View convertView, ViewGroup parent) {
		return null;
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

	public void notifyFirstLoad() {
		type = LOADING_DATA;
		notifyDataSetChanged();
	}

	public void notifySetDataChange() {
		type = FULL_DATA;
		clearAnimation();
		notifyDataSetChanged();
	}

	public void setNoNet() {
		// With nothing loaded, the whole list becomes the no-network row; with rows already shown,
		// they stay and a toast reports the failure instead.
		if (mDatas.isEmpty()) {
			notifyNoNet();
		} else {
			ToastUtil.showToastMessage(context, context.getResources().getString(R.string.no_net));
		}
	}

	public void setEmptyData() {
		if (mDatas.isEmpty()) {
			notifyEmptyData();
		} else {
			ToastUtil.showToastMessage(context, context.getResources().getString(R.string.no_more_data));
		}
	}

	public void setEmptyDataByToast(String string) {
		if (mDatas.isEmpty()) {
			notifyEmptyData();
		} else {
			ToastUtil.showToastMessage(context, string);
		}
	}

	public void updateDatas(ArrayList<T> data) {
		// A null or empty batch is ignored, so earlier rows and the current state remain;
		// otherwise the contents are replaced.
		if (data != null && !data.isEmpty()) {
			mDatas.clear();
			mDatas.addAll(data);
			notifySetDataChange();
		}
	}

	public void addDatas(ArrayList<T> data) {
		// data must not be null. Items already present by equals are skipped, e.g. adding [B, C]
		// to [A, B] gives [A, B, C]; the state becomes full data even if nothing was added.
		for (T t : data) {
			if (!mDatas.contains(t)) {
				mDatas.add(t);
			}
		}
		notifySetDataChange();
	}

	private void clearAnimation() {
		if (img_front != null) {
			img_front.clearAnimation();
		}
	}

	public void setmCustomView(int layoutId) {
		// Inflated once, then returned for every empty-data row in place of the default layout.
		this.mCustomView = LayoutInflater.from(context).inflate(layoutId, null);
	}

	public View getmCustomView() {
		return mCustomView;
	}

	public interface MyOnClickListener {
		public void reLoad();

		public <T> void OnClick(T obj);
	}

	public interface OnReloadeListener {
		public void onReLoad();
	}

	public void setonReloadeListener(OnReloadeListener onReloadeListener) {
		this.onReloadeListener = onReloadeListener;
	}

	public void setmPaddingTop(int mPaddingTop) {
		this.mPaddingTop = mPaddingTop;
	}

}
