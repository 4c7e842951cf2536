/*
 * Builds the "about" screen: a title bar with a back control and four text entries, each of which
 * opens another screen. One click handler serves every entry; it creates an empty Intent, picks
 * the target class by the clicked view id and starts it, except for back, which closes this
 * screen. Page visibility is reported to the Umeng analytics agent on resume and pause.
 */
package com.raldavia.bashi.me.ui.points;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raldavia.bashi.me.R;
import com.raldavia.bashi.me.ui.AboutUsActivity;
import com.gallerel.chengdu.bashi.activity.personal.SuggestionFeedbackActvity;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.tool.ui.ShareBusActivity;
import com.umeng.analytics.MobclickAgent;

public class AboutBashiActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_bashi_layout);
		initView();
	}

	private void initView(){
		TextView mTextView = (TextView)findViewById(R.id.personl_center_titleBar_textview);
		// The title text comes from a string resource rather than the layout, so the shared title
		// bar layout can be reused by other screens.
		mTextView.setText(getResources().getString(R.string.about_bus)); 
		findViewById(R.id.personl_center_titleBar_backLayout).setOnClickListener(this);
		
		// 意见反馈
		findViewById(R.id.suggest_feed_textview).setOnClickListener(this);
		
		//分享巴士
		findViewById(R.id.share_bashi_textview).setOnClickListener(this);
		
		//评论我们
		findViewById(R.id.comment_textview).setOnClickListener(this);
		
		//联系我们
		findViewById(R.id.connect_us_textview).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int id =v.getId();
		Intent intent = new Intent();
		// Back returns before startActivity so that the empty Intent is never launched.
		if(id == R.id.personl_center_titleBar_backLayout){
			this.finish();
			return;
		}else if(id == R.id.suggest_feed_textview){
			intent.setClass(AboutBashiActivity.this, SuggestionFeedbackActvity.class);
		}else if(id == R.id.share_bashi_textview){
			intent.setClass(AboutBashiActivity.this, ShareBusActivity.class);
			Bundle bundle = new Bundle();
			// The share screen receives an int extra "flag" of 5 here, while the lottery screen
			// sends 6 for its own share, so that screen can tell the two callers apart.
			bundle.putInt("flag", 5);
			intent.putExtras(bundle);
		}else if(id == R.id.comment_textview){
			intent.setClass(AboutBashiActivity.this, AboutUsActivity.class);
		}else if(id == R.id.connect_us_textview){
			intent.setClass(AboutBashiActivity.this, ConnectUsActivity.class);
		}
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The Umeng onResume and onPause calls are made in pairs, so the time spent on this page
		// can be measured.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
