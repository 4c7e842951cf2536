/*
 * Shows a list of refresh-interval choices read from a string array resource, marks the one
 * matching the stored interval, and saves a new interval when a row is tapped. `initView` wires
 * the title bar and the list click handler, then `initData` builds `RefreshTime` entries and hands
 * them to the inner adapter. Clicks update the activity's list and push it to the adapter through
 * `setData`, which copies the references into the adapter's own list. Leaving by the title-bar
 * back area or the back key sets `RESULT_OK`.
 */
package com.raldavia.bashi.me.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldavia.bashi.me.R;
import com.raldavia.bashi.me.bean.RefreshTime;
import com.gallerel.chengdu.tool.ui.BaseActivity;
import com.gallerel.chengdu.tool.utils.StorageUtil;

import java.util.ArrayList;

public class RefreshSettingActivity extends BaseActivity implements View.OnClickListener {
  /**
   * Holds the activity itself, used by the adapter for inflating rows and by `StorageUtil` for
   * reading and saving the interval.
   */
  private Context context;

  private ListView mListView;
  private ArrayList<RefreshTime> mRefreshTimes;
  private SettingTimeAdapter mSettingTimeAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.refresh_setting_layout);
    context = this;
    // `initView` must run first because `initData` sets the adapter on `mListView`, which is
    // assigned in `initView`.
    initView();
    initData();
  }

  private void initView() {
    findViewById(R.id.personl_center_titleBar_backLayout).setOnClickListener(this);
    TextView showTitle = (TextView) findViewById(R.id.personl_center_titleBar_textview);
    showTitle.setText(getResources().getString(R.string.refresh_setting));

    mListView = (ListView) findViewById(R.id.auto_refresh_time_setting_listview);
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's elements are the same objects as in `mRefreshTimes`, so the name
        // comparison below finds the tapped entry.
        RefreshTime rt = (RefreshTime) parent.getAdapter().getItem(position);
        // Checks every entry whose name equals the tapped one and unchecks the rest, so duplicate
        // names in the array would leave several rows checked.
        for (RefreshTime r : mRefreshTimes) {
          if (rt.getName().equals(r.getName())) {
            r.setCheck(true);
          } else {
            r.setCheck(false);
          }
        }
        mSettingTimeAdapter.setData(mRefreshTimes);
        // Map the selected entry's position to a refresh interval; 0 means manual refresh
        int time = 0;
        // Needs at least four entries in the array; a name matching none of the first four keeps
        // 0. Example: tapping the third row saves 15.
        if (rt.getName().equals(mRefreshTimes.get(0).getName())) {
          time = 0;
        } else if (rt.getName().equals(mRefreshTimes.get(1).getName())) {
          time = 10;
        } else if (rt.getName().equals(mRefreshTimes.get(2).getName())) {
          time = 15;
        } else if (rt.getName().equals(mRefreshTimes.get(3).getName())) {
          time = 20;
        }
        StorageUtil.saveRefreshTime(context, time);

      }
    });
  }

  void initData() {
    // Only 0, 10, 15 and 20 are matched below; any other stored value leaves no row checked.
    int time = StorageUtil.getRefreshTime(context);
    mRefreshTimes = new ArrayList<>();
    String[] mTimesStrings = getResources().getStringArray(R.array.time_refresh);
    for (String s : mTimesStrings) {
      RefreshTime rt = new RefreshTime();
      rt.setName(s);
      // Example: a stored value of 15 checks only the entry equal to `mTimesStrings[2]`.
      if (time == 0 && s.equals(mTimesStrings[0])) {
        rt.setCheck(true);
      } else if (time == 10 && s.equals(mTimesStrings[1])) {
        rt.setCheck(true);
      } else if (time == 15 && s.equals(mTimesStrings[2])) {
        rt.setCheck(true);
      } else if (time == 20 && s.equals(mTimesStrings[3])) {
        rt.setCheck(true);
      }
      mRefreshTimes.add(rt);
    }
    // The adapter is attached before `setData`, so its `notifyDataSetChanged` redraws a list that
    // is already bound.
    mSettingTimeAdapter = new SettingTimeAdapter();
    mListView.setAdapter(mSettingTimeAdapter);
    mSettingTimeAdapter.setData(mRefreshTimes);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.personl_center_titleBar_backLayout) {
      finishActivity();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    // The activity finishes with `RESULT_OK`, and the key event is still passed on to `super`.
    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
      finishActivity();
    }
    return super.onKeyDown(keyCode, event);
  }

  void finishActivity() {
    setResult(RESULT_OK);
    finish();
  }

  /**
   * Non-static inner class so that `getView` can use the outer `context`.
   */
  class SettingTimeAdapter extends BaseAdapter {

    /**
     * Separate from the activity's list and empty until `setData` fills it, so `getCount` returns
     * 0 before then.
     */
    private ArrayList<RefreshTime> mRefreshTimes = new ArrayList<>();

    public SettingTimeAdapter() {

    }

    @Override
    public int getCount() {
      return mRefreshTimes.size();
    }

    @Override
    public Object getItem(int position) {
      return mRefreshTimes.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      // Recycled rows reuse the `ViewHolder` stored in the tag; new rows are inflated with no
      // parent.
      if (convertView == null) {
        convertView = LayoutInflater.from(context).inflate(R.layout.refresh_item_layout, null);
        holder = new ViewHolder();
        holder.name = (TextView) convertView.findViewById(R.id.refresh_time_num);
        holder.autotitle = (TextView) convertView.findViewById(R.id.view_time_setting_textview);
        holder.cbox = (ImageView) convertView.findViewById(R.id.state_refresh_time_checkbox);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      RefreshTime rt = (RefreshTime) getItem(position);
      holder.name.setText(rt.getName());
      if (rt.isCheck()) {
        holder.cbox.setVisibility(View.VISIBLE);
        holder.cbox.setImageResource(R.drawable.select_press_icon);
      } else {
        // `INVISIBLE` rather than `GONE`, so unchecked rows keep the icon's space and stay
        // aligned.
        holder.cbox.setVisibility(View.INVISIBLE);
      }
      // Only the first row shows the section title
      if (position == 0) {
        holder.autotitle.setVisibility(View.VISIBLE);
      } else {
        holder.autotitle.setVisibility(View.GONE);
      }
      return convertView;
    }

    public void setData(ArrayList<RefreshTime> refreshTimes) {
      // A null argument keeps the current contents but still triggers a redraw.
      if (refreshTimes != null) {
        mRefreshTimes.clear();
        mRefreshTimes.addAll(refreshTimes);
      }
      notifyDataSetChanged();
    }

    class ViewHolder {
      TextView name;
      TextView autotitle;
      ImageView cbox;
    }
  }
}
