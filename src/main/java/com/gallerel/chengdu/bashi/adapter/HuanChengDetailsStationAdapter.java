/*
 * Builds the step-by-step view of one transit plan as a vertical list: a start marker row, one row
 * per step, and an end marker row. Every row inflates the same layout with a dot block and a bus
 * block. Each bind hides or shows these blocks by row position and step type, because recycled
 * views keep whatever the previous binding set. Bus steps can be tapped to open
 * ElectronLineDetailsActivity for that line. Subway and walking steps have no tap action.
 */
package com.gallerel.chengdu.bashi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.TransitStepBean;
import com.gallerel.chengdu.bashi.dzzp.elc.ui.ElectronLineDetailsActivity;

import java.util.ArrayList;

public class HuanChengDetailsStationAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<TransitStepBean> transitStepBeans;

    public HuanChengDetailsStationAdapter(Context context, ArrayList<TransitStepBean> transitStepBeans) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.transitStepBeans = transitStepBeans;
    }

    @Override
    public int getCount() {
        // Two rows are added for the start and end markers. For example, 3 steps give 5 rows:
        // position 0 is the start, 1 to 3 are steps 0 to 2, and 4 is the end. A non-null empty
        // list still gives 2 rows, and binding them calls get on an empty list.
        return transitStepBeans == null ? 0 : transitStepBeans.size() + 2;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than a step bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The layout is inflated and its sixteen child views looked up only for a new view.
        // Recycled views reuse the holder stored in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.huancheng_stationdetails_item_layout, null);
            holder.dotLayout = (LinearLayout) convertView.findViewById(R.id.dot_layout);
            holder.busLayout = (LinearLayout) convertView.findViewById(R.id.bus_layout);
            holder.dotContentLayout = (RelativeLayout) convertView.findViewById(R.id.dot_content_layout);
            holder.dotContentTextView = (TextView) convertView.findViewById(R.id.dot_content_textview);
            holder.busContentLayout = (LinearLayout) convertView.findViewById(R.id.bus_content_layout);
            holder.upTextView = (TextView) convertView.findViewById(R.id.bus_up_textview);
            holder.descriptionTextView = (TextView) convertView.findViewById(R.id.bus_description_textview);
            holder.downTextView = (TextView) convertView.findViewById(R.id.bus_down_textview);
            holder.busupImageView = (ImageView) convertView.findViewById(R.id.bus_subway_imageview_up);
            holder.busRightArrow = (TextView) convertView.findViewById(R.id.line_details_textview);
            holder.busDownImageView = (ImageView) convertView.findViewById(R.id.bus_subway_imageview_down);
            holder.dotupImageView = (ImageView) convertView.findViewById(R.id.dot_up_imageview);
            holder.dotcenterImageView = (ImageView) convertView.findViewById(R.id.dot_center_imageview);
            holder.dotDownImageView = (ImageView) convertView.findViewById(R.id.dot_down_imageview);
            holder.dotoneupImageView = (ImageView) convertView.findViewById(R.id.dot_one_dot_up);
            holder.dotoneDownImageView = (ImageView) convertView.findViewById(R.id.dot_one_dot_down);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The start row shows only the dot block, with the start icon and the first step's start
        // station in "起点(...)".
        if (position == 0) {
            final TransitStepBean transitStepBean = transitStepBeans.get(position);
            holder.dotLayout.setVisibility(View.VISIBLE);
            holder.dotContentLayout.setVisibility(View.VISIBLE);
            holder.busContentLayout.setVisibility(View.GONE);
            holder.busLayout.setVisibility(View.GONE);
            holder.dotupImageView.setVisibility(View.GONE);
            holder.dotDownImageView.setVisibility(View.GONE);
            // Of the connector images, only the lower single-dot image is visible on the start
            // row. The end row shows only the upper one.
            holder.dotoneDownImageView.setVisibility(View.VISIBLE);
            holder.dotoneupImageView.setVisibility(View.GONE);
            holder.busRightArrow.setVisibility(View.GONE);
            holder.dotcenterImageView.setImageResource(R.drawable.start_icon);
            holder.dotContentTextView.setText("起点(" + transitStepBean.getStartStation() + ")");
        } else if (position == transitStepBeans.size() + 1) {
            // The end row reads the last step's end station for "终点(...)".
            final TransitStepBean transitStepBean = transitStepBeans.get(transitStepBeans.size() - 1);
            holder.dotLayout.setVisibility(View.VISIBLE);
            holder.dotContentLayout.setVisibility(View.VISIBLE);
            holder.busContentLayout.setVisibility(View.GONE);
            holder.busLayout.setVisibility(View.GONE);
            holder.dotupImageView.setVisibility(View.GONE);
            holder.dotDownImageView.setVisibility(View.GONE);
            holder.dotoneDownImageView.setVisibility(View.GONE);
            holder.dotoneupImageView.setVisibility(View.VISIBLE);
            holder.dotcenterImageView.setImageResource(R.drawable.finally_icon);
            holder.dotContentTextView.setText("终点(" + transitStepBean.getEndStation() + ")");
        } else {
            // Middle rows are offset by one because row 0 is the start marker.
            final TransitStepBean transitStepBean = transitStepBeans.get(position - 1);
            // Step types are matched by exact string. A type matching none of the three branches
            // shows none of the blocks, and only the three texts below are updated.
            holder.dotLayout.setVisibility(View.GONE);
            holder.dotContentLayout.setVisibility(View.GONE);
            holder.busContentLayout.setVisibility(View.GONE);
            holder.busLayout.setVisibility(View.GONE);
            // Walking steps use the dot block with the walk icon, showing the instructions in the
            // dot text view. The up, down and description texts set below land in the hidden bus
            // block.
            if ("WAKLING".equals(transitStepBean.getStepTypeName())) {
                holder.dotLayout.setVisibility(View.VISIBLE);
                holder.dotContentLayout.setVisibility(View.VISIBLE);
                holder.busContentLayout.setVisibility(View.GONE);
                holder.busLayout.setVisibility(View.GONE);
                holder.dotupImageView.setVisibility(View.VISIBLE);
                holder.dotDownImageView.setVisibility(View.VISIBLE);
                holder.busRightArrow.setVisibility(View.GONE);
                holder.dotcenterImageView.setImageResource(R.drawable.walk);
                holder.dotContentTextView.setText(transitStepBean.getInstructions());
            } else if ("BUSLINE".equals(transitStepBean.getStepTypeName())) {
                holder.dotLayout.setVisibility(View.GONE);
                holder.dotContentLayout.setVisibility(View.GONE);
                holder.busContentLayout.setVisibility(View.VISIBLE);
                holder.busLayout.setVisibility(View.VISIBLE);
                holder.busupImageView.setImageResource(R.drawable.bus_icon);
                holder.busDownImageView.setImageResource(R.drawable.bus_icon);
                holder.busRightArrow.setVisibility(View.VISIBLE);
                // The listener captures this row's step bean, so rebinding a recycled row replaces
                // it with a listener for the new step.
                holder.busContentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intnet = new Intent(context, ElectronLineDetailsActivity.class);
                        intnet.putExtra("lineName",
                                transitStepBean.getLineName());
                        // The line type is passed as the string "1" alongside the step's line
                        // name.
                        intnet.putExtra("lineType", "1");
                        context.startActivity(intnet);
                    }
                });
            } else if ("SUBWAY".equals(transitStepBean.getStepTypeName())) {
                holder.dotLayout.setVisibility(View.GONE);
                holder.dotContentLayout.setVisibility(View.GONE);
                holder.busContentLayout.setVisibility(View.VISIBLE);
                holder.busLayout.setVisibility(View.VISIBLE);
                holder.busRightArrow.setVisibility(View.GONE);
                holder.busupImageView.setImageResource(R.drawable.metra_icon);
                holder.busDownImageView.setImageResource(R.drawable.metra_icon);
                // Clearing the listener keeps a recycled row that last showed a bus step from
                // still opening that bus line.
                holder.busContentLayout.setOnClickListener(null);
            }

            // These three texts are set for every middle row, whatever its step type, from the
            // step's entrance, exit and instructions.
            holder.upTextView.setText(transitStepBean.getEntrace());
            holder.downTextView.setText(transitStepBean.getExit());
            holder.descriptionTextView.setText(transitStepBean.getInstructions());
        }
        return convertView;
    }

    class ViewHolder {
        LinearLayout dotLayout;
        LinearLayout busLayout;
        RelativeLayout dotContentLayout;
        LinearLayout busContentLayout;
        TextView dotContentTextView;
        TextView upTextView;
        TextView descriptionTextView;
        TextView downTextView;
        ImageView busupImageView;
        ImageView busDownImageView;
        ImageView dotupImageView;
        ImageView dotcenterImageView;
        ImageView dotDownImageView;
        ImageView dotoneupImageView;
        ImageView dotoneDownImageView;
        TextView busRightArrow;
    }
}
