/*
 * Shows a list of TripMode rows, each with a name label and a checkbox, and keeps the checked
 * state in checkBooleans, whose indexes match those of modes. setCheckBoxState seeds that state
 * from an ID string. Clicks in getView write back into it, and later binds read from it. getView
 * builds each position's row once, keeps it in map, and hands back the same row object for that
 * position afterwards. When modes is null, getCount reports 0 and checkBooleans stays null.
 */
package com.raldavia.bashi.bzbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.raldavia.bashi.bzbus.R;
import com.raldavia.bashi.bzbus.bean.TripMode;

import java.util.ArrayList;
import java.util.HashMap;

public class TripModeAdapter extends BaseAdapter {
    private ArrayList<TripMode> modes;
    private LayoutInflater inflater;
    /**
     * Holds the row view built for each position. getView checks this cache first, so each
     * position is inflated at most once.
     */
    HashMap<Integer, View> map = new HashMap<Integer, View>();
    public ArrayList<Boolean> checkBooleans;

    public TripModeAdapter(Context context, ArrayList<TripMode> modes) {
        this.modes = modes;
        this.inflater = LayoutInflater.from(context);
        if (this.modes != null) {
            // The number only sets capacity; the list starts empty, so its size stays 0 until
            // setCheckBoxState appends entries.
            checkBooleans = new ArrayList<>(modes.size());
        }
    }

    /**
     * Appends one false per mode, then splits Check on ";" and marks each mode whose getOutWayID()
     * equals one of the pieces. For example, "3;7" with modes whose IDs are 3, 5 and 7 yields
     * [true, false, true].
     */
    public void setCheckBoxState(String Check) {
        int i, j;
        for (i = 0; i < modes.size(); i++) {
            checkBooleans.add(false);
        }
        String[] checkArray = Check.split(";");
        for (i = 0; i < modes.size(); i++) {
            for (j = 0; j < checkArray.length; j++) {
                if (checkArray[j].equals(modes.get(i).getOutWayID())) {
                    checkBooleans.set(i, true);
                    break;
                }
            }
        }
    }

    @Override
    public int getCount() {
        return modes == null ? 0 : modes.size();
    }

    @Override
    public Object getItem(int i) {
        return modes.get(i);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = null;

        // Builds a fresh row when no recycled view is offered or this position has no cached row;
        // otherwise it returns the cached row for this exact position, whatever convertView holds.
        if (convertView == null || !map.containsKey(position)) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.trip_mode_item_layout, null);
            holder.name = (TextView) view.findViewById(R.id.trip_name_textview);
            holder.checkBox = (CheckBox) view.findViewById(R.id.trip_checkbox);
            final int finalView = position;
            map.put(position, view);
            // Stores the tapped state at the captured position, so the next bind of this row shows
            // what the user chose.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    checkBooleans.set(finalView, cb.isChecked());
                }
            });

            view.setTag(holder);
        } else {
            view = map.get(position);
            holder = (ViewHolder) view.getTag(); // 把缓存的view取出来
        }

        TripMode tripMode = (TripMode) getItem(position);
        holder.name.setText(tripMode.getOutWayName());
        // Before setCheckBoxState has run the list is empty, and the checkbox keeps whatever state
        // the layout gave it.
        if (checkBooleans.size() > 0) {
            holder.checkBox.setChecked(checkBooleans.get(position));
        }
        return view;
    }

    class ViewHolder {
        TextView name;
        CheckBox checkBox;
        int type;
    }
}
