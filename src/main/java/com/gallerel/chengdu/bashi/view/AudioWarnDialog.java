/*
 * Static builders for modal warning dialogs. Each method creates a Dialog in the CustomDialog
 * style, inflates its own layout and wires the close and confirm views. It then sets the view as
 * window content with default layout params and shows the dialog at once. Nothing is kept, so each
 * call makes a new dialog. Plain OnClickListener and WIFIDialogOnClick callbacks run after dismiss
 * and are not null-checked, while DialogOnClick callbacks are optional and run before dismiss.
 */
package com.gallerel.chengdu.bashi.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;

public class AudioWarnDialog {

    /**
     * Callbacks for the two-button dialog of showNoWifiWarnDialog; both are called after the
     * dialog has already been dismissed.
     */
    public interface WIFIDialogOnClick {
        public void okBtnOnClick(View view);

        public void cancelBtnOnClick(View view);
    }

    /**
     * Callbacks that may be null; their boolean results are ignored, and the dialog is dismissed
     * whatever they return.
     */
    public interface DialogOnClick {
        public boolean okBtnOnClick(View view);

        public boolean cancelBtnOnClick(View view);
    }

    /**
     * The close layout only dismisses. The open view dismisses and then forwards its own view to
     * onClickListener, which must not be null.
     */
    public static void showOffLineChatDialog(final Context context, final OnClickListener onClickListener) {
        // Dialog needs a context with a window token, normally an Activity, or show() fails.
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        Window window = dialog.getWindow();
        // The layout is inflated with a null parent, so the root layout params in the XML are
        // dropped and the params passed to setContentView apply instead.
        View view = LayoutInflater.from(context).inflate(R.layout.audio_off_line_chat_dialog, null);

        LinearLayout closeBtn = (LinearLayout) view.findViewById(R.id.audio_off_line_chat_dialog_closeBtnLayout);
        TextView openBtn = (TextView) view.findViewById(R.id.audio_off_line_chat_dialog_openBtnLayout);
        closeBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        openBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onClickListener.onClick(v);
            }
        });

        // Default WindowManager.LayoutParams are match-parent in both directions, so the inflated
        // layout fills the dialog window; every builder here ends with this same step.
        WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
        window.setContentView(view, wl);
        dialog.show();
    }

    /**
     * One-button notice: its close layout dismisses the dialog, and no result is reported.
     */
    public static void showOffLineNoWifiWarnDialog(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        Window window = dialog.getWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.off_line_no_wifi_warn_dialog, null);

        LinearLayout closeBtn = (LinearLayout) view.findViewById(R.id.off_line_no_wifi_warn_dialog_closeBtnLayout);
        closeBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
        window.setContentView(view, wl);
        dialog.show();
    }

    /**
     * content goes to the dialog's message view, and right and left become the labels of the two
     * text views; a null value shows empty text.
     */
    public static void showNoWifiWarnDialog(final Context context, String content, String right, String left, final WIFIDialogOnClick onClickListener) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        Window window = dialog.getWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.audio_no_wifi_warn_dialog, null);

        LinearLayout okBtnLayout = (LinearLayout) view.findViewById(R.id.audio_no_wifi_warn_dialog_okLayout);
        LinearLayout cancelBtnLayout = (LinearLayout) view.findViewById(R.id.audio_no_wifi_warn_dialog_cancelLayout);
        TextView audioWifiRightTextView = (TextView) view.findViewById(R.id.audio_wifi_right_textview);
        TextView audioWifiLeftTextView = (TextView) view.findViewById(R.id.audio_wifi_left_textview);
        TextView timerTextView = (TextView) view.findViewById(R.id.audio_no_wifi_warn_dialog_content1);
        audioWifiRightTextView.setText(right);
        audioWifiLeftTextView.setText(left);
        timerTextView.setText(content);
        // Each button layout dismisses first and then calls onClickListener, so the callback runs
        // with this dialog already closed.
        okBtnLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onClickListener.cancelBtnOnClick(v);
            }
        });
        cancelBtnLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onClickListener.okBtnOnClick(v);
            }
        });
        WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
        window.setContentView(view, wl);
        dialog.show();
    }

    /**
     * Two-button dialog from the audio_turn_off_line_warn_dialog layout; the ok layout maps to
     * okBtnOnClick and the cancel layout to cancelBtnOnClick.
     */
    public static void showTurnOffLineWarnDialog(final Context context, final DialogOnClick onClickListener) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        Window window = dialog.getWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.audio_turn_off_line_warn_dialog, null);
        LinearLayout okBtnLayout = (LinearLayout) view.findViewById(R.id.audio_turn_off_line_warn_dialog_okLayout);
        LinearLayout cancelBtnLayout = (LinearLayout) view.findViewById(R.id.audio_turn_off_line_warn_dialog_cancelLayout);
        okBtnLayout.requestFocus();
        okBtnLayout.setFocusable(true);
        cancelBtnLayout.requestFocus();
        cancelBtnLayout.setFocusable(true);


        // The callback runs while the dialog is still showing, and dismiss follows even when the
        // callback returns false.
        okBtnLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onClickListener) {
                    onClickListener.okBtnOnClick(v);
                }
                dialog.dismiss();
            }
        });
        cancelBtnLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onClickListener) {
                    onClickListener.cancelBtnOnClick(v);
                }
                dialog.dismiss();
            }
        });

        WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
        window.setContentView(view, wl);
        dialog.show();
    }

    /**
     * Same flow as showTurnOffLineWarnDialog with the on-line player layout: the ok and cancel
     * layouts report to the matching callback, if one is given, and then dismiss.
     */
    public static void showOnLinePlayerWarnDialog(final Context context, final DialogOnClick onClickListener) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        Window window = dialog.getWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.audio_on_line_player_warn_dialog, null);
        LinearLayout okBtnLayout = (LinearLayout) view.findViewById(R.id.audio_on_line_player_warn_dialog_okLayout);
        LinearLayout cancelBtnLayout = (LinearLayout) view.findViewById(R.id.audio_on_line_player_warn_dialog_cancelLayout);
        okBtnLayout.requestFocus();
        okBtnLayout.setFocusable(true);
        cancelBtnLayout.requestFocus();
        cancelBtnLayout.setFocusable(true);


        okBtnLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onClickListener) {
                    onClickListener.okBtnOnClick(v);
                }
                dialog.dismiss();
            }
        });
        cancelBtnLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onClickListener) {
                    onClickListener.cancelBtnOnClick(v);
                }
                dialog.dismiss();
            }
        });

        WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
        window.setContentView(view, wl);
        dialog.show();
    }

    /**
     * Same two-button flow for the download-app warning layout; a null onClickListener turns both
     * buttons into plain close buttons.
     */
    public static void showDownLoadAppNoWifi(final Context context, final DialogOnClick onClickListener) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        Window window = dialog.getWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.down_load_app__nowifi_warn_dialog, null);
        LinearLayout okBtnLayout = (LinearLayout) view.findViewById(R.id.down_load_app__nowifi_warn_dialog_okLayout);
        LinearLayout cancelBtnLayout = (LinearLayout) view.findViewById(R.id.down_load_app__nowifi_warn_dialog_cancelLayout);
        okBtnLayout.requestFocus();
        okBtnLayout.setFocusable(true);
        cancelBtnLayout.requestFocus();
        cancelBtnLayout.setFocusable(true);


        okBtnLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onClickListener) {
                    onClickListener.okBtnOnClick(v);
                }
                dialog.dismiss();
            }
        });
        cancelBtnLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onClickListener) {
                    onClickListener.cancelBtnOnClick(v);
                }
                dialog.dismiss();
            }
        });

        WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
        window.setContentView(view, wl);
        dialog.show();
    }
}
