/*
 * Supplies one stretched ImageView per banner to a ViewPager, loads each image through the shared
 * ImageLoader and sends taps to the optional PagerOnClickListener. setDatas swaps in a new list
 * and notifies the pager, which then builds its pages again from that list.
 */
package com.gallerel.chengdu.bashi.view.autoview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gallerel.chengdu.bashi.bean.NewDistrictMainVoteResponse.NewDistrictBannerBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 轮播图适配器：一页一张 banner 图（ImageURL），点击时把该页的 banner 交给 PagerOnClickListener。
 * The pages keep a copy of the list given to setDatas, one page per banner, in order.
 */
public class ImagePagerAdapter extends PagerAdapter {

	private Context context;
	private ArrayList<NewDistrictBannerBean> datas = new ArrayList<NewDistrictBannerBean>();
	private PagerOnClickListener pagerOnClickListener;

	public ImagePagerAdapter(Context context) {
		this.context = context;
	}

	public void setPagerOnClickListener(PagerOnClickListener pagerOnClickListener) {
		this.pagerOnClickListener = pagerOnClickListener;
	}

	public void setDatas(ArrayList<NewDistrictBannerBean> list) {
		// Copying means later changes to the caller's list do not reach the pages until setDatas
		// is called again; a null list throws here.
		datas = new ArrayList<NewDistrictBannerBean>(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// pages are rebuilt when the banners change
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final NewDistrictBannerBean bean = datas.get(position);
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoader.getInstance().displayImage(bean.getImageURL(), imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pagerOnClickListener != null) {
					pagerOnClickListener.onClick(bean);
				}
			}
		});
		// The view itself is the page key, which isViewFromObject compares by identity and
		// destroyItem removes.
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
