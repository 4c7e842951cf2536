/*
 * Runs a temporary download notice inside a caller's TextView. The status picks the text,
 * background colour and left icon, and an enter animation plays. Two seconds later an exit
 * animation starts and the view is hidden. Status values are the DOWNLOADING and DOWNLOAD_FAILURE
 * codes of DownLoadPopupWindow.
 */
package com.gallerel.chengdu.bashi.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.view.DownLoadPopupWindow;

public class ViewAnimation {

    @SuppressLint("NewApi")
    public static void showTextView(Context mContext, final TextView tv, int downloadStatus){
        String text = null;
        int color = 0;
        Drawable drawable = null;
        Resources res = mContext.getResources();
        // downloadStatus must match one of these cases, because otherwise drawable stays null and
        // is dereferenced when its bounds are set.
        switch(downloadStatus){
            case DownLoadPopupWindow.DOWNLOAD_FAILURE:
                text = res.getString(R.string.download_failure);
                color = res.getColor(R.color.download_failure_bg);
                drawable = ContextCompat.getDrawable(mContext, R.drawable.download_failure_icon);
                break;
            case DownLoadPopupWindow.DOWNLOADING:
                text = res.getString(R.string.downloading);
                color = res.getColor(R.color.text_station_dis);
                drawable = ContextCompat.getDrawable(mContext, R.drawable.download_notice_icon);

                break;
        }
        tv.setText(text);
        tv.setBackgroundColor(color);
        // setCompoundDrawables draws nothing for a drawable without bounds, so its minimum size is
        // applied first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);

        final Animation enter = AnimationUtils.loadAnimation(mContext, R.anim.popwindow_top_enter);
        final Animation end = AnimationUtils.loadAnimation(mContext, R.anim.popwindow_top_exit);
        tv.startAnimation(enter);
        tv.setVisibility(View.VISIBLE);
        // new Handler() binds to the calling thread's Looper, so this method needs a Looper thread
        // such as the UI thread, and the delayed hide then runs there too.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv.startAnimation(end);
                tv.setVisibility(View.GONE);
            }
        }, 2000);

    }
}
