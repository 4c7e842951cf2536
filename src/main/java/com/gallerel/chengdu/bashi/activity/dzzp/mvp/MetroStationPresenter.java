/*
 * Connects a station view to the model: fetch first shows progress, then asks the model for data
 * and turns its callback into onSuccess or onFail on the view.
 */
package com.gallerel.chengdu.bashi.activity.dzzp.mvp;

import android.content.Context;
import android.view.View;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.MetroLineDetailsMapExitResponse;
import com.gallerel.chengdu.bashi.interfaces.INetworkCallback;
import com.gallerel.chengdu.bashi.view.DynamicBox;

public class MetroStationPresenter {

  private IMetroStationModel stationModel;
  private IMetroStationView stationView;

  public MetroStationPresenter(IMetroStationView iview) {
    this.stationView = iview;
    // The model is always MetroStationModelImpl and cannot be injected.
    stationModel = new MetroStationModelImpl();
  }

  public void fetch(final Context mContext, final String lineCode, DynamicBox dBox, View noDataView) {
    stationView.showProgress();
    stationModel.getMetroTrack(mContext,lineCode, dBox,
        noDataView, new INetworkCallback<MetroLineDetailsMapExitResponse>() {
          @Override
          public void success(MetroLineDetailsMapExitResponse mResponse) {
           // A null response calls neither onSuccess nor onFail.
           if(mResponse != null){
             // Only status 101 counts as success; any other status passes the response's resultdes
             // text to onFail.
             if (mResponse.getStatus() == 101) {
               stationView.onSuccess(mResponse);
             } else {
               stationView.onFail(mResponse.getResultdes());
             }
           }
          }

          @Override
          public void failure(String fail) {
            // The failure text is ignored, and the view always gets the no_net string resource.
            stationView.onFail(mContext.getResources().getString(R.string.no_net));
          }
        });

  }
}
