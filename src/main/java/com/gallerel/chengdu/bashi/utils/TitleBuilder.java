/*
 * Wraps the shared title bar that a screen's layout includes under the id common_titlebar. The
 * constructor looks up its parts once in the given Activity, and each setter changes one part and
 * returns the builder so calls chain, ending with build() for the root view. The Activity's
 * content view must already hold the title bar, since otherwise findViewById returns null and the
 * lookups below fail.
 */
package com.gallerel.chengdu.bashi.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;

/**
 * 通用标题栏设置：标题栏布局 common_titlebar 由各界面的布局 include 进来，
 * 这里在 Activity 的内容里找到它的控件并逐项设置，每个方法返回自身以便链式调用。
 */
public class TitleBuilder {

	private View viewTitle;
	private ImageView ivLeft;
	private TextView tvLeft;
	private View ivLeftLayout;
	private TextView tvTitle;
	private ImageView ivRight;
	private View ivRightLayout;
	private TextView tvRight;
	private View divider;

	public TitleBuilder(Activity context) {
		viewTitle = context.findViewById(R.id.common_titlebar);
		ivLeftLayout = viewTitle.findViewById(R.id.common_titlebar_iv_left_layout);
		ivLeft = (ImageView) viewTitle.findViewById(R.id.common_titlebar_iv_left);
		tvLeft = (TextView) viewTitle.findViewById(R.id.common_titlebar_tv_left);
		tvTitle = (TextView) viewTitle.findViewById(R.id.common_titlebar_tv_title);
		ivRightLayout = viewTitle.findViewById(R.id.common_titlebar_iv_right_layout);
		ivRight = (ImageView) viewTitle.findViewById(R.id.common_titlebar_iv_right);
		tvRight = (TextView) viewTitle.findViewById(R.id.common_titlebar_tv_right);
		divider = viewTitle.findViewById(R.id.common_titlebar_divider);
	}

	public TitleBuilder setTitleBgRes(int resid) {
		viewTitle.setBackgroundResource(resid);
		return this;
	}

	public TitleBuilder setTitleText(String text) {
		// The title is made visible here, so a title hidden in the layout appears once text is
		// set.
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(text);
		return this;
	}

	public TitleBuilder setTitleTextColor(int color) {
		tvTitle.setTextColor(color);
		return this;
	}

	/**
	 * 标题栏底部分割线的可见性（View.VISIBLE / INVISIBLE / GONE）。
	 */
	public TitleBuilder setDividerVisibility(int visibility) {
		divider.setVisibility(visibility);
		return this;
	}

	public TitleBuilder setLeftImage(int resId) {
		// Unlike the right side, the left image keeps whatever visibility the layout gives it.
		ivLeft.setImageResource(resId);
		return this;
	}

	public TitleBuilder setLeftOnClickListener(View.OnClickListener listener) {
		// The listener goes on the surrounding layout, not on the ImageView itself.
		ivLeftLayout.setOnClickListener(listener);
		return this;
	}

	public TitleBuilder setRightImage(int resId) {
		// Both the container and the image are shown, since either may be hidden in the layout.
		ivRightLayout.setVisibility(View.VISIBLE);
		ivRight.setVisibility(View.VISIBLE);
		ivRight.setImageResource(resId);
		return this;
	}

	public TitleBuilder setRightText(String text) {
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText(text);
		return this;
	}

	/**
	 * 右侧的图片区和文字都响应点击；点击的是哪个由 View 的 id 区分
	 * （common_titlebar_iv_right_layout / common_titlebar_tv_right）。
	 */
	public TitleBuilder setRightOnClickListener(View.OnClickListener listener) {
		ivRightLayout.setOnClickListener(listener);
		tvRight.setOnClickListener(listener);
		return this;
	}

	/**
	 * 标题栏的根 View。
	 */
	public View build() {
		return viewTitle;
	}

}
