/*
 * Supplies rows for a RecyclerView of point tasks: the item count is fixed at five, and each row
 * is inflated from the task item layout into a holder that looks up its text views and divider
 * once.
 */
package com.gallerel.chengdu.bashi.adapter.personal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;

/**
 * 积分任务列表适配器
 */
public class PointTaskAdapter extends RecyclerView.Adapter<PointTaskAdapter.PointTaskViewHolder>
{
    private Context context;

    public PointTaskAdapter(Context context)
    {
        this.context = context;
    }

    @Override
    public int getItemCount()
    {
        // Fixed count, not taken from any data, so the RecyclerView always creates five rows.
        return 5;
    }

    @Override
    public void onBindViewHolder(PointTaskAdapter.PointTaskViewHolder holder, int position)
    {

    }

    @Override
    public PointTaskAdapter.PointTaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflates against the parent with attachToRoot false, so the parent's layout params apply
        // while RecyclerView attaches the view itself.
        PointTaskViewHolder ptHolder = new PointTaskViewHolder(LayoutInflater.from(context).inflate(R.layout.task_item_layout, parent, false));
        return ptHolder;
    }

    /**
     * Caches the row's views when the holder is created, so binding needs no findViewById calls.
     */
    class PointTaskViewHolder extends RecyclerView.ViewHolder
    {
        TextView taskNameTextView;
        TextView pointValueTextView;
        TextView getTextView;
        TextView arrawTextView;
        View bottomLine;

        public PointTaskViewHolder(View convertView)
        {
            super(convertView);
            taskNameTextView = (TextView) convertView.findViewById(R.id.title_textview);
            pointValueTextView = (TextView) convertView.findViewById(R.id.add_points_value_textview);
            getTextView = (TextView) convertView.findViewById(R.id.get_and_arrow_texview);
            arrawTextView = (TextView) convertView.findViewById(R.id.arrow_texview);
            bottomLine = convertView.findViewById(R.id.item_line);
        }
    }
}
