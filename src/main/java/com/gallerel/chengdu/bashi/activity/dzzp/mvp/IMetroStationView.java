/*
 * Callbacks the presenter uses to show progress, hand over a successful station response, or
 * report a failure message.
 */
package com.gallerel.chengdu.bashi.activity.dzzp.mvp;

import com.gallerel.chengdu.bashi.bean.MetroLineDetailsMapExitResponse;

public interface IMetroStationView {
  void showProgress();
  void onSuccess(MetroLineDetailsMapExitResponse mResponse);
  void onFail(String info);
}
