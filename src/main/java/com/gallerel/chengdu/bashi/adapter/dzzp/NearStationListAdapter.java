/*
 * Supplies the rows of a list of nearby stations: each row shows a station name, a styled distance
 * line, tappable bus-line tags and a navigation area. When there are no stations it shows a single
 * placeholder row instead, either with a no-station message or a network-error view with a reload
 * button. Callers push data through one of the notifyDataSetChangedByStation overloads, which
 * refill stationList, record size and the network flag (and optionally the user's coordinates),
 * then trigger a redraw that getView reads. Taps open line-detail or station-line activities, or
 * start Baidu Map navigation by app or web page, depending on installation and version code.
 */
package com.gallerel.chengdu.bashi.adapter.dzzp;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.gallerel.chengdu.bashi.activity.dzzp.StationLineListActivity;
import com.gallerel.chengdu.bashi.bean.ElectronNearStationResponse;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.AlertDialogView;
import com.gallerel.chengdu.bashi.view.FlowlayoutTags;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子站牌主页面附近站牌,自定义ListView Adapter
 */
public class NearStationListAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Station count from the last update; getView tests this, not stationList.size(), to choose
     * between station rows and the placeholder row, and it stays 0 until the first update.
     */
    int size;
    /**
     * Start point for navigation; only the four-argument update sets these, so otherwise they stay
     * 0.0 or keep earlier values.
     */
    double locLatitude, locLongitude;
    /**
     * False until the first update; it picks the placeholder message, so before any update the row
     * says no data was fetched, and after an empty update it says there are no stations.
     */
    boolean isNotify = false;
    /**
     * In the placeholder row, true shows the no-station view and false shows the network-error
     * view; it starts true.
     */
    private boolean mNoNet = true;
    LayoutInflater mInflater;
    /**
     * The adapter's own list; updates clear it and copy the new elements in with addAll.
     */
    ArrayList<ElectronNearStationResponse.ElectronNearStationBean> stationList;
    //百度地图版本号大于676时才调用客户端导航
    private int baiduVersionCode;

    /**
     * May be null, in which case the reload button does nothing.
     */
    private OnMyClickListener mClickListener;

    public NearStationListAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        stationList = new ArrayList<ElectronNearStationResponse.ElectronNearStationBean>();
        // Read once at construction; the navigation click later compares this stored value against
        // 676.
        baiduVersionCode = SystemUtil.getRandomAppVersionCode(mContext, "com.baidu.BaiduMap");
    }

    public void setMyOnClickListener(OnMyClickListener listener) {
        this.mClickListener = listener;
    }

    /**
     * Called when the reload button in the network-error row is tapped.
     */
    public interface OnMyClickListener {
        void OnReLoadData();
    }

    @Override
    public int getCount() {
        // An empty list still reports one row so the placeholder can be drawn: 0 stations gives 1
        // row, 5 stations give 5 rows.
        return stationList.size() == 0 ? 1 : stationList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, not the station bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NearStationListAdapter.ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.electron_main_near_station_item, null);
            holder.stationImg = (ImageView) convertView.findViewById(R.id.electron_main_near_station_item_stationImg);
            holder.stationName = (TextView) convertView.findViewById(R.id.electron_main_near_station_item_stationName);
            holder.triangleImg = (ImageView) convertView.findViewById(R.id.electron_main_near_station_item_triangleImg);
            holder.miaoImg = (ImageView) convertView.findViewById(R.id.electron_main_near_station_item_miaoImg);
            holder.distanceTv = (TextView) convertView.findViewById(R.id.electron_main_near_station_item_distanceTv);
            holder.flowlayoutTags = (FlowlayoutTags) convertView.findViewById(R.id.electron_main_near_station_item_flowLayout);
            holder.triangleLayout = (LinearLayout) convertView.findViewById(R.id.electron_main_near_station_item_triangleLayout);
            holder.miaoLayout = (LinearLayout) convertView.findViewById(R.id.electron_main_near_station_item_miaoLayout);
            holder.stationItemLayout = (RelativeLayout) convertView.findViewById(R.id.electron_main_near_station_item_stationItemLayout);
            holder.noStationView = convertView.findViewById(R.id.near_no_stationview);
            holder.hasStationView = convertView.findViewById(R.id.near_has_stationview);
            holder.noNetView = convertView.findViewById(R.id.nearset_noNetView);
            holder.noNetBtn = (Button) convertView.findViewById(R.id.exception_button);
            holder.dataStatusDescribe = (TextView) convertView.findViewById(R.id.nearstation_tab_layout_dataStatusDescribe);
            //网络异常重新加载
            holder.noNetBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mClickListener!=null){
                        mClickListener.OnReLoadData();
                    }
                }
            });


            convertView.setTag(holder);
        } else {
            holder = (NearStationListAdapter.ViewHolder) convertView.getTag();
        }
        // Station rows are drawn only when the last update delivered at least one station.
        if (size != 0) {
            holder.noStationView.setVisibility(View.GONE);
            holder.hasStationView.setVisibility(View.VISIBLE);
            holder.noNetView.setVisibility(View.GONE);
            holder.stationName.setText(stationList.get(position).getStation());

            // Distance "350" gives "距你 350 米" of length 8; the spans style [0,2) "距你" and [7,8)
            // "米" with style1, and [2,7) " 350 " with style2.
            String tempStr = "距你 " + stationList.get(position).getDis() + " 米";
            SpannableString sp = new SpannableString(tempStr);
            sp.setSpan(new TextAppearanceSpan(mContext, R.style.electron_nearStation_textStyle1), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new TextAppearanceSpan(mContext, R.style.electron_nearStation_textStyle2), 2, tempStr.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new TextAppearanceSpan(mContext, R.style.electron_nearStation_textStyle1), tempStr.length() - 1, tempStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.distanceTv.setText(sp, TextView.BufferType.SPANNABLE);

            final ElectronNearStationResponse.ElectronNearStationBean stationBean = stationList.get(position);
            ArrayList<ElectronNearStationResponse.ElectronNearStationBean.LineListBean> lineBeans = stationList.get(position).getLineList();
            java.util.List<String> lines = new ArrayList<String>();
            // Builds one label per line bean in the same order, so a tag's index is also its index
            // in getLineList. Names containing "机场" or "路" are kept; others get "路" appended, so
            // "12" becomes "12路".
            for (int i = 0; i < lineBeans.size(); i++) {
                if (lineBeans.get(i).busLine.contains("机场")) {
                    lines.add(lineBeans.get(i).busLine);
                } else if (lineBeans.get(i).busLine.contains("路")) {
                    lines.add(lineBeans.get(i).busLine);
                } else {
                    lines.add(lineBeans.get(i).busLine + "路");
                }
            }
            // Tags are rebuilt on every getView because recycled rows may still hold another
            // station's lines.
            refreshCategorys(holder.flowlayoutTags, lines);

            //站牌导航
            holder.triangleLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LatLng pt1 = new LatLng(locLatitude, locLongitude);
                    // The station's coordinates arrive as strings; Double.parseDouble throws
                    // NumberFormatException if one is not a number.
                    LatLng pt2 = new LatLng(Double.parseDouble(stationBean.getLat()), Double.parseDouble(stationBean.getLon()));
                    NaviParaOption para = new NaviParaOption().startPoint(pt1).endPoint(pt2).startName("我的位置").endName(stationBean.getStation());
                    // Without the map app, navigation goes to the web page; with it, version codes
                    // above 676 use in-app walking navigation, and lower ones show a toast and
                    // fall back to the web page.
                    if (!SystemUtil.isAvilible(mContext, "com.baidu.BaiduMap")) {
                        BaiduMapNavigation.setSupportWebNavi(true);
                        BaiduMapNavigation.openWebBaiduMapNavi(para, mContext);
                    } else {
                        if (baiduVersionCode > 676) {
                            try {
                                //使用客户端导航
                                BaiduMapNavigation.openBaiduMapWalkNavi(para, mContext);
                            } catch (BaiduMapAppNotSupportNaviException e) {
                                e.printStackTrace();
                                // If the app refuses walking navigation, the dialog offers to
                                // install the latest app or continue on the web.
                                showDialog(para);

                            }
                        } else {
                            ToastUtil.showToastMessage(mContext, mContext.getResources().getString(R.string.baidu_version_lower));
                            BaiduMapNavigation.setSupportWebNavi(true);
                            BaiduMapNavigation.openWebBaiduMapNavi(para, mContext);
                        }
                    }
                }
            });

            //秒报区域,点击不做处理
            holder.miaoLayout.setOnClickListener(new View.OnClickListener() {
                // An empty listener makes this area clickable, so a tap here is consumed and does
                // nothing.
                @Override
                public void onClick(View v) {

                }
            });


            // The row index is kept on the tag view so the tag listener reads the current position
            // of a recycled row at click time.
            holder.flowlayoutTags.setTag(position);
            final NearStationListAdapter.ViewHolder finalViewHolder = holder;
            holder.flowlayoutTags.setOnTagClickListener(new FlowlayoutTags.OnTagClickListener() {

                @Override
                public void onTagClick(String checkedTexts) {
                    Intent mIntent;
                    int itemPosition = (int) finalViewHolder.flowlayoutTags.getTag();
                    java.util.ArrayList<Integer> tagList = finalViewHolder.flowlayoutTags.getCheckedTagsIndexArrayList();
                    String str = finalViewHolder.flowlayoutTags.getCheckedTagsTextsArrayList().toString();
                    String itemStationGpsNumber = stationList.get(itemPosition).getGpsNumber();
                    // The first checked tag index selects the line bean; this works because the
                    // labels were built in line-list order.
                    ElectronNearStationResponse.ElectronNearStationBean.LineListBean lineBean = stationList.get(itemPosition).getLineList().get(tagList.get(0));
                    mIntent = new Intent(mContext, ElectronLineDetailsActivity.class);
                    mIntent.putExtra("lineName", lineBean.busLine);
                    mIntent.putExtra("lineType", lineBean.type);
                    mIntent.putExtra("locationStation", stationList.get(itemPosition).getStation());
                    mIntent.putExtra("gpsNumber", itemStationGpsNumber);
                    // The flag tells the detail screen it was opened from the nearest-station
                    // list.
                    mIntent.putExtra("flag", ElectronLineDetailsActivity.FROM_ACTIVTY_ELECTRON_NEAREST_LINE);
                    mContext.startActivity(mIntent);
                }

            });

            holder.stationItemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (stationList == null || stationList.size() != 0) {
                        // Opens the station's line list, passing only the station name.
                        final ElectronNearStationResponse.ElectronNearStationBean stationBean = stationList.get(position);
                        Intent intnt = new Intent(mContext, StationLineListActivity.class);
                        intnt.putExtra("stationName", stationBean.getStation());
                        mContext.startActivity(intnt);
                    }
                }
            });

        } else {//站牌数据为0时

            //无站牌数据
            if (mNoNet == true) {
                // Placeholder for "no stations"; the network-error view is hidden.
                holder.noStationView.setVisibility(View.VISIBLE);
                holder.hasStationView.setVisibility(View.GONE);
                holder.noNetView.setVisibility(View.GONE);

                //此处需分状态处理,是网络有问题没有加载数据还是当前位置没有站牌
                if (isNotify) {//刷新完成后没有站牌数据
                    holder.dataStatusDescribe.setText(mContext.getResources().getString(R.string.no_stationNoStationDate));
                } else {
                    holder.dataStatusDescribe.setText(mContext.getResources().getString(R.string.no_stationNoGetData));
                }
            } else {
                // Placeholder for network failure; only the error view with its reload button
                // shows.
                holder.noStationView.setVisibility(View.GONE);
                holder.hasStationView.setVisibility(View.GONE);
                holder.noNetView.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * 更新站牌数据
     *
     * @param noInternet              false无网络,true网络正常但无站牌
     * @param electronNearStationBean 站牌列表
     */
    public void notifyDataSetChangedByStation(boolean noInternet, ArrayList<ElectronNearStationResponse.ElectronNearStationBean> electronNearStationBean) {
        // Replaces the data without touching the stored coordinates, so navigation keeps whatever
        // start point was set before.
        this.mNoNet = noInternet;
        //清空旧数据
        if (stationList != null || !stationList.isEmpty()) {
            stationList.clear();
        }

        // A null list is treated like an empty one: size 0 makes getView draw the placeholder row.
        if (electronNearStationBean == null) {
            size = 0;
        } else {
            size = electronNearStationBean.size();
            stationList.addAll(electronNearStationBean);
        }
        // Set even for null or empty data, so the placeholder then reports that there are no
        // stations rather than that no data was fetched.
        isNotify = true;
        notifyDataSetChanged();
    }

    /**
     * Same as the two-argument update, but also stores the user's position used as the navigation
     * start point.
     */
    public void notifyDataSetChangedByStation(boolean noInternet, ArrayList<ElectronNearStationResponse.ElectronNearStationBean> electronNearStationBean, double Latitude, double Longitude) {
        this.locLatitude = Latitude;
        this.locLongitude = Longitude;
        this.mNoNet = noInternet;
        //清空旧数据
        if (stationList != null || !stationList.isEmpty()) {
            stationList.clear();
        }

        if (electronNearStationBean == null) {
            size = 0;
        } else {
            size = electronNearStationBean.size();
            stationList.addAll(electronNearStationBean);
        }
        isNotify = true;
        notifyDataSetChanged();
    }

    public void refreshCategorys(FlowlayoutTags tagsLayout, List<String> categoryNames) {
        // Old tag views are removed first so a recycled row does not add new tags after the
        // previous station's ones.
        tagsLayout.removeAllViews();
        tagsLayout.setTags(categoryNames);
        tagsLayout.setTagsUncheckedColorAnimal(false);
    }

    /**
     * Caches a row's child views, stored as the row's tag, so getView can skip findViewById on
     * recycled rows.
     */
    public class ViewHolder {
        ImageView stationImg, triangleImg, miaoImg;
        View noStationView, noNetView, hasStationView;
        TextView stationName, distanceTv;
        TextView dataStatusDescribe;
        LinearLayout triangleLayout, miaoLayout;
        FlowlayoutTags flowlayoutTags;
        RelativeLayout stationItemLayout;
        Button noNetBtn;

    }

    /**
     * Builds the fallback dialog for failed in-app navigation: confirm dismisses it and asks
     * OpenClientUtil to fetch the latest Baidu Map app, cancel dismisses it and opens web
     * navigation with the same parameters.
     */
    private void showDialog(final NaviParaOption para) {
        final AlertDialogView aDialogView = new AlertDialogView(mContext);
        aDialogView.setTitle("提示");
        aDialogView.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
        aDialogView.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aDialogView.dismiss();
                //调用百度地图app下载
                OpenClientUtil.getLatestBaiduMapApp(mContext);
            }
        });
        aDialogView.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aDialogView.dismiss();
                BaiduMapNavigation.setSupportWebNavi(true);
                BaiduMapNavigation.openWebBaiduMapNavi(para, mContext);
            }
        });
    }


}
