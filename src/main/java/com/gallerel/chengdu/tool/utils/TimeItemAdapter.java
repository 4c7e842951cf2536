/*
 * Feeds an array of strings to a list-style view, one row per element. Each row is inflated from a
 * single layout, and its one text view shows the string.
 */
package com.gallerel.chengdu.tool.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallerel.chengdu.tool.R;

public class TimeItemAdapter extends BaseAdapter {

	private String[] booksList;
	private Context context;
	private LayoutInflater inflater;

	public TimeItemAdapter(Context context, String[] booksList) {
		this.context = context;
		this.booksList = booksList;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Only the array reference is swapped. Nothing here notifies the view, so rows change only
	 * after the caller triggers a redraw.
	 */
	public void onRefreshData(String[] booksList) {
		this.booksList = booksList;
	}

	@Override
	public int getCount() {
		return booksList.length;
	}

	@Override
	public Object getItem(int position) {
		return booksList[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is built on every call and stored as the row's tag. Recycled rows save the
		// inflate, but the text view is looked up again each time.
		ViewHolder holder = new ViewHolder();
		View v = null;
		String ableToBorrowBooksBean = booksList[position];
		// A null element yields a null return value instead of a row.
		if (ableToBorrowBooksBean != null) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.bz_time_select_item,
						null);
			}
			holder.card_consume_item_num_tv = (TextView) convertView
					.findViewById(R.id.time_select_item_tv);

			convertView.setTag(holder);
			holder = (ViewHolder) convertView.getTag();
			holder.card_consume_item_num_tv.setText(ableToBorrowBooksBean);
			v = convertView;
		}

		return v;
	}

	static class ViewHolder {
		TextView card_consume_item_num_tv;
	}

}
