/*
 * Supplies one zoomable image page per URL to a ViewPager, building each page fragment lazily on
 * first request and then reusing it through a cache keyed by position.
 */
package com.gallerel.chengdu.tool.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.gallerel.chengdu.tool.view.TouchImageFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 公交详细信息图片ViewPager配置
 */

public class TouchViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Cache from page position to its fragment; entries are never removed, so a position keeps the
     * same fragment for the adapter's lifetime.
     */
    private Map<Integer,TouchImageFragment> fragments;

    private String[] imageUrl;

    public TouchViewPagerAdapter(FragmentManager fm, String[] imageUrl) {
        super(fm);
        this.imageUrl = imageUrl;
        fragments = new HashMap<Integer, TouchImageFragment>();
    }

    @Override
    public Fragment getItem(int i) {
        TouchImageFragment f = fragments.get(i);

        if (f == null) {
            String path = imageUrl[i];
            f = new TouchImageFragment(path);
            fragments.put(i, f);
        }
        return f;
    }

    @Override
    public int getCount() {
        // The page count follows the URL array length, so an empty array gives an empty pager.
        return imageUrl.length;
    }
}
