/*
 * Static helpers that each build a new Dialog, inflate a layout into its window, wire the buttons
 * and show it at once; no state is kept between calls. In every dialog with a confirm action, the
 * click dismisses the dialog first and then hands a view to the caller's listener. The share
 * helper checks for the WeChat client and then starts an Umeng ShareAction. The avatar helper
 * shows the dialog straight away and fills in the level and tags later, when an asynchronous
 * voter-info request returns. Only showReportSuccessDialog returns its Dialog; it closes itself
 * after a timer.
 */
package com.gallerel.chengdu.bashi.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.apis.NewDistrictApis;
import com.gallerel.chengdu.bashi.bean.VoterInfoResponse;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Arrays;

public class MyAlertDialog {

    /**
     * The cancel control only dismisses. The confirm control dismisses and then calls l with the
     * confirm TextView, so l must not be null or the confirm click throws.
     */
    public static void showDialog(Context context, String sure, String content, final View.OnClickListener l) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        Window window = dialog.getWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_white, null);
        view.findViewById(R.id.dialog_cancle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView tv = (TextView) view.findViewById(R.id.dialog_content_textview);
        tv.setText(content);

        TextView tvsure = (TextView) view.findViewById(R.id.dialog_ok);
        tvsure.setText(sure);
        tvsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Dismissing before the callback means a listener that opens another dialog does
                // not stack it on this one.
                l.onClick(v);
            }
        });

        // Default LayoutParams are passed, so size and position come from the CustomDialog style
        // and the layout itself.
        WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
        window.setContentView(view, wl);
        dialog.show();
    }


    /**
     * Same dialog as showDialog, but content1 is split into two styles. Its first three characters
     * get textStyle1 and the rest get textStyle2, so "ABCDE" gives "ABC" and "DE". content2 is
     * then appended unstyled. content1 must have at least three characters, or setSpan throws
     * IndexOutOfBoundsException.
     */
    public static void showDialogWithStyled(Context context, String sure, String content1, String content2, final View.OnClickListener l) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        Window window = dialog.getWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_white, null);
        view.findViewById(R.id.dialog_cancle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView tv = (TextView) view.findViewById(R.id.dialog_content_textview);
        SpannableString styledText = new SpannableString(content1);
        styledText.setSpan(new TextAppearanceSpan(context, R.style.new_district_mapplan_textStyle1), 0, 3, 33);
        styledText.setSpan(new TextAppearanceSpan(context, R.style.new_district_mapplan_textStyle2), 3, styledText.length(), 33);
        // BufferType.SPANNABLE keeps the text as a Spannable, so the append below adds to it
        // without losing the two spans.
        tv.setText(styledText, TextView.BufferType.SPANNABLE);
        tv.append(content2);

        TextView tvsure = (TextView) view.findViewById(R.id.dialog_ok);
        tvsure.setText(sure);
        tvsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                l.onClick(v);
            }
        });

        WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
        window.setContentView(view, wl);
        dialog.show();
    }


    /**
     * Voting dialog with a title. Unlike the other helpers, the confirm click passes the CheckBox,
     * not the clicked view, to l. The caller can then read isChecked() from the argument.
     */
    public static void tFShowDialog(Context context, boolean isOpen, String sure, String content, String title, final View.OnClickListener l) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        Window window = dialog.getWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.tf_votetickets_dialog, null);
        view.findViewById(R.id.tf_dialog_cancle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView titlev = (TextView) view.findViewById(R.id.tf_dialog_title_textview);
        titlev.setText(title);
        TextView tv = (TextView) view.findViewById(R.id.tf_dialog_content_textview);
        tv.setText(content);

        TextView tvsure = (TextView) view.findViewById(R.id.tf_dialog_ok);
        tvsure.setText(sure);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox_open_location);
        tvsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The checkbox is passed even when isOpen is false and its row is hidden; in that
                // case it keeps the layout's initial checked state.
                l.onClick(checkBox);
            }
        });
        View openLocation = view.findViewById(R.id.open_location_view);
        // isOpen false removes the whole open-location row with GONE, so it takes no space.
        if (!isOpen) {
            openLocation.setVisibility(View.GONE);
        }

        WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
        // Only this helper, the share helper and the avatar helper set CENTER gravity explicitly;
        // the others rely on the style.
        wl.gravity = Gravity.CENTER;
        window.setContentView(view, wl);
        dialog.show();
    }


    /**
     * Share dialog with two buttons: one sends to a single WeChat chat, the other to WeChat
     * Moments. Both share the same title, text, fixed logo image and target URL, and report to
     * umShareListener. context must be an Activity, because both handlers cast it.
     */
    public static void tFShareShowDialog(final Context context, final String title, final String content, final String targetUrl, final UMShareListener umShareListener) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        Window window = dialog.getWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.share_dialog_layout, null);

        View share2Friend = view.findViewById(R.id.shared_to_friend_button);
        View share2Circle = view.findViewById(R.id.shared_to_circle_button);
        share2Friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the WeChat client is missing, a toast is shown and the dialog stays open so
                // the user can pick again.
                boolean isInstall = SystemUtil.isInstallOauthLoginApp((Activity) context, SHARE_MEDIA.WEIXIN);
                if (!isInstall) {
                    ToastUtil.showToastMessage(context, context.getResources().getString(R.string.no_install_weixin));
                } else {
                    UMImage image = new UMImage(context, "http://www.transitapp.example/images/144logo.png");
                    new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(umShareListener)
                            .withText(content)    //分享内容
                            .withMedia(image)
                            .withTitle(title)
                            .withTargetUrl(targetUrl)
                            .share();
                    // The dialog closes only once the share has been started. The result of the
                    // share arrives later through umShareListener.
                    dialog.dismiss();
                }
            }
        });

        share2Circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The install check still uses SHARE_MEDIA.WEIXIN, because Moments is reached
                // through the same client; only the target platform below differs.
                boolean isInstall = SystemUtil.isInstallOauthLoginApp((Activity) context, SHARE_MEDIA.WEIXIN);
                if (!isInstall) {
                    ToastUtil.showToastMessage(context, context.getResources().getString(R.string.no_install_weixin));
                } else {
                    UMImage image = new UMImage(context, "http://www.transitapp.example/images/144logo.png");
                    new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(umShareListener)
                            .withText(content)    //分享内容
                            .withMedia(image)
                            .withTitle(title)
                            .withTargetUrl(targetUrl)
                            .share();
                    dialog.dismiss();
                }
            }
        });
        WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
        wl.gravity = Gravity.CENTER;
        window.setContentView(view, wl);
        dialog.show();
    }






    /**
     * Shows a plain message with one OK area that only dismisses; there is no callback.
     */
    public static void showDialogMessage(Context context, String message) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        Window window = dialog.getWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);
        view.findViewById(R.id.dialog_message_okLayout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView tv = (TextView) view.findViewById(R.id.dialog_message_infoTv);
        tv.setText(message);
        WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
        window.setContentView(view, wl);
        dialog.show();
    }


    /**
     * Offline-map prompt. content goes into the title TextView, and hide true removes the separate
     * content TextView with GONE. The download button dismisses the dialog and then calls l with
     * the button view.
     */
    public static void showOfflineDialog(Context context, String sure, String content, boolean hide, final View.OnClickListener l) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        Window window = dialog.getWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.offline_map_alertdialog, null);
        view.findViewById(R.id.offline_cancle_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        if (hide) {
            view.findViewById(R.id.offline_content_textview).setVisibility(View.GONE);
        }

        TextView tv = (TextView) view.findViewById(R.id.offline_title_textview);
        tv.setText(content);

        TextView tvsure = (TextView) view.findViewById(R.id.offline_download_button);
        tvsure.setText(sure);
        tvsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                l.onClick(v);
            }
        });
        WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
        window.setContentView(view, wl);
        dialog.show();
    }


    /**
     * Shows a success notice and closes it 1000 ms later. The user can also close it earlier with
     * back or an outside touch. The returned Dialog lets callers dismiss it themselves.
     */
    public static Dialog showReportSuccessDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        Window window = dialog.getWindow();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, normally the UI thread. The timer is posted before show() and is never
        // cancelled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 1000);
        View view = LayoutInflater.from(context)
                .inflate(R.layout.report_success_layout, null);
        WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
        window.setContentView(view, wl);
        dialog.show();
        return dialog;
    }


    /**
     * Avatar card whose width is 80% of the screen, for example 1080 px gives 864. uid is used
     * only for the voter-info request that fills the level and tags.
     */
    public static void showAvatarDialog(final Context context, String uid, String avatarURL, String name, String sex) {
        final Dialog dialog = new Dialog(context, R.style.NobackDialog);
        Window window = dialog.getWindow();
        int width = (int) (com.gallerel.chengdu.bashi.utils.SystemUtil.computerScreenWidth(context) * 0.8);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_click_avatar, null);
        SelectableRoundedImageView photeView = (SelectableRoundedImageView) view.findViewById(R.id.dialog_click_avatar_photoview);
        // The photo is a square of width by width, so its height follows the dialog width too.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
        photeView.setLayoutParams(layoutParams);
        // With a URL, ImageLoader loads the image asynchronously over a transparent background.
        // Without one, a placeholder icon is shown on a white rounded background.
        if (!TextUtils.isEmpty(avatarURL)) {
            ImageLoader.getInstance().displayImage(avatarURL, photeView);
            view.setBackgroundColor(context.getResources().getColor(R.color.transparent2));
        } else {
            photeView.setImageResource(R.drawable.unlogin_icon);
            view.setBackgroundResource(R.drawable.shape_headdialog_white);
        }
        TextView nameView = (TextView) view.findViewById(R.id.dialog_click_avatar_user_name);
        nameView.setText(name);
        final ImageView sexView = (ImageView) view.findViewById(R.id.dialog_click_avatar_sex_imageview);
        // "0" picks the girl icon and "1" the boy icon. Any other value, including null, hides the
        // icon with INVISIBLE, which keeps its space in the row.
        if ("0".equals(sex)) {
            sexView.setImageResource(R.drawable.girl);
        } else if ("1".equals(sex)) {
            sexView.setImageResource(R.drawable.boy);
        } else {
            sexView.setVisibility(View.INVISIBLE);
        }

        final FlowlayoutTags flowlayoutTags = (FlowlayoutTags) view.findViewById(R.id.dialog_click_avatar_flowlayouttag);
        // Single-line mode, so the tags fill at most one row.
        flowlayoutTags.setIsShowSingleLineFlowLayout(true);
        final TextView levelView = (TextView) view.findViewById(R.id.dialog_click_avatar_level);
        // The views are captured as finals, so this callback can update them after show() below
        // has run, even after the user has closed the dialog. On failure nothing changes, and the
        // level and tags stay as the layout defines them.
        NewDistrictApis.getVoterInfo(context, uid, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                if (!TextUtils.isEmpty(result)) {
                    VoterInfoResponse voter = JSON.parseObject(result, VoterInfoResponse.class);
                    if (voter != null) {
                        String level = voter.getLV();
                        if (!TextUtils.isEmpty(level)) {
                            // The server value gets an "LV" prefix: "5" becomes "LV5". An empty
                            // level leaves the text as the layout defines it.
                            levelView.setText("LV" + level);
                        }
                        String tags = voter.getTags();
                        if (!TextUtils.isEmpty(tags)) {
                            // The tag row becomes visible only when there is at least one tag
                            // string.
                            flowlayoutTags.setVisibility(View.VISIBLE);
                            // Tags are split on commas and at most the first three are kept:
                            // "a,b,c,d" becomes [a, b, c]. String.split also drops trailing empty
                            // entries, so "a,b," gives [a, b].
                            ArrayList<String> tagsList = new ArrayList<String>(Arrays.asList(tags.split(",")));
                            if (tagsList.size() > 3) {
                                ArrayList<String> newList = new ArrayList<String>();
                                for (int i = 0; i < 3; i++) {
                                    newList.add(tagsList.get(i));
                                }
                                flowlayoutTags.setTags(newList);
                            } else {
                                flowlayoutTags.setTags(tagsList);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }
        });

        WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
        // The window width matches the photo width, so the square photo spans the whole card.
        wl.width = width;
        wl.gravity = Gravity.CENTER;
        window.setContentView(view, wl);
        dialog.show();
    }
}
