/*
 * Shows the real-time bus board for one nearby stop as a page in a list. The stop arrives as a
 * serialized argument from newInstance and is read in onCreate. onCreateView then fills the
 * header, wires the list and adapter, and asks the server for the stop's board. Each
 * pull-to-refresh, location change or first data-source change sends one real-time request per
 * listed line. Every response updates a shared point store in Apis and then repaints the adapter.
 */
package com.gallerel.chengdu.bashi.dzzp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.dzzp.R;
import com.gallerel.chengdu.bashi.dzzp.adapter.DZZPNearByListAdapter;
import com.gallerel.chengdu.bashi.dzzp.apis.Apis;
import com.gallerel.chengdu.bashi.dzzp.bean.BusLineRealInfo;
import com.gallerel.chengdu.bashi.dzzp.bean.BusLineRealInfoResponse;
import com.gallerel.chengdu.bashi.dzzp.bean.RealTimePoint;
import com.gallerel.chengdu.bashi.bean.LocationStationBean;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

public class DZZPNearByFragment extends Fragment implements OnLocationChangedListener {


    /**
     * Bundle key under which newInstance stores the stop and onCreate reads it back.
     */
    public static final String BUSSTEP = "BusStep";
    private Activity activity;
    private DZZPNearByListAdapter mAdapter;
    private XListView mListView;
    /**
     * Stop shown by this page; onCreateView and every request read it, so it must be set before
     * the view is built.
     */
    private LocationStationBean mBusStep;

    public DZZPNearByFragment() {

    }

    /**
     * Use this factory rather than the empty constructor, because onCreate expects the arguments
     * bundle to hold the stop under BUSSTEP.
     */
    public static DZZPNearByFragment newInstance(LocationStationBean busStep) {
        DZZPNearByFragment fragment = new DZZPNearByFragment();
        Bundle bundle = new Bundle(1);
        bundle.putSerializable(BUSSTEP, busStep);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBusStep = (LocationStationBean) getArguments().getSerializable(BUSSTEP);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nearby, container, false);
        mListView = (XListView) view.findViewById(R.id.nearby_list);

        TextView stationTV = (TextView) view.findViewById(R.id.nearby_station);
        TextView distanceTV = (TextView) view.findViewById(R.id.nearby_distance);
        stationTV.setText(mBusStep.getStationName());
        // The distance string is parsed as a float and truncated toward zero, so "153.7" becomes
        // 153 before it is formatted into item_distance.
        distanceTV.setText("距离"+getResources().getString(R.string.item_distance,(int)Float.parseFloat(mBusStep.getDist())));
        View empty = view.findViewById(R.id.main_empty);
        mListView.setEmptyView(empty);
        // The adapter is built before the first request, because the board callback and the
        // refresh listener both write through mAdapter.
        mAdapter = new DZZPNearByListAdapter(activity, mBusStep);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh re-queries real-time positions for the lines the adapter already
                // holds; it does not fetch the board again.
                searchRealTimeBusLines(mAdapter.getBusLines());
            }

            @Override
            public void onLoadMore() {
            }
        });
        mListView.setAdapter(mAdapter);
        searchBusBoard();
        view.setBackgroundResource(R.drawable.umeng_update_dialog_bg);
        return view;
    }

    private void searchBusBoard() {
        // Asks for the board of this stop by its GPS number; a success replaces the adapter's
        // lines with the parsed list.
        Apis.searchBusBoardDetail(mBusStep.getGPSNum(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Only a 200 status with a non-empty body is parsed; any other success response
                // leaves the list unchanged.
                if (responseInfo != null && responseInfo.statusCode == 200 && responseInfo.result != null
                        && !responseInfo.result.equals("")) {
                    BusLineRealInfoResponse busLineRealInfo = JSON.parseObject(responseInfo.result,
                            BusLineRealInfoResponse.class);
                    if (busLineRealInfo != null && busLineRealInfo.getListData() != null) {
                        mAdapter.notifyDataSetChanged(busLineRealInfo.getListData());
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (activity != null) {
                    ToastUtil.showToastMessage(activity,
                            activity.getResources().getString(R.string.no_net));
                }
            }
        });
    }


    /**
     * Sends one request per line, in list order, so several callbacks can arrive, and each of them
     * stops the refresh indicator.
     */
    private void searchRealTimeBusLines(List<BusLineRealInfo> busBoardline){
        if (busBoardline != null){
            for (BusLineRealInfo detail : busBoardline){
                final String line = detail.getLineName();
                final int type = detail.getLineType();
                if (detail.getCurrentStation() != null) {
                    // The line name and type are copied into final locals so that the callback can
                    // tag its point after the loop has moved on.
                    Apis.searchRealTimeBusLines(detail.getLineName(), detail.getCurrentStation().getStationGps(), new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            mListView.stopRefresh();
                            if (responseInfo != null && responseInfo.result != null && !responseInfo.result.equals("")) {
                                RealTimePoint realTimePoint = JSON.parseObject(responseInfo.result, RealTimePoint.class);
                                // Only status 101 is kept; any other status returns before the
                                // store or the list is touched.
                                if (realTimePoint.getStatus() != 101) {
                                    return;
                                }
                                realTimePoint.setLinenum(line);
                                realTimePoint.setType(type);
                                // 更新数据集
                                Apis.addRealTimePoint(realTimePoint);
                            }else {
                                // An empty body clears the stored point for this line name and
                                // type, so the row no longer shows stale data.
                                Apis.removeTimePoint(line,type);
                            }
                            mAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            mListView.stopRefresh();
                            if (activity != null) {
                                ToastUtil.showToastMessage(activity,
                                        activity.getResources().getString(R.string.no_net));
                            }
                        }
                    });
                } else {
                    // stop at the first line without a current station
                    break;
                }
            }
        }
    }

    /**
     * Null check, because the data-source callback can arrive before onCreateView has built the
     * adapter.
     */
    private void notifyDatasetChanged(){
        if (mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLocationChanged() {
        searchRealTimeBusLines(mAdapter.getBusLines());
    }

    /**
     * Set after the first data-source change, so only that first call starts the real-time
     * requests.
     */
    private volatile boolean mLoaded;

    @Override
    public void notifyDatasourceChanged() {
        if (!mLoaded){
            searchRealTimeBusLines(mAdapter.getBusLines());
            mLoaded = true;
        }
        notifyDatasetChanged();
    }
}
