/*
 * Shows a ranking page with a circle view sized at runtime and a link to HonorWallActivity; the
 * back header closes the page.
 */
package com.gallerel.chengdu.bashi.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.umeng.analytics.MobclickAgent;

public class MyRankingActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView titelView;
	private int width;
	private RelativeLayout circleLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_ranking_mian);
		// The circle is a square 40% of the screen width, for example 432 px on a 1080 px wide
		// screen; it must be computed before initView reads it.
		width = (int)(SystemUtil.computerScreenWidth(this) * 0.4);
		initView();
	}
	
	private void initView(){
		titelView = (TextView) findViewById(R.id.word_header_titleTv);
		titelView.setText(getResources().getString(R.string.my_ranking_title));
		findViewById(R.id.word_header_backLayout).setOnClickListener(this);
		circleLayout = (RelativeLayout) findViewById(R.id.circle_layout);
		// New layout params center the circle horizontally with a 24 dp top margin, replacing
		// whatever the layout file set.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.setMargins(0, SystemUtil.dip2px(this, 24.0F), 0, 0);
		circleLayout.setLayoutParams(lp);
		findViewById(R.id.my_ranking_more_layout).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking is paired between onResume and onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.word_header_backLayout:
			finish();
			break;
		case R.id.my_ranking_more_layout:
			Intent intent = new Intent(this,HonorWallActivity.class);
			startActivity(intent);
			break;
		}
		
	}

}
