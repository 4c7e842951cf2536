package com.gallerel.chengdu.bashi.adapter.dzzp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.ElectronLineDetailsBean.ElectronStationListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for ElectronStationListBean rows, each showing a station name, a running number and a
 * selection image for positions in posList. setList must be given the list together with an
 * offset. It numbers row i as offset + 2 + i in a parallel list, so that list and the beans stay
 * the same length. setPosList replaces the selected positions and refreshes.
 */
public class OffStationListViewAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private ArrayList<ElectronStationListBean> mList;
    private List<Integer> posList;
    /**
     * Only a running counter used inside setList. It ends one past the last number handed out.
     */
    private int stationIndex;
    /**
     * Number shown for each row, kept index-aligned with mList.
     */
    private ArrayList<Integer> stationIndexList;


    public OffStationListViewAdapter(Context ctx) {
        this.context = ctx;
        mInflater = LayoutInflater.from(ctx);
        mList = new ArrayList<ElectronStationListBean>();
        stationIndexList = new ArrayList<Integer>();

        posList = new ArrayList<Integer>();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike the string-based adapter, this one returns the bean itself.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View contenView, ViewGroup row) {
        ViewHolder holder;
        if (contenView == null) {
            holder = new ViewHolder();
            contenView = mInflater.inflate(R.layout.off_station_list_main_item, null);
            holder.stationTv = (TextView) contenView
                    .findViewById(R.id.off_station_list_main_item_stationTv);
            holder.stationNumberTv = (TextView) contenView
                    .findViewById(R.id.off_station_list_main_item_stationNumberTv);
            holder.seletedImg = (ImageView) contenView
                    .findViewById(R.id.off_station_list_main_item_stationSeletedImg);
            contenView.setTag(holder);
        } else {
            holder = (ViewHolder) contenView.getTag();
        }
        // INVISIBLE keeps the image's space, so rows stay aligned whether or not they are
        // selected.
        if (posList.contains(position)) {
            holder.seletedImg.setVisibility(View.VISIBLE);
        } else {
            holder.seletedImg.setVisibility(View.INVISIBLE);
        }
        holder.stationTv.setText(mList.get(position).station);
        holder.stationNumberTv.setVisibility(View.VISIBLE);
        // The stored number is turned into a String before it goes to setText, which keeps it from
        // being read as a resource id.
        holder.stationNumberTv.setText("" + stationIndexList.get(position) + "");
        return contenView;
    }

    class ViewHolder {
        TextView stationTv, stationNumberTv;
        ImageView seletedImg;
    }

    public void setList(List<ElectronStationListBean> list, int distanceListIndex) {
        // Numbering starts two past the given index: with distanceListIndex 3 and four stations,
        // the rows show 5, 6, 7 and 8.
        stationIndex = distanceListIndex + 2;
        // Both lists are cleared before refilling so that the numbers stay index-aligned with the
        // beans.
        if (!stationIndexList.isEmpty() && stationIndexList.size() > 0) {
            stationIndexList.clear();
        }
        if (!mList.isEmpty() && mList.size() > 0) {
            mList.clear();
        }
        mList.addAll(list);
        // Exactly one number is added per bean, in order. An empty list leaves both lists empty.
        if (mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                stationIndexList.add(stationIndex);
                stationIndex++;
            }
        }
        notifyDataSetChanged();
    }

    public List<Integer> getPosList() {
        return posList;
    }

    public void setPosList(List<Integer> posList) {
        // Keeps the caller's list object, so later changes to it affect which rows are marked
        // after the next refresh.
        this.posList = posList;
        notifyDataSetChanged();
    }

}
