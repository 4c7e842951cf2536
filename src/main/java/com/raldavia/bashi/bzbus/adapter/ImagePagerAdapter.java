/*
 * PagerAdapter that builds one ImageView per banner bean when the pager asks for it. Each page
 * shows a default drawable until ImageLoader fills in the image from the bean's URL, and a click
 * starts RecommandActivity with that bean. instantiateItem returns the view itself, which is why
 * isViewFromObject can compare by reference and destroyItem can remove the object directly.
 */
package com.raldavia.bashi.bzbus.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldavia.bashi.bzbus.R;
import com.raldavia.bashi.bzbus.activity.RecommandActivity;
import com.raldavia.bashi.bzbus.bean.BeginTimeInfoBean;

import java.util.ArrayList;

/**
 * 定制公交首页顶部的广告图：每页一张图，点图打开它的页面（RecommandActivity，extra "active"）。
 */
public class ImagePagerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<BeginTimeInfoBean> list;

    public ImagePagerAdapter(Context context, ArrayList<BeginTimeInfoBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(R.drawable.bz_banner_default);
        ImageLoader.getInstance().displayImage(list.get(position).getImageUrl(), imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RecommandActivity.class);
                // position is captured as final, so a click reads the bean at that index at click
                // time, and the bean travels as a Serializable extra.
                intent.putExtra("active", list.get(position));
                context.startActivity(intent);
            }
        });
        // The view must be added to the container here; the pager itself only keeps the returned
        // object.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
