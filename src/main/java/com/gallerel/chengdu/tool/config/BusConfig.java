/*
 * Shared constants for the app: a mutable debug flag, the Chengdu reference point and radius, the
 * API host, repository data-type codes, map zoom bounds and bus line direction codes.
 */
package com.gallerel.chengdu.tool.config;

/*
* 配置信息
 */
public abstract class BusConfig {

    //standard config
    public static boolean DEBUG = true;

    /**
     * Latitude and longitude of the reference point, in decimal degrees.
     */
    public static final double CHENGDU_LAT = 30.663459 ;
    public static final double CHENGDU_LON = 104.072233 ;
    // 成都市交通虚拟经纬度半径
    public static final double CHENGDU_RADIUS = 100.0 ;

    // 官方Api接口
    public static final String API_HOST = "http://www.service.example";

    // repository
    public static final int DATA_TYPE_SEARCH = 0;
    public static final int DATA_TYPE_HISTORY = 1;
    public static final int DATA_TYPE_FAVORITY = 2;

    // map config
    public static final float MAP_MIN_LEVEL = 12;
    public static final float MAP_MAX_LEVEL = 19;
    public static final float MAP_DEFAULT_LEVEL = 17;

    //bus line type
    public static final int BUS_LINE_TYPE_UP = 0;
    public static final int BUS_LINE_TYPE_DOWN = 1;
    public static final int BUS_LINE_TYPE_CIRCLE = 2;

}
