/*
 * Lets a screen swap one view for a loading spinner, a tappable error message or any tagged custom
 * view. The constructor puts a FrameLayout in the target's place in its parent, taking over its
 * layout params, and stacks the target and every state view inside it. show() then keeps exactly
 * one of them visible, the target itself when given null. The click listener is stored so custom
 * views added later get it too.
 */
package com.gallerel.chengdu.bashi.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 目标控件的状态切换：加载中、异常（点击重试）、自定义视图（按标签，如 "nodata"）和内容本身。
 * 构造时把目标控件放进一个同位置、同布局参数的 FrameLayout，状态视图叠在其上。
 */
public class DynamicBox {

	private final View targetView;
	private final FrameLayout container;
	private final LinearLayout loadingLayout;
	private final TextView loadingText;
	private final TextView exceptionText;
	private final Map<String, View> customViews = new LinkedHashMap<String, View>();
	private View.OnClickListener clickListener;

	public DynamicBox(Context context, int viewId) {
		// This form needs the context to be an Activity whose content already holds viewId.
		this(context, ((Activity) context).findViewById(viewId));
	}

	public DynamicBox(Context context, View targetView) {
		this.targetView = targetView;
		container = new FrameLayout(context);
		ViewGroup parent = (ViewGroup) targetView.getParent();
		// With no parent the container is never attached, so the state views have nowhere to
		// appear.
		if (parent != null) {
			int index = parent.indexOfChild(targetView);
			ViewGroup.LayoutParams lp = targetView.getLayoutParams();
			parent.removeViewAt(index);
			container.addView(targetView, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Using the same index and the original params keeps the container where the target
			// was in the layout.
			parent.addView(container, index, lp);
		}

		loadingLayout = new LinearLayout(context);
		loadingLayout.setOrientation(LinearLayout.VERTICAL);
		loadingLayout.setGravity(Gravity.CENTER);
		loadingLayout.addView(new ProgressBar(context));
		loadingText = new TextView(context);
		loadingText.setGravity(Gravity.CENTER);
		loadingLayout.addView(loadingText);
		addState(loadingLayout);

		exceptionText = new TextView(context);
		exceptionText.setGravity(Gravity.CENTER);
		addState(exceptionText);
	}

	private void addState(View view) {
		view.setVisibility(View.GONE);
		// Later children of a FrameLayout draw over earlier ones, so each state sits above the
		// target.
		container.addView(view, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setLoadingMessage(String message) {
		loadingText.setText(message);
	}

	public void setOtherExceptionMessage(String message) {
		exceptionText.setText(message);
	}

	/** 同一标签再次添加时替换原视图。 */
	public void addCustomView(View view, String tag) {
		View old = customViews.put(tag, view);
		if (old != null) {
			container.removeView(old);
		}
		// A View can have only one parent; adding it while it is still attached elsewhere would
		// throw IllegalStateException.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		if (clickListener != null) {
			view.setOnClickListener(clickListener);
		}
		addState(view);
	}

	/** 点击异常视图或自定义视图时调用，通常用来重新请求。 */
	public void setClickListener(View.OnClickListener listener) {
		clickListener = listener;
		exceptionText.setOnClickListener(listener);
		for (View view : customViews.values()) {
			view.setOnClickListener(listener);
		}
	}

	public void showLoadingLayout() {
		show(loadingLayout);
	}

	public void showExceptionLayout() {
		show(exceptionText);
	}

	/** 标签未添加时显示内容本身。 */
	public void showCustomView(String tag) {
		View view = customViews.get(tag);
		show(view);
	}

	public void hideAll() {
		show(null);
	}

	private void show(View state) {
		loadingLayout.setVisibility(state == loadingLayout ? View.VISIBLE : View.GONE);
		exceptionText.setVisibility(state == exceptionText ? View.VISIBLE : View.GONE);
		for (View view : customViews.values()) {
			view.setVisibility(state == view ? View.VISIBLE : View.GONE);
		}
		// null is the content state: every state view goes GONE and only the target shows.
		targetView.setVisibility(state == null ? View.VISIBLE : View.GONE);
	}
}
