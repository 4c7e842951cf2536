/*
 * Shows a grid of gift badges, one per entry of the caller's integer list. getView maps each level
 * value to a drawable, using the medal set when the sex string equals "1" and the flower set
 * otherwise. setSex switches the set and redraws the grid.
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
 * 礼品列表适配器
 *
 */

public class FlowerGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference; a null list gives an empty grid.
     */
    private ArrayList<Integer> flowers;
    private String sexStr;
    public FlowerGridAdapter(Context mContext, ArrayList<Integer> mFlowers) {
        context = mContext;
        flowers = mFlowers;
    }

    public FlowerGridAdapter(Context mContext, ArrayList<Integer> mFlowers,
                             String sex) {
        context = mContext;
        flowers = mFlowers;
        sexStr = sex;
    }

    @Override
    public int getCount() {
        return flowers == null ? 0 : flowers.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the level value.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.flower_item_layout, null);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The image view is looked up on every bind, recycled rows included, so the holder saves
        // only the allocation and not the lookup.
        holder.imageView = (ImageView) view.findViewById(R.id.flower_imageview);

        int flowerLevel = flowers.get(position);
        // Levels 1 to 4 pick purple, blue, red and green images, and any other level falls back to
        // the logo. For example, level 3 with sex "1" shows the red medal, while with a null sex
        // it shows the red flower.
        int rid = R.drawable.logo;
        switch (flowerLevel) {
            case 1:
                if ("1".equals(sexStr)) {
                    rid = R.drawable.medal_purple;
                } else {
                    rid = R.drawable.flower_purple;
                }
                break;
            case 2:
                if ("1".equals(sexStr)) {
                    rid = R.drawable.medal_blue;
                } else {
                    rid = R.drawable.flower_blue;
                }
                break;
            case 3:
                if ("1".equals(sexStr)) {
                    rid = R.drawable.medal_red;
                } else {
                    rid = R.drawable.flower_red;
                }
                break;
            case 4:
                if ("1".equals(sexStr)) {
                    rid = R.drawable.medal_green;
                } else {
                    rid = R.drawable.flower_green;
                }
                break;
        }
        holder.imageView.setImageResource(rid);
        return view;
    }

    public void setSex(String string) {
        sexStr = string;
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView imageView;

    }

}
