/*
 * Fills a grid with one image per integer in flowers, choosing the drawable from that integer and
 * from sexStr. Values 1 to 4 pick purple, blue, red or green. A sexStr of exactly "0" selects the
 * flower variant, while any other value, including null, selects the medal variant. Unmatched
 * integers fall back to the logo.
 */
package com.raldavia.bashi.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.raldavia.bashi.me.R;

import java.util.ArrayList;

/**
 * 徽章
 */
public class GridAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Integer> flowers;
	private String sexStr;

	/**
	 * This constructor leaves sexStr null, so images show as medals until setSex supplies "0".
	 */
	public GridAdapter(Context context, ArrayList<Integer> flowers) {
		this.context = context;
		this.flowers = flowers;
	}
	
	public GridAdapter(Context context, ArrayList<Integer> flowers, String sexString) {
		this.context = context;
		this.flowers = flowers;
		this.sexStr = sexString;
	}
	
	@Override
	public int getCount() {
		return flowers == null ? 0 : flowers.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the stored integer, so callers must read flowers themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.flower_item_layout, null);
		}
		ImageView flowerImageView = (ImageView) convertView.findViewById(R.id.flower_imageview);
		// Unboxing means a null entry in flowers throws here. For example, flowers [2, 7] with
		// sexStr "0" yields flower_blue and then logo.
		int flowerNumber = flowers.get(position);
		int resId = R.drawable.logo;
		switch (flowerNumber) {
		case 1:
			if ("0".equals(sexStr)) {
				resId = R.drawable.flower_purple;
			} else {
				resId = R.drawable.medal_purple;
			}
			
			break;
		case 2:
			if ("0".equals(sexStr)) {
				resId = R.drawable.flower_blue;
			} else {
				resId = R.drawable.medal_blue;
			}
			
			break;
			
		case 3:
			if ("0".equals(sexStr)) {
				resId = R.drawable.flower_red;
			} else {
				resId = R.drawable.medal_red;
			}
			
			break;
		case 4:
			if ("0".equals(sexStr)) {
				resId = R.drawable.flower_green;
			} else {
				resId = R.drawable.medal_green;
			}
			
			break;
		default:
			break;
		}
		flowerImageView.setImageResource(resId);
		return convertView;
	}

	public void setSex(String string) {
		sexStr = string;
		// notifyDataSetChanged makes the grid call getView again, so every cell picks up the new
		// variant.
		notifyDataSetChanged();
	}

}
