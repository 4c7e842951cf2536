/*
 * Feeds a list view with NearByListItem rows for the bus lines around one station, given as a
 * LocationStationBean, and sends each row's actions to the shared Apis helpers. The list starts
 * empty and is filled through notifyDataSetChanged(List). getView recomputes each line's nearest
 * station on every bind, binds the row, and shows either the on-bus position or the cached
 * real-time point. The line passed to changeMode is kept, so a refresh can call applyRotation on
 * other rows in detail status. The station's name is sent along with each line screen that a row
 * opens.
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
import com.gallerel.chengdu.bashi.dzzp.view.NearByListItem;
import com.gallerel.chengdu.tool.db.Remind;
import com.gallerel.chengdu.tool.enity.LineBean;
import com.gallerel.chengdu.bashi.bean.LocationStationBean;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class DZZPNearByListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Empty until notifyDataSetChanged(List) supplies a list. getCount calls size() without a null
     * check, so that list must not be null.
     */
    private List<BusLineRealInfo> busBoardLines = new ArrayList<BusLineRealInfo>();
    /**
     * The line picked by the last changeMode call; while it is null, getView changes no row's
     * status.
     */
    private BusLineRealInfo mCurrentSeleteLine;
    /**
     * The station this list belongs to. Its name is passed as "step" when a line screen opens, so
     * it must be non-null for detail and downClock.
     */
    private LocationStationBean mBusStep;

    public DZZPNearByListAdapter(Context context, LocationStationBean mBusStep) {
        this.mContext = context;
        this.mBusStep = mBusStep;
    }

    /**
     * Returns the live list, not a copy, so changes a caller makes show up at the next refresh.
     */
    public List<BusLineRealInfo> getBusLines() {
        return busBoardLines;
    }

    @Override
    public int getCount() {
        return busBoardLines.size();
    }

    @Override
    public Object getItem(int position) {
        return busBoardLines.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BusLineRealInfo line = busBoardLines.get(position);
        // The nearest station is recalculated and overwritten on every bind, even when one is
        // already set.
        line.setCurrentStation(Apis.calculateLeatest(line.getStationlist()));
        NearByListItem item;
        if (convertView == null) {
            item = new NearByListItem(mContext);
        } else {
            // Recycled views are cast to NearByListItem, the only view type this adapter returns.
            item = (NearByListItem) convertView;
        }
        item.initItem(line);

        RealTimePoint point = Apis.getRealTimePoint(line.getLineName(), line.getLineType());
        if (mCurrentSeleteLine != null){
        	// Rows in detail status for any line other than the selected one, compared by name and
        	// by type, get applyRotation; the row of the selected line is left as it is.
        	if((!mCurrentSeleteLine.getLineName().equals(line.getLineName())||mCurrentSeleteLine.getLineType()!=line.getLineType())){
        		if(item.getStatus()==NearByListItem.ItemStatus.Detail){
        			item.applyRotation();
        		}
        	}
        }
        // On-bus rows draw their own position; all other rows get the real-time point cached under
        // the line's name and type.
        if (Apis.isOnBus(line.getLineName(), line.getLineType()))
            item.updateCurrentPoint();
        else
            item.updateCurrentPoint(point);

        // A fresh listener on every bind means a recycled row acts on the line it now shows.
        item.setBusListItemOnClickListener(new AdapterItemListener(line));
        return item;
    }

    /**
     * Takes the caller's list as given and refreshes at once; unlike the collection list, nothing
     * is reordered here.
     */
    public void notifyDataSetChanged(List<BusLineRealInfo> lines) {
        busBoardLines = lines;
        super.notifyDataSetChanged();
    }

    class AdapterItemListener implements NearByListItem.BusListItemOnClickListener {

        private BusLineRealInfo mLine;

        public AdapterItemListener(BusLineRealInfo line) {
            mLine = line;
        }

        @Override
        public void favarit() {
            Apis.favarit(mLine);
        }

        @Override
        public void upClock(final BusLineRealInfo detail) {
            // Captured as final so that the callback sets the clock at the station that was
            // current when the button was pressed.
            final BusLineRealInfo.Station object = detail.getCurrentStation();
            if (object == null) {
                Toast.makeText(mContext, R.string.toast_toofar, Toast.LENGTH_SHORT).show();
            } else {
                // The clock is set only once the real-time query for this line at that station's
                // GPS succeeds. A null response leaves the cache untouched.
                Apis.searchRealTimeBusLines(detail.getLineName(), detail.getCurrentStation().getStationGps(), new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (responseInfo != null) {
                            RealTimePoint realTimePoint;
                            try {
                                realTimePoint = JSON.parseObject(responseInfo.result, RealTimePoint.class);
                            } catch (JSONException e) {
                                realTimePoint = null;
                            }
                            // Only status 101 is stored and sets the clock. Other results, and an
                            // unparsable body, are dropped without notice.
                            if (realTimePoint != null && realTimePoint.getStatus() == 101) {//状态为取到数据的为正确数据
                                // The parsed point is tagged with the line's name and type, the
                                // same pair getView uses to look points up.
                                realTimePoint.setLinenum(detail.getLineName());
                                realTimePoint.setType(detail.getLineType());
                                Apis.addRealTimePoint(realTimePoint);
                                Apis.setUpClock(detail, object.getStationGps());
                            }
                        }
                    }

                    // Failures are reported to the user.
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
            // if none is found, the line screen opens with the station name; if one is found, the
            // down alarm is cancelled.
            Remind mRemind_On = DatabaseApi.getDatabaseApi().queryRemind(item.getLineName(), StorageUtil.getToken(mContext), "2");
            if (mRemind_On == null) {
                // The bundle carries "bus" (a LineBean built from the bound line), "lat" and "lng"
                // from Apis, and "step" with this adapter's station name.
                Intent intent = new Intent(mContext, BusLineActivity.class);
                Bundle mBundle = new Bundle();
                LineBean lineBean = new LineBean();
                lineBean.setLineName(mLine.getLineName());
                lineBean.setLineType(mLine.getLineType());
                mBundle.putSerializable("bus", lineBean);
                mBundle.putDouble("lat", Apis.lat);
                mBundle.putDouble("lng", Apis.lng);
                mBundle.putString("step", mBusStep.getStationName());
                intent.putExtras(mBundle);
                mContext.startActivity(intent);
            } else {
                Apis.cancelDownAlarm(item);
            }
        }

        @Override
        public void down(BusLineRealInfo item) {
            BusLineRealInfo line = item;
            Apis.offBus(line);
            // This adapter does not override notifyDataSetChanged(), so the refresh after offBus
            // keeps the list order.
            notifyDataSetChanged();
        }

        @Override
        public void detail() {
            // Same extras as in downClock, without checking for a remind.
            Intent intent = new Intent(mContext, BusLineActivity.class);
            Bundle mBundle = new Bundle();
            LineBean lineBean = new LineBean();
            lineBean.setLineName(mLine.getLineName());
            lineBean.setLineType(mLine.getLineType());
            mBundle.putSerializable("bus", lineBean);
            mBundle.putDouble("lat", Apis.lat);
            mBundle.putDouble("lng", Apis.lng);
            mBundle.putString("step", mBusStep.getStationName());
            intent.putExtras(mBundle);
            mContext.startActivity(intent);
        }

		@Override
		public void changeMode(BusLineRealInfo line) {
			// Stored before the refresh, so getView can compare each row against it.
			mCurrentSeleteLine = line;
            notifyDataSetChanged();
		}
    }
}
