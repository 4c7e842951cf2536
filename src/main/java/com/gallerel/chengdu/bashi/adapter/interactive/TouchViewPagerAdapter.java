/*
 * Pages a ViewPager through an array of image URLs, one TouchImageFragment per URL. Page count is
 * the array length, and fragments are cached by position.
 */
package com.gallerel.chengdu.bashi.adapter.interactive;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.gallerel.chengdu.bashi.activity.interactive.TouchImageFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述	图片导航适配器
 */
public class TouchViewPagerAdapter extends FragmentStatePagerAdapter{

	private Map<Integer, TouchImageFragment> fragments;
	private String[] imageUrl;

	public TouchViewPagerAdapter(FragmentManager fm, String[] imageUrl) {
		super(fm);
		this.imageUrl = imageUrl;
		this.fragments = new HashMap<Integer, TouchImageFragment>();
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the cached fragment for the position if there is one, and otherwise creates it
		// from imageUrl[position] and caches it; the position must be inside the array.
		TouchImageFragment fragment = fragments.get(position);
		if(fragment == null){
			fragment = new TouchImageFragment(imageUrl[position]);
            fragments.put(position, fragment);
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return imageUrl.length;
	}

}
