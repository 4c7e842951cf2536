/*
 * Full-width download notice at the top of the window that shows itself as soon as it is built and
 * dismisses itself two seconds later. Status DOWNLOADING or DOWNLOAD_FAILURE selects the text,
 * background colour and left icon. ViewAnimation also reads these two constants.
 */
package com.gallerel.chengdu.bashi.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;

public class DownLoadPopupWindow extends PopupWindow{
    public static final int DOWNLOADING = 1;
    public static final int DOWNLOAD_FAILURE = 2;

    /**
     * parent must already be attached to a window, because the constructor calls showAtLocation on
     * it immediately.
     */
    public DownLoadPopupWindow(Context context, View parent , int downloadStatus){
        initParams(context, parent, downloadStatus);
    }
    void initParams(Context context, View parent, int downloadStatus){
        TextView mPopupConvertView = (TextView) LayoutInflater.from(context).inflate(R.layout.download_notice_popup_layout, null);
        String text = null;
        int color = 0;
        Drawable drawable = null;
        Resources res = context.getResources();
        // downloadStatus must be one of these cases; for any other value drawable remains null and
        // setBounds throws.
        switch(downloadStatus){
            case DOWNLOAD_FAILURE:
                text = res.getString(R.string.download_failure);
                color = res.getColor(R.color.download_failure_bg);
                drawable = res.getDrawable(R.drawable.download_failure_icon);
                break;
            case DOWNLOADING:
                text = res.getString(R.string.downloading);
                color = res.getColor(R.color.text_station_dis);
                drawable = res.getDrawable(R.drawable.download_notice_icon);

                break;
        }
        mPopupConvertView.setText(text);
        mPopupConvertView.setBackgroundColor(color);
        // Bounds are set because setCompoundDrawables draws nothing for a drawable without them.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mPopupConvertView.setCompoundDrawables(drawable, null, null, null);

        setContentView(mPopupConvertView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(null);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setAnimationStyle(R.style.popwin_anim_topToBottom_style);
        showPopupWindow(parent);
    }

    public void showPopupWindow(View parent){
        showAtLocation(parent, Gravity.TOP, 0, 0);

        // The Handler uses the constructing thread's Looper, so this runs on a Looper thread such
        // as the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                dismissPopupWindow();
            }
        }, 2000);
    }

    public void dismissPopupWindow(){
        // The popup is focusable and outside-touchable, so it may already be gone when the timer
        // fires; this check makes that case a no-op.
        if (isShowing()) {
            dismiss();
        }
    }
}
