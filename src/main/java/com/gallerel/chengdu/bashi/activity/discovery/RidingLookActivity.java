/*
 * Shows a paged list of "riding look" items filtered by label: label id 1 loads music records, 2
 * loads draw records, and any other id loads the general content list. onCreate wires up the
 * header, the label popup, the pull-to-refresh list and item clicks, then requests the labels and
 * the first page. Each filter change, refresh, reload or load-more first sets pageindex and
 * markId, then calls one of the three fetchers. Every fetcher passes its response to
 * controlResult, which merges pages into mRidingLookContents and hands the list to the adapter.
 */
package com.gallerel.chengdu.bashi.activity.discovery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.BaseActivity;
import com.gallerel.chengdu.bashi.activity.interactive.NewsDetailActivity;
import com.gallerel.chengdu.bashi.adapter.discovery.RidingLookAdapter;
import com.gallerel.chengdu.bashi.adapter.discovery.XBaseAdapter;
import com.gallerel.chengdu.bashi.apis.DiscoveryApis;
import com.gallerel.chengdu.bashi.bean.DiscoveryLableResponseBean;
import com.gallerel.chengdu.bashi.bean.RidingLookListResponse;
import com.gallerel.chengdu.bashi.utils.LogUtils;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.ClassPopupWindow;
import com.gallerel.chengdu.bashi.view.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RidingLookActivity extends BaseActivity implements View.OnClickListener {

  private XListView mXListView;
  private RidingLookAdapter mRidingLookAdapter;
  /**
   * One-based page number sent with each request. Any new filter, refresh or reload resets it to 1
   * and load-more increments it; controlResult replaces the list on page 1 and appends on any
   * other page.
   */
  private int pageindex = 1;
  private int pagesize = 10;
  /**
   * Current filter: 0 is the general list, 1 music records, 2 draw records. It picks the fetcher
   * and also which id an item click passes on.
   */
  private int markId = 0;
  private Context context;
  private ClassPopupWindow mClassPopupWindow;
  /**
   * Stays null until getLable succeeds; it is indexed by the popup position, in the same order as
   * mLableStrings.
   */
  private ArrayList<DiscoveryLableResponseBean.Lable> mLables;
  private TextView mClassTextView;
  private ArrayList<String> mLableStrings;
  /**
   * Rows gathered across all loaded pages; this same list is what the adapter is given.
   */
  private ArrayList<RidingLookListResponse.InteractiveBean> mRidingLookContents;
  /**
   * Reused for every analytics event and cleared before each use, so values from the previous
   * event never carry over.
   */
  private Map<String, String> mEventMap = new HashMap<String, String>();
  /**
   * Label name that controlResult writes into each music or draw record, because those responses
   * are not converted from their titles.
   */
  private String mLabelTag = "";

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = this;
    setContentView(R.layout.ridinglook_layout);
    findViewById(R.id.list_header_backLayout).setOnClickListener(this);
    findViewById(R.id.list_header_rightTv).setOnClickListener(this);
    findViewById(R.id.list_header_rightLayout).setOnClickListener(this);
    TextView title = (TextView) findViewById(R.id.list_header_titleTv);
    title.setText(getResources().getString(R.string.work_and_look));
    mClassTextView = (TextView) findViewById(R.id.list_header_rightTv);
    mXListView = (XListView) findViewById(R.id.riding_look_listview);
    mLableStrings = new ArrayList<String>();
    mRidingLookContents = new ArrayList<RidingLookListResponse.InteractiveBean>();
    // The adapter has to exist before the fetch at the end of onCreate, since every success and
    // failure callback writes to it.
    instanceAdapter();
    mClassPopupWindow = new ClassPopupWindow(context);
    mClassPopupWindow.setmClassOnClickListener(new ClassPopupWindow.ClassOnClickListener() {

      @Override
      public void onTagClick(String tag, int position) {
        mClassTextView.setText(tag);
        mLabelTag = tag;
        mXListView.setPullLoadEnable(true);
        // If labels have not loaded, mLables is null and a tap only changes the header text
        // without fetching anything.
        if (mLables != null && position < mLables.size()) {
          markId = mLables.get(position).getId();
          pageindex = 1;
          if (markId == 1) {
            getMusicRecorder();
          } else if (markId == 2) {
            getDrawRecorder();
          } else {
            getListData();
          }
        }

      }

      @Override
      public void OnClick(View v) {
        // The popup's own click means "all": it goes back to the general list (markId 0) from page
        // 1.
        pageindex = 1;
        markId = 0;
        mClassTextView.setText(getResources().getString(R.string.all));
        mXListView.setPullLoadEnable(true);
        getListData();
      }
    });

    mXListView.setPullLoadEnable(true);
    mXListView.setPullRefreshEnable(true);
    mXListView.hideFooterView();
    mXListView.setXListViewListener(new XListView.IXListViewListener() {

      @Override
      public void onRefresh() {
        mXListView.setPullLoadEnable(true);
        pageindex = 1;
        if (markId == 1) {
          getMusicRecorder();
        } else if (markId == 2) {
          getDrawRecorder();
        } else {
          getListData();
        }

      }

      @Override
      public void onLoadMore() {
        // Requests the next page of the current filter; for example, after pages 1 and 2 the
        // request asks for page 3.
        pageindex++;
        if (markId == 1) {
          getMusicRecorder();
        } else if (markId == 2) {
          getDrawRecorder();
        } else {
          getListData();
        }
      }
    });

    mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
        // Only rows of view type 2 open a detail screen; taps on other row types are ignored.
        int type = ((Adapter) parent.getAdapter()).getItemViewType(position);
        if (type == 2) {
          Object o = ((Adapter) parent.getAdapter()).getItem(position);
          if (o instanceof RidingLookListResponse.InteractiveBean) {
            RidingLookListResponse.InteractiveBean rlc = (RidingLookListResponse.InteractiveBean) ((Adapter) parent
                    .getAdapter()).getItem(position);

            if (rlc != null) {
              if (rlc.getMarkID() == 1) {// 说明是听歌

                mEventMap.clear();
                mEventMap.put("type", "listen");
                MobclickAgent.onEventValue(context, "listen_draw", mEventMap, 1);

                Intent intent = new Intent(context, MediaActivity.class);
                // In the music-record list (markId 1) the row is the record itself, so its own id
                // is sent; in the general list the music is referenced through contentID.
                if (markId == 1) {
                  intent.putExtra("listenID", rlc.getId());
                } else {
                  intent.putExtra("listenID", rlc.getContentID());
                }
                intent.putExtra("title", rlc.getMusicName());
                startActivity(intent);

              } else if (rlc.getMarkID() == 2) {// 说明是画
                mEventMap.clear();
                mEventMap.put("type", "draw");
                MobclickAgent.onEventValue(context, "listen_draw", mEventMap, 1);
                Intent mIntent = new Intent(context, OneDrawActivity.class);

                // Same rule as for music: in the draw list (markId 2) the row's own id is used,
                // otherwise contentID.
                if (markId == 2) {
                  mIntent.putExtra("drawID", rlc.getId());
                } else {
                  mIntent.putExtra("drawID", rlc.getContentID());
                }
                mIntent.putExtra("title", rlc.getDrawName());
                context.startActivity(mIntent);
              } else {
                // Any item that is neither music nor draw opens the news detail screen with flag 9
                // and the whole bean.
                Intent intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtra("flag", 9);
                intent.putExtra("interactive", rlc);
                startActivity(intent);

              }
            }
          }
        }

      }
    });

    // Both requests start together: labels fill the popup and the first page uses markId 0, the
    // general list.
    getLable();
    getListData();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // 记录页面
    MobclickAgent.onResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // 结束记录页面
    MobclickAgent.onPause(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.list_header_backLayout:
        finish();
        break;
      case R.id.list_header_rightTv:
      case R.id.list_header_rightLayout:
        // Checked so that repeated header taps do not show the popup again while it is open.
        if (!mClassPopupWindow.isShowing()) {
          mClassPopupWindow.showClassPopupWindow(mClassTextView);
        }
        break;
    }

  }

  /**
   * Loads one page of the general list, sending markId as a string, and asks controlResult to copy
   * titles into the music and draw name fields.
   */
  void getListData() {

    DiscoveryApis.getRidingLookContentList(context, pageindex, pagesize, markId + "", "2",
            new RequestCallBack<String>() {

              @Override
              public void onFailure(HttpException arg0, String arg1) {
                stopRefreshLoadMore();
                mXListView.setPullLoadEnable(false);
                mRidingLookAdapter.setNoNet();
              }

              @Override
              public void onSuccess(ResponseInfo<String> responseInfo) {
                controlResult(responseInfo, true);
              }
            });
  }

  /**
   * Fills the label popup; only a non-empty body with status 101 and a label list is used, and a
   * failure leaves the popup without labels.
   */
  void getLable() {
    DiscoveryApis.getRidingLookLable(context, "2", new RequestCallBack<String>() {

      @Override
      public void onSuccess(ResponseInfo<String> responseInfo) {
        String r = responseInfo.result;
        if (TextUtils.isEmpty(r)) {
          return;
        }
        DiscoveryLableResponseBean lableResponseBean = JSON.parseObject(r,
                DiscoveryLableResponseBean.class);
        if (lableResponseBean == null || lableResponseBean.getStatus() != 101
                || lableResponseBean.getListData() == null) {
          return;
        }

        mLables = lableResponseBean.getListData();
        // mLableStrings is never cleared, so this relies on getLable running only once, from
        // onCreate.
        for (DiscoveryLableResponseBean.Lable l : mLables) {
          mLableStrings.add(l.getMarkName());
        }
        mClassPopupWindow.setmDataStrings(mLableStrings);
      }

      @Override
      public void onFailure(HttpException arg0, String arg1) {

      }
    });
  }

  /**
   * Loads one page of draw records; the response is not converted, so every row gets mLabelTag as
   * its mark name.
   */
  void getDrawRecorder() {
    DiscoveryApis.getDrawRecords(context, pageindex, pagesize, new RequestCallBack<String>() {

      @Override
      public void onSuccess(ResponseInfo<String> responseInfo) {
        controlResult(responseInfo, false);
      }

      @Override
      public void onFailure(HttpException arg0, String arg1) {
        stopRefreshLoadMore();
        mXListView.setPullLoadEnable(false);
        mRidingLookAdapter.setNoNet();
      }
    });
  }

  /**
   * Loads one page of music records, handled the same way as the draw records.
   */
  void getMusicRecorder() {
    DiscoveryApis.getMusicRecords(context, pageindex, pagesize, new RequestCallBack<String>() {

      @Override
      public void onSuccess(ResponseInfo<String> responseInfo) {
        controlResult(responseInfo, false);
      }

      @Override
      public void onFailure(HttpException arg0, String arg1) {
        stopRefreshLoadMore();
        mXListView.setPullLoadEnable(false);
        mRidingLookAdapter.setNoNet();
      }
    });
  }

  /**
   * Parses the page, merges it into mRidingLookContents by pageindex, fixes the name fields on
   * every gathered row, then decides whether more pages may exist. When cenvert is true, each
   * row's title is copied into musicName or drawName according to its markID, so the click handler
   * can read those fields.
   */
  void controlResult(ResponseInfo<String> responseInfo, boolean cenvert) {
    String r = responseInfo.result;
    LogUtils.i("", "msg result ===  >> " + r);
    if (!TextUtils.isEmpty(r)) {
      RidingLookListResponse ridinglookResponseBean = JSON.parseObject(r, RidingLookListResponse.class);
      if (ridinglookResponseBean != null) {
        if (ridinglookResponseBean.getStatus() == 101) {
          ArrayList<RidingLookListResponse.InteractiveBean> ridingLookContents = ridinglookResponseBean.getListData();
          if (pageindex == 1) {// 第一次加载
            // An empty first page shows the adapter's empty state and returns before the list is
            // replaced.
            if (ridingLookContents == null || ridingLookContents.isEmpty()) {
              mRidingLookAdapter.setEmptyData();
              stopRefreshLoadMore();
              return;
            } else {
              mXListView.setPullLoadEnable(true);
              mRidingLookContents.clear();
              mRidingLookContents.addAll(ridingLookContents);
            }
          } else {
            // An empty later page means the end was reached: load-more is turned off and a "no
            // more data" message is shown.
            if (ridingLookContents == null || ridingLookContents.isEmpty()) {
              stopRefreshLoadMore();
              mXListView.setPullLoadEnable(false);
              ToastUtil.showToastMessage(context, getResources().getString(R.string.no_more_data));
              return;
            } else {
              mRidingLookContents.addAll(ridingLookContents);
            }
          }
          if (mRidingLookContents != null && mRidingLookContents.size() > 0) {
            if (cenvert) {
              for (RidingLookListResponse.InteractiveBean b : mRidingLookContents) {
                if (b.getMarkID() == 1) {
                  b.setMusicName(b.getTitle());
                } else if (b.getMarkID() == 2) {
                  b.setDrawName(b.getTitle());
                }
              }
            } else {
              for (RidingLookListResponse.InteractiveBean b : mRidingLookContents) {
                b.setMarkName(this.mLabelTag);
              }
            }
            mRidingLookAdapter.setDatas(mRidingLookContents);

            // The end of the data is detected from the size of this page, not the whole list. For
            // example, 7 rows turns load-more off and shows the message; exactly 10 rows keeps it
            // on, and an empty next page then ends in the branch above.
            if (ridingLookContents.size() < 10) {
              mXListView.setPullLoadEnable(false);
              ToastUtil.showToastMessage(context, getResources().getString(R.string.no_more_data));
            } else {
              mXListView.setPullLoadEnable(true);
            }
          }
        } else {
          // A status other than 101 redraws the rows already held, without change.
          mRidingLookAdapter.setDatas(mRidingLookContents);
        }
      }
    }
    // Reached when the body is empty, unparseable or handled above without returning, so the pull
    // indicators stop in each of these cases.
    stopRefreshLoadMore();
  }

  void stopRefreshLoadMore() {
    mXListView.stopLoadMore();
    mXListView.stopRefresh();
  }

  void instanceAdapter() {
    int height = SystemUtil.computerScreenHeight(context);
    // Top padding is half the screen height minus 50; for example, a height of 1920 gives 910.
    int paddingTop = height / 2 - 50;
    mRidingLookAdapter = new RidingLookAdapter(context);

    mRidingLookAdapter.setmPaddingTop(paddingTop);
    mXListView.setAdapter(mRidingLookAdapter);
    mRidingLookAdapter.notifyFirstLoad();
    // 列表刷新
    mRidingLookAdapter.setmOnClickListener(new XBaseAdapter.MyOnClickListener() {

      @Override
      public <T> void OnClick(T t) {
        if (t instanceof RidingLookListResponse.InteractiveBean) {
          RidingLookListResponse.InteractiveBean rlc = (RidingLookListResponse.InteractiveBean) t;
          // Tapping a label inside an item switches the filter to that item's markID from page 1.
          // mLabelTag is set only for 1 and 2, because only those fetchers write it into the rows.
          pageindex = 1;
          markId = rlc.getMarkID();
          String markNameString = rlc.getMarkName();
          if (markId == 1) {
            mLabelTag = rlc.getMarkName();
            getMusicRecorder();
          } else if (markId == 2) {
            mLabelTag = rlc.getMarkName();
            getDrawRecorder();
          } else {
            getListData();
          }
          mClassTextView.setText(markNameString);
        }

      }

      @Override
      public void reLoad() {
        // Called by the adapter to retry, for example from its no-network state; it fetches page 1
        // of the current filter again.
        pageindex = 1;
        if (markId == 1) {
          getMusicRecorder();
        } else if (markId == 2) {
          getDrawRecorder();
        } else {
          getListData();
        }
      }
    });
  }
}
