/*
 * Shows suggestion strings in a popup list near the bottom of the screen. The constructor stores
 * the strings, the height and the click listener, then init builds the list and the window once.
 * show and dismiss only toggle the window. The context must be an Activity because it is cast to
 * read the display size.
 */
package com.gallerel.chengdu.bashi.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.adapter.base.AutoCompleteAdapter;
import com.gallerel.chengdu.bashi.bean.PhoneInfoBean;
import com.gallerel.chengdu.tool.utils.SysUtils;

import java.util.ArrayList;

public class AutoCompletePopuWindow {
	private Context context;
	private PopupWindow mPopupWindow;
	private View view;
	private AutoCompleteAdapter adapter;
	private AdapterView.OnItemClickListener onItemClickListener;
	private ArrayList<String> strings;
	private int height;
	private PhoneInfoBean phoneInfoBean;

	public AutoCompletePopuWindow(Context context, ArrayList<String> strings,
			int height, AdapterView.OnItemClickListener onItemClickListener) {
		this.context = context;
		this.onItemClickListener = onItemClickListener;
		this.strings = strings;
		this.height = height;
		init();
	}

	public void init() {
		mPopupWindow = new PopupWindow(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.popuwindow_listview_layout, null);
		ListView listView = (ListView) view
				.findViewById(R.id.popuwindow_listview);
		adapter = new AutoCompleteAdapter(context, strings);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemClickListener);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		mPopupWindow.setBackgroundDrawable(dw);
		// The display size is kept for show, and the popup is made 40 px narrower than the
		// display.
		phoneInfoBean = SysUtils.getPhoneWidthAndHeight((Activity) context);
		mPopupWindow.setWidth(phoneInfoBean.getDisWidth() - 40);
		mPopupWindow.setHeight(height);
		mPopupWindow.setOutsideTouchable(true);
		// Not focusable, so key input stays with the view underneath while the list is shown.
		mPopupWindow.setFocusable(false);
		mPopupWindow.setContentView(view);
	}

	public void show(View view) {
		// A second show while the popup is visible is ignored. The y offset lifts the popup a
		// fifth of the display height above the bottom, for example 384 px on a 1920 px display.
		if (!mPopupWindow.isShowing()) {
			mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0,
					phoneInfoBean.getDisHeight() / 5);

		}

	}

	public void dismiss() {
		if (mPopupWindow != null & mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	public AutoCompleteAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(AutoCompleteAdapter adapter) {
		this.adapter = adapter;
	}

}
