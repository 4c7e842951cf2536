/*
 * Shows evaluation tags as toggleable chips and tracks which are chosen. mDatas holds the tags and
 * mSelectedItem the chosen ones, and each tap flips a tag's membership and restyles its chip.
 * After each bind and each tap, setListenerState tells the registered OnTagSelectedListener
 * whether any tag is selected. Membership checks in both collections use EvaluateTag's equals and
 * hashCode.
 */
package com.gallerel.chengdu.bashi.adapter.fivestars;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.EvaluateTag;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class LineEvaluateAdapter extends BaseAdapter {

	private ArrayList<EvaluateTag> mDatas;
	/**
	 * A HashSet, so a tag counts once however many times it is added.
	 */
	private Set<EvaluateTag> mSelectedItem; //已经被选择的
	private Context context;
	private LayoutInflater inflater;
	private OnTagSelectedListener onTagSelectedListener;
	/**
	 * When false, taps are ignored and the selection stays fixed.
	 */
	private boolean isItemClickble = true;

	public LineEvaluateAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		mDatas = new ArrayList<EvaluateTag>();
		mSelectedItem = new HashSet<EvaluateTag>();
	}
	
	/**
	 * Returns the live set, not a copy, so changes made by the caller change this adapter's
	 * selection.
	 */
	public Set<EvaluateTag> getmSelectedItem() {
		return mSelectedItem;
	}

	public void setOnTagSelectedListener(OnTagSelectedListener onTagSelectedListener){
		this.onTagSelectedListener = onTagSelectedListener;
	}
	
	public void setItemClickble(boolean isItemClickble){
		this.isItemClickble = isItemClickble;
	}
	
	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return null and 0; no code here reads them.
		return null ;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is unused, so each chip starts from
		// the layout's unselected look and only selected tags need restyling.
		View view = inflater.inflate(R.layout.line_evaluate_gv_item, null);
		final LinearLayout wrapLayout = (LinearLayout) view.findViewById(R.id.line_evaluate_wrap_layout);
		final TextView name = (TextView) view.findViewById(R.id.line_evaluate_gv_item_text);
		final ImageView img = (ImageView) view.findViewById(R.id.line_evaluate_gv_item_img);
		final EvaluateTag bean = mDatas.get(position);
		name.setText(bean.getTagName());
		// Type 1 uses the like icons and type 2 the dislike icons; any other type gets neither an
		// icon nor the selection style.
		switch (bean.getTagType()) {
		case 1:// 赞
			if (mSelectedItem.contains(bean)) {
				wrapLayout.setBackgroundResource(R.drawable.shape_line_evaluate_label);
				name.setTextColor(context.getResources().getColor(R.color.fivestar_blue));
				img.setImageResource(R.drawable.zan_blue);
			}else {
				img.setImageResource(R.drawable.zan_gray);
			}
			break;
		case 2:// 踩
			if (mSelectedItem.contains(bean)) {
				wrapLayout.setBackgroundResource(R.drawable.shape_line_evaluate_label);
				name.setTextColor(context.getResources().getColor(R.color.fivestar_blue));
				img.setImageResource(R.drawable.cai_blue);
			}else {
				img.setImageResource(R.drawable.cai_gray);
			}
			break;

		default:
			break;
		}

		// Fires the listener on every bind, so it is called once per bound chip as well as on
		// taps.
		setListenerState();
		wrapLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap toggles: a selected tag is removed and styled gray, an unselected one is
				// added and styled blue, and then the listener is told the new state. Unknown
				// types change nothing but still report.
				if (isItemClickble) {
					switch (bean.getTagType()) {
					case 1:// 赞
						if (mSelectedItem.contains(bean)) {// 已被选中
							mSelectedItem.remove(bean);
							wrapLayout.setBackgroundResource(R.drawable.shape_line_evaluate_label_unselected);
							name.setTextColor(context.getResources().getColor(R.color.text_graylight));
							img.setImageResource(R.drawable.zan_gray);
						} else {
							mSelectedItem.add(bean);
							wrapLayout.setBackgroundResource(R.drawable.shape_line_evaluate_label);
							name.setTextColor(context.getResources().getColor(R.color.fivestar_blue));
							img.setImageResource(R.drawable.zan_blue);
						}
						break;
					case 2:// 踩
						if (mSelectedItem.contains(bean)) {// 已被选中
							mSelectedItem.remove(bean);
							wrapLayout.setBackgroundResource(R.drawable.shape_line_evaluate_label_unselected);
							name.setTextColor(context.getResources().getColor(R.color.text_graylight));
							img.setImageResource(R.drawable.cai_gray);
						} else {
							mSelectedItem.add(bean);
							wrapLayout.setBackgroundResource(R.drawable.shape_line_evaluate_label);
							name.setTextColor(context.getResources().getColor(R.color.fivestar_blue));
							img.setImageResource(R.drawable.cai_blue);
						}
						break;
					default:
						break;
					}
					setListenerState();
				}			
			}
		});
		return view;
	}
	
	private void setListenerState(){
		// A non-empty selection calls onTagSelected and an empty one calls onTagUnSelected; with
		// no listener set, nothing happens.
		if (mSelectedItem != null && !mSelectedItem.isEmpty()) {
			if (onTagSelectedListener != null) {
				onTagSelectedListener.onTagSelected();
			}
		}else {
			if (onTagSelectedListener != null) {
				onTagSelectedListener.onTagUnSelected();
			}
		}
	}

	/**
	 * Replaces the tags and drops all selections.
	 */
	public void updataDatas(ArrayList<EvaluateTag> datas) {
		mDatas.clear();
		mSelectedItem.clear();
		mDatas.addAll(datas);
		notifyDataSetChanged();
	}
	
	/**
	 * Keeps the selection, so chosen tags that are absent from the new list still count as
	 * selected for the listener.
	 */
	public void updataDatasWithNotClearSelectedItem(ArrayList<EvaluateTag> datas) {
		mDatas.clear();
		mDatas.addAll(datas);
		notifyDataSetChanged();
	}
	
	/**
	 * Appends only tags not already present by equals, e.g. adding [A, B] to [A] gives [A, B].
	 */
	public void addDatas(ArrayList<EvaluateTag> datas) {
		for (EvaluateTag bean : datas) {
			if (!mDatas.contains(bean)) {
				mDatas.add(bean);
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Does not refresh the view; the new selection shows on the next getView.
	 */
	public void addSlectedItems(ArrayList<EvaluateTag> items){
		mSelectedItem.addAll(items);
	}
	
	public interface OnTagSelectedListener{
		void onTagSelected();
		void onTagUnSelected();
	}
}
