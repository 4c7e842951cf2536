/*
 * Grid adapter that sets each cell's image from a drawable resource id in the given list.
 */
package com.gallerel.chengdu.bashi.adapter.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gallerel.chengdu.bashi.R;

import java.util.ArrayList;

/**
 * 荣誉墙适配器：每格一个等级徽章图片
 */
public class HonorWallAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Integer> list;

    public HonorWallAdapter(Context mContext, ArrayList<Integer> mList) {
        context = mContext;
        list = mList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; with zero items getItem and getView are not called.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Recycled cells are reused and only the image is swapped, so each entry must be a valid
        // drawable resource id.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.honor_wall_item, parent, false);
        }
        ((ImageView) view.findViewById(R.id.honor_wall_item_imageview)).setImageResource(list.get(position));
        return view;
    }
}
