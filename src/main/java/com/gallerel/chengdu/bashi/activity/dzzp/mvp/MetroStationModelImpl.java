/*
 * Shows the loading layout when a box is given, then passes the station request, both views and
 * the callback unchanged to ElectronApis.
 */
package com.gallerel.chengdu.bashi.activity.dzzp.mvp;

import android.content.Context;
import android.view.View;

import com.gallerel.chengdu.bashi.apis.ElectronApis;
import com.gallerel.chengdu.bashi.bean.MetroLineDetailsMapExitResponse;
import com.gallerel.chengdu.bashi.interfaces.INetworkCallback;
import com.gallerel.chengdu.bashi.view.DynamicBox;

public class MetroStationModelImpl implements IMetroStationModel {

  @Override
  public void getMetroTrack(Context mContext, String metroStationName, DynamicBox dBox,
      View noDataView,
      INetworkCallback<MetroLineDetailsMapExitResponse> callBack) {
    // A null box is allowed, and then no loading layout is shown before the request.
    if (dBox != null) {
      dBox.showLoadingLayout();
    }
    ElectronApis.GetMetroStationInfoResult(mContext, metroStationName, dBox, noDataView,callBack);
  }
}
