/*
 * Shows a swipeable pager of images whose URL list and starting index come from the launching
 * intent, with a text counter giving the position out of the total. onCreate reads both extras
 * before init builds the adapter, so the adapter gets the intent's array rather than the empty
 * default. The counter is refreshed only from the scroll listener, which is attached after the
 * pager jumps to the starting index.
 */
package com.gallerel.chengdu.bashi.activity.interactive;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.adapter.interactive.TouchViewPagerAdapter;

public class TouchImageActivity extends FragmentActivity {
	
	private TextView num_view;
	private ViewPager viewPager; 
	private TouchViewPagerAdapter adapter;
	private String imageUrl[] = {};
	private int imageId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_touchimage);
		imageUrl =  getIntent().getStringArrayExtra("url");
		imageId  =  getIntent().getIntExtra("id", 0);
		init();
	}
	
	private void init(){
		num_view=(TextView) findViewById(R.id.num);
		viewPager=(ViewPager) findViewById(R.id.touch_image_viewpage);
		adapter=new TouchViewPagerAdapter(getSupportFragmentManager(),imageUrl);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(imageId);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
			}
			
			@Override
			public void onPageScrolled(int index, float arg1, int arg2) {
				// index is the leftmost page visible during a scroll, so midway through a swipe
				// the counter may still show the page being left; index 2 with 5 URLs shows "3/5".
				num_view.setText((index+1)+"/"+imageUrl.length);
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
}
