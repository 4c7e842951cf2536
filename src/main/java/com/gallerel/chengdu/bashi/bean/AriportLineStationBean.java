/*
 * Serializable holder for one station name, kept in order in AriportLineBean.StationList.
 */
package com.gallerel.chengdu.bashi.bean;

import java.io.Serializable;

public class AriportLineStationBean implements Serializable{
    public String Station;
}
