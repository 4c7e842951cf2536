/*
 * Feeds a list view with one ListItem row per BusLineRealInfo and sends each row's button actions
 * to the shared Apis helpers. getView fills in a missing current station and binds the row. It
 * then shows the on-bus position when the user is aboard, or else the cached real-time point for
 * that line. One selected line is kept in mBusLineRealInfo, and each refresh calls applyRotation
 * on other rows still in detail status. Every refresh through notifyDataSetChanged may first move
 * one line to the head of the list.
 */
package com.gallerel.chengdu.bashi.dzzp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.gallerel.chengdu.bashi.dzzp.R;
import com.gallerel.chengdu.bashi.dzzp.activity.BusLineActivity;
import com.gallerel.chengdu.bashi.dzzp.apis.Apis;
import com.gallerel.chengdu.bashi.dzzp.apis.DatabaseApi;
import com.gallerel.chengdu.bashi.dzzp.bean.BusLineRealInfo;
import com.gallerel.chengdu.bashi.dzzp.bean.RealTimePoint;
import com.gallerel.chengdu.bashi.dzzp.view.ListItem;
import com.gallerel.chengdu.tool.db.Remind;
import com.gallerel.chengdu.tool.enity.LineBean;
import com.gallerel.chengdu.tool.utils.LogUtils;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class DZZPCollectionListAdapter extends BaseAdapter {

    private Context mContext ;
    /**
     * Starts as an empty list, so a null constructor argument still leaves a usable list; a
     * non-null list from the caller is kept as given, not copied.
     */
    private List<BusLineRealInfo> busLineRealInfos = new ArrayList<BusLineRealInfo>();
    /**
     * The line from the last changeMode call; while it is null, getView leaves every row's status
     * alone.
     */
    private BusLineRealInfo mBusLineRealInfo;
    public DZZPCollectionListAdapter(Context context, List<BusLineRealInfo> details) {
        mContext = context ;
        if(details != null)
            this.busLineRealInfos = details;
    }

    @Override
    public int getCount() {
        // The null check covers a list later replaced with null through
        // notifyDataSetChanged(List).
        return busLineRealInfos == null ? 0 : busLineRealInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return busLineRealInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BusLineRealInfo line = busLineRealInfos.get(position);
        // The nearest station is computed once and stored on the line itself, so later binds of
        // the same row skip the calculation.
        if(line.getCurrentStation() == null){
            line.setCurrentStation(Apis.calculateLeatest(line.getStationlist()));
        }
        ListItem item ;
        // Recycled views are cast to ListItem, the only view type getView returns.
        if(convertView == null){
            item = new ListItem(mContext);
        }else{
            item = (ListItem)convertView;
        }
        item.initItem(line);
        RealTimePoint point = Apis.getRealTimePoint(line.getLineName(), line.getLineType());
        if(mBusLineRealInfo != null&&((!mBusLineRealInfo.getLineName().equals(line.getLineName())||mBusLineRealInfo.getLineType()!=line.getLineType()))){
            if(item.getStatus()==ListItem.ItemStatus.Detail){
                item.applyRotation();
            }
        }
        // While the user is marked as on this bus, the row draws its own current point; otherwise
        // it is given the cached real-time point.
        if(Apis.isOnBus(line.getLineName(), line.getLineType()))
            item.updateCurrentPoint();
        else
            item.updateCurrentPoint(point);

        // A new listener on every bind means a recycled row acts on the line it now shows, not on
        // its earlier line.
        item.setBusListItemOnClickListener(new AdapterItemListener(line));
        return item;
    }

    @Override
    public void notifyDataSetChanged() {
        // With a null list there is no reordering, and the view is not notified either.
        if(busLineRealInfos!=null){
            // Only the first line for which Apis.needMoveToFrom holds is moved to index 0; for
            // example, [A, B, C] with C matching becomes [C, A, B]. The break also stops the
            // for-each iterator before it can advance over the changed list.
            for(BusLineRealInfo busLineDetail : busLineRealInfos){
                if(Apis.needMoveToFrom(busLineDetail)){
                    busLineRealInfos.remove(busLineDetail);
                    busLineRealInfos.add(0, busLineDetail);
                    break;
                }
            }
            super.notifyDataSetChanged();
        }
    }

    /**
     * Swaps in the caller's list as given, then runs the reordering refresh above on it.
     */
    public void notifyDataSetChanged(List<BusLineRealInfo> lines) {
        busLineRealInfos = lines;
        notifyDataSetChanged();
    }

    /**
     * An inner class, so its notifyDataSetChanged calls reach the enclosing adapter's reordering
     * override and its selected-line field.
     */
    class AdapterItemListener implements ListItem.BusListItemOnClickListener {

        private BusLineRealInfo mLine ;
        public AdapterItemListener(BusLineRealInfo line ){
            mLine = line ;
        }
        @Override
        public void favarit() {
            Apis.favarit(mLine);
        }

        @Override
        public void upClock(final BusLineRealInfo detail) {
            BusLineRealInfo.Station object = detail.getCurrentStation();
            // Without a nearest station no real-time request is made, and the user is told
            // instead.
            if(object== null){
                Toast.makeText(mContext,R.string.toast_toofaralarm, Toast.LENGTH_SHORT).show();
            }else{
                // The alarm is set only after the real-time query for this line at the station's
                // GPS returns a usable result, not when the button is pressed.
                Apis.searchRealTimeBusLines(detail.getLineName(), detail.getCurrentStation().getStationGps(), new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if(responseInfo != null){
                            LogUtils.i("","msg ----  " + responseInfo.result);
                            RealTimePoint realTimePoint;
                            try {
                                realTimePoint = JSON.parseObject(responseInfo.result, RealTimePoint.class);
                            } catch (JSONException e) {
                                realTimePoint = null;
                            }
                            // Only status 101 is kept. The point is tagged with this line's name
                            // and type, the same pair getView uses to look points up, and then
                            // stored before the clock is set. Any other status is dropped without
                            // notice.
                            if(realTimePoint != null && realTimePoint.getStatus() == 101){//状态为取到数据的为正确数据
                                realTimePoint.setLinenum(detail.getLineName());
                                realTimePoint.setType(detail.getLineType());
                                Apis.addRealTimePoint(realTimePoint);
                                Apis.setUpClock(detail, detail.getCurrentStation().getStationGps());
                            }
                        }else{
                            // A null response clears any stored real-time point for this line.
                            Apis.removeTimePoint(detail.getLineName(), detail.getLineType());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        @Override
        public void upBus(BusLineRealInfo item) {
            Apis.upBus(item);
        }

        @Override
        public void downClock(BusLineRealInfo item) {
            // The remind queried with "2" for this line and the stored token decides the action:
            // if none is found, the line screen opens; if one is found, the down alarm is
            // cancelled.
            Remind mRemind_On = DatabaseApi.getDatabaseApi().queryRemind(item.getLineName(), StorageUtil.getToken(mContext), "2");
            if(mRemind_On== null){
                // The screen receives a LineBean under "bus", built from the bound line while the
                // query used the item passed in, plus Apis.lat and Apis.lng under "lat" and "lng".
                Intent intent = new Intent(mContext,BusLineActivity.class);
                Bundle mBundle = new Bundle();
                LineBean lineBean = new LineBean();
                lineBean.setLineName(mLine.getLineName());
                lineBean.setLineType(mLine.getLineType());
                mBundle.putSerializable("bus", lineBean);
                mBundle.putDouble("lat", Apis.lat);
                mBundle.putDouble("lng", Apis.lng);
                intent.putExtras(mBundle);
                mContext.startActivity(intent);
            }else{
                Apis.cancelDownAlarm(item);
            }
        }

        @Override
        public void down(BusLineRealInfo item) {
            BusLineRealInfo line = item;
            // After leaving the bus, the refresh runs the reordering override, so a line may move
            // to the top.
            Apis.offBus(line);
            notifyDataSetChanged();
        }

        @Override
        public void detail() {
            // Same extras as in downClock, but with no remind lookup.
            Intent intent = new Intent(mContext,BusLineActivity.class);
            Bundle mBundle = new Bundle();
            LineBean lineBean = new LineBean();
            lineBean.setLineName(mLine.getLineName());
            lineBean.setLineType(mLine.getLineType());
            mBundle.putSerializable("bus", lineBean);
            mBundle.putDouble("lat", Apis.lat);
            mBundle.putDouble("lng", Apis.lng);
            intent.putExtras(mBundle);
            mContext.startActivity(intent);
        }

        @Override
        public void changeMode(BusLineRealInfo item) {
            // The selected line is recorded before the refresh, so getView can compare every row
            // against it.
            mBusLineRealInfo = item;
            notifyDataSetChanged();
        }

    }
}
