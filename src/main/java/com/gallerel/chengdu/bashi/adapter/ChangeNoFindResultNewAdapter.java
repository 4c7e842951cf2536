/*
 * Shows a list of Baidu map points of interest, each row with the POI address in one text view and
 * its name in the other. The adapter owns its own list, and setList replaces the whole contents
 * and refreshes the view.
 */
package com.gallerel.chengdu.bashi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.gallerel.chengdu.bashi.R;

import java.util.ArrayList;
import java.util.List;

public class ChangeNoFindResultNewAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<PoiInfo> mList;

    public ChangeNoFindResultNewAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        mList = new ArrayList<PoiInfo>();
    }

    @Override
    public int getCount() {
        // mList is created in the constructor and never reassigned, so the null branch is never
        // taken.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.change_nofind_result_new_main_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.change_nofind_result_new_main_item_textview);
            holder.textView2 = (TextView) convertView.findViewById(R.id.change_nofind_result_new_main_item_textview2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PoiInfo mPoiInfo = mList.get(position);
        if (mPoiInfo != null) {//先判断是否为空，若为空则不进行赋值操作
            String content = mPoiInfo.address;
            String name = mPoiInfo.name;
            // The address goes into the first text view and the name into the second, which
            // follows the ids, not the order of the fields.
            holder.textView.setText(content);
            holder.textView2.setText(name);
        }
        return convertView;
    }

    /**
     * The elements are copied into the adapter's own list, so later changes to the caller's list
     * are not seen until setList runs again. A null argument makes addAll throw
     * NullPointerException.
     */
    public void setList(List<PoiInfo> list) {
        if (!mList.isEmpty() && mList.size() > 0) {
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView textView, textView2;
    }
}
