/*
 * Backs an expandable list of tracks split into groups. Group i's tracks sit at child.get(i), so
 * the group and child lists must keep the same length and order. Groups whose trackType is 0 show
 * a download status widget with a progress value and a tap handler, which either starts a download
 * after a network check or pauses it through DownService. Other groups show the anchor name and a
 * selection highlight. setDatas replaces both lists, update copies progress into the first group,
 * and delete removes a track by ID and drops a group it leaves empty; each refreshes the list when
 * there are child lists. With no groups, a single placeholder group is drawn.
 */
package com.gallerel.chengdu.bashi.adapter.discovery;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.Track;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.music.api.TrackGroup;
import com.gallerel.chengdu.bashi.service.DownService;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SysUtils;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.AudioWarnDialog;
import com.gallerel.chengdu.bashi.view.DownStatusView;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ExpandAdapter extends BaseExpandableListAdapter {
    /**
     * Group headers, kept parallel to child: the header at index i labels the track list at index
     * i there.
     */
    ArrayList<TrackGroup> group;
    ArrayList<ArrayList<Track>> child;
    private ExpandableListView expandableListView;
    Context context;
    /**
     * Child position highlighted in groups that are not download groups; the starting value -1
     * matches no row.
     */
    private int mSelectItem=-1;
    public ExpandAdapter(Context context, ExpandableListView expandableListView) {
        this.context = context;
        this.group = new ArrayList<TrackGroup>();
        this.child = new ArrayList<ArrayList<Track>>();
        this.expandableListView = expandableListView;
    }

    @Override
    public int getGroupCount() {
         // An empty adapter still reports one group so that getGroupView can draw the no-data
         // layout as that group.
         if (group.isEmpty()) {
            return 1;
        }
         else {
             return group.size();
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // With no child lists every group has zero children, which also covers the placeholder
        // group; otherwise groupPosition must be a valid index into child.
        return child.isEmpty() ? 0 : child.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return child.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which shift after delete or setDatas, so they are declared
        // unstable.
        return false;
    }

    class GroupViewHodler {
        TextView titleView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view;
        // convertView is never reused here; a fresh layout is inflated on each call. The
        // placeholder turns list dividers off and a real header turns them back on, because both
        // share the same list view.
        if (group.isEmpty()) {
            view = View.inflate(context, R.layout.tab_down_load_nodata_main, null);
            view.setPadding(0, 200, 0, 300);
            expandableListView.setDividerHeight(0);
        } else {
            expandableListView.setDividerHeight(1);
            view = View.inflate(context, R.layout.tab_download_group_layout, null);
            TextView tv = (TextView) view;
            // Header text is the group name followed by its track count; a group holding 3 tracks
            // reads as name(3).
            tv.setText(group.get(groupPosition).group + "(" + child.get(groupPosition).size() + ")");
        }
        return view;
    }

    class ChildViewHolder {
        TextView titleView, nameView;
        DownStatusView statusView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        final Track track = (Track) getChild(groupPosition, childPosition);
        final ChildViewHolder clickHolder;
        ChildViewHolder holder;

        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = View.inflate(context, R.layout.tab_download_item_layout, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tab_download_title_textview);
            holder.nameView = (TextView) convertView.findViewById(R.id.tab_download_name_textview);
            holder.statusView = (DownStatusView) convertView.findViewById(R.id.download_status_view);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        holder.titleView.setText(track.getAudioName());
        // Download groups (trackType 0) show progress and controls. Background, visibility, texts,
        // colours and the listener are set again on every bind, because a recycled view may come
        // from another kind of row.
        if (group.get(groupPosition).trackType == 0) {// 显示下载状态的条目
            convertView.setBackgroundColor(context.getResources().getColor(R.color.color_six_e));
            holder.statusView.setVisibility(View.VISIBLE);
            clickHolder = holder;
            // The listener captures this row's track and holder. Status 1000 from the widget goes
            // through the Wi-Fi check. Status 1001 sets the track to 103, the value the paused
            // branch below displays, and sends a pause to DownService.
            holder.statusView.setOnStatusClickLisener(new DownStatusView.OnStatusClickLisener() {
                @Override
                public void onStatusClick(int status) {
                    switch (status) {
                        case 1000:// 开始下载
                            downloadCheckWifi(track, clickHolder, groupPosition, status);
                            break;
                        case 1001:
                            track.status = 103;
                            DownService.intentPause(context, track);
                            break;
                        default:
                            break;
                    }
                }
            });
            holder.statusView.setPercent(formatPercent(track));

            // The default text is the downloaded size over the total size. The switch below
            // overwrites it for 101, 103 and 104, so only status 102 and values not listed keep
            // it.
            holder.nameView.setText(compareSize(track.current) + " / " + compareSize(track.getAudioSize())
                    + " 点击暂停");
            switch (track.status) {
                case 101:
                    holder.nameView.setText("等待下载中...");
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.text_detailsLine_time));
                    holder.statusView.setDownLoadStatus(1002);
                    break;
                case 102:
                    holder.statusView.setDownLoadStatus(1000);
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.text_detailsLine_time));
                    break;
                case 103:
                    holder.nameView.setText("已暂停，点击继续下载...");
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.text_detailsLine_time));
                    holder.statusView.setDownLoadStatus(1001);
                    break;
                case 104:
                    holder.nameView.setText("下载失败");
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.c_f15b5d));
                    // A failed download resets the drawn progress to 0 after setPercent above has
                    // set it from the byte counts.
                    holder.statusView.setPercent(0);
                    holder.statusView.setDownLoadStatus(1003);
                    break;
                default:
                    break;
            }
        } else {
            holder.statusView.setVisibility(View.GONE);
            holder.nameView.setText(track.getAnchorName());
            holder.nameView.setTextColor(context.getResources().getColor(R.color.text_detailsLine_time));
            // The highlight is compared by child position only, so the same index is highlighted
            // in every group that is not a download group.
            if (mSelectItem == childPosition) {
                convertView.setBackgroundColor(context.getResources().getColor(R.color.media_item_selected));
            } else {
                convertView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        // These keyed tags store the row's group, child position and track on the view. They sit
        // alongside the holder, which is kept in the untagged slot.
        convertView.setTag(R.id.tab_download_title_textview, groupPosition);// 记录属于哪个组
        convertView.setTag(R.id.tab_download_name_textview, childPosition);// 记录组内位置
        convertView.setTag(R.id.download_status_view, track);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 设置数据
     */
    public void setDatas(ArrayList<TrackGroup> group, ArrayList<ArrayList<Track>> child) {
        // A null argument leaves that list unchanged. The given lists are copied into the
        // adapter's own lists, so later adds or removes on the caller's lists don't reach the
        // adapter, but the TrackGroup and Track objects are shared.
        if (group != null) {
            this.group.clear();
            this.group.addAll(group);
        }
        if (child != null) {
            this.child.clear();
            this.child.addAll(child);
        }
        notifyDataSetChanged();
    }

    public interface TrackOnLongClickListener {
        void onLongClickLisener(Track track, int groupPosition, int childPosition);

        void onClickLisener(Track track, int groupPosition, int childPosition);
    }

    public void setSelectPosition(int select) {
        this.mSelectItem = select;
        // Asks the list to redraw its rows so the new highlight shows.
        notifyDataSetInvalidated();
    }

    /**
     * Removes the first track whose ID matches t. With one group, the passed position is ignored
     * and group 0 is searched. With two groups, position 0 searches group 0 and then group 1,
     * while position 1 searches only group 1. Nothing happens when there are no child lists.
     */
    public void delete(int groupPosition, Track t) {
        if (child.size() > 0) {
            if (group.size() == 1)// 只有一个分组的情况
            {
                groupPosition = 0;
                int size = child.get(groupPosition).size();
                for (int i = 0; i < size; i++) {
                    if (TextUtils.equals(child.get(groupPosition).get(i).getID(), t.getID())) {
                        child.get(groupPosition).remove(i);
                        break;
                    }
                }
            } else if (group.size() == 2) {
                boolean hasDownling = false;
                if (groupPosition == 0)// 用户点击的是正在下载中的item，则先在下载中的组找，如果没有再去已下载中找。
                {
                    int size = child.get(groupPosition).size();
                    for (int i = 0; i < size; i++) {
                        if (TextUtils.equals(child.get(groupPosition).get(i).getID(), t.getID())) {
                            child.get(groupPosition).remove(i);
                            hasDownling = true;
                            break;
                        }
                    }
                    if (!hasDownling) {
                        // The track was not found in group 0, so both this search and the
                        // emptiness check below move to group 1.
                        groupPosition += 1;
                        int downedsize = child.get(groupPosition).size();
                        for (int i = 0; i < downedsize; i++) {
                            if (TextUtils.equals(child.get(groupPosition).get(i).getID(), t.getID())) {
                                child.get(groupPosition).remove(i);
                                break;
                            }
                        }
                    }
                } else if (groupPosition == 1) {
                    int downedsize = child.get(1).size();
                    for (int i = 0; i < downedsize; i++) {
                        if (TextUtils.equals(child.get(1).get(i).getID(), t.getID())) {
                            child.get(1).remove(i);
                            break;
                        }
                    }
                }
            }
            // The group searched last is dropped together with its header once it is empty,
            // keeping group and child aligned. For example, deleting the only track left in group
            // 1 leaves a single group.
            if (child.get(groupPosition).isEmpty()) {
                group.remove(groupPosition);
                child.remove(groupPosition);
            }

            notifyDataSetChanged();
        }
    }

    public String compareSize(long size) {
        // Converts bytes to megabytes, rounded half up to one decimal: 1572864 bytes is exactly
        // 1.5 and gives "1.5M", and 0 gives "0.0M".
        BigDecimal bd = new BigDecimal((double) size / (1024 * 1024)).setScale(1, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue() + "M";
    }

    /**
     * Starts a download for the row's track. When the device is off Wi-Fi, the network is up and
     * the notice flag is not yet saved, all downloads are stopped and a dialog asks first. With
     * network otherwise, the download starts at once; with no network, only a toast is shown.
     */
    private void downloadCheckWifi(final Track track, final ChildViewHolder clickHolder, final int groupPosition,
            final int status) {
        if (!SysUtils.isWifi(context) && !StorageUtil.getWifiNoticeDownload(context) && SysUtils.isNetworkEnable(context)) {
            DownService.intentStopAll(context);
            AudioWarnDialog.showNoWifiWarnDialog(context, context.getResources().getString(R.string.no_wifi_warn_contentDownLoad), "继续下载", "停止下载", new AudioWarnDialog.WIFIDialogOnClick()  {
                @Override
                public void okBtnOnClick(View view) {
                    // Saving the flag makes later taps skip this dialog.
                    StorageUtil.saveWifiNoticeDownload(context, true);
                    // The stored download record is read by ID, and its byte counts drive the row.
                    // The list's own track gets status 102, so the next bind shows it as
                    // downloading.
                    Track dbTrack = DbManager.getInstance(context).queryDownloadById(track.getID());
                    track.status = 102;
                    clickHolder.statusView.setDownLoadStatus(1000);
                    clickHolder.statusView.setPercent(formatPercent(dbTrack));
                    clickHolder.nameView.setText(compareSize(dbTrack.current) + "/" + compareSize(dbTrack.getAudioSize()));
                    DownService.intentDownload(context, dbTrack);
                }
                // Cancelling leaves every download stopped by the intentStopAll call above.
                @Override
                public void cancelBtnOnClick(View view) {
                    
                }
                
            });

        } else if (SysUtils.isNetworkEnable(context)) {
            Track dbTrack = DbManager.getInstance(context).queryDownloadById(track.getID());
            track.status = 102;
            clickHolder.statusView.setDownLoadStatus(1000);
            clickHolder.statusView.setPercent(formatPercent(dbTrack));
            clickHolder.nameView.setText(compareSize(dbTrack.current) + "/" + compareSize(dbTrack.getAudioSize()));
            DownService.intentDownload(context, dbTrack);
        } else {
            ToastUtil.showToastMessage(context, context.getResources().getString(R.string.check_network));
        }
    }

    /**
     * Only the first group is searched, matching by ID. Status and byte count are copied into the
     * list's track, and the list is redrawn even when no match is found.
     */
    public void update(Track track) {
        if (child.size() > 0) {
            for (Track t : child.get(0)) {
                if (TextUtils.equals(t.getID(), track.getID())) {
                    t.status = track.status;
                    t.current = track.current;
                    break;
                }
            }
            notifyDataSetInvalidated();
        }
    }

    /**
     * Percent done, truncated: 524288 of 2097152 bytes is 0.25 * 100 = 25. With a zero size, 0/0
     * is NaN and casts to 0, while a positive count over 0 is infinity and casts to
     * Integer.MAX_VALUE.
     */
    private int formatPercent(Track track) {
        int per = (int) (((float) track.current / (Float.valueOf(track.getAudioSize())) * (100)));
        return per;
    }
}
