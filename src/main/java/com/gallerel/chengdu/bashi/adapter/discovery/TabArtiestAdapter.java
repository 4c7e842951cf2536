/*
 * Lists anchors in the XBaseAdapter row scheme. Each row shows a play count, a cover image, and a
 * numbered list of the anchor's track names built from small inflated text views. getCount uses
 * the anchors only when the inherited type is 2, and otherwise reports one row. setDatas replaces
 * the anchors. setNoNet and setEmptyData choose between the inherited notifications and a toast,
 * as RidingLookAdapter does.
 */
package com.gallerel.chengdu.bashi.adapter.discovery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.Anchor;
import com.gallerel.chengdu.bashi.bean.Track;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TabArtiestAdapter extends XBaseAdapter {
    private ArrayList<Anchor> mAnchors;

    public TabArtiestAdapter(Context context) {
        super(context);
        mAnchors = new ArrayList<Anchor>();
    }

    class ViewHolder {
        ImageView imageview;
        TextView listenNum;
        LinearLayout childViewGroup;
        View divider;
    }

    @Override
    public int getCount() {
        // Type 2 counts the anchors; any other type reports a single row.
        return type == 2 ? mAnchors.size() : 1;
    }

    @Override
    public Object getItem(int position) {
        return mAnchors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

	
	@Override
	public View getChildView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.tab_artiest_item_layout, null);
			holder = new ViewHolder();
			holder.imageview = (ImageView) convertView.findViewById(R.id.tab_artiest_listen_imageview);
			holder.listenNum = (TextView) convertView.findViewById(R.id.tab_artiest_listen_count_textview);
			holder.childViewGroup = (LinearLayout) convertView.findViewById(R.id.tab_artiest_item_linearlayout);
			holder.divider = convertView.findViewById(R.id.artiest_listview_item_divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Anchor anchor = (Anchor) getItem(position);
		holder.listenNum.setText(anchor.getPlayCount());
		ImageLoader.getInstance().displayImage(anchor.getConvertImage(), holder.imageview);
		ArrayList<Track> tracks = anchor.getListAudio();
		// Clears track lines left by a recycled row before adding this anchor's. Three tracks give
		// lines numbered 1, 2 and 3, each number followed by two tabs and the name.
		holder.childViewGroup.removeAllViews();
		for (int i = 0; i < tracks.size(); i++) {
			holder.childViewGroup.addView(getView(i + 1, tracks.get(i).getAudioName()));
		}
		// The last row hides its divider but keeps its space, because INVISIBLE still takes up
		// layout room where GONE would not.
		if (position == mAnchors.size() - 1) {
			holder.divider.setVisibility(View.INVISIBLE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	
    public void setDatas(ArrayList<Anchor> anchors) {
        // Only null is ignored; an empty list clears the anchors and refreshes.
        if (anchors != null) {
            mAnchors.clear();
            mAnchors.addAll(anchors);
            notifySetDataChange();
        }
    }

    /**
     * Overloads getView by signature only: it builds one track line and is not the adapter's row
     * method.
     */
    private TextView getView(int index, String title) {
        TextView tv = (TextView) View.inflate(context, R.layout.anchor_item_child, null);
        tv.setText(index + "\t\t" + title);
        return tv;
    }

    @Override
    public void setNoNet() {
        if (mAnchors.isEmpty()) {
            notifyNoNet();
        } else {
            ToastUtil.showToastMessage(context, context.getResources().getString(R.string.no_net));
        }
    }

    @Override
    public void setEmptyData() {
        if (mAnchors.isEmpty()) {
            notifyEmptyData();
        } else {
            ToastUtil.showToastMessage(context, context.getResources().getString(R.string.no_more_data));
        }

    }

	public void setmOnClickListener(MyOnClickListener mOnClickListener) {
		this.mOnClickListener = mOnClickListener;
	}
}
