/*
 * Shows a full-screen notice overlay for the NoticeBean passed in the "NoticeBean" extra and loads
 * its imgUrl through Universal Image Loader. Tapping the image follows the notice's link. With
 * templetType 1 the link opens in NoticeMaskWebViewActivity and the overlay closes. With
 * templetType 2 it goes to SystemUtil.OpenInterNet and the overlay stays open. The close button
 * and the back key both finish with the fade animations.
 */
package com.gallerel.chengdu.bashi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.NoticeResponse;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class NoticeMaskActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_mask_main);
        findViewById(R.id.notice_mask_main_closeImg).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
            }
        });
        showPicImg = (ImageView) findViewById(R.id.notice_mask_main_showPicImg);
        // With no bean, the image stays empty and gets no click action; the close button still
        // works.
        mNoticeBean = (NoticeResponse.NoticeBean) getIntent().getExtras().getSerializable("NoticeBean");
        if (mNoticeBean != null) {
            String imgUrl = mNoticeBean.imgUrl;
            // displayImage loads asynchronously, so the ImageView fills in after onCreate returns.
            ImageLoader.getInstance().displayImage(imgUrl, showPicImg);
            showPicImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A null linkUrl, or a templetType other than 1 or 2, makes the tap do
                    // nothing.
                    if (mNoticeBean.linkUrl != null) {
                        if (mNoticeBean.templetType == 1) {
                            Intent mIntent = new Intent(NoticeMaskActivity.this, NoticeMaskWebViewActivity.class);
                            mIntent.putExtra("linkUrl", mNoticeBean.linkUrl);
                            mIntent.putExtra("titleName", mNoticeBean.name);
                            startActivity(mIntent);
                            finish();

                        } else if (mNoticeBean.templetType == 2) {// 跳转外链
                            SystemUtil.OpenInterNet(NoticeMaskActivity.this, mNoticeBean.linkUrl);
                        }
                    }
                }
            });

        }
    }

    /**
     * Assigned in onCreate and read later by the image click listener.
     */
    private ImageView showPicImg;
    private NoticeResponse.NoticeBean mNoticeBean;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes with the fade. The event still goes to super, whose return value is
            // passed on.
            finish();
            overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
        }

        return super.onKeyDown(keyCode, event);
    }
}
