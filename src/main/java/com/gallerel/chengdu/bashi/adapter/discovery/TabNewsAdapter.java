/*
 * Lists tracks as rows inside the XBaseAdapter state machine. Until setDatas moves the adapter to
 * the full-data state, the base class shows a single loading, empty or no-network row; afterwards
 * getChildView binds one recycled row per Track. Callers append pages with setDatas and highlight
 * a row with setSelectPosition. They report download progress with setDownloadStatus, which
 * changes the matching Track in mTracks and redraws. The download icon passes a click to the
 * DownLoadListener only for tracks not yet downloaded.
 */
package com.gallerel.chengdu.bashi.adapter.discovery;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.Track;
import com.gallerel.chengdu.bashi.utils.ToastUtil;

import java.util.ArrayList;

public class TabNewsAdapter extends XBaseAdapter{
	/**
	 * Index of the highlighted row; -1 matches no position, so no row is highlighted until
	 * setSelectPosition is called.
	 */
	public int mSelectItem = -1;
	public ArrayList<Track> mTracks;
	
	private DownLoadListener downLoadListener;
	public TabNewsAdapter(Context context) {
		super(context);
		mTracks = new ArrayList<Track>();
	}

	@Override
	public int getCount() {
		// Rows are counted from mTracks rather than the base mDatas; in any other state the single
		// status row is counted.
		return type == FULL_DATA ?mTracks.size(): 1;
	}

	@Override
	public Object getItem(int position) {
		return mTracks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getChildView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null) {
			convertView =  View.inflate(context, R.layout.tab_news_item_layout, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tabnews_title_textview);
			holder.name = (TextView) convertView.findViewById(R.id.tabnews_name_textview);
			holder.time = (TextView) convertView.findViewById(R.id.tabnews_time_textview);
			holder.download = (ImageView) convertView.findViewById(R.id.tabnews_download_imageview);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		final Track track = (Track) getItem(position);
		holder.title.setText(track.getAudioName());
		holder.name.setText(track.getAnchorName());
		holder.time.setText(track.getOnlineTime());
		if (mSelectItem == position) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.media_item_selected));
		}else {
			// Zero is a fully transparent colour; resetting it here stops a recycled view from
			// keeping the highlight of the row it last showed.
			convertView.setBackgroundColor(0);
		}
		
		if (track.isDownload()) {
			holder.download.setImageResource(R.drawable.downloaded_icon);
		}else {
			holder.download.setImageResource(R.drawable.download_icon);
		}
		
		holder.download.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks the Track captured at bind time, so a track that is already downloaded
				// ignores the click; without a listener nothing happens.
				if (!track.isDownload()) {
					if (downLoadListener != null) {
						downLoadListener.onDownLoad(track);
					}
				}
			}
		});
			
		return convertView;
	}
	
	public void setDownLoadListener(DownLoadListener downLoadListener){
		this.downLoadListener = downLoadListener;
	}
	
	class ViewHolder {
		TextView title;
		TextView name;
		TextView time;
		ImageView download;
	}
	
	public  void setDatas(ArrayList<Track> tracks){
		if (tracks != null) {
			// Appends rather than replaces, so each call adds a page; even an empty list switches
			// to the full-data state, where an empty mTracks yields zero rows.
			this.mTracks.addAll(tracks);
			notifySetDataChange();
		}	
	}
	
	public void setSelectPosition(int select){
		this.mSelectItem = select;
		notifyDataSetInvalidated();
	}
	
	public void setDownloadStatus(Track track,int downloadStstus){
		for (final Track t : mTracks) {
			// TextUtils.equals treats two null IDs as equal, and only the first match is changed.
			// Status 1 marks the track downloaded with the given local path, 2 resets it, and any
			// other value changes nothing but still redraws.
			if (TextUtils.equals(track.getID(), t.getID())) {
				if (downloadStstus==1) {
					t.setDownload(true);
					t.setLocalPath(track.getLocalPath());
				}else if (downloadStstus==2) {
					t.setDownload(false);
					t.setLocalPath(null);
				}
				break;
			}
		}
		notifyDataSetInvalidated();
	}
	
	public interface DownLoadListener{
		public void onDownLoad(Track track);
	}
	
	@Override
	public void setNoNet() {
		// Checks mTracks instead of the base mDatas because this adapter keeps its rows there;
		// when rows are already shown, only a toast appears.
		if (mTracks.isEmpty()) {
			notifyNoNet();
		}else {
			ToastUtil.showToastMessage(context, context.getResources().getString(R.string.no_net));
		}
	}
	
	@Override
	public void setEmptyData() {
		if (mTracks.isEmpty()) {
			notifyEmptyData();
		}else {
			ToastUtil.showToastMessage(context, context.getResources().getString(R.string.no_more_data));
		}
	}
	
	public void setmOnClickListener(MyOnClickListener mOnClickListener) {
		this.mOnClickListener = mOnClickListener;
	}
}
