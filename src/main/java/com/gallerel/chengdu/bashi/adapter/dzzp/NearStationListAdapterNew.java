/*
 * Adapter for the list of nearby bus and metro stations, built from ElectronNearStationBean
 * entries handed in by setDatas with the user's position. getChildView fills each row with the
 * station name, a styled distance and a flow layout of line labels, then wires its click handlers.
 * The station list and location fields are read again when a handler fires, not when it is set up.
 * Tapping a line label opens bus or metro line details, tapping the row opens the station page,
 * and tapping the triangle starts walking navigation in the Baidu Map app or its web fallback.
 * Metro taps also log a "nav_area" analytics event.
 */
package com.gallerel.chengdu.bashi.adapter.dzzp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.dzzp.ElectronLineDetailsActivity;
import com.gallerel.chengdu.bashi.activity.dzzp.MetroLineDetailsMapActivity;
import com.gallerel.chengdu.bashi.activity.dzzp.MetroStationMapActivity;
import com.gallerel.chengdu.bashi.activity.dzzp.StationLineListActivity;
import com.gallerel.chengdu.bashi.adapter.base.TagAdapter;
import com.gallerel.chengdu.bashi.adapter.discovery.XBaseAdapter;
import com.gallerel.chengdu.bashi.bean.ElectronNearStationResponse.ElectronNearStationBean;
import com.gallerel.chengdu.bashi.bean.ElectronNearStationResponse.ElectronNearStationBean.LineListBean;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.AlertDialogView;
import com.gallerel.chengdu.bashi.view.FlowlayoutTags;
import com.gallerel.chengdu.bashi.view.flowlayout.FlowLayout;
import com.gallerel.chengdu.bashi.view.flowlayout.TagFlowLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Description： 附近站点列表
 */
@SuppressLint("NewApi")
public class NearStationListAdapterNew extends XBaseAdapter {

    /**
     * Rows of the list, owned by the adapter and only refilled in place by setDatas. Click
     * handlers look up entries here by position when they fire, so they see whatever the list
     * holds at that moment.
     */
    ArrayList<ElectronNearStationBean> stationList;
    boolean isNotify = false;
    /**
     * User position last passed to setDatas, used as the start point of walking navigation. Both
     * are 0.0 until setDatas runs.
     */
    double locLatitude, locLongitude;
    LayoutInflater mInflater;
    /**
     * One map reused for every analytics event. It is cleared before each event so a "type" from
     * an earlier tap is never sent again.
     */
    private Map<String, String> mEventMap = new HashMap<>();

    private int baiduVersionCode;// 百度地图app版本号

    public NearStationListAdapterNew(Context mContext) {
        super(mContext);
        mInflater = LayoutInflater.from(mContext);
        this.stationList = new ArrayList<ElectronNearStationBean>();
        // Read once per adapter for the Baidu Map package and compared with 676 when navigation is
        // requested. Installing or updating that app later has no effect until a new adapter is
        // built.
        baiduVersionCode = SystemUtil.getRandomAppVersionCode(mContext,
                "com.baidu.BaiduMap");

    }

    public void setmOnClickListener(MyOnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    @Override
    public int getCount() {
        // The row count depends on the inherited type field: only when type is 2 does the list
        // show one row per station; in any other state it reports a single row.
        if (type == 2) {
            return stationList.size();
        } else {
            return 1;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the station bean, so callers must index
        // stationList themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getChildView(final int position, View mView, ViewGroup parent) {
        /** 布局 */
        final ViewHolder finalViewHolder;
        // A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
        // run only once per inflated row.
        if (mView == null) {
            finalViewHolder = new ViewHolder();
            mView = mInflater.inflate(R.layout.electron_main_near_station_item,
                    null);
            finalViewHolder.stationImg = (ImageView) mView
                    .findViewById(R.id.electron_main_near_station_item_stationImg);
            finalViewHolder.stationName = (TextView) mView
                    .findViewById(R.id.electron_main_near_station_item_stationName);
            finalViewHolder.miaoImg = (ImageView) mView
                    .findViewById(R.id.electron_main_near_station_item_miaoImg);
            finalViewHolder.distanceTv = (TextView) mView
                    .findViewById(R.id.electron_main_near_station_item_distanceTv);
            finalViewHolder.mFlowLayout = (TagFlowLayout) mView
                    .findViewById(R.id.electron_main_near_station_item_flowLayout);
            finalViewHolder.triangleLayout = (LinearLayout) mView
                    .findViewById(R.id.electron_main_near_station_item_triangleLayout);
            finalViewHolder.stationItemLayout = (RelativeLayout) mView
                    .findViewById(R.id.electron_main_near_station_item_stationItemLayout);
            finalViewHolder.hasStationView = mView
                    .findViewById(R.id.near_has_stationview);
            mView.setTag(finalViewHolder);
        } else {
            finalViewHolder = (ViewHolder) mView.getTag();
        }
        // Everything below is rebound on every call, because a recycled row may still show the
        // values and listeners of another station.
        finalViewHolder.stationName.setText(stationList.get(position)
                .getStation());

        // The label is split into three spans. For a distance of 350 the text is "距你 350 米":
        // characters 0 to 2 ("距你") get style1, index 2 up to the last character (" 350 ") gets
        // style2, and the final "米" gets style1 again.
        String namStr = "距你 " + stationList.get(position).getDis() + " 米";
        SpannableString mName = new SpannableString(namStr);
        mName.setSpan(new TextAppearanceSpan(context,
                        R.style.electron_nearStation_textStyle1),
                0,
                2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mName.setSpan(new TextAppearanceSpan(context,
                        R.style.electron_nearStation_textStyle2),
                2, namStr.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mName.setSpan(new TextAppearanceSpan(context,
                        R.style.electron_nearStation_textStyle1),
                namStr.length() - 1, namStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        finalViewHolder.distanceTv.setText(mName, TextView.BufferType.SPANNABLE);
        // Held as a final local so the navigation handler targets the station this row was bound
        // to.
        final ElectronNearStationBean stationBean = stationList.get(position);
        /** 筛选站点的类型（1公交，2地铁） */
        if (stationBean.getStationType() == 1) {
            finalViewHolder.stationImg.setVisibility(View.GONE);
        } else if (stationBean.getStationType() == 2) {
            finalViewHolder.stationImg.setVisibility(View.VISIBLE);
        }
        ArrayList<LineListBean> lineBeans = stationList.get(position)
                .getLineList();
        final List<String> lines = new ArrayList<String>();
        // Builds the display labels, one per line bean in the same order. Names containing "机场" or
        // "地铁" are kept as they are. Other names gain a "路" suffix unless they already contain
        // one, so "12" becomes "12路" and "12路" stays "12路".
        for (int i = 0; i < lineBeans.size(); i++) {
            if (lineBeans.get(i).busLine.contains("机场")) {
                lines.add(lineBeans.get(i).busLine);
            } else if (lineBeans.get(i).busLine.contains("地铁")) {
                lines.add(lineBeans.get(i).busLine);
            } else {
                if (!lineBeans.get(i).busLine.contains("路")) {
                    lines.add(lineBeans.get(i).busLine + "路");
                } else {
                    lines.add(lineBeans.get(i).busLine);
                }
            }
        }

        finalViewHolder.triangleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Coordinates are read when the tap happens. The station's latitude and longitude
                // arrive as strings and are parsed here.
                LatLng ptCenter = new LatLng(locLatitude, locLongitude);
                LatLng ptEnd = new LatLng(Double.parseDouble(stationBean
                        .getLat()),
                        Double.parseDouble(stationBean.getLon()));
                // 发起算路
                NaviParaOption para = new NaviParaOption()
                        .startPoint(ptCenter)
                        .endPoint(ptEnd).startName("我的位置")
                        .endName(stationBean.getStation());
                // Three outcomes: the app is installed and newer than 676, so in-app walking
                // navigation is used; it is installed but older, so a toast is shown and the web
                // route opens; it is not installed, so the web route opens directly.
                if (SystemUtil.isAvilible(context, "com.baidu.BaiduMap")) {
                    if (baiduVersionCode > 676)
                    {
                        try {
                            BaiduMapNavigation.openBaiduMapWalkNavi(para,
                                    context);
                        } catch (BaiduMapAppNotSupportNaviException e) {
                            // 尚未安装百度地图app或app版本过低，推荐使用web版导航
                            e.printStackTrace();
                            // Falls back to the prompt that offers an app install or web
                            // navigation.
                            showDialog(para);
                        }
                    } else {
                        ToastUtil.showToastMessage(context, context
                                .getResources().getString(
                                        R.string.baidu_version_lower));
                        // Web navigation is switched on right before each web call, in every
                        // branch that uses it.
                        BaiduMapNavigation.setSupportWebNavi(true);
                        BaiduMapNavigation.openWebBaiduMapNavi(para, context);

                    }

                } else {
                    BaiduMapNavigation.setSupportWebNavi(true);
                    BaiduMapNavigation.openWebBaiduMapNavi(para, context);

                }

            }
        });


        finalViewHolder.miaoImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // The current position is stored on the flow layout so tag clicks read the row this layout
        // is bound to now, not the one it held when the listener was created.
        finalViewHolder.mFlowLayout.setTag(position);
        finalViewHolder.mFlowLayout
                .setAdapter(new TagAdapter<String>(lines) {

                    // Inside this method, position is the index of the tag within lines, not the
                    // list row. It shadows the outer parameter.
                    @Override
                    public View getView(FlowLayout parent, final int position,
                                        String t) {

                        View view = mInflater
                                .inflate(
                                        R.layout.near_station_listview_flow_item,
                                        finalViewHolder.mFlowLayout, false);
                        TextView tView = (TextView) view
                                .findViewById(R.id.near_station_listview_flow_item_tv);
                        tView.setText(t);
                        tView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The row index comes from the layout's tag, while the inner
                                // position selects the line.
                                int pos = (Integer) finalViewHolder.mFlowLayout.getTag();
                                ElectronNearStationBean electronNearStationBean = stationList
                                        .get(pos);
                                // Reads the raw line bean rather than the display label, so the
                                // extras carry the unsuffixed name. The index matches because
                                // lines holds exactly one label per bean.
                                LineListBean lineListBean = electronNearStationBean.getLineList().get(position);
                                // Bus stations open line details with the line name, line type,
                                // this station and its GPS number, and pass a flag that marks the
                                // nearest-line entry point.
                                if (electronNearStationBean.getStationType() == 1) { //判断是否是公交站点
                                    String gpsNum = electronNearStationBean.getGpsNumber();
                                    Intent mIntent = new Intent(context,
                                            ElectronLineDetailsActivity.class);

                                    mIntent.putExtra("lineName", lineListBean.busLine);
                                    mIntent.putExtra("lineType", lineListBean.type);
                                    mIntent.putExtra("locationStation", stationList.get(pos).getStation());
                                    mIntent.putExtra("gpsNumber", gpsNum);
                                    mIntent.putExtra("flag", ElectronLineDetailsActivity.FROM_ACTIVTY_ELECTRON_NEAREST_LINE);
                                    context.startActivity(mIntent);

                                } else if (electronNearStationBean.getStationType() == 2) { //判断是否是地铁站点
                                    // Metro stations open the metro line map with the line name
                                    // and the station coordinates as strings. Only this branch
                                    // logs analytics, with type "metrodetail".
                                    Intent intent = new Intent(
                                            context,
                                            MetroLineDetailsMapActivity.class);
                                    intent.putExtra("metroName", lineListBean.busLine);
                                    intent.putExtra("lat", electronNearStationBean.getLat());
                                    intent.putExtra("lon", electronNearStationBean.getLon());
                                    context.startActivity(intent);
                                    mEventMap.clear();
                                    mEventMap.put("type", "metrodetail");
                                    MobclickAgent.onEventValue(context, "nav_area", mEventMap, 1);
                                }
                            }
                        });
                        return view;
                    }

                });
        finalViewHolder.mFlowLayout
                .setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

                    @Override
                    public boolean onTagClick(View view, int position,
                                              FlowLayout parent) {
                        return true;
                    }
                });

        finalViewHolder.mFlowLayout
                .setOnSelectListener(new TagFlowLayout.OnSelectListener() {

                    @Override
                    public void onSelected(Set<Integer> selectPosSet) {

                    }
                });

        // A tap on the station row itself: type 1 opens the list of lines at the station. Every
        // other type, not only 2, is treated as metro, opens the station map and logs a "metro"
        // event.
        finalViewHolder.stationItemLayout
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (stationList == null || stationList.size() != 0) {
                            final ElectronNearStationBean stationBean = stationList.get(position);
                            if (stationBean.getStationType() == 1) {
                                Intent intnt = new Intent(context, StationLineListActivity.class);
                                intnt.putExtra("stationName", stationBean.getStation());
                                intnt.putExtra("gpsNum", stationBean.getGpsNumber());
                                context.startActivity(intnt);
                            } else {
                                Intent intent = new Intent(context,
                                        MetroStationMapActivity.class);
                                intent.putExtra("metroStationName", stationBean.getStation());
                                context.startActivity(intent);
                                mEventMap.clear();
                                mEventMap.put("type", "metro");
                                MobclickAgent.onEventValue(context, "nav_area", mEventMap, 1);
                            }
                        }
                    }
                });

        return mView;
    }

    /**
     * 设置站点定位数据
     *
     * @param list
     */
    public void setDatas(ArrayList<ElectronNearStationBean> list, double lat,
                         double lon) {
        // The location is stored before the empty check, so the navigation start point updates
        // even when no stations arrive.
        this.locLatitude = lat;
        this.locLongitude = lon;
        // A null or empty list returns early and keeps the stations already shown.
        if (list == null || list.isEmpty()) {
            return;
        }
        // The list is refilled in place instead of being replaced, so it is the same list object
        // that click handlers read.
        stationList.clear();
        stationList.addAll(list);
        notifySetDataChange();
    }

    /**
     * Holds the views of one inflated row. It is stored in the row's tag so recycled rows skip
     * repeated lookups.
     */
    public class ViewHolder {
        View hasStationView;
        View noStationView;
        TextView dataStatusDescribe;
        Button noNetBtn;
        View noNetView;
        ImageView stationImg, miaoImg;
        TextView stationName, distanceTv;
        TagFlowLayout mFlowLayout;
        LinearLayout triangleLayout;
        RelativeLayout stationItemLayout;
    }

    @Override
    public void setNoNet() {

        // The no-network state is signalled only when there are no stations to show. If stations
        // are already loaded, they stay visible.
        if (stationList.isEmpty()) {
            notifyNoNet();
        }
    }

    public void setEmptyData(boolean data) {
        this.isNotify = data;
        // The status text sits in the inherited custom view. A true argument selects the "no
        // station data" message and false selects the "could not get data" message. The text is
        // updated even when stations exist, but the empty state is triggered only when the list is
        // empty.
        TextView dataStatusDescribe = (TextView) getmCustomView().findViewById(R.id.nearstation_tab_layout_dataStatusDescribe);
        if (isNotify) {
            dataStatusDescribe.setText(context.getResources().getString(R.string.no_stationNoStationDate));
        } else {
            dataStatusDescribe.setText(context.getResources().getString(R.string.no_stationNoGetData));
        }
        if (stationList.isEmpty()) {
            notifyEmptyData();
        }

    }

    /**
     * 刷新categorys
     *
     * @param flowlayoutTags
     * @param list
     */
    public void refreshCategorys(FlowlayoutTags flowlayoutTags,
                                 List<String> list) {
        // Existing tag views are removed before the new tags are set, so labels from an earlier
        // call do not pile up. This touches only the given layout, not the adapter's data.
        flowlayoutTags.removeAllViews();
        flowlayoutTags.setTags(list);
        flowlayoutTags.setTagsUncheckedColorAnimal(false);
    }

    // 弹出提示框
    private void showDialog(final NaviParaOption para) {
        // Builds the prompt shown when in-app walking navigation throws.
        final AlertDialogView aDialogView = new AlertDialogView(context);
        aDialogView.setTitle("提示");
        aDialogView.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
        aDialogView.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aDialogView.dismiss();
                // The positive button closes the dialog and sends the user to get the latest Baidu
                // Map app.
                OpenClientUtil.getLatestBaiduMapApp(context);
            }
        });

        aDialogView.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aDialogView.dismiss();
                // The negative button closes the dialog and opens the same route as web navigation
                // instead.
                BaiduMapNavigation.setSupportWebNavi(true);
                BaiduMapNavigation.openWebBaiduMapNavi(para, context);

            }
        });
    }

}
