/*
 * Wraps one Dialog, built in the constructor and reused by every show call, that switches between
 * a loading spinner state and success, error or info result states. Loading states restart the
 * animation and bring the tip text back. Result states stop the animation, swap the icon, may hide
 * the tip and close themselves after 2000 ms. defaultTip holds the layout's own tip text, so
 * show() can fall back to it when msg is empty.
 */
package com.gallerel.chengdu.bashi.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;

public class ProgressLoadingDialog {
    private Context context;
    private ImageView spaceshipImage;
    private TextView tipTextView;
    /**
     * The tip text from the inflated layout, captured before msg can replace it.
     */
    private CharSequence defaultTip;

    Animation hyperspaceJumpAnimation;

    String msg;

    Dialog dialog;

    public ProgressLoadingDialog(Context context, String msg) {
        this.context = context;
        this.msg = msg;
        // The dialog is built at once, so the context must be able to inflate views for the whole
        // life of this object.
        dialog = createLoadingDialog();
    }

    @SuppressLint("InflateParams")
	public Dialog createLoadingDialog() {

        View v = LayoutInflater.from(context).inflate(R.layout.defind_progressdialog_layout, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
        spaceshipImage = (ImageView) v.findViewById(R.id.img);
        tipTextView = (TextView) v.findViewById(R.id.tipTextView);
        // This must be read before the setText below; otherwise a non-empty msg would overwrite
        // the fallback text.
        defaultTip = tipTextView.getText();
        hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context,R.anim.defind_progressdialog_anim);
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        if (!TextUtils.isEmpty(msg)) {
            tipTextView.setText(msg);
        }

        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        loadingDialog.setCanceledOnTouchOutside(false);
        // Back can cancel the dialog, but outside touches cannot.
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        return loadingDialog;
    }

    public void show() {
        if (dialog != null) {
            // The icon and animation are reset because a result state may have swapped the image
            // and cleared the animation.
            spaceshipImage.setImageResource(R.drawable.ic_svstatus_loading);
            spaceshipImage.startAnimation(hyperspaceJumpAnimation);
            // A result state may have set the tip to GONE, so it is made visible again.
            tipTextView.setVisibility(View.VISIBLE);
            tipTextView.setText(TextUtils.isEmpty(msg) ? defaultTip : msg);
            dialog.show();
        }

    }

    /**
     * Unlike show(), the given message is used as-is, with no fallback to msg or defaultTip.
     */
    public void show(String message) {
        if (dialog != null) {
            spaceshipImage.setImageResource(R.drawable.ic_svstatus_loading);
            spaceshipImage.startAnimation(hyperspaceJumpAnimation);
            tipTextView.setVisibility(View.VISIBLE);
            tipTextView.setText(message);
            dialog.show();
        }

    }

    /**
     * Does nothing unless the dialog is showing, so a repeated call or a timer firing late does
     * not touch a closed dialog.
     */
    public void dissmiss() {
        if (dialog!=null &&dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * An empty msg hides the tip. A non-empty msg only sets the text and leaves visibility as it
     * was; only show() and show(String) set the tip visible again.
     */
    public void showSuccess(String msg) {
        spaceshipImage.clearAnimation();
        spaceshipImage.setImageResource(R.drawable.ic_svstatus_success);

        if (TextUtils.isEmpty(msg)) {
            tipTextView.setVisibility(View.GONE);
        } else {
            tipTextView.setText(msg);
        }

        dialog.show();
        delayTime();
    }

    public void showSuccess() {
        spaceshipImage.clearAnimation();
        spaceshipImage.setImageResource(R.drawable.ic_svstatus_success);

        tipTextView.setVisibility(View.GONE);

        dialog.show();
        delayTime();
    }

    public void showError(String msg) {
        spaceshipImage.clearAnimation();
        spaceshipImage.setImageResource(R.drawable.ic_svstatus_error);
        if (TextUtils.isEmpty(msg)) {
            tipTextView.setVisibility(View.GONE);
        } else {
            tipTextView.setText(msg);
        }
        dialog.show();
        delayTime();
    }

    public void showError() {
        spaceshipImage.clearAnimation();
        spaceshipImage.setImageResource(R.drawable.ic_svstatus_error);
        
        tipTextView.setVisibility(View.GONE);
        
        dialog.show();
        delayTime();
    }

    public void showInfo(String msg) {
        spaceshipImage.clearAnimation();
        spaceshipImage.setImageResource(R.drawable.ic_svstatus_info);
        if (TextUtils.isEmpty(msg)) {
            tipTextView.setVisibility(View.GONE);
        } else {
            tipTextView.setText(msg);
        }
        dialog.show();
        delayTime();
    }

    public void showInfo() {
        spaceshipImage.clearAnimation();
        spaceshipImage.setImageResource(R.drawable.ic_svstatus_info);
        
        tipTextView.setVisibility(View.GONE);
        
        dialog.show();
        delayTime();
    }

    /**
     * Each result call posts its own dismiss 2000 ms later on the calling thread's Looper. These
     * posts are never cancelled, so a pending one closes the dialog in whatever state it is in
     * when it fires.
     */
    private void delayTime() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dissmiss();
            }
        }, 2000);

    }

}
