/*
 * Shows the user's collected bus lines in a pull-to-refresh list and fetches a real-time bus
 * position for each line. The list itself is kept in Apis: onResume and notifyDatasourceChanged
 * re-read it into the adapter, notifyDatasetChanged(details) replaces it and starts real-time
 * requests, and onLocationChanged recomputes each line's nearest station and queries only nearby
 * lines. The add button opens a search dialog; checked results are posted as favourites, then the
 * collection is reloaded and its counts are cached in preferences.
 */
package com.gallerel.chengdu.bashi.dzzp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gallerel.chengdu.bashi.dzzp.R;
import com.gallerel.chengdu.bashi.dzzp.adapter.DZZPCollectionListAdapter;
import com.gallerel.chengdu.bashi.dzzp.apis.Apis;
import com.gallerel.chengdu.bashi.dzzp.bean.BusLineRealInfo;
import com.gallerel.chengdu.bashi.dzzp.bean.BusLineRealInfoResponse;
import com.gallerel.chengdu.bashi.dzzp.bean.CollectionParams;
import com.gallerel.chengdu.bashi.dzzp.bean.RealTimePoint;
import com.gallerel.chengdu.bashi.dzzp.bean.RemindStep;
import com.gallerel.chengdu.bashi.dzzp.bean.SearchLine;
import com.gallerel.chengdu.tool.utils.MapUtils;
import com.gallerel.chengdu.tool.utils.SharePreferceUtil;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.tool.view.BusProgressDialog;
import com.gallerel.chengdu.bashi.view.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DZZPCollectionFragment extends Fragment implements OnLocationChangedListener, View.OnClickListener{

    /**
     * Pull-to-refresh list of collected lines; a pull refetches real-time data for every line
     * stored in Apis.
     */
    private XListView mListView;
    private Button add;
    private DZZPCollectionListAdapter mAdapter;
    private TextView mTitle;
    private Activity activity;
    private TextView mLocation;
	/**
	 * Search dialog, rebuilt on each add click; its ok and cancel handlers and its dismiss
	 * listener all go through this field.
	 */
	private Dialog mDialog;
	/**
	 * Results of the open search dialog; the ok handler reads the checked rows from it.
	 */
	private SearchAdapter mSearchAdapter;
	/**
	 * Query field of the open dialog; it stays null until the add dialog has been shown once, and
	 * searchBusLine reads it.
	 */
	private EditText mSearchEditor;
    private BusProgressDialog mProgressDialog;

    private Context context;

    public static DZZPCollectionFragment newInstance() {
        DZZPCollectionFragment fragment = new DZZPCollectionFragment();
        return fragment;
    }

    /**
     * Both context and activity are set to the host activity; the network callbacks use them for
     * toasts, strings and preferences.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = getActivity();
        this.activity=(Activity) getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container,
                false);
        rootView.findViewById(R.id.titlebar_add).setOnClickListener(this);
        mListView = (XListView) rootView.findViewById(R.id.collection_list);
        mTitle = (TextView) rootView.findViewById(R.id.titlebar_title);
        mLocation = (TextView) rootView.findViewById(R.id.titlebar_location);
        setLocationName();
        View empty = rootView.findViewById(R.id.main_empty);
        mListView.setEmptyView(empty);
        // The adapter starts on the list currently held by Apis; later updates hand it a list
        // through its notifyDataSetChanged overload.
        mAdapter = new DZZPCollectionListAdapter(activity, Apis.getmCollectionBusLines());
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // searchRealTimeBusLines also stops the refresh indicator, so a pull never leaves
                // the spinner running even when no line has a station.
                searchRealTimeBusLines(Apis.getmCollectionBusLines());
            }

            @Override
            public void onLoadMore() {

            }
        });
        mListView.setAdapter(mAdapter);
        add = (Button) rootView.findViewById(R.id.titlebar_add);
        add.setOnClickListener(this);
        rootView.setBackgroundResource(R.drawable.umeng_update_dialog_bg);
        return rootView;
    }

    /**
     * On a bus, updateLocate fills title and location with the upcoming stop. Otherwise the title
     * depends on login state, and the location shows Apis.addr, or a prompt string when addr is
     * null or empty. The null checks let this run before the views exist.
     */
    private void setLocationName() {
        if(Apis.isOnBus()){
            updateLocate();
        }else {
            if (Apis.isLogin()) {
                if (mTitle != null)
                    mTitle.setText(R.string.titlebar_my_bus);
            } else {
                if (mTitle != null)
                    mTitle.setText("推荐线路");
            }
            if (Apis.addr == null || "".equals(Apis.addr)) {
                if (mLocation != null)
                    mLocation.setText(R.string.dialog_location);
            } else {
                if (mLocation != null)
                    mLocation.setText(Apis.addr);
            }
        }
    }

    /**
     * Re-reads the shared list from Apis without sending any network request; used on resume and
     * when the data source changes.
     */
    private void notifyDatasetChanged() {
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged(Apis.getmCollectionBusLines());
    }


    /**
     * Stores the list in Apis and shows it. A null list is replaced by an empty one so Apis holds
     * an empty list rather than null, and only a non-null list triggers real-time requests.
     */
    public void notifyDatasetChanged(ArrayList<BusLineRealInfo> details) {
        setLocationName();
        if (details == null) {
            details = new ArrayList<BusLineRealInfo>();
            Apis.setmCollectionBusLines(details);
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged(details);
        } else {
            Apis.setmCollectionBusLines(details);
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged(details);
            searchRealTimeBusLines(details);
        }
    }

    /**
     * Sends one request per line that has a current station, and skips lines without one. The
     * refresh indicator is stopped by whichever response arrives first, or here when no request
     * is sent.
     */
    private void searchRealTimeBusLines(List<BusLineRealInfo> busBoardline) {
        boolean sent = false;
        if (busBoardline != null) {
            for (final BusLineRealInfo detail : busBoardline) {
                // Name and type are captured as finals so the callback can tag its result with the
                // line it belongs to.
                final String line = detail.getLineName();
                final int type = detail.getLineType();
                if(detail.getCurrentStation()!=null){
                    sent = true;
                    Apis.searchRealTimeBusLines(detail.getLineName(), detail.getCurrentStation().getStationGps(), new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            mListView.stopRefresh();
                            if (responseInfo != null
                                    && responseInfo.statusCode == 200) {
                                RealTimePoint realTimePoint = JSON.parseObject(
                                        responseInfo.result, RealTimePoint.class);
                                // A reply whose status is not 101 leaves the stored point as it
                                // was and skips the list redraw.
                                if (realTimePoint.getStatus() != 101) {
                                    return;
                                }
                                realTimePoint.setLinenum(line);
                                realTimePoint.setType(type);
                                Apis.addRealTimePoint(realTimePoint);
                            } else {
                                // A non-200 response removes any stored point for this line and
                                // type, so the row no longer shows an old position.
                                Apis.removeTimePoint(line, type);
                            }
                            mAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            mListView.stopRefresh();
                            ToastUtil.showToastMessage(activity,
                                    activity.getResources().getString(R.string.no_net));
                        }
                    });
                }
            }
        }
        if (!sent && mListView != null) {
            mListView.stopRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        notifyDatasetChanged();
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.titlebar_add) {
            addCollectionClick();
        }else if (v.getId() == R.id.searchview_search){
        	searchBusLine();
        }
    }

    @Override
    public void onLocationChanged() {
        setLocationName();
        // First pass recomputes each line's current station with Apis.calculateLeatest from its
        // station list, so the filter below works on fresh stations.
        for(BusLineRealInfo busLineDetail:Apis.getmCollectionBusLines()){
            busLineDetail.setCurrentStation(Apis.calculateLeatest(busLineDetail.getStationlist()));
        }
        List<BusLineRealInfo> temp = new ArrayList<>();
        for(int i=0;i<Apis.getmCollectionBusLines().size();i++){
            BusLineRealInfo detail=Apis.getmCollectionBusLines().get(i);
            BusLineRealInfo.Station object = detail.getCurrentStation();
            // Keeps lines whose current station is under 500 from Apis.lat/lng, in the units
            // MapUtils.distance returns; a station at 300 is queried, one at 800 is not, and a
            // line with no station is dropped.
            if(object!=null&& MapUtils.distance(object.getLatitude(),object.getLongitude(),Apis.lat,Apis.lng) < 500){
                temp.add(detail);
            }
        }
        // Unlike a pull refresh, only the nearby subset is queried; an empty subset just stops the
        // refresh indicator.
        searchRealTimeBusLines(temp);
    }

    @Override
    public void notifyDatasourceChanged() {
        notifyDatasetChanged();
    }

    /**
     * Nothing happens unless Apis.checkLogin passes.
     */
    private void addCollectionClick() {
        if (Apis.checkLogin()) {
            if (activity != null) {
                Intent intent = new Intent();
                // The open=1 broadcast here and the open=2 broadcast in the dismiss listener
                // bracket the dialog's lifetime, whichever way it is closed.
                intent.putExtra("open", 1);
                intent.setAction("com.chengdu.bashi.sensor.action");
                activity.sendBroadcast(intent);
            }
            mDialog = new Dialog(activity, R.style.NobackDialog);
            mDialog.setCancelable(true);
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (activity != null) {
                        Intent intent = new Intent();
                        intent.putExtra("open", 2);
                        intent.setAction("com.chengdu.bashi.sensor.action");
                        activity.sendBroadcast(intent);
                    }
                }
            });
            View view = LayoutInflater.from(activity).inflate(R.layout.search_view, null);
            RelativeLayout ok = (RelativeLayout) view.findViewById(R.id.alert_ok);
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Dismissing first fires the open=2 broadcast before any favourite request is
                    // sent.
                    mDialog.dismiss();
                    // The adapter keeps its list after dismissal, so the checked flags written by
                    // the row checkboxes are still there to read.
                    final List<SearchLine.SearchLineObject> lines = mSearchAdapter.mLines;
                    for (SearchLine.SearchLineObject line : lines) {
                        if (line.isChecked()) {
                            // Each checked line goes out as its own request; three checked rows
                            // give three requests, and each success shows the progress dialog and
                            // reloads the collection.
                            CollectionParams params = new CollectionParams();
                            params.setCollectionContent(line.getLineName());
                            // A line favourite is sent with collection type 1, GPS count "0",
                            // coordinates 0 and the line type from the search result.
                            params.setCollectionType(1);
                            params.setGPSNum("0");
                            params.setLatitude(0);
                            params.setLongitude(0);
                            params.setUserID(StorageUtil.getToken(activity));
                            params.setLineType(line.getLinetype());
                            String jsonData = JSON.toJSONString(params);
                            Apis.favarAdd(jsonData, new RequestCallBack<String>() {

                                @Override
                                public void onSuccess(
                                        ResponseInfo<String> responseInfo) {
                                    if (responseInfo != null && responseInfo.statusCode == 200) {
                                        JSONObject json = null;
                                        try {
                                            json = new JSONObject(responseInfo.result);
                                            // The server's resultdes text is shown whatever it
                                            // says; the progress dialog then stays up until
                                            // refreshCollectDatas gets an answer and calls
                                            // disDialog.
                                            ToastUtil.showToastMessage(activity, json.getString("resultdes"));
                                            showDialog();
                                            refreshCollectDatas();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(HttpException error,
                                                      String msg) {
                                    ToastUtil.showToastMessage(activity,
                                            activity.getResources().getString(R.string.no_net));
                                }
                            });
                        }
                    }
                }
            });
            RelativeLayout cancel = (RelativeLayout) view.findViewById(R.id.alert_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            ImageButton search = (ImageButton) view.findViewById(R.id.searchview_search);
            // The dialog's search button uses this fragment as listener, and onClick tells it
            // apart by the searchview_search id.
            search.setOnClickListener(this);
            mSearchEditor = (EditText) view.findViewById(R.id.searchview_text);
            ListView listView = (ListView) view.findViewById(R.id.searchview_list);
            // A new adapter per dialog, so results and checks from an earlier search are not
            // carried over.
            mSearchAdapter = new SearchAdapter();
            listView.setAdapter(mSearchAdapter);
            mDialog.setContentView(view);
            mDialog.show();
        }
    }

    /**
     * Sends the trimmed query; an empty one only shows a toast. With status 101 the results
     * replace the adapter's list, otherwise the server's resultdes is shown.
     */
    private void searchBusLine() {
        String line = mSearchEditor.getText().toString().trim();
        if ("".equals(line)) {
            Toast.makeText(activity, R.string.search_null, Toast.LENGTH_SHORT).show();
        } else {
            Apis.searchLines(line, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (responseInfo != null
                            && responseInfo.statusCode == 200) {
                        SearchLine searchLine = JSON.parseObject(
                                responseInfo.result, SearchLine.class);
                        if (searchLine.getStatus() == 101) {
                            mSearchAdapter.notifyDataSetChanged(searchLine
                                    .getDataList());
                        } else {
                            ToastUtil.showToastMessage(activity, searchLine.getResultdes());
                        }
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    ToastUtil.showToastMessage(activity,
                            activity.getResources().getString(R.string.no_net));
                }
            });
        }
    }

    /**
     * Search rows with one checkbox each; the checkbox writes straight into its SearchLineObject,
     * and that flag is what the ok handler reads.
     */
    class SearchAdapter extends BaseAdapter {
        private List<SearchLine.SearchLineObject> mLines = new ArrayList<SearchLine.SearchLineObject>();

        @Override
        public int getCount() {
            return mLines.size();
        }

        @Override
        public Object getItem(int position) {
            return mLines.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so text, checked state and the click listener are all set again
            // on every bind to match the current item.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.search_item, null);
            }
            TextView line = (TextView) convertView.findViewById(R.id.searchitem_busline);
            TextView time = (TextView) convertView.findViewById(R.id.searchitem_time);
            TextView to = (TextView) convertView.findViewById(R.id.searchitem_to);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.searchitem_check);
            final SearchLine.SearchLineObject search_line = mLines.get(position);
            line.setText(getString(R.string.search_line, search_line.getLineName()));
            time.setText(getString(R.string.search_time, search_line.getStartTime(), search_line.getEndTime()));
            to.setText(getString(R.string.search_station, search_line.getStartStation(), search_line.getEndStation()));
            checkBox.setChecked(search_line.isChecked());
            checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CheckBox checkBox = (CheckBox) v;
                    boolean checked = checkBox.isChecked();
                    search_line.setChecked(checked);
                }
            });
            return convertView;
        }

        /**
         * Clears the old list, then keeps the given list object itself, so the adapter shows that
         * exact list from then on.
         */
        public void notifyDataSetChanged(List<SearchLine.SearchLineObject> lines) {
            mLines.clear();
            mLines = lines;
            super.notifyDataSetChanged();
        }
    }
    /**
     * Reads the stored ride steps as JSON and finds the one nearest Apis.lat/lng; steps whose
     * coordinates fail to parse are skipped. Nothing changes when no steps are stored.
     */
    public void updateLocate(){
        String stepsJson = StorageUtil.getBusNowOnSteps(activity);
        Gson gson = new Gson();
        List<RemindStep> steps = gson.fromJson(stepsJson, new TypeToken<List<RemindStep>>(){}.getType());
        if (steps != null && steps.size() > 0) {
            int min_idx = 0;
            // Any parsed step beats Double.MAX_VALUE; if none parse, min_idx stays 0 and the
            // distance stays too large for the check below.
            double distance = Double.MAX_VALUE;
            for (int i = 0; i < steps.size(); i++) {
                RemindStep step = steps.get(i);
                double tmp;
                try {
                    tmp = MapUtils.distance(Apis.lat, Apis.lng, Double.parseDouble(step.getLat()), Double.parseDouble(step.getLng()));
                    if (tmp < distance) {
                        distance = tmp;
                        min_idx = i;
                    }
                } catch (NumberFormatException e) {
                }
            }
            RemindStep step = steps.get(min_idx);
            // Within 200 of a stop, that stop counts as reached and the next one is shown, unless
            // it is the last. Distances 500, 150 and 900 pick index 1 and show index 2.
            if (distance < 200) {// 在某站附近
                if (min_idx < steps.size() - 1)
                    step = steps.get(min_idx + 1);
            }
            mTitle.setText("下一站");
            mLocation.setText(step.getName());
        }
    }
    /**
     * Reloads the collected lines for the user's token and position, passes them to
     * notifyDatasetChanged(details), which stores them and starts real-time requests, then caches
     * the counts.
     */
    private void refreshCollectDatas() {
        Apis.searchCollectionLines(StorageUtil.getToken(activity),
                Apis.lat, Apis.lng, 1, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                        if (result != null
                                && result.statusCode == 200) {
                            BusLineRealInfoResponse busLineRealInfoResponse= JSON.parseObject(
                                    result.result, BusLineRealInfoResponse.class);
                            ArrayList<BusLineRealInfo> busLineRealInfos = busLineRealInfoResponse.getListData();
                            DZZPCollectionFragment.this.notifyDatasetChanged(busLineRealInfos);
                            // The total is cached as lines plus the stored station count: 4 lines
                            // and 3 stations store 4 and 7, while a null list stores 0 and 3.
                            int collectStationNumber = SharePreferceUtil.getInstance(context, "bashigongjiao_cd").getInt("myCollectStationNumber");
                            if (busLineRealInfos != null) {
                                //设置公交列表个数
                                SharePreferceUtil.getInstance(context, "bashigongjiao_cd").setCache("myCollectLineNumber",busLineRealInfos.size());
                                //设置总数
                                SharePreferceUtil.getInstance(context, "bashigongjiao_cd").setCache("myCollectTotal", busLineRealInfos.size() + collectStationNumber);
                            } else {
                                SharePreferceUtil.getInstance(context, "bashigongjiao_cd").setCache("myCollectLineNumber", 0);
                                SharePreferceUtil.getInstance(context, "bashigongjiao_cd").setCache("myCollectTotal", collectStationNumber);
                            }
                        }
                        // The progress dialog is closed after any response, a non-200 one
                        // included, as well as on failure.
                        disDialog();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        disDialog();
                        ToastUtil.showToastMessage(activity,
                                activity.getResources().getString(R.string.no_net));
                    }
                });
    }
    /**
     * Builds the progress dialog on first use and reuses it on later calls.
     */
    public void showDialog() {
        if (mProgressDialog == null)
            mProgressDialog = BusProgressDialog.showDialog(context,
                    context.getString(R.string.lanuch_data));
        mProgressDialog.show();
    }

    /****
     * 取消提示
     *****/
    public void disDialog() {
        // Does nothing if the dialog was never built or is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }
}
