/*
 * Shows a travel-notice image passed in as a serialized TravelNoticeBean extra and acts on a tap
 * according to the bean's link settings. A tap can open the app's H5 detail page or an in-app web
 * view (both close this screen), or an external browser (this screen stays open). The close button
 * and the back key both finish the screen with an alpha fade.
 */
package com.gallerel.chengdu.bashi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.dzzp.TravelNoticeWebDetailsActivity;
import com.gallerel.chengdu.bashi.bean.TravelNoticeResponse;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class TravelNoticeMaskActivity extends BaseActivity {
	private ImageView showPicImg;
	//出行公告实体类
	private TravelNoticeResponse.TravelNoticeBean mTravelNoticeBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travel_notice_mask_main);
		findViewById(R.id.travel_notice_mask_main_closeImg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
			}
		});
		showPicImg = (ImageView) findViewById(R.id.travel_notice_mask_main_showPicImg);
		// getExtras() must be non-null. If the bean is null, no image loads and tapping does
		// nothing.
		mTravelNoticeBean = (TravelNoticeResponse.TravelNoticeBean) getIntent().getExtras().getSerializable("TravelNoticeBean");
		if(mTravelNoticeBean!=null){
		    String imgUrl = mTravelNoticeBean.imageUrlAndroid;//获取网络图片地址
		    //使用第三方库加载网络图片设置到imageview上去
		    ImageLoader.getInstance().displayImage(imgUrl, showPicImg);
		    //设置点击事件
		    showPicImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//判断跳转链接是否为空／
					if(mTravelNoticeBean.linkUrl!=null){
					// linkType 2 appends linkUrl to a fixed host and then "&uid=" plus the device
					// IMEI, so linkUrl must already contain a query string. For example,
					// "detail?id=5" yields ".../detail?id=5&uid=" followed by the IMEI.
					if(mTravelNoticeBean.linkType==2){//判断是否是我们的出行公告详情
						//跳入我们的h5网站
						String url = "http://hv5.busservice.example/"+mTravelNoticeBean.linkUrl;
						String imei=SystemUtil.getImei(TravelNoticeMaskActivity.this);
						url+="&uid="+imei;
						Intent intent = new Intent(TravelNoticeMaskActivity.this,TravelNoticeWebDetailsActivity.class);
						intent.putExtra("detailsUrl", url);
						startActivity(intent);
			     		finish();
					}else{
					   // linkOpenType 1 opens NoticeMaskWebViewActivity and closes this screen.
					   // Type 2 opens an external browser and leaves this screen open. Any other
					   // value ignores the tap.
					   if(mTravelNoticeBean.linkOpenType==1){//公告内部打开
							Intent mIntent = new Intent(TravelNoticeMaskActivity.this,NoticeMaskWebViewActivity.class);
							mIntent.putExtra("linkUrl", mTravelNoticeBean.linkUrl);
							startActivity(mIntent);
							finish();
					   }else if(mTravelNoticeBean.linkOpenType==2){//启动外部浏览器
						      SystemUtil.OpenInterNet(TravelNoticeMaskActivity.this, mTravelNoticeBean.linkUrl);
					   }
					 }
				  }
				}
		   });
	   }
	}

	/**
	 * 友盟统计
	 * */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(TravelNoticeMaskActivity.this);
		
	}

	/**
	 * 友盟统计
	 * */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(TravelNoticeMaskActivity.this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with the same fade as the close button and still passes the event
		// on to the superclass, returning its result.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
		}
		return super.onKeyDown(keyCode, event);
	}
}
