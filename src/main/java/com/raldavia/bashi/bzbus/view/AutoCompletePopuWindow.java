/*
 * Shows a list of suggestion strings in a PopupWindow and passes taps to the caller's item-click
 * listener. The constructor stores its arguments and then builds the whole window in init, so show
 * and dismiss only toggle its visibility. getAdapter exposes the adapter so callers can reach the
 * list's data.
 */
package com.raldavia.bashi.bzbus.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.raldavia.bashi.bzbus.R;
import com.raldavia.bashi.bzbus.adapter.AutoCompleteAdapter;
import com.gallerel.chengdu.tool.enity.PhoneInfoBean;
import com.gallerel.chengdu.tool.utils.SysUtils;

import java.util.ArrayList;

/**
 * 输入提示popuwindow
 */
public class AutoCompletePopuWindow {
    private PopupWindow mPopupWindow;
    private Context context;
    private AutoCompleteAdapter adapter;
    private View view;
    private PhoneInfoBean phoneInfoBean;
    private AdapterView.OnItemClickListener onItemClickListener;
    private  ArrayList<String> strings;
    private int height;

    /**
     * The fields must be assigned before init runs, because init reads strings, height and the
     * listener while building the list.
     */
    public AutoCompletePopuWindow(Context context, ArrayList<String> strings,int height,AdapterView.OnItemClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        this.strings=strings;
        this.height=height;
        init();
    }

    public void init() {
        mPopupWindow = new PopupWindow(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popuwindow_listview_layout, null);
        ListView listView = (ListView) view.findViewById(R.id.popuwindow_listview);
        adapter = new AutoCompleteAdapter(context, strings);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);
        // A transparent background drawable lets the outside-touch setting below dismiss the
        // window when the user taps elsewhere.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPopupWindow.setBackgroundDrawable(dw);
        // The cast requires the context to be an Activity, and any other Context throws
        // ClassCastException here.
        phoneInfoBean= SysUtils.getPhoneWidthAndHeight((Activity) context);
        // On a 1080-pixel-wide display this gives 1040, leaving 40 pixels of margin in total.
        mPopupWindow.setWidth(phoneInfoBean.getDisWidth()-40);//宽度
        mPopupWindow.setHeight(height);//高度
        mPopupWindow.setOutsideTouchable(true);//触摸消失
        mPopupWindow.setFocusable(true);//显示键盘时选取
        mPopupWindow.setContentView(view);
    }

    public void show(View view) {
        if (!mPopupWindow.isShowing()) {
            // With bottom gravity the y offset lifts the window above the bottom edge. On a
            // 1920-pixel-high display it sits 384 pixels up.
            mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, phoneInfoBean.getDisHeight()/5);
        }
    }

    public void dismiss() {
        if (mPopupWindow != null&mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public AutoCompleteAdapter getAdapter() {
        return adapter;
    }

    /**
     * The ListView keeps the adapter set in init, so this only changes what getAdapter returns.
     */
    public void setAdapter(AutoCompleteAdapter adapter) {
        this.adapter = adapter;
    }
}
