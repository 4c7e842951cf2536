/*
 * Contract for fetching metro station details asynchronously, passing a loading box and a no-data
 * view along and delivering the response through the callback.
 */
package com.gallerel.chengdu.bashi.activity.dzzp.mvp;

import android.content.Context;
import android.view.View;

import com.gallerel.chengdu.bashi.bean.MetroLineDetailsMapExitResponse;
import com.gallerel.chengdu.bashi.interfaces.INetworkCallback;
import com.gallerel.chengdu.bashi.view.DynamicBox;

public interface IMetroStationModel {
  void getMetroTrack(Context mContext,String lineCode, DynamicBox dBox,
      View noDataView,
      INetworkCallback<MetroLineDetailsMapExitResponse> callBack);
}
