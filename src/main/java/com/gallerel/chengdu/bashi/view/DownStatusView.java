/*
 * Compact download control that switches between a percent label with a progress circle and a
 * status icon. setDownLoadStatus picks the view: running shows the label, while wait, pause and
 * failure show the icon with a matching image. Finish or unknown values change nothing. Taps on
 * the label report DOWNLOAD_PAUSE and taps on the icon report DOWNLOAD_RUNNING to the listener,
 * unless SystemUtil.isFastDoubleClick() returns true.
 */
package com.gallerel.chengdu.bashi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.utils.SystemUtil;

public class DownStatusView extends RelativeLayout {
    /**
     * Status codes run from 1000 to 1004, separate from the 1 and 2 used by DownLoadPopupWindow.
     */
    public final static int  DOWNLOAD_RUNNING = 1000;
    public final static int  DOWNLOAD_PAUSE = 1001;
    public final static int  DOWNLOAD_WAIT = 1002;
    public final static int  DOWNLOAD_FAILURE = 1003;
    public final static int  DOWNLOAD_FINISH = 1004;

    private int status;
    private MagicProgressCircle magicProgressCircle;
    private TextView mProgressTextView;
    private ImageView mProgressImageView;
    private View mTextProgress;
    public DownStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        // The child layout is inflated without a parent and then added, so this view wraps it as a
        // single child.
        mTextProgress = View.inflate(context, R.layout.download_prograss_text_layout, null);
        mProgressTextView = (TextView)mTextProgress.findViewById(R.id.download_progress_text_view);
        magicProgressCircle = (MagicProgressCircle)mTextProgress.findViewById(R.id.download_progress_magic_view);
        mProgressImageView = (ImageView) mTextProgress.findViewById(R.id.download_progress_image_view);
        addView(mTextProgress);
        setLisener();
    }

    private void setLisener(){
        // The label shows while running, so tapping it asks the listener for DOWNLOAD_PAUSE; the
        // view itself does not change status.
        mProgressTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtil.isFastDoubleClick()) {
                    return;
                }
                if(onStatusClickLisener != null){
                    onStatusClickLisener.onStatusClick(DOWNLOAD_PAUSE);
                }
            }
        });
        // The icon shows while waiting, paused or failed, and a tap asks for DOWNLOAD_RUNNING
        // whatever the icon is.
        mProgressImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtil.isFastDoubleClick()) {
                    return;
                }
                if(onStatusClickLisener != null){
                    onStatusClickLisener.onStatusClick(DOWNLOAD_RUNNING);
                }
            }
        });
    }
    private OnStatusClickLisener onStatusClickLisener;

    public void setOnStatusClickLisener(OnStatusClickLisener onStatusClickLisener) {
        this.onStatusClickLisener = onStatusClickLisener;
    }

    /**
     * The label and icon alternate. Each case makes its own view VISIBLE and the other GONE only
     * when its own view is GONE, so the swap assumes exactly one of them is visible.
     */
    public void setDownLoadStatus(int status){
        this.status =status;
        switch(status){
            case DOWNLOAD_RUNNING:
                if(mProgressTextView.getVisibility() == View.GONE){
                    mProgressTextView.setVisibility(View.VISIBLE);
                    mProgressImageView.setVisibility(View.GONE);
                }
                break;
            case DOWNLOAD_WAIT:
                if(mProgressImageView.getVisibility() == View.GONE){
                    mProgressImageView.setVisibility(View.VISIBLE);
                    mProgressTextView.setVisibility(View.GONE);
                }
                mProgressImageView.setImageResource(R.drawable.download_wait_icon);
                break;
            case DOWNLOAD_PAUSE:
                if(mProgressImageView.getVisibility() == View.GONE){
                    mProgressImageView.setVisibility(View.VISIBLE);
                    mProgressTextView.setVisibility(View.GONE);
                }
                mProgressImageView.setImageResource(R.drawable.download_pause_icon);
                break;
            case DOWNLOAD_FAILURE:
                if(mProgressImageView.getVisibility() == View.GONE){
                    mProgressImageView.setVisibility(View.VISIBLE);
                    mProgressTextView.setVisibility(View.GONE);
                }
                mProgressImageView.setImageResource(R.drawable.download_statis_failure_icon);

                break;
            // DOWNLOAD_FINISH and unknown codes fall here and leave the views as they were.
            default:
                break;
        }
    }

    /**
     * No clamping: 45 shows "45%" with a circle fraction of 0.45, and 150 would give "150%" and
     * 1.5.
     */
    public void setPercent(int percent) {
        mProgressTextView.setText(new StringBuilder().append(percent).append("%").toString());
        magicProgressCircle.setPercent(percent/100f);
    }


    public interface OnStatusClickLisener {

        public void onStatusClick(int status);
    }
}
