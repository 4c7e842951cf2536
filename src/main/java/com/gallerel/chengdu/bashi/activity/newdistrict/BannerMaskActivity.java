/*
 * Full-screen banner overlay that shows the image named by the "imageURL" extra. When that image
 * is tapped and the "linkURL" extra is non-empty, it opens BannerDetailActivity on the link, logs
 * the click through NewDistrictApis and closes itself. The close icon, the back key and a link tap
 * all finish with the same fade transition.
 */
package com.gallerel.chengdu.bashi.activity.newdistrict;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.apis.NewDistrictApis;
import com.gallerel.chengdu.bashi.bean.ShareRequestBean;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class BannerMaskActivity extends BaseActivity {

	private ImageView showPicImg;
	private String linkUrl;
	private String imageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tianfu_new_district_banner_mask_main);
		findViewById(R.id.tianfu_new_district_banner_mask_main_closeImg).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
				//设置Activity切换的动画
				overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
			}
		});

		// A missing key gives null here; TextUtils.isEmpty treats null as empty, so taps on the
		// image then do nothing.
		linkUrl=getIntent().getExtras().getString("linkURL");
		imageUrl=getIntent().getExtras().getString("imageURL");
		showPicImg=(ImageView)findViewById(R.id.tianfu_new_district_banner_mask_main_showPicImg);
		ImageLoader.getInstance().displayImage(imageUrl, showPicImg);
		showPicImg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(!TextUtils.isEmpty(linkUrl))
				{
					//跳转至广告详情页面
					Intent intent = new Intent(BannerMaskActivity.this, BannerDetailActivity.class);
					// Passed under "imageURL" so BannerDetailActivity loads it as its page and
					// leaves the title blank.
					intent.putExtra("imageURL", linkUrl);
					startActivity(intent);

					//广告统计
					ShareRequestBean srb = new ShareRequestBean(StorageUtil.getToken(BannerMaskActivity.this), "0", "1", getIntent().getStringExtra("ID"), "4", "");
					// The log entry carries the stored token and this intent's "ID" extra together
					// with fixed codes, and is sent after the detail page has been started.
					NewDistrictApis.addTfShareDataLog(BannerMaskActivity.this, srb);

					//设置Activity切换的动画
					overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
					// Finishing after starting the detail page means that backing out of it skips
					// this overlay.
					finish();
				}
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
