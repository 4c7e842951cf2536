/*
 * Shows the user's collected bus lines in a swipe list whose rows offer pin-to-top and
 * cancel-collection actions. setDatas records the list and whether the network is available. When
 * the list is empty, getCount still reports one row, and fillValues turns it into a no-network or
 * no-data view instead of a line row. For real rows, fillValues shows crowding, pinned state, the
 * stop name and the bus arrival state, and forwards taps to OnItemListener. mOpenItemIndex,
 * updated by a swipe listener, remembers which row was last opened so that row is closed when it
 * is rebound.
 */
package com.gallerel.chengdu.bashi.adapter.dzzp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.MyCollectBean;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.StringUtils;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.view.swipe.BaseSwipeAdapter;
import com.gallerel.chengdu.bashi.view.swipe.SimpleSwipeListener;
import com.gallerel.chengdu.bashi.view.swipe.SwipeLayout;

import java.util.ArrayList;

public class CollectLineListAdapter extends BaseSwipeAdapter {

	/**
	 * Position of the row whose swipe layout last opened; -1 means none.
	 */
	private int mOpenItemIndex = -1;
	private boolean mIsNet = true;
	Context mContext;
	private OnItemListener mItemClickListener;
	private View.OnClickListener mOnClickListener;
	/**
	 * Mirrors the list size from the last setDatas; fillValues checks it to choose the empty-state
	 * row.
	 */
	private int mSize;
	private ArrayList<MyCollectBean> mCollectList;

	public CollectLineListAdapter(Context mContext,
			View.OnClickListener onclickListener) {
		super();
		this.mContext = mContext;
		this.mOnClickListener = onclickListener;
		mCollectList = new ArrayList<MyCollectBean>();

	}

	public void setmItemClickListener(OnItemListener listener) {
		this.mItemClickListener = listener;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.collect_list_item, null);
		return v;
	}

	@Override
	public void fillValues(final int position, View convertView) {
		final View dataview = (View) convertView
				.findViewById(R.id.collect_data_view);
		View tabview = (View) convertView.findViewById(R.id.collect_tab_view);// 切换tab
																				// 登录后
																				// 没有数据
		View noNetView = (View) convertView
				.findViewById(R.id.collect_noNetView);// 没有网络布局
		// Top padding is a fifth of the screen height minus 70, e.g. a height of 1920 gives 384 -
		// 70 = 314; mContext must be an Activity, or this cast throws.
		noNetView.setPadding(
				0,
				SystemUtil.getPhoneWidthAndHeight((Activity) mContext)
						.getDisHeight() / 5 - 70, 0, 0);
		Button noNetBtn = (Button) convertView
				.findViewById(R.id.exception_button);// 没有网络时点击重新加载按钮

		final SwipeLayout swipeLayout = (SwipeLayout) convertView
				.findViewById(getSwipeLayoutResourceId(position));
		View top = (View) swipeLayout.findViewById(R.id.push_top_layout);
		ImageView busIconImg = (ImageView) convertView
				.findViewById(R.id.collect_list_item_busIconImg);
		ImageView miaoImg = (ImageView) convertView
				.findViewById(R.id.collect_list_item_miaoImg);
		LinearLayout layout1 = (LinearLayout) convertView
				.findViewById(R.id.collection_bus_distance_layout);

		// Closes a row rebound at the remembered open position, so it shows closed after the list
		// refreshes.
		if (mOpenItemIndex == position) {
			swipeLayout.close();
		}
		miaoImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		noNetBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Calls mItemClickListener without a null check, so it must be set before this row
				// can be tapped; the same holds for the pin and cancel buttons below.
				mItemClickListener.OnReLoad();
			}
		});
		if (mSize == 0) {// 空数据状态
			if (!mIsNet) {
				dataview.setVisibility(View.GONE);
				noNetView.setVisibility(View.VISIBLE);
				tabview.setVisibility(View.GONE);
			} else {
				dataview.setVisibility(View.GONE);
				noNetView.setVisibility(View.GONE);
				tabview.setVisibility(View.VISIBLE);
			}
			// The status row must not slide open to reveal the actions.
			swipeLayout.setSwipeEnabled(false);
		} else {
			dataview.setVisibility(View.VISIBLE);
			tabview.setVisibility(View.GONE);
			noNetView.setVisibility(View.GONE);
			swipeLayout.setSwipeEnabled(true);

			// Stored on every bind, so a recycled layout reports its current position when opened.
			swipeLayout.setTag(R.id.push_top_layout, position);
			// The tag under this id only marks that the open listener is already attached, so the
			// listener is added once per layout rather than on each bind.
			if (swipeLayout.getTag(R.id.cancel_collection_layout) == null) {
				swipeLayout.setTag(R.id.cancel_collection_layout, Boolean.TRUE);
				swipeLayout.addSwipeListener(new SimpleSwipeListener() {
					@Override
					public void onOpen(SwipeLayout layout) {
						mOpenItemIndex = (Integer) layout
								.getTag(R.id.push_top_layout);
					}
				});
			}
			top.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					swipeLayout.close();
					// position is the one captured at this bind and is looked up in mCollectList
					// when clicked.
					final MyCollectBean bean = mCollectList.get(position);
					mItemClickListener.ToTop(bean, position);
				}
			});
			swipeLayout.findViewById(R.id.cancel_collection_layout)
					.setOnClickListener(mOnClickListener);
			swipeLayout.findViewById(R.id.cancel_collection_layout)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							swipeLayout.close();
							final MyCollectBean bean = mCollectList
									.get(position);
							mItemClickListener.Cancel(bean, position);

						}
					});
			final MyCollectBean cot = (MyCollectBean) getItem(position);
			switch (cot.getCrowded()) {
			case 1: // 不拥挤
				busIconImg.setVisibility(View.VISIBLE);
				busIconImg.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.bus_icon_nocrowding));
				break;
			case 2: // 正常
				busIconImg.setVisibility(View.VISIBLE);
				busIconImg.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.bus_icon_normal));
				break;
			case 3: // 拥挤
				busIconImg.setVisibility(View.VISIBLE);
				busIconImg.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.bus_icon_crowding));
				break;
			// Any other crowding value falls back to the normal icon.
			default:
				busIconImg.setVisibility(View.VISIBLE);
				busIconImg.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.bus_icon_normal));
				break;
			}

			// Only the first row can appear pinned. When logged in, it counts as pinned if a pin
			// time is set; when logged out, if topFlag is 1. A pinned row is tinted and hides its
			// pin button; every other row shows the button on white.
			if (position == 0) {
				if (!StringUtils.isEmpty(StorageUtil.getToken(mContext))) {// 登录状态
					if (!StringUtils.isEmpty(cot.getSetTopTime())) {// 收藏置顶过
						dataview.setBackgroundColor(mContext.getResources()
								.getColor(R.color.set_refresh_background));
						top.setVisibility(View.GONE);
					} else {
						// 没有置顶过
						top.setVisibility(View.VISIBLE);
						dataview.setBackgroundColor(mContext.getResources()
								.getColor(R.color.white));
					}
				} else {// 未登录状态
					if (cot.getTopFlag() == 1) {
						dataview.setBackgroundColor(mContext.getResources()
								.getColor(R.color.set_refresh_background));
						top.setVisibility(View.GONE);
					} else {
						top.setVisibility(View.VISIBLE);
						dataview.setBackgroundColor(mContext.getResources()
								.getColor(R.color.white));
					}
				}
			} else {
				top.setVisibility(View.VISIBLE);
				dataview.setBackgroundColor(mContext.getResources().getColor(
						R.color.white));
			}

			TextView lineName = (TextView) convertView
					.findViewById(R.id.collect_line_name_textview);
			// Without line content, the row gets no click handler and returns before the name,
			// station and arrival fields are set.
			if (cot == null || TextUtils.isEmpty(cot.getCollectionContent())) {
				dataview.setOnClickListener(null);
				return;
			}

			// Names longer than four characters use the smaller size, e.g. 5 characters get 14 and
			// 3 characters get 18.
			if (cot.getCollectionContent().length() > 4) {
				lineName.setTextSize(14);
			} else {
				lineName.setTextSize(18);
			}

			lineName.setText(cot.getCollectionContent());

			ImageView coll = (ImageView) convertView
					.findViewById(R.id.collection_icon_view);

			TextView collectStation = (TextView) convertView
					.findViewById(R.id.elect_collect_line_station);
			TextView distanceNum = (TextView) convertView
					.findViewById(R.id.station_num_textview);
			TextView disYou = (TextView) convertView
					.findViewById(R.id.station_distance_you_textview);

			boolean isEmpty = false;
			if (TextUtils.isEmpty(cot.getCollectionStation())) {
				collectStation.setText("请收藏站台");
				coll.setVisibility(View.GONE);
				// INVISIBLE keeps this view's space in the layout, while the icon above is removed
				// with GONE.
				disYou.setVisibility(View.INVISIBLE);
				isEmpty = true;
			} else {
				coll.setVisibility(View.VISIBLE);
				collectStation.setText(cot.getCollectionStation());
			}
			TextView direction = (TextView) convertView
					.findViewById(R.id.elec_collect_endsattion);
			direction.setText(cot.getEndStation());

			TextView arrival = (TextView) convertView
					.findViewById(R.id.station_word_textview);
			// With no stop collected, there is no arrival state to show.
			if (isEmpty) {
				arrival.setVisibility(View.GONE);
				distanceNum.setVisibility(View.INVISIBLE);
			} else {
				int state = cot.getBusState();
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) distanceNum
						.getLayoutParams();
				LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) disYou
						.getLayoutParams();
				LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) arrival
						.getLayoutParams();

				// State 4 shows the distance count in large text with its labels, state 3 shows
				// the 到站 text, and any other state shows the bean's state message in small text.
				if (state == 4) {
					arrival.setVisibility(View.VISIBLE);
					distanceNum.setVisibility(View.VISIBLE);
					distanceNum.setText(cot.getDistanceNum());

					distanceNum.setTextSize(22);
					disYou.setVisibility(View.VISIBLE);

				} else if (state == 3) {// 即将到站
					arrival.setVisibility(View.GONE);
					distanceNum.setVisibility(View.VISIBLE);
					distanceNum.setText("到站");
					distanceNum.setTextSize(16);
					disYou.setVisibility(View.GONE);
				} else {
					arrival.setVisibility(View.GONE);
					disYou.setVisibility(View.GONE);
					distanceNum.setVisibility(View.VISIBLE);
					distanceNum.setText(cot.getBusStateMsg());
					distanceNum.setTextSize(14);
				}
			}
			// 点击条目
			if (this.mItemClickListener != null) {
				// Unlike the buttons above, the row tap is wired only when a listener is set.
				dataview.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mItemClickListener.Onclick(cot);
					}
				});
			}
		}
	}

	@Override
	public int getCount() {
		// Reports one row for an empty list, so the no-network or no-data view has a row to appear
		// in.
		return mCollectList.size() == 0 ? 1 : mCollectList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCollectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setDatas(boolean isNet, ArrayList<MyCollectBean> list) {
		mIsNet = isNet;
		// Always true, since the constructor creates the list; null or empty input leaves it empty
		// with mSize 0.
		if (mCollectList != null) {
			mCollectList.clear();
			if (list == null || list.size() == 0) {
				mSize = 0;
			} else {
				mCollectList.addAll(list);
				mSize = mCollectList.size();
			}
		}
		notifyDatasetChanged();
	}

	/**
	 * Onclick receives row taps, Cancel the cancel button, OnReLoad the no-network reload button
	 * and ToTop the pin button.
	 */
	public interface OnItemListener {
		public void Onclick(final MyCollectBean bean);

		public void Cancel(final MyCollectBean bean, final int position);

		public void OnReLoad();

		public void ToTop(final MyCollectBean bean, final int position);
	}
}
