/*
 * A tab label inflated from a layout: centered 12sp text with an indicator image beneath it that
 * shows only while the view is selected. The constructors inflate and style the children. setDate
 * later sets the text and sizes the image to match its length.
 */
package com.gallerel.chengdu.bashi.interactive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.interactive.R;
import com.gallerel.chengdu.tool.utils.PixelUtil;

@SuppressWarnings("deprecation")
public class TextRelativeLayout extends LinearLayout {

	private TextView localTextView;

	private ImageView imageView;

	public TextRelativeLayout(Context context) {
		super(context);
		initViews();
	}

	public TextRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.mode_text, this);
		localTextView = (TextView) findViewById(R.id.h_title);
		imageView = (ImageView) findViewById(R.id.h_title_image);
		imageView.setImageResource(R.drawable.ic_concern_list_tab_indicate);
		localTextView.setTextSize(12);
		localTextView.setGravity(Gravity.CENTER);
		localTextView.setTextColor(getResources().getColor(
				R.color.header_unselect_color));
	}

	@Override
	public void setSelected(boolean select) {
		// Selecting shows the image, and unselecting uses INVISIBLE so the image keeps its space
		// and the text does not shift. Both branches are skipped while the image has not been
		// found.
		if (imageView != null && select) {
			imageView.setVisibility(View.VISIBLE);
		}
		if (imageView != null && !select) {
			imageView.setVisibility(View.INVISIBLE);
		}
		super.setSelected(select);
	}

	public void setDate(int id, String texst) {
		localTextView.setId(id);
		localTextView.setText(texst);
		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) imageView
				.getLayoutParams();
		// The width grows with the character count: if sp2px(12) gives 36 px, four characters give
		// 4 * 36 + 12 = 156 px.
		para.width = texst.length()
				* PixelUtil.sp2px(12, getContext()) + 12;
		imageView.setLayoutParams(para);
	}

	public TextView getTextView() {
		return localTextView;
	}
}
