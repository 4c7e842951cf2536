/*
 * Builds swipeable rows for a list of saved collection entries, or a single placeholder row of
 * shortcut buttons when the list is empty. BaseSwipeAdapter calls generateView to inflate a row
 * and fillValues to bind it, while setDatas replaces the data, records mSize and notifies.
 * mOpenItemIndex is shared: the swipe listener stores the position tag of a row when it opens, and
 * fillValues closes that row when it rebinds the same position. Row actions go to the
 * OnItemListener (pin to top, cancel, click), and placeholder buttons go to the OnClickListener
 * passed to the constructor.
 */
package com.gallerel.chengdu.bashi.dzzp.elc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.dzzp.R;
import com.gallerel.chengdu.bashi.dzzp.elc.view.swipe.BaseSwipeAdapter;
import com.gallerel.chengdu.bashi.dzzp.elc.view.swipe.SimpleSwipeListener;
import com.gallerel.chengdu.bashi.dzzp.elc.view.swipe.SwipeLayout;
import com.gallerel.chengdu.tool.enity.MyCollectBean;
import com.gallerel.chengdu.tool.utils.StringUtils;

import java.util.ArrayList;

public class CollectionListViewAdapter extends BaseSwipeAdapter {

	private ArrayList<MyCollectBean> collection;
	private OnItemListener mItemClickListener;

	/**
	 * -1 means no row has been recorded as open. The value is not reset when a row closes.
	 */
	private int mOpenItemIndex = -1;
	/**
	 * Entry count from the last setDatas call. A value of 0 is what selects the placeholder row in
	 * fillValues.
	 */
	private int mSize;
	private Context mContext;
	private OnClickListener mOnClickListener;

	public CollectionListViewAdapter(Context context, OnClickListener listener) {
		super();
		this.mContext = context;
		this.mOnClickListener = listener;
		this.collection = new ArrayList<MyCollectBean>();
	}

	public void setmItemClickListener(OnItemListener mItemClickListener) {
		this.mItemClickListener = mItemClickListener;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(final int position, ViewGroup parent) {

		View v = LayoutInflater.from(mContext).inflate(
				R.layout.collect_list_item, null);

		final SwipeLayout swipeLayout = (SwipeLayout) v
				.findViewById(getSwipeLayoutResourceId(position));
		// The listener reads the position from the tag that fillValues sets rather than from the
		// captured position, so it reports whichever position the row is bound to at the moment it
		// opens.
		swipeLayout.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(SwipeLayout layout) {
				Object tag = swipeLayout.getTag(R.id.collect_data_view);
				// The placeholder row never receives this tag, so opening it leaves mOpenItemIndex
				// unchanged.
				if (tag instanceof Integer) {
					mOpenItemIndex = (Integer) tag;
				}
			}
		});

		return v;
	}

	@Override
	public void fillValues(final int position, View convertView) {
		final View dataview = convertView.findViewById(R.id.collect_data_view);
		final View tabview = convertView.findViewById(R.id.collect_tab_view);
		final SwipeLayout swipeLayout = (SwipeLayout) convertView
				.findViewById(getSwipeLayoutResourceId(position));

		final View top = swipeLayout.findViewById(R.id.push_top_layout);

		// Closes a row that was swiped open at this position before showing fresh data in it.
		if (mOpenItemIndex == position) {
			swipeLayout.close();
		}

		// Empty state: swiping is disabled so the placeholder cannot reveal row actions, and the
		// row's own click listener is cleared so only the three shortcut buttons respond.
		if (mSize == 0) {
			dataview.setVisibility(View.GONE);
			tabview.setVisibility(View.VISIBLE);

			swipeLayout.setSwipeEnabled(false);

			View search = tabview.findViewById(R.id.elec_addcollect_search);
			search.setOnClickListener(mOnClickListener);

			View nearline = tabview.findViewById(R.id.elec_addcollect_nearline);
			nearline.setOnClickListener(mOnClickListener);

			View nearstation = tabview
					.findViewById(R.id.elec_addcollect_nearstation);
			nearstation.setOnClickListener(mOnClickListener);
			convertView.setOnClickListener(null);
		} else {
			dataview.setVisibility(View.VISIBLE);
			tabview.setVisibility(View.GONE);
			swipeLayout.setSwipeEnabled(true);
			// Stores the bound position for the onOpen callback in generateView.
			swipeLayout.setTag(R.id.collect_data_view, position);

			// Uses the position captured at bind time: the handler closes the swipe first, then
			// passes the entry to ToTop.
			top.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					swipeLayout.close();
					MyCollectBean data = collection.get(position);
					mItemClickListener.ToTop(data, position);

				}
			});

			swipeLayout.findViewById(R.id.cancel_collection_layout)
					.setOnClickListener(mOnClickListener);

			// Closes the swipe, then hands the entry and its position to the listener's Cancel
			// callback.
			swipeLayout.findViewById(R.id.cancel_collection_layout)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							swipeLayout.close();

							MyCollectBean removeBean = collection
									.get(position);

							mItemClickListener.Cancel(removeBean, position);
						}
					});

			final MyCollectBean cot = (MyCollectBean) this.getItem(position);

			// Only the first row can appear pinned. If position 0 has a non-empty set-top time, it
			// gets the pinned background and the top action is hidden. Every other case is white
			// with the action shown, and each branch sets both values so none is carried over from
			// an earlier binding.
			if (position == 0) {
				if (!StringUtils.isEmpty(cot.getSetTopTime())) {
					dataview.setBackgroundColor(mContext.getResources()
							.getColor(R.color.push_top_bg));
					top.setVisibility(View.GONE);
				} else {
					top.setVisibility(View.VISIBLE);
					dataview.setBackgroundColor(mContext.getResources()
							.getColor(R.color.white));
				}
			} else {
				top.setVisibility(View.VISIBLE);
				dataview.setBackgroundColor(mContext.getResources().getColor(
						R.color.white));
			}

			TextView lineName = (TextView) convertView
					.findViewById(R.id.collect_line_name_textview);
			// Longer names get a smaller font: a name of 5 characters is drawn at 14sp, one of 3
			// characters at 18sp.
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

			boolean pointIsEmpty = false;

			// With no saved station (null or empty), a prompt replaces the station name, the icon
			// is hidden, and pointIsEmpty later hides the arrival fields.
			if (TextUtils.isEmpty(cot.getCollectionStation())) {
				collectStation.setText("请收藏站台");
				coll.setVisibility(View.GONE);
				pointIsEmpty = true;
			} else {
				coll.setVisibility(View.VISIBLE);
				collectStation.setText(cot.getCollectionStation());
			}

			// 方向
			TextView direction = (TextView) convertView
					.findViewById(R.id.elec_collect_endsattion);
			direction.setText(cot.getEndStation());

			TextView arrival = (TextView) convertView
					.findViewById(R.id.station_word_textview);

			// INVISIBLE, not GONE, keeps the distance field's space so the row layout does not
			// shift.
			if (pointIsEmpty) {
				arrival.setVisibility(View.GONE);
				distanceNum.setVisibility(View.INVISIBLE);
			} else {
				int state = cot.getBusState();// 4 : 接近 3:到达 , else 显示文字
				// State 4 shows the distance value at 22sp with both labels. State 3 shows fixed
				// arrival text at 16sp without labels. Any other state shows getBusStateMsg at
				// 14sp without labels.
				if (state == 4) {
					arrival.setVisibility(View.VISIBLE);
					distanceNum.setVisibility(View.VISIBLE);
					distanceNum.setText(cot.getDistanceNum());
					distanceNum.setTextSize(22);
					disYou.setVisibility(View.VISIBLE);
				} else if (state == 3) {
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

			// The row click is wired only if a listener was set before this binding. A listener
			// set later takes effect from the next fillValues call for the row.
			if (mItemClickListener != null) {
				dataview.setOnClickListener(new OnClickListener() {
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
		// An empty list still reports one row so the placeholder appears. fillValues tests mSize
		// rather than calling getItem, because getItem(0) on the empty list would throw.
		return collection.size() == 0 ? 1 : collection.size();
	}

	@Override
	public Object getItem(int position) {
		return collection.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setDatas(ArrayList<MyCollectBean> col) {
		if (collection != null) {
			collection.clear();

			// A null or empty argument clears the entries and sets mSize to 0, which switches the
			// list to the placeholder row.
			if (col != null && col.size() != 0) {
				collection.addAll(col);
				mSize = collection.size();
			} else {
				mSize = 0;
			}
		}
		notifyDatasetChanged();
	}

	/**
	 * Callbacks for row actions: ToTop and Cancel receive the entry and its position, and Onclick
	 * receives only the entry.
	 */
	public interface OnItemListener {

		public void ToTop(MyCollectBean bean, int p);

		public void Cancel(MyCollectBean cancelBean, int position);

		public void Onclick(MyCollectBean mcb);
	}

}
