/*
 * Lists the users who left evaluations. Each row has a name cut to fit the screen, a time, the
 * evaluation text, an optional distance, a gender icon and an avatar. Rows come from the base
 * adapter's typed mDatas, and inflation goes through the base's mInflater and context. Tapping an
 * avatar opens a profile dialog, and tapping the chat area opens ChatActivity, which is hidden for
 * the current user's own row.
 */
package com.gallerel.chengdu.bashi.adapter.newdistrict;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.personal.ChatActivity;
import com.gallerel.chengdu.bashi.adapter.discovery.XBaseAdapter;
import com.gallerel.chengdu.bashi.bean.EvaluatePeopleResponse;
import com.gallerel.chengdu.bashi.utils.DistanceUtils;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.view.CircularImage;
import com.gallerel.chengdu.bashi.view.MyAlertDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 功能描述	用户评论列表adapter
 */

public class EvaluatePeopleListAdapter extends XBaseAdapter<EvaluatePeopleResponse.AppraiseUser> {

	private ImageLoader imageLoader;

    private String uid;

	/**
	 * The context must be an Activity, because getChildView casts it to read the screen width.
	 */
	public EvaluatePeopleListAdapter(Context context) {
		super(context);
		imageLoader = ImageLoader.getInstance();
        uid = StorageUtil.getToken(context);

	}

    @Override
    public View getChildView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.vote_people_list_item, null);

            viewHolder.name = (TextView) convertView
                    .findViewById(R.id.vote_people_user_name);
            viewHolder.sex = (ImageView) convertView
                    .findViewById(R.id.vote_people_sex_imageview);
            viewHolder.date = (TextView) convertView.findViewById(R.id.vote_people_date);
            viewHolder.line = (TextView) convertView.findViewById(R.id.vote_people_vote_line);
            viewHolder.chat = (LinearLayout) convertView.findViewById(R.id.vote_people_chat_layout);
            viewHolder.distance = (TextView)convertView.findViewById(R.id.vote_people_distance);
            viewHolder.photoView = (CircularImage) convertView
                    .findViewById(R.id.vote_people_photoview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Rows map one-to-one onto mDatas, so position must be within its bounds.
        final EvaluatePeopleResponse.AppraiseUser appraiseUser = mDatas.get(position);
        viewHolder.name.setText(appraiseUser.getUserName());

        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        viewHolder.name.measure(w, h);
        TextPaint textPaint = viewHolder.name.getPaint();
        textPaint.measureText(appraiseUser
                .getUserName());
        int drawpadding = 5;
        // Limit the name to two fifths of the screen width
        int currentWidth = SystemUtil.getPhoneWidthAndHeight((Activity) context)
                .getDisWidth()
                * 2 / 5 + drawpadding;
        // The cap is two fifths of the screen width plus 5 px; for example, a 1080 px screen gives
        // 1080*2/5 + 5 = 437 px, and longer names end in an ellipsis.
        CharSequence user = TextUtils.ellipsize(appraiseUser.getUserName(),
                viewHolder.name.getPaint(), currentWidth,
                TextUtils.TruncateAt.END);
        viewHolder.name.setText(user);

        viewHolder.date.setText(appraiseUser.getTime());
        viewHolder.line.setText(appraiseUser.getDoc());
        // Distance appears only when the user has sharing on (isOpen == 1) and a positive
        // distance; getDis must hold a numeric string or parseDouble throws NumberFormatException.
        if(appraiseUser.getIsOpen() == 1 && Double.parseDouble(appraiseUser.getDis()) > 0) {
            viewHolder.distance.setVisibility(View.VISIBLE);
            DistanceUtils.transformDistanceStr(Double.parseDouble(appraiseUser.getDis()),context,viewHolder.distance);
        }else{
            viewHolder.distance.setVisibility(View.GONE);
        }
        // "0" shows the girl icon, "1" the boy icon, and anything else hides it; a null gender
        // throws NullPointerException.
        String sex = appraiseUser.getGender();
        if (sex.equals("0")) {
            viewHolder.sex.setVisibility(View.VISIBLE);
            viewHolder.sex.setImageResource(R.drawable.girl);
        } else if (sex.equals("1")) {
            viewHolder.sex.setVisibility(View.VISIBLE);
            viewHolder.sex.setImageResource(R.drawable.boy);
        } else {
            viewHolder.sex.setVisibility(View.GONE);
        }

        // The placeholder is reset first, so a recycled row never shows another user's avatar
        // while loading or when the logo URL is empty.
        viewHolder.photoView.setImageResource(R.drawable.unlogin_icon);
        String avatarURL = appraiseUser.getLogo();
        if (!TextUtils.isEmpty(avatarURL)) {
            imageLoader.displayImage(avatarURL, viewHolder.photoView);
        }
        viewHolder.photoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyAlertDialog.showAvatarDialog(context, appraiseUser.getUserid(),
                        appraiseUser.getLogo(), appraiseUser.getUserName(), appraiseUser.getGender());
            }
        });

        // The current user's own row hides the chat entry with INVISIBLE, which keeps column
        // alignment and stops taps from reaching its listener.
        if(uid.equals(appraiseUser.getUserid())){
            viewHolder.chat.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.chat.setVisibility(View.VISIBLE);
        }

        viewHolder.chat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("friendUserId", appraiseUser.getUserid());
                intent.putExtra("friendName", appraiseUser.getUserName());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

	/**
	 * Builds the empty-state view used by the base class, with the no-recommendation message in a
	 * muted colour.
	 */
	public void setmCustomView() {
		 mCustomView =  mInflater.inflate(R.layout.tab_down_load_nodata_main, null);
	        TextView tv = (TextView)mCustomView.findViewById(R.id.tab_down_load_main_showNoDataInfo);
			tv.setTextColor(context.getResources().getColor(R.color.text_detailsLine_time));
			tv.setText(context.getResources().getString(R.string.no_recommend_information));
	}
	
	class ViewHolder {
		TextView name;

		ImageView sex;

		TextView date;

        TextView line;

        TextView distance;

		CircularImage photoView;

		LinearLayout chat;
	}

}
