/*
 * Displays the user's saved bus lines, stations and nearby-arrival entries in a ListView and lets
 * a row be removed through its delete icon. setListData copies entries into the held list and
 * refreshes. getView picks the icon and text from each entry's collection type, and shows the
 * delete icon only for positions held in posList. Tapping that icon posts a cancel request. On a
 * success status the broadcast is sent, the matching entry is dropped from the list and
 * saveCollectTotal rewrites the stored totals. The holder and collectType fields are overwritten
 * by every getView call, so they reflect only the last row bound.
 */
package com.raldavia.bashi.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.raldavia.bashi.me.R;
import com.gallerel.chengdu.bashi.broadcast.MyBroasdcast;
import com.gallerel.chengdu.bashi.bean.BaseResponse;
import com.gallerel.chengdu.bashi.bean.MyCollectBean;
import com.gallerel.chengdu.bashi.http.HttpUtil;
import com.gallerel.chengdu.tool.utils.SharePreferceUtil;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SysUtils;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.tool.view.BusProgressDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class MyCollectAdapter extends BaseAdapter {
    //上下文对象
    private Context context;
    //listview
    private ListView mListView;

    //数据集
    private ArrayList<MyCollectBean> list;

    //LayoutInflater
    private LayoutInflater inflater;
    //选中删除图标的item位置集合
    private List<Integer> posList;
    //sharePreferceUtil
    private SharePreferceUtil sUtil;

    //ViewHolder
    ViewHolder holder = null;
    //线路总数
    private int collectLineNumber = 0;
    //站点总数
    private int collectStationNumber = 0;
    //收藏类型
    private int collectType;
    //进度框
    private BusProgressDialog mProgressDialog;

    /**
     * 构造函数
     *
     * @param context
     * @param mListView
     */
    public MyCollectAdapter(Context context, ListView mListView) {
        // list and posList start empty rather than null, so getCount, getView and setListData can
        // use them before any data arrives; mListView is only stored.
        this.context = context;
        this.mListView = mListView;
        inflater = LayoutInflater.from(context);
        list = new ArrayList<MyCollectBean>();
        posList = new ArrayList<Integer>();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated, and its views cached in a ViewHolder tag, only when no recycled
        // convertView is supplied; otherwise the cached holder is reused, so the texts and
        // visibilities below are set again on each call to overwrite the previous row's state.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.my_collect_main_item, null);
            holder.leftImg = (ImageView) convertView
                    .findViewById(R.id.my_collect_main_item_leftImg);
            holder.deleteImg = (ImageView) convertView
                    .findViewById(R.id.my_collect_main_item_deleteImg);
            holder.showBusInfo = (TextView) convertView
                    .findViewById(R.id.my_collect_main_item_showBusInfo);
            holder.showBusOrStation = (TextView) convertView
                    .findViewById(R.id.my_collect_main_item_showNoOrStation);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MyCollectBean bean = list.get(position);

        // posList holds row positions, not collection IDs; a listed position shows the delete
        // icon, and INVISIBLE keeps the icon's space so the row layout does not shift.
        if (posList.contains(position)) {
            holder.deleteImg.setVisibility(View.VISIBLE);
        } else {
            holder.deleteImg.setVisibility(View.INVISIBLE);
        }

        if (bean != null) {
            collectType = bean.getCollectionType();
            // Type 1 is a bus line and gets the bus icon plus its terminal stations; types 2 and 3
            // get the station icon with the terminal text hidden; any other type sets neither icon
            // nor terminal text here.
            switch (collectType) {
                case 1:// 收藏的是公交路线
                    holder.leftImg.setImageResource(R.drawable.per_center_bus);
                    holder.showBusInfo.setVisibility(View.VISIBLE);
                    // The span is shown when either end is non-empty, e.g. start A and end B give
                    // (A——B), and an empty start with end B gives (——B).
                    if (!"".equals(bean.getStartStation())
                            || !"".equals(bean.getEndStation())) {
                        String lineInfoStr = "(" + bean.getStartStation() + "——"
                                + bean.getEndStation() + ")";
                        holder.showBusInfo.setText(lineInfoStr);
                    } else {
                        holder.showBusInfo.setText("");
                    }
                    break;
                case 2:// 收藏的是站点位置
                    holder.leftImg.setImageResource(R.drawable.per_center_station);
                    holder.showBusInfo.setVisibility(View.INVISIBLE);
                    break;
                case 3:// 收藏的是附近到站
                    holder.leftImg.setImageResource(R.drawable.per_center_station);
                    holder.showBusInfo.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
            // 设置右侧文字信息
            if (bean.getCollectionType() == 3) {
                // 附近到站
                holder.showBusOrStation.setText(bean.getCollectionContent());
            } else {
                // Type 3 content is shown as is; every other type gets the 路 suffix, e.g. content
                // 12 becomes 12路.
                holder.showBusOrStation.setText(new StringBuilder(String.valueOf(bean.getCollectionContent()))
                        .append("路").toString());
            }

            // A new listener is set on each bind and captures this call's bean, so a tap acts on
            // the entry the row currently shows.
            holder.deleteImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    deleteMyCollect(bean.getCollectionContent(), bean.getCollectionType(), bean.getCollectionID(), bean.getLineType());
                }
            });
        }
        return convertView;
    }

    /**
     * @param tempList
     * @return void
     * @方法名 setListData
     * @功能说明 更新adapter
     */
    public void setListData(ArrayList<MyCollectBean> tempList) {
        // The same list instance is kept and refilled rather than replaced; tempList must not be
        // null, since addAll would throw.
        if (!list.isEmpty() || list.size() > 0) {
            list.clear();
        }
        list.addAll(tempList);
        notifyDataSetChanged();
    }

    /**
     * Returns the holder of whichever row getView bound last, not that of any particular position.
     */
    public ViewHolder getHolder() {
        return holder;
    }

    public void setHolder(ViewHolder holder) {
        this.holder = holder;
    }

    public List<Integer> getPosList() {
        return posList;
    }

    /**
     * Replaces the position list read by getView; notifyDataSetChanged is not called here, so
     * visible rows change only on their next bind.
     */
    public void setPosList(List<Integer> posList) {
        this.posList = posList;
    }

    /**
     * @param contentStr
     * @param collectionType
     * @param idIndex
     * @param lineType
     * @return void
     * @方法名 deleteMyCollect
     * @功能说明 删除收藏
     */
    public void deleteMyCollect(final String contentStr, int collectionType, int idIndex, int lineType) {
        // Query parameters are built with UTF-8 encoding; userid carries the stored token
        // converted to a string.
        RequestParams params = new RequestParams("utf-8");
        params.addQueryStringParameter("collectionContent", contentStr);
        params.addQueryStringParameter("collectionType", String.valueOf(collectionType));
        // Only line collections (type 1) send their real lineType; stations and nearby entries
        // send 0.
        if (collectionType == 1) {
            params.addQueryStringParameter("lineType", String.valueOf(lineType));
        } else {
            params.addQueryStringParameter("lineType", String.valueOf(0));
        }
        params.addQueryStringParameter("v", "1");
        params.addQueryStringParameter("time", SysUtils.getCurTime());
        params.addQueryStringParameter("userid", new StringBuilder().append(StorageUtil.getToken(context)).toString());
        String url = "http://n1.transit.example/TransitService/CancelCollectionLine";
        // The callbacks run after the request completes, so list and posList may have changed
        // since the tap.
        HttpUtil.post(url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String message) {
                ToastUtil.showToastMessage(context, message);
                disDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A response is handled only with HTTP 200 and a non-empty body; otherwise nothing
                // is shown and only the dialog is dismissed.
                if (responseInfo != null && responseInfo.statusCode == 200
                        && !responseInfo.result.equals("")) {
                    BaseResponse mResponse = JSON.parseObject(responseInfo.result, BaseResponse.class);
                    // Status 101 marks a successful cancel; any other status is shown to the user
                    // together with its code.
                    if (mResponse.getStatus() == 101) {
                        // 取消收藏成功
                        ToastUtil.showToastMessage(context, mResponse.getResultdes());
                        // Other receivers learn of the change through this broadcast, which is
                        // sent before the local list is edited.
                        MyBroasdcast myBroasdcast = new MyBroasdcast();
                        myBroasdcast.sendBroadcastCollectOrCancleCollect(context);
                        // 更新数据源及UI
                        for (int i = list.size() - 1; i >= 0; i--) {
                            // The scan runs from the end and stops at the first entry whose
                            // collectionID equals idIndex, so at most one row is removed; the
                            // first posList entry goes with it, and totals are saved before
                            // returning.
                            if (list.get(i).getCollectionID() == idIndex) {
                                list.remove(i);
                                posList.remove(0);
                                notifyDataSetChanged();
                                //将收藏总数存入
                                saveCollectTotal();
                                return;
                            }
                        }
                    } else {
                        ToastUtil.showToastMessage(context, mResponse.getResultdes() + "   结果码：" + mResponse.getStatus());
                    }
                }
                disDialog();

            }
        });
    }


    public ArrayList<MyCollectBean> getList() {
        return list;
    }

    public void setList(ArrayList<MyCollectBean> list) {
        this.list = list;
    }

    public class ViewHolder {
        ImageView deleteImg;
        ImageView leftImg;
        TextView showBusInfo;
        TextView showBusOrStation;

        public ImageView getDeleteImg() {
            return deleteImg;
        }

        public void setDeleteImg(ImageView deleteImg) {
            this.deleteImg = deleteImg;
        }
    }

    /**
     * A progress dialog is created only when none is currently showing, so repeated calls do not
     * stack dialogs.
     */
    private void showDialog() {
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = BusProgressDialog.showDialog(context,
                    context.getString(R.string.lanuch_data));
        }
    }

    /**
     * Dismissing is skipped when the dialog was never created or is already hidden.
     */
    private void disDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }


    /**
     * 记录收藏总数
     */
    private void saveCollectTotal() {
        Intent intent = new Intent();
        // With entries left, the total, line count and station count are all rewritten; with none,
        // only the total is set to 0 and the previously stored line and station counts remain.
        if (list != null && list.size() > 0) {
            // 有收藏，更新收藏总数
            SharePreferceUtil.getInstance(context, "bashigongjiao_cd")
                    .setCache("myCollectTotal", list.size());
            // The counters restart at zero so repeated saves do not accumulate.
            collectLineNumber = 0;
            collectStationNumber = 0;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getCollectionType() == 1) {
                    collectLineNumber++;
                } else {
                    collectStationNumber++;
                }
            }
            SharePreferceUtil.getInstance(context, "bashigongjiao_cd")
                    .setCache("myCollectLineNumber", collectLineNumber);
            SharePreferceUtil.getInstance(context, "bashigongjiao_cd")
                    .setCache("myCollectStationNumber",
                            collectStationNumber);
        } else {
            // 无收藏，将收藏总数设为0
            SharePreferceUtil.getInstance(context, "bashigongjiao_cd")
                    .setCache("myCollectTotal", 0);
        }
    }

}
