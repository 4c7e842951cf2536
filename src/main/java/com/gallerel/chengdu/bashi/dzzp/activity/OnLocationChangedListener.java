/*
 * Callbacks through which a host tells a page that the location or the shared data has changed.
 */
package com.gallerel.chengdu.bashi.dzzp.activity;

public interface OnLocationChangedListener {
    void onLocationChanged();
    void notifyDatasourceChanged();
}
