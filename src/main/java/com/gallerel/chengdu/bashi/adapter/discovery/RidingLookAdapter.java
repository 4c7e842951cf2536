/*
 * Feeds a list of interactive entries into the row scheme of XBaseAdapter, whose type field
 * decides whether the entries are counted or a single row is reported. Each row shows a title,
 * plus an optional description and cover image depending on the entry's mark ID. It also shows a
 * tappable label, coloured from the entry's hex value, whose taps pass the entry to the inherited
 * click listener. setDatas replaces the entries. setNoNet and setEmptyData hand off to the
 * inherited notifications when nothing is loaded, and otherwise show a toast and keep the loaded
 * rows.
 */
package com.gallerel.chengdu.bashi.adapter.discovery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.PhoneInfoBean;
import com.gallerel.chengdu.bashi.bean.RidingLookListResponse;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

@SuppressLint("NewApi") 
public class RidingLookAdapter extends XBaseAdapter {
    private ArrayList<RidingLookListResponse.InteractiveBean> mRidingLookContents;
    LinearLayout.LayoutParams ll;
    /**
     * Sizes the cover images from the screen width: image width is the screen width minus 40dp,
     * height is 0.42424244 of the full width, with 20dp margins on each side. A 1080 px wide
     * screen gives a height of 458. The context is cast to Activity, so any other Context throws
     * ClassCastException.
     */
    public RidingLookAdapter(Context context) {
        super(context);
        mRidingLookContents = new ArrayList<RidingLookListResponse.InteractiveBean>();
        PhoneInfoBean pib=SystemUtil.getPhoneWidthAndHeight((Activity)context);
        int width = pib.getDisWidth();
        int height=(int) (width*0.42424244f);
        ll = new LinearLayout.LayoutParams((int) (width-SystemUtil.dp2px(context, 40)),height);
        int margin=(int) SystemUtil.dp2px(context, 20);
        ll.setMargins(margin, 0, margin, 0);
    }
    /**
     * Eight radii, an x and y pair for each corner as setCornerRadii expects, round every corner
     * of the label outline by 10 px.
     */
    private float[] mRadius={10f,10f,10f,10f,10f,10f,10f,10f};

    public void setmOnClickListener(MyOnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    @Override
    public int getCount() {
        // When the inherited type is 2, the rows are the entries; any other type reports one row.
        return type == 2 ? mRidingLookContents.size() : 1;
    }

    @Override
    public Object getItem(int position) {
        return mRidingLookContents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getChildView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.riding_look_item_layout, null);
            holder.title = (TextView) convertView.findViewById(R.id.ridinglook_item_title_textview);
            holder.label = (TextView) convertView.findViewById(R.id.ridinglook_item_class_textview);
            // The label's text colours and background are saved as inflated. Rows without a usable
            // colour value then restore them after the view was tinted for another row.
            holder.labelTextColors = holder.label.getTextColors();
            holder.labelBackground = holder.label.getBackground();
            holder.description = (TextView) convertView.findViewById(R.id.riding_look_item_description_textview);
            holder.image = (ImageView) convertView.findViewById(R.id.riding_look_item_imageview);
            holder.readall = (TextView) convertView.findViewById(R.id.riding_look_item_read_all_textview);
            holder.line1=convertView.findViewById(R.id.riding_look_item_line1);
            holder.line2= convertView.findViewById(R.id.riding_look_item_line2);
            // Every cover image shares the size computed in the constructor.
            holder.image.setLayoutParams(ll);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        final RidingLookListResponse.InteractiveBean content = (RidingLookListResponse.InteractiveBean) getItem(position);
        // Mark ID 1 shows only the music name. Each branch sets every visibility again, because a
        // recycled row may carry another layout.
        if(content.getMarkID()==1){
            holder.readall.setVisibility(View.GONE);
            holder.image.setVisibility(View.GONE);
            holder.title.setText(content.getMusicName());
            holder.description.setVisibility(View.GONE);
            holder.line1.setVisibility(View.GONE);
            holder.line2.setVisibility(View.GONE);
        }else{
            holder.line1.setVisibility(View.VISIBLE);
            holder.line2.setVisibility(View.VISIBLE);
            holder.readall.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.VISIBLE);
            // Mark ID 2 shows the drawing name with the cover. Any other ID also shows the
            // description, indented by four spaces.
            if(content.getMarkID()==2){
                holder.title.setText(content.getDrawName());
                holder.description.setVisibility(View.GONE);
            }else{
                holder.description.setVisibility(View.VISIBLE);
                holder.title.setText(content.getTitle());
                holder.description.setText("    " + content.getContent());
            }
            ImageLoader.getInstance().displayImage(content.getCoverImg(), holder.image);
        }

    	holder.label.setText(content.getMarkName());
    	// A new listener on each bind captures this row's entry; while no listener is set, taps do
    	// nothing.
    	holder.label.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnClickListener!=null){
					mOnClickListener.OnClick(content);
				}
			}

		});
    	
        String colorString=content.getColorValue();
        // Six or eight characters are taken as RRGGBB or AARRGGBB after adding "#".
        // Color.parseColor throws on non-hex characters. Other lengths restore the label styling
        // it had when inflated.
        if(colorString!=null&&(colorString.length()==6||colorString.length()==8))
        {
        	int color=Color.parseColor("#"+colorString);
        	holder.label.setTextColor(color);
        	// A fresh drawable is built for each row, with a white fill and a 1 px stroke in the
        	// parsed colour.
        	GradientDrawable drawable=new GradientDrawable();
        	drawable.setCornerRadii(mRadius);
        	drawable.setColor(Color.WHITE); 
        	drawable.setStroke(1, color);
            holder.label.setBackground(drawable);
        }
        else
        {
            holder.label.setTextColor(holder.labelTextColors);
            holder.label.setBackground(holder.labelBackground);
        }
     
        return convertView;
    }
    
    public void setDatas(ArrayList<RidingLookListResponse.InteractiveBean> contents){
        // Null or empty input keeps the current entries and skips the refresh, so an empty page
        // never clears rows already loaded.
        if (contents != null && !contents.isEmpty()) {
            mRidingLookContents.clear();
            mRidingLookContents.addAll(contents);
            notifySetDataChange();
        }
    }

    @Override
    public void setNoNet() {
        // With no rows, the inherited no-network notification is used. With rows loaded, they stay
        // and a toast is shown instead.
        if (mRidingLookContents.isEmpty()) {
            notifyNoNet();
        } else {
            ToastUtil.showToastMessage(context, context.getResources().getString(R.string.no_net));
        }
    }

    @Override
    public void setEmptyData() {
        // An empty result is split the same way: the inherited empty-data notification with no
        // rows, otherwise a no-more-data toast.
        if (mRidingLookContents.isEmpty()) {
            notifyEmptyData();
        } else {
            ToastUtil.showToastMessage(context, context.getResources().getString(R.string.no_more_data));
        }
    }

    class ViewHolder {
        TextView title;
        TextView label;
        TextView description;
        TextView readall;
        ImageView image;
        View  line1,line2;
        ColorStateList labelTextColors;
        Drawable labelBackground;
    }
}
