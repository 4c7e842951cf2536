/*
 * Shows the user's collected bus lines as swipeable rows, each with a crowding icon, collected
 * stop, direction and live arrival status. setDatas copies the caller's list into mCollectList and
 * records its size in mSize. fillValues then binds one row per position from that list, but only
 * when mSize is nonzero. Swiping a row open records its position in mOpenItemIndex through a tag
 * on the SwipeLayout, and the next bind of that position closes it. Row taps, pin-to-top and
 * cancel-collection actions are handed to the OnItemListener with the bean and its position.
 */
package com.gallerel.chengdu.bashi.adapter.dzzp;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.adapter.base.XBaseSwipeAdapter;
import com.gallerel.chengdu.bashi.bean.MyCollectBean;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.StringUtils;
import com.gallerel.chengdu.bashi.view.swipe.SimpleSwipeListener;
import com.gallerel.chengdu.bashi.view.swipe.SwipeLayout;

import java.util.ArrayList;

public class CollectLineListAdapterNew extends XBaseSwipeAdapter {

	private OnItemListener mItemClickListener;
	private View.OnClickListener mOnClickListener;
	/**
	 * Position of the row last swiped open, or -1 when none; fillValues reads it to close that row
	 * when it is rebound.
	 */
	private int mOpenItemIndex = -1;
	/**
	 * Size of the last non-empty list given to setDatas, or 0 after an empty or null one; zero
	 * makes fillValues disable swiping and skip all other binding.
	 */
	private int mSize;
	/**
	 * The adapter's own copy of the rows; setDatas clears and refills it rather than keeping the
	 * caller's list.
	 */
	private ArrayList<MyCollectBean> mCollectList = new ArrayList<MyCollectBean>();

	public CollectLineListAdapterNew(Context context) {
		super(context);

	}

	public void setReloadOnClickListener(MyReloadOnClickListener listener) {
		myReloadOnClickListener = listener;
	}


	public void setmItemClickListener(OnItemListener listener) {
		mItemClickListener = listener;

	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(final int position, ViewGroup parent) {
		// Inflates without a parent, so the item layout's own default params apply; the view's
		// content is filled later in fillValues.
		View v = LayoutInflater.from(context).inflate(
				R.layout.collect_list_item, null);
		return v;
	}

	/**
	 * Binds the row at position into a view from generateView; every child view is looked up again
	 * on each call, with no holder cached.
	 */
	public void fillValues(final int position, View convertView) {
		final View dataview = convertView.findViewById(R.id.collect_data_view);
		final SwipeLayout swipeLayout = (SwipeLayout) convertView
				.findViewById(getSwipeLayoutResourceId(position));
		final View top = swipeLayout.findViewById(R.id.push_top_layout);
		ImageView busIconImg = (ImageView) convertView
				.findViewById(R.id.collect_list_item_busIconImg);
		ImageView miaoImg = (ImageView) convertView
				.findViewById(R.id.collect_list_item_miaoImg);
		LinearLayout layout1 = (LinearLayout) convertView
				.findViewById(R.id.collection_bus_distance_layout);
		ImageView trumpIV = (ImageView) convertView
				.findViewById(R.id.collection_bus_trump_img);
		// The horn animation is reset and started on every bind, even for rows where the horn ends
		// up hidden below.
		trumpIV.setBackgroundResource(R.anim.anim_tump);
		AnimationDrawable animation = (AnimationDrawable) trumpIV
				.getBackground();
		animation.start();
		// A recycled view may still be swiped open from an earlier bind; closing it when this
		// position was the one left open stops the open state from following the view onto other
		// data.
		if (mOpenItemIndex == position) {
			swipeLayout.close();
		}

		miaoImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		if (mSize == 0) {
			swipeLayout.setSwipeEnabled(false);

		} else {
			swipeLayout.setSwipeEnabled(true);
			// The tag doubles as a marker: it is null only on the first bind of this SwipeLayout,
			// so the open listener is added once. Because the tag is rewritten with the current
			// position on every bind, the listener always reads the position the view now shows.
			if (swipeLayout.getTag(R.id.push_top_layout) == null) {
				swipeLayout
						.addSwipeListener(new SimpleSwipeListener() {
							@Override
							public void onOpen(SwipeLayout layout) {
								mOpenItemIndex = (Integer) layout
										.getTag(R.id.push_top_layout);
							}
						});
			}
			swipeLayout.setTag(R.id.push_top_layout, position);

			top.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					swipeLayout.close();
					// position is captured at bind time, but the bean is read from mCollectList at
					// click time, so after setDatas changes the list the row must be rebound
					// before it is clicked.
					MyCollectBean bean = mCollectList.get(position);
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
							MyCollectBean removeBean = mCollectList
									.get(position);
							mItemClickListener.Cancel(removeBean, position);
						}
					});
			final MyCollectBean cot = (MyCollectBean) getItem(position);
			// Crowding level picks the icon: 1 gives the no-crowding icon, 3 the crowding icon,
			// and 2 or any other value the normal one.
			switch (cot.getCrowded()) {
			case 1:
				busIconImg.setVisibility(View.VISIBLE);
				busIconImg.setImageDrawable(context.getResources().getDrawable(
						R.drawable.bus_icon_nocrowding));
				break;
			case 2:
				busIconImg.setVisibility(View.VISIBLE);
				busIconImg.setImageDrawable(context.getResources().getDrawable(
						R.drawable.bus_icon_normal));
				break;
			case 3:
				busIconImg.setVisibility(View.VISIBLE);
				busIconImg.setImageDrawable(context.getResources().getDrawable(
						R.drawable.bus_icon_crowding));
				break;
			default:
				busIconImg.setVisibility(View.VISIBLE);
				busIconImg.setImageDrawable(context.getResources().getDrawable(
						R.drawable.bus_icon_normal));
				break;
			}
			// Only the first row can appear pinned. With a stored token, a non-empty set-top time
			// marks it pinned; without a token, a top flag of 1 does. A pinned row gets the
			// highlight background and hides its pin-to-top button; every other row shows the
			// button and the pressed selector.
			if (position == 0) {
				if (!StringUtils.isEmpty(StorageUtil.getToken(context))) {
					if (!StringUtils.isEmpty(cot.getSetTopTime())) {
						dataview.setBackgroundColor(context.getResources()
								.getColor(R.color.set_refresh_background));
						top.setVisibility(View.GONE);
					} else {
						top.setVisibility(View.VISIBLE);
						dataview.setBackgroundResource(R.drawable.selector_pressed);
					}
				} else {
					if (cot.getTopFlag() == 1) {
						dataview.setBackgroundColor(context.getResources()
								.getColor(R.color.set_refresh_background));
						top.setVisibility(View.GONE);
					} else {
						top.setVisibility(View.VISIBLE);
						dataview.setBackgroundResource(R.drawable.selector_pressed);
					}
				}

			} else {
				top.setVisibility(View.VISIBLE);
				dataview.setBackgroundResource(R.drawable.selector_pressed);
			}

			TextView lineName = (TextView) convertView
					.findViewById(R.id.collect_line_name_textview);
			// Clears any click listener left on a recycled view, so a row without collection
			// content stays unclickable instead of opening the previous bean.
			dataview.setOnClickListener(null);
			if (cot != null && !TextUtils.isEmpty(cot.getCollectionContent())) {
				// Names longer than four characters use 14sp, shorter ones 18sp; a five-character
				// name gets 14, a three-character one 18.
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
				LinearLayout.LayoutParams layoutParams;
				TextView disYou = (TextView) convertView
						.findViewById(R.id.station_distance_you_textview);
				boolean isNoCollectionStation;
				// With no collected stop there is nothing to show arrival against, so the stop
				// text becomes a prompt and the icon, distance and arrival views are hidden below.
				if (TextUtils.isEmpty(cot.getCollectionStation())) {
					collectStation.setText("请收藏站台");
					coll.setVisibility(View.GONE);
					isNoCollectionStation = true;
					disYou.setVisibility(View.INVISIBLE);
				} else {
					coll.setVisibility(View.VISIBLE);
					collectStation.setText(cot.getCollectionStation());
					isNoCollectionStation = false;
				}

				TextView direction = (TextView) convertView
						.findViewById(R.id.elec_collect_endsattion);
				direction.setText(cot.getEndStation());
				TextView arrival = (TextView) convertView
						.findViewById(R.id.station_word_textview);
				if (isNoCollectionStation) {
					arrival.setVisibility(View.GONE);
					distanceNum.setVisibility(View.INVISIBLE);
					trumpIV.setVisibility(View.GONE);
				} else {
					int state = cot.getBusState();
					LinearLayout.LayoutParams layoutParams1;
					layoutParams = (LinearLayout.LayoutParams) distanceNum
							.getLayoutParams();
					layoutParams1 = (LinearLayout.LayoutParams) disYou.getLayoutParams();
					LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) arrival
							.getLayoutParams();
					// Bus state 4 shows the distance number at 22sp with the arrival word, horn
					// and distance-from-you label; state 3 shows a fixed arrived text at 16sp; any
					// other state shows the bean's state message at 14sp. Each branch sets the
					// visibility of every view because the view may be recycled from a row in
					// another state.
					if (state == 4) {
						arrival.setVisibility(View.VISIBLE);
						trumpIV.setVisibility(View.VISIBLE);
						distanceNum.setVisibility(View.VISIBLE);
						distanceNum.setText(cot.getDistanceNum());
						distanceNum.setTextSize(22);
						disYou.setVisibility(View.VISIBLE);
					} else if (state == 3) {
						arrival.setVisibility(View.GONE);
						trumpIV.setVisibility(View.GONE);
						distanceNum.setVisibility(View.VISIBLE);
						distanceNum.setText("到站");
						distanceNum.setTextSize(16);
						disYou.setVisibility(View.GONE);
					} else {
						arrival.setVisibility(View.GONE);
						trumpIV.setVisibility(View.GONE);
						disYou.setVisibility(View.GONE);
						distanceNum.setVisibility(View.VISIBLE);
						distanceNum.setText(cot.getBusStateMsg());
						distanceNum.setTextSize(14);
					}
				}

				// The row click is wired only when a listener is set; it passes the bean captured
				// at bind time rather than reading the list again.
				if (mItemClickListener != null) {
					dataview.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							mItemClickListener.Onclick(cot);
						}
					});
				}
			}
		}

	}

	@Override
	public int getCount() {
		// type comes from the base adapter; only type 2 shows the list rows, and any other value
		// reports exactly one row whatever the list holds.
		if (type == 2) {
			return mCollectList.size();
		} else {
			return 1;
		}
	}

	@Override
	public Object getItem(int position) {
		return mCollectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A null or empty list empties the rows, sets mSize to 0 and sends the base adapter's
	 * empty-data notice; otherwise the list is copied and the normal change notice is sent.
	 */
	public void setDatas(ArrayList<MyCollectBean> list) {
		// 传递null或者size为0，显示空数据。
		if (list == null || list.isEmpty()) {
			mCollectList.clear();
			mSize = 0;
			notifyEmptyData();
		} else {
			mCollectList.clear();
			mCollectList.addAll(list);
			mSize = mCollectList.size();
			notifySetDataChange();
		}
	}

	public void setNoNet() {
		// Acts only when no rows are held, so a network failure leaves previously loaded
		// collections on screen.
		if (mCollectList.isEmpty()) {
			notifyNoNet();
		}
	}

	public void setEmptyData() {
		// Same guard as setNoNet: existing rows are kept, and the empty notice is sent only when
		// the list is already empty.
		if (mCollectList.isEmpty()) {
			notifyEmptyData();
		}
	}

	/**
	 * Callbacks for a row tap, the pin-to-top button and the cancel-collection button; the last
	 * two also receive the row position.
	 */
	public interface OnItemListener {
		public void Onclick(MyCollectBean StationLineBean);

		public void ToTop(MyCollectBean StationLineBean, int pos);

		public void Cancel(MyCollectBean StationLineBean, int pos);

	}

}
