/*
 * Lets the user share a title, link and text to Sina Weibo, QQ Zone, QQ friends, WeChat friends or
 * WeChat Moments through the Umeng share SDK. The caller's "flag" extra decides where the three
 * share strings come from. Flags 1 and 5 fetch them from a server when the network is up, and the
 * other handled flags read them from intent extras. onClick checks that the QQ or WeChat app is
 * installed before calling share. On success, umShareListener stores the share time for that
 * platform and, for flags 1, 7 and 9, reports the share to a server. onActivityResult hands every
 * result on to UMShareAPI, which the share SDK uses to deliver outcomes to umShareListener.
 */
package com.gallerel.chengdu.bashi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.apis.DiscoveryApis;
import com.gallerel.chengdu.bashi.apis.PointsDataRequestApis;
import com.gallerel.chengdu.bashi.bean.SharePersonalCenterBean;
import com.gallerel.chengdu.bashi.http.HttpUtil;
import com.gallerel.chengdu.bashi.utils.EncodingHandlerUtil;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;

/**
 * 作用：进入分享的界面
 * */
public class ShareBusActivity extends BaseActivity implements View.OnClickListener{
	/**标题返回button*/
	private RelativeLayout backLayout;
	/**分享新浪微博button*/
	private RelativeLayout sinaLayout;
	/**分享QQ空间button*/
	private RelativeLayout qqZoneLayout;
	/**分享QQ好友button*/
	private RelativeLayout qqFrientLayout;
	private TextView showTitle;
	/**相对布局*/
	private RelativeLayout weixinFriendLayout, weixinFriendCircleLayout;
	/**本地图片地址*/
	private String localImage = "http://www.citybus.example/images/144logo.png";
	/**巴适公交官网地址*/
	private String busOfficialWebsiteStr = "http://www.citybus.example/";
	/**
	 * Set from the caller's "flag" extra in initData. It selects how the share fields are filled,
	 * whether back returns result 1112, and which server report follows a successful share. It
	 * stays 0 if the extra is absent, and 0 matches no branch.
	 */
	private int shareComeFlag = 0;
	private boolean isFirstToast = true;
	/**
	 * Read only for flag 7 and only when the matching extra exists; otherwise they stay 0 and are
	 * still passed to DiscoveryApis.RetransSend after a successful share.
	 */
	private int type, id;
	/** 分享标题 */
	private String shareTitle = "";
	/** 分享内容的url */
	private String shareUrl = "";
	/** 分享的内容 */
	private String shareContent = "";
	/**
	 * Holds the last parsed server response from getShareData; only its non-empty title and
	 * content, plus its URL, are copied into the share fields.
	 */
	private SharePersonalCenterBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_main);
		
		// Views must be bound first, because initData writes into showTitle.
		initViews();
		initData();
	}
	
	private void initViews(){
		backLayout = (RelativeLayout) findViewById(R.id.bus_tool_titleBar_backLayout);
		backLayout.setOnClickListener(this);
		showTitle = (TextView) findViewById(R.id.bus_tool_titleBar_textview);
		sinaLayout = (RelativeLayout) findViewById(R.id.share_main_sinaWebLayout);
		qqZoneLayout = (RelativeLayout) findViewById(R.id.share_main_qqZoneLayout);
		qqFrientLayout = (RelativeLayout) findViewById(R.id.share_main_qqFrientLayout);
		weixinFriendLayout = (RelativeLayout) findViewById(R.id.share_main_weixinFriendLayout);
		weixinFriendCircleLayout = (RelativeLayout) findViewById(R.id.share_main_weixinFriendCircleLayout);

		sinaLayout.setOnClickListener(this);
		qqZoneLayout.setOnClickListener(this);
		qqFrientLayout.setOnClickListener(this);
		weixinFriendLayout.setOnClickListener(this);
		weixinFriendCircleLayout.setOnClickListener(this);
	}
	
	/**
	 * getExtras() is dereferenced directly, so every caller must start this activity with at least
	 * one extra. A flag outside 1 to 9 leaves title, URL and content as empty strings.
	 */
	private void initData(){
		showTitle.setText(R.string.shared);
		//flag = 1;表示分享转发得积分信息过来的
		shareComeFlag = getIntent().getExtras().getInt("flag");
		if(shareComeFlag == 2){  //flag== 2:表示每日一笑分享过来的
			shareContent = getIntent().getExtras().getString("shareContent");
			// Null or empty content is left as it is. Longer text keeps only its first 50
			// characters, so an 80-character string becomes characters 0 to 49.
			if("".equals(shareContent) || shareContent == null){
				
			}else if(shareContent.length() > 50){
				shareContent = shareContent.substring(0, 50);
			}
			shareUrl = getIntent().getExtras().getString("shareUrl");
			shareTitle = "每日一笑";
		}else if(shareComeFlag == 1){
			// Without a network only a toast appears, and the fields stay empty, so a later share
			// sends empty text, title and URL.
			if(!SystemUtil.isNetworkEnable(ShareBusActivity.this)){
				ToastUtil.showToastMessage(ShareBusActivity.this, getResources().getString(R.string.no_net));
			}else{
				getShareData();
			}
		}else if(shareComeFlag == 3){  //flag== 3:表示公交互动详情详情分享过来的
			shareTitle = "公交互动";
			shareContent = getIntent().getExtras().getString("shareContent");
			if("".equals(shareContent) || shareContent == null){
				
			}else if(shareContent.length() > 50){
				shareContent = shareContent.substring(0, 50);
			}
			shareUrl = getIntent().getExtras().getString("shareUrl");
		}else if(shareComeFlag == 4){
			// Flag 4 sets only the content; title and URL keep their empty defaults.
			shareContent = getIntent().getExtras().getString("shareContent");
		}else if (shareComeFlag == 5){
			if(!SystemUtil.isNetworkEnable(ShareBusActivity.this)){
				ToastUtil.showToastMessage(ShareBusActivity.this, getResources().getString(R.string.no_net));
			}else{
				getShareData();
			}
		}else if(shareComeFlag == 6){  //flag== 6:表示从公交神器过来的
			shareTitle = "巴适公交-公交神器";
			shareContent = getIntent().getExtras().getString("shareContent");
			// Flags 6 and 7 always point the link at the fixed official site rather than at a
			// caller-supplied URL.
			shareUrl = busOfficialWebsiteStr;
		}else if(shareComeFlag == 7){  //flag== 7:表示从发现搜藏界面过来的			
			// The hasExtra guards keep each field's default when the extra is missing.
			// shareContent below is read without a guard, so it becomes null if absent.
			if(getIntent().hasExtra("shareTitle")){//判断是否有这个
				shareTitle = getIntent().getExtras().getString("shareTitle");
			}
			if(getIntent().hasExtra("type")){//判断是否有这个
				type = getIntent().getExtras().getInt("type");
			}
			if(getIntent().hasExtra("id")){//判断是否有这个
				id = getIntent().getExtras().getInt("id");
			}
			shareContent = getIntent().getExtras().getString("shareContent");

			shareUrl = busOfficialWebsiteStr;
		}else if(shareComeFlag == 8){
			// For flags 8 and 9 every field is optional; a missing extra leaves that field as "".
			if(getIntent().hasExtra("shareTitle")){//判断是否有这个
				shareTitle = getIntent().getExtras().getString("shareTitle");
			}
			if(getIntent().hasExtra("shareContent")){//判断是否有这个
				shareContent = getIntent().getExtras().getString("shareContent");
			}
			if(getIntent().hasExtra("shareUrl")){//判断是否有这个
				shareUrl = getIntent().getExtras().getString("shareUrl");
			}
		}else if(shareComeFlag == 9){//分享到发现界面的活动转发
			if(getIntent().hasExtra("shareTitle")){//判断是否有这个
				shareTitle = getIntent().getExtras().getString("shareTitle");
			}
			if(getIntent().hasExtra("shareUrl")){//判断是否有这个
				shareUrl = getIntent().getExtras().getString("shareUrl");
			}
			if(getIntent().hasExtra("shareContent")){//判断是否有这个
				shareContent=getIntent().getExtras().getString("shareContent");
			}
		}
	}

	/**
	 * 友盟统计
	 * */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(ShareBusActivity.this);
		
	}

	/**
	 * 友盟统计
	 * */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(ShareBusActivity.this);
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * 获取分享转发的数据
	 * */
	private void getShareData() {
		// Each parameter value goes through EncodingHandlerUtil before posting. The request is
		// asynchronous, so a share button tapped before the reply arrives uses whatever the fields
		// held at that moment.
		String url = "http://n2.busservice.example/GoService/getShareContent";
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		mHashMap.put("v", EncodingHandlerUtil.encodingParamsValue("1"));
		mHashMap.put("time", EncodingHandlerUtil.encodingParamsValue(SystemUtil.getCurTime()));
		mHashMap.put("contentNo", EncodingHandlerUtil.encodingParamsValue("ME1101"));
		HttpUtil.postAddBodyParams(ShareBusActivity.this, url, mHashMap, new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(responseInfo.statusCode == 200){
					// An empty or null body changes nothing and shows no message.
					if(responseInfo.result == null || responseInfo.result.equals("")){
						
					}else{
						bean = JSONObject.parseObject(responseInfo.result, SharePersonalCenterBean.class);
						if(bean != null){
							// Title and content are replaced only by non-empty server values,
							// keeping the earlier ones otherwise. The URL is always taken, even
							// when the server sends null.
							if(bean.getTitle()!=null&&!"".equals(bean.getTitle())){
								shareTitle = bean.getTitle();
							}
							if(bean.getContent()!=null&&!"".equals(bean.getContent())){
								shareContent = bean.getContent();
							}
							shareUrl = bean.getUrl();
						}
						
					}
				}else{
					// Any status other than 200 reaches here, as does a transport failure in
					// onFailure, and both give the same retry message.
					ToastUtil.showToastMessage(ShareBusActivity.this, "暂未获取相关信息，稍后请重试");
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showToastMessage(ShareBusActivity.this, "暂未获取相关信息，稍后请重试");
			}
			
		});
	}
	@Override
	public void onClick(View v) {
		// The image is built from the fixed logo URL on every click, the back button included.
		UMImage image = new UMImage(ShareBusActivity.this, localImage);
		if(v.getId() == R.id.bus_tool_titleBar_backLayout){
			// Only callers that used flag 3 receive result code 1112 when leaving through the
			// title-bar back button.
			if(shareComeFlag == 3){
				setResult(1112);
			}
			finish();
		}else if(v.getId() == R.id.share_main_sinaWebLayout){
			share(SHARE_MEDIA.SINA, shareTitle, shareUrl, shareContent, image);
		}else if(v.getId() == R.id.share_main_qqZoneLayout){
			// QQ Zone sharing is gated on the QQ app, the same check used for QQ friends below.
			boolean isInstallQQ = SystemUtil.isInstallOauthLoginApp(ShareBusActivity.this, SHARE_MEDIA.QQ);
			if(!isInstallQQ){
				ToastUtil.showToastMessage(ShareBusActivity.this, getResources().getString(R.string.no_install_qq));
			}else{
				share(SHARE_MEDIA.QZONE, shareTitle, shareUrl, shareContent, image);
			}
		}else if(v.getId() == R.id.share_main_qqFrientLayout){
			boolean isInstallQQ = SystemUtil.isInstallOauthLoginApp(ShareBusActivity.this, SHARE_MEDIA.QQ);
			if(!isInstallQQ){
				ToastUtil.showToastMessage(ShareBusActivity.this, getResources().getString(R.string.no_install_qq));
			}else{
				
				share(SHARE_MEDIA.QQ, shareTitle, shareUrl, shareContent, image);
			}
		}else if(v.getId() == R.id.share_main_weixinFriendLayout){
			boolean isInstallWeiXin = SystemUtil.isInstallOauthLoginApp(ShareBusActivity.this, SHARE_MEDIA.WEIXIN);
			if(!isInstallWeiXin){
				ToastUtil.showToastMessage(ShareBusActivity.this, getResources().getString(R.string.no_install_weixin));
			}else{
				
				share(SHARE_MEDIA.WEIXIN, shareTitle, shareUrl, shareContent, image);
			}
		}else if(v.getId() == R.id.share_main_weixinFriendCircleLayout){
			// Moments sharing is gated on the WeChat app, like WeChat friends.
			boolean isInstallWeiXin = SystemUtil.isInstallOauthLoginApp(ShareBusActivity.this, SHARE_MEDIA.WEIXIN);
			if(!isInstallWeiXin){
				ToastUtil.showToastMessage(ShareBusActivity.this, getResources().getString(R.string.no_install_weixin));
			}else{
				share(SHARE_MEDIA.WEIXIN_CIRCLE, shareTitle, shareUrl, shareContent, image);
			}
		}
	}
	
	/**
	 * 分享操作
	 * @param shareMedia 分享平台
	 * */
	private void share(SHARE_MEDIA shareMedia, String shareTitle, String shareUrl, String shareContent, UMImage image) {
		//新浪微博不设置标题
        if(shareMedia==SHARE_MEDIA.SINA)
        {
        	// The parameters shadow the fields of the same names, so what is sent is exactly what
        	// onClick passed in.
        	new ShareAction(ShareBusActivity.this).setPlatform(shareMedia).setCallback(umShareListener)
			.withText(shareContent).withMedia(image).withTargetUrl(shareUrl)  
			.share(); 
        }
        else
        {
        	// Every platform other than Sina also receives the title; text, image and target URL
        	// are the same for all.
        	new ShareAction(ShareBusActivity.this).setPlatform(shareMedia).setCallback(umShareListener)
			.withText(shareContent).withMedia(image).withTitle(shareTitle).withTargetUrl(shareUrl)  
			.share(); 
        }
	}
	
	/**
	 * Called by the share SDK with the outcome of each ShareAction started in share().
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(ShareBusActivity.this, "分享成功啦", Toast.LENGTH_SHORT).show();

			// One timestamp is stored per platform. SMS has a branch here even though this screen
			// offers no SMS button, and any other platform stores nothing.
			String time = SystemUtil.getCurTime();
			if(platform.equals(SHARE_MEDIA.SINA)){
				StorageUtil.saveSinaTime(ShareBusActivity.this,time);
			}else if(platform.equals(SHARE_MEDIA.QZONE)){
				StorageUtil.saveQZoneTime(ShareBusActivity.this,time);
			}else if(platform.equals(SHARE_MEDIA.QQ)){
				StorageUtil.saveQQTime(ShareBusActivity.this,time);
			}else if(platform.equals(SHARE_MEDIA.WEIXIN)){
				StorageUtil.saveWeiXinTime(ShareBusActivity.this,time);
			}else if(platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)){
				StorageUtil.saveWeiXinCircleTime(ShareBusActivity.this,time);
			}else if(platform.equals(SHARE_MEDIA.SMS)){
				StorageUtil.saveSmsTime(ShareBusActivity.this,time);
			}

			//flag = 1： 从查看积分跳转过来
			if(shareComeFlag == 1){
				// A missing "taskId" extra is sent as the string "-1".
				PointsDataRequestApis.updateUserTaskRecord(ShareBusActivity.this, StorageUtil.getToken(ShareBusActivity.this), String.valueOf(getIntent().getIntExtra("taskId", -1)), null);
			}else if(shareComeFlag == 7){//flag== 7:表示从发现搜藏界面过来的
				// Both the success and failure replies of this report are ignored, so the user
				// sees only the success toast.
				DiscoveryApis.RetransSend(ShareBusActivity.this, type, id, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
					}
				});
			}else if(shareComeFlag == 9){
				// Reports the activity share with the caller's "activeId" extra, which is null if
				// the caller did not supply it.
				DiscoveryApis.shareActivity(ShareBusActivity.this, getIntent().getStringExtra("activeId"));
			}
		}
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(ShareBusActivity.this, "分享失败啦", Toast.LENGTH_SHORT).show();

		}
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(ShareBusActivity.this, "分享取消了", Toast.LENGTH_SHORT).show();
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs after the superclass handling, so the SDK sees every result that comes back to this
		// activity.
		UMShareAPI.get(ShareBusActivity.this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	
}
