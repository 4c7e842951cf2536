/*
 * Shows one unpaged list of anchors in a fragment hosted by an activity that must implement
 * MediaBrowserFragment.MediaFragmentListener. The list and adapter are built in onViewCreated, and
 * the request runs in onActivityCreated, when the adapter already exists. Tapping an anchor row
 * saves its id, tells the host, and resets the list's bottom margin so a control of the stored
 * height has room.
 */
package com.gallerel.chengdu.bashi.activity.discovery;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.adapter.discovery.TabArtiestAdapter;
import com.gallerel.chengdu.bashi.adapter.discovery.XBaseAdapter;
import com.gallerel.chengdu.bashi.apis.DiscoveryApis;
import com.gallerel.chengdu.bashi.bean.Anchor;
import com.gallerel.chengdu.bashi.bean.AnchorResponse;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.gallerel.chengdu.bashi.utils.ToastUtil;
import com.gallerel.chengdu.bashi.view.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class TabArtiestFragment extends Fragment {

  // UI
  private TabArtiestAdapter mTabArtiestAdapter;
  private XListView mListView;
  // 数据
  private Context context;
  /**
   * Set by casting the host in onAttach, so a host that does not implement the interface throws a
   * ClassCastException there.
   */
  private MediaBrowserFragment.MediaFragmentListener mMediaFragmentListener;


  public static TabArtiestFragment newInstance() {
    TabArtiestFragment tabFragment = new TabArtiestFragment();
    return tabFragment;
  }

  @Override
  public void onAttach(Context activity) {
    super.onAttach(activity);
    this.context = activity;
    mMediaFragmentListener = (MediaBrowserFragment.MediaFragmentListener) activity;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_tab, container, false);
  }


  @Override
  public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mListView = (XListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
    mListView.setDivider(new ColorDrawable(this.getResources().getColor(R.color.base_color_6)));
    mListView.setDividerHeight(20);
    // Refresh and load-more are both off, so the list comes from a single request and from reLoad.
    mListView.setPullLoadEnable(false);// 加载更多
    mListView.setPullRefreshEnable(false);
    mListView.setDivider(null);
    mTabArtiestAdapter = new TabArtiestAdapter(context);
    mTabArtiestAdapter.notifyFirstLoad();
    mTabArtiestAdapter.setmOnClickListener(new XBaseAdapter.MyOnClickListener() {

      // The adapter calls this to retry the whole anchor request, for example after a failure.
      @Override
      public void reLoad() {
        getLmzAnchorList();
      }

      @Override
      public <T> void OnClick(T t) {

      }
    });
    int height = SystemUtil.computerScreenHeight(context);
    // Top padding is a third of the screen height minus 50; for example, 1920 gives 590.
    int paddingTop = height / 3 - 50;
    mTabArtiestAdapter.setmPaddingTop(paddingTop);
    mListView.setAdapter(mTabArtiestAdapter);
    int controlHeight = StorageUtil.getControlHeight(context);
    // A stored height of 0 or less leaves the list's margins as they are.
    if (controlHeight > 0) {
    SystemUtil.setMargins(mListView, 0, 0, 0, controlHeight);
    }
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int type = ((Adapter) parent.getAdapter()).getItemViewType(position);
        // Only view type 2 rows hold an Anchor; taps on other rows do nothing.
        if (type == 2) {
          Anchor anchor = (Anchor)((Adapter) parent.getAdapter()).getItem(position);
          if (anchor != null) {
            if (mMediaFragmentListener != null) {
              // The anchor id is saved before the host is notified, so the host can read the
              // stored id while it handles the selection.
              StorageUtil.saveAlumeId(context,anchor.getID());
              mMediaFragmentListener.onAnchorItemSelected(anchor);
            }
            int height = StorageUtil.getControlHeight(context);
            // If no control height is stored yet, 180 is used as the bottom margin.
            if (height <= 0) {
              height = 180;
            }
            SystemUtil.setMargins(mListView, 0,0, 0, height);
          }
        }

      }
    });
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    getLmzAnchorList();
  }

  private void getLmzAnchorList() {
    String token = StorageUtil.getToken(context);
      // An empty stored token is sent as "0".
      DiscoveryApis.getLmzAnchorList(context, TextUtils.isEmpty(token)?"0":token, new RequestCallBack<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
          String result = responseInfo.result;
          // An empty body changes nothing, so the adapter keeps its first-load state.
          if (!TextUtils.isEmpty(result)) {
            AnchorResponse response = JSON.parseObject(result, AnchorResponse.class);
            if (response == null ) {
              mTabArtiestAdapter.setEmptyData();
            } else {
              // Status 101 shows the returned anchors; any other status shows the server's message
              // and the empty state.
              if (response.getStatus() == 101) {
                ArrayList<Anchor> anchors = response.getListData();
                mTabArtiestAdapter.setDatas(anchors);
              } else {

                ToastUtil.showToastMessage(context, response.getResultdes());
                mTabArtiestAdapter.setEmptyData();
              }
            }
          }
        }

        @Override
        public void onFailure(HttpException arg0, String arg1) {
          // The no-network state lets the user retry through reLoad.
          mTabArtiestAdapter.setNoNet();
          
        }
      });
  }
}
