/*
 * Flattens groups of discovery entries into one list for a ListView. A shared header placeholder
 * comes before each group. setDatas keeps only certain entries and decides each red dot by
 * comparing it with saved states, recording values through DbManager. getView inflates either a
 * header row or an item row based on getItemViewType, binds the item rows, and forwards clicks,
 * along with the row's red-dot view, to the listener set by setOnClickItemLisenter.
 */
package com.gallerel.chengdu.bashi.adapter.discovery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.DiscoveryData;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

@SuppressLint("InflateParams") public class DiscoveryAdapter extends BaseAdapter {
	final static  public int TYPE_HEAD = 0;
	final static  public int TYPE_ITEM = 1;
	private ArrayList<DiscoveryData.Discovery> discoveries = new ArrayList<DiscoveryData.Discovery>();
	private LayoutInflater inflater;
	private OnClickItemLisenter onClickItemLisenter;
	private Context context;

	public DiscoveryAdapter(Context context){
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public void setOnClickItemLisenter(OnClickItemLisenter onClickItemLisenter){
		this.onClickItemLisenter = onClickItemLisenter;
	}
	@Override public int getCount() {
		return discoveries.size();
	}

	@Override public Object getItem(int position) {
		return discoveries.get(position);
	}

	/**
	 * With two view types declared, the ListView recycles header rows and item rows separately. As
	 * a result, convertView always matches the current row's type.
	 */
	@Override public int getItemViewType(int position) {
		return discoveries.get(position).isGroupHeader() ? TYPE_HEAD:TYPE_ITEM;
	}

	@Override public int getViewTypeCount() {
		return 2;
	}

	@Override public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int type = getItemViewType(position);
		// A header row's holder has all fields null. That is harmless, because header entries are
		// never bound below.
		if(convertView == null){
			switch (type){
				case TYPE_ITEM:
					convertView = inflater.inflate(R.layout.discovery_item_layout,null);
					holder = new ViewHolder();
					holder.icon = (ImageView)convertView.findViewById(R.id.discovery_item_icon);
					holder.info = (TextView)convertView.findViewById(R.id.discovery_item_descinfo);
					holder.title = (TextView)convertView.findViewById(R.id.discovery_item_title);
					holder.redDot = convertView.findViewById(R.id.discovery_item_reddot);
					holder.divider = convertView.findViewById(R.id.discovery_item_divider);
					break;
				case TYPE_HEAD:
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.discovery_item_divider_layout,null);
					break;
			}
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder) convertView.getTag();

		final DiscoveryData.Discovery dis = (DiscoveryData.Discovery) getItem(position);
		if(!dis.isGroupHeader()){//不是组头
			holder.title.setText(dis.getTitle());
			holder.info.setText(dis.getDescInfo());
			// A redPoint of 0 hides the dot and 1 shows it. Larger values use the showRedDot
			// decision made in setDatas.
			int state = dis.getRedPoint();
			if(state == 0) {
				holder.redDot.setVisibility(View.GONE);
			}else if(state == 1){
				holder.redDot.setVisibility(View.VISIBLE);
			}else{
				if (dis.isShowRedDot()) {
					holder.redDot.setVisibility(View.VISIBLE);
				}else {
					holder.redDot.setVisibility(View.GONE);
				}
			}
			ImageLoader.getInstance().displayImage(dis.getImgUrl(),holder.icon);
			if(dis.isGroupLastItem()) {
				holder.divider.setVisibility(View.GONE);
			}else holder.divider.setVisibility(View.VISIBLE);
			// The click listener is reattached on every bind so that a recycled row reports its
			// current entry, not an earlier one.
			final View redDotInsance = holder.redDot;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					if(onClickItemLisenter != null)
						onClickItemLisenter.onClick(dis,redDotInsance);
				}
			});
		}

		return convertView;
	}

	public void setDatas(ArrayList<ArrayList<DiscoveryData.Discovery>> discoverie, ArrayList<DiscoveryData.Discovery> discoveryState){
		discoveries.clear();
		// One header object is shared by every group and added once before each group's entries.
		DiscoveryData.Discovery dy = new DiscoveryData.Discovery();//组头

		dy.setGroupHeader(true);
		for(ArrayList<DiscoveryData.Discovery> ds:discoverie){
			discoveries.add(dy);
			for(DiscoveryData.Discovery d:ds){
				// An entry is kept only if its key is one of these four or its url is non-empty.
				// All other entries are dropped.
				if(TextUtils.equals(d.getItemKey(),"Interact") || TextUtils.equals(d.getItemKey(),"TFZone") || TextUtils.equals(d.getItemKey(),"LMZ")
				|| TextUtils.equals(d.getItemKey(),"Shuttle") || !TextUtils.isEmpty(d.getUrl())) {
					// For values above 1, the dot shows only if the value exceeds the saved state
					// for the same key. For example, 5 against a saved 3 shows the dot, while 5
					// against 5 hides it. If no saved key matches, showRedDot is left unchanged.
					if (d.getRedPoint() > 1) {
						if (discoveryState != null && !discoveryState.isEmpty()) {
							for (DiscoveryData.Discovery state:discoveryState) {
								if (d.getItemKey().equals(state.getItemKey())) {
									if (d.getRedPoint() > state.getRedPoint()) {
										d.setShowRedDot(true);
									}else{
										d.setShowRedDot(false);
									}
								}
							}

						} else {
							// With no saved states, the key is recorded with 3 and the dot is
							// shown.
							DbManager.getInstance(context).insertDiscoveryRecorder(d.getItemKey(),3);
							d.setShowRedDot(true);
						}
					}else {
						// Values of 0 or 1 are recorded unchanged.
						DbManager.getInstance(context).insertDiscoveryRecorder(d.getItemKey(),d.getRedPoint());
					}
					discoveries.add(d);
				}
			}
			// This marks the last element added for the group. If the group kept no entries, that
			// element is the shared header.
			discoveries.get(discoveries.size()-1).setGroupLastItem(true);
		}
		notifyDataSetChanged();
	}

	class ViewHolder{
		ImageView icon;
		TextView info;
		TextView title;
		View redDot;
		View divider;
	}

	public interface OnClickItemLisenter{
		void onClick(DiscoveryData.Discovery discovery, View redDot);
	}
}
