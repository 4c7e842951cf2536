/*
 * Drop-down popup that lists past bus cards through ListCardHistoryAdapter and reports the tapped
 * card to a listener. The constructor sizes the popup to the caller's width with a
 * content-wrapping height, makes outside touches close it, and lets it coexist with the soft
 * keyboard. The views are built before the click handler is attached, because the handler is set
 * on the list view.
 */
package com.gallerel.chengdu.bashi.activity.personal;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.adapter.personal.ListCardHistoryAdapter;
import com.gallerel.chengdu.bashi.bean.BusCardBean;

import java.util.List;

/** 
 * @ClassName: BusCardHistoryPopupWindow 
 * @Description:公交历史记录卡Popupwindow   
 */
public class BusCardHistoryPopupWindow extends PopupWindow
{
	private int mWidth;
	private int mHeight;
	private View mConvertView;
	private ListView mListView;
	private List<BusCardBean> mDatas;

	public void setonCardSelectedListener(
			onCardSelectedListener mListener)
	{
		this.mListener = mListener;
	}

	private onCardSelectedListener mListener;

	/**
	 * width is in pixels and becomes the popup width; mDatas is the list the adapter shows and the
	 * click handler indexes.
	 */
	public BusCardHistoryPopupWindow(Context context, List<BusCardBean> mDatas, int width)
	{
		calWidthAndHeight(context);
		mConvertView = LayoutInflater.from(context).inflate(
				R.layout.buscard_history_popup_main, null);
		this.mDatas = mDatas;	
		mWidth = width;
		setWidth(mWidth);
		setHeight();
		setContentView(mConvertView);
		setInputMethodMode(INPUT_METHOD_NEEDED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setTouchable(true);
		setOutsideTouchable(true);
		// The background drawable is set so that outside touches reach the popup and dismiss it.
		setBackgroundDrawable(new BitmapDrawable());

		initViews(context);	
		initEvents();
	}

	private void setHeight() {
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private ListCardHistoryAdapter adapter;

	private void initEvents()
	{
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Taps made before a listener is set are ignored. position indexes mDatas
				// directly, which works because no header views are added to the list.
				if (mListener != null)
				{
					mListener.onSelected(mDatas.get(position));
				}
			}
		});
	}

	private void initViews(Context context)
	{
		mListView = (ListView) mConvertView
				.findViewById(R.id.id_list_history);
		adapter = new ListCardHistoryAdapter(context, mDatas);
		mListView.setAdapter(adapter);
	}

	private void calWidthAndHeight(Context context)
	{
		WindowManager wm = (WindowManager) context.getSystemService(
				Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		// Half the screen height in pixels, for example 960 for a 1920-pixel screen; the popup's
		// own height is set to wrap content.
		mHeight = (int) (outMetrics.heightPixels * 0.5);
	}

	/**
	 * Relies on the adapter the constructor created; call it to redraw the rows after the
	 * adapter's data has changed.
	 */
	public void notifyDataChaged(){
		adapter.notifyDataSetChanged();
	}
	
	public interface onCardSelectedListener
	{
		void onSelected(BusCardBean card);
	}

}
