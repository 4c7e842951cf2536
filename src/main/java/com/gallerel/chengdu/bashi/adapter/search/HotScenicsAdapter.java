/*
 * Fills a grid with hot scenic points; each cell shows the point's name and an image that the
 * Universal Image Loader singleton loads from the point's URL. Data enters only through setDatas,
 * which copies the given points into the adapter's own list and refreshes the view.
 */
package com.gallerel.chengdu.bashi.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.HotScenicsResponse;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HotScenicsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<HotScenicsResponse.DPiont> pionts;

	public HotScenicsAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		// Starts empty, so getCount is 0 until setDatas is called.
		pionts = new ArrayList<HotScenicsResponse.DPiont>();
	}

	@Override
	public int getCount() {
		return pionts.size();
	}

	@Override
	public Object getItem(int position) {
		return pionts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hot_scenics_gridview_item_layout, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.hot_scenics_item_textview);
			holder.image = (ImageView) convertView.findViewById(R.id.hot_scenics_item_imageview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HotScenicsResponse.DPiont piont = (HotScenicsResponse.DPiont) getItem(position);
		holder.text.setText(piont.getPName());
		// The image is requested on every bind, since a recycled cell may still show an earlier
		// point's picture.
		ImageLoader.getInstance().displayImage(piont.getImgUrl(), holder.image);
		return convertView;
	}

	public void setDatas(ArrayList<HotScenicsResponse.DPiont> piont) {
		// A null argument is ignored and keeps the current points; an empty list clears them.
		if (piont != null) {
			pionts.clear();
			pionts.addAll(piont);
			notifyDataSetChanged();
		}
	}

	class ViewHolder {
		TextView text;
		ImageView image;
	}
}
