/*
 * Full-width popup whose four buttons all forward their clicks to one AdvertiserListener. Building
 * it dims the host Activity window to half alpha, and the dismiss listener restores full alpha.
 * The dim therefore lasts from construction until dismissal, not only while the popup is shown.
 */
package com.gallerel.chengdu.bashi.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.gallerel.chengdu.bashi.R;

public class AdvertisementPopupWindow extends PopupWindow implements View.OnClickListener {
    View popupConvertView;

    /**
     * context must be an Activity, because backgroundAlpha casts it to reach its window and the
     * dismiss listener keeps a reference to it.
     */
    public AdvertisementPopupWindow(final Context context) {
        super(context);
        popupConvertView = LayoutInflater.from(context).inflate(R.layout.advertisement_popupwindow_lauoyt, null);
        popupConvertView.findViewById(R.id.adpop_refresh_button).setOnClickListener(this);
        popupConvertView.findViewById(R.id.adpop_openexplore_button).setOnClickListener(this);
        popupConvertView.findViewById(R.id.adpop_shared_button).setOnClickListener(this);
        popupConvertView.findViewById(R.id.adpop_cancel_button).setOnClickListener(this);
        setContentView(popupConvertView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        backgroundAlpha(0.5f, context);
        // measure(0, 0) passes UNSPECIFIED specs, so the content reports its natural height, which
        // becomes the popup height; the width stays match-parent.
        popupConvertView.measure(0, 0);
        int popupHeight = popupConvertView.getMeasuredHeight();
        setHeight(popupHeight);
        setAnimationStyle(R.style.popwin_anim_style);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f, context);
            }
        });
    }

    private AdvertiserListener mAdvertiserListener;

    public void setmAdvertiserListener(AdvertiserListener mAdvertiserListener) {
        this.mAdvertiserListener = mAdvertiserListener;
    }

    /**
     * bgAlpha is written to the window's alpha: 0.5 for the dim and 1 to undo it.
     */
    public void backgroundAlpha(float bgAlpha, Context context) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) context).getWindow().setAttributes(lp);
    }


    public interface AdvertiserListener {
        void OnClick(View view);
    }

    @Override
    public void onClick(View view) {
        // Clicks before a listener is set do nothing, and the popup never dismisses itself on a
        // button click.
        if (mAdvertiserListener != null) {
            mAdvertiserListener.OnClick(view);
        }
    }
}
