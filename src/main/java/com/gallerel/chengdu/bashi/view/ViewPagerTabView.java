/*
 * Builds one vertical tab per plan, with the name above the vote count, and gives all tabs equal
 * weight across the row. The count TextViews are also kept in a list in plan order, so
 * getmAgreeTextViews().get(i) belongs to plan i and tab i. A click reports that same index to the
 * listener.
 */
package com.gallerel.chengdu.bashi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.PlanData;

import java.util.ArrayList;

/**
 * 方案地图页顶部的 tab 栏：每个方案一个等宽的 tab，上面是方案名称，下面是赞成人数。
 * The count TextViews hold the bare number, so the caller can parse and update them.
 */
public class ViewPagerTabView extends LinearLayout {

	/**
	 * getmAgreeTextViews returns this list itself, so the next setTabContentDatas empties and
	 * refills what a caller holds.
	 */
	private ArrayList<TextView> mAgreeTextViews = new ArrayList<TextView>();
	private TabOnClickListener mTabOnClickListener;

	public interface TabOnClickListener {
		void tabOnClick(int index);
	}

	public ViewPagerTabView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public ViewPagerTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setTabContentDatas(ArrayList<PlanData.Plan> plans) {
		// Children and the count list are cleared together, so their indexes stay matched.
		removeAllViews();
		mAgreeTextViews.clear();
		for (int i = 0; i < plans.size(); i++) {
			final int index = i;
			LinearLayout tab = new LinearLayout(getContext());
			tab.setOrientation(VERTICAL);
			tab.setGravity(Gravity.CENTER);
			TextView name = new TextView(getContext());
			name.setText(plans.get(i).getItemName());
			name.setTextColor(getResources().getColor(R.color.username_textcolor));
			// One line only, so long names do not make the tabs different heights.
			name.setSingleLine(true);
			TextView agree = new TextView(getContext());
			agree.setText(String.valueOf(plans.get(i).getVoteCount()));
			agree.setTextColor(getResources().getColor(R.color.text_redlight));
			tab.addView(name);
			tab.addView(agree);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mTabOnClickListener != null) {
						mTabOnClickListener.tabOnClick(index);
					}
				}
			});
			// Width 0 with weight 1 splits the row equally among the plans.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			mAgreeTextViews.add(agree);
		}
	}

	public ArrayList<TextView> getmAgreeTextViews() {
		return mAgreeTextViews;
	}

	public void setmTabOnClickListener(TabOnClickListener listener) {
		mTabOnClickListener = listener;
	}
}
