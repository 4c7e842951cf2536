package com.gallerel.chengdu.bashi.config;

import android.os.Environment;

import com.baidu.mapapi.model.LatLng;

/**
 * 全局常量和运行时共享的数据
 */
public class ConstantData {

    /** 检索（公交换乘、POI、建议、公交线路）所在的城市 */
    public static final String CITY_TRANSIT_SEARCH = "成都市";

    /** 定位请求的间隔时间，单位毫秒 */
    public static final int TIME_REQUEST_MAP = 5000;

    /** 定位结果的坐标类型：百度经纬度 */
    public static final String COOR_TYPE = "bd09ll";

    /** 选择地址的地图缩放级别 */
    public static final float MAP_ZOOM = 16.0f;

    /** 地图缩放级别：比例尺 100 米 */
    public static final float MAP_ZOOM_LEVEL_ONE_HUNDRED = 17.0f;
    /** 地图缩放级别：比例尺 20 米 */
    public static final float MAP_ZOOM_LEVEL_TWENTY = 19.0f;
    /** 地图缩放级别 13.5 */
    public static final float MAP_ZOOM_LEVEL_THIRTEEN_FIVE = 13.5f;

    /** 网页加载进度条的高度，单位像素 */
    public static final int Web_View_ProgressBar_Height = 5;

    /** 选择地点时代表当前定位的文字 */
    public static final String mLocationDescribe = "我的位置";

    /** 应用在外部存储上的根目录 */
    private static final String APP_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/bashi/";
    /** 广告图片的下载目录（以 / 结尾，后面直接拼文件名） */
    public static final String advertisementPicDownLoadAddress = APP_FOLDER + "advertisement/";
    /** 音频下载完成后的保存目录 */
    public static final String AUDIO_DOWNLOAD_PATH = APP_FOLDER + "audio/";
    /** 音频下载中的临时文件目录（在保存目录之下，建好它也就建好了保存目录） */
    public static final String AUDIO_TEMP_PATH = AUDIO_DOWNLOAD_PATH + "temp/";
    /** 离线音频下载中的临时文件目录 */
    public static final String OFF_LINE_MUSIC_TEMP_PATH = APP_FOLDER + "offline_audio/temp/";

    /** 当前定位的经纬度，由 LocationService 每次定位后写入；定位前为 null */
    public static LatLng currentLatLng;
    /** 最近一次定位得到的详细地址，由 LocationService 写入 */
    public static String locationAddressDetailsStr;
    /** 是否在线路详情里收藏或取消收藏过线路（回到首页时据此刷新收藏列表） */
    public static boolean IS_CLICK_COLLECT_BY_LINE_DETAILS = false;
    /** 离线地图下载是否处于暂停（未下载）状态 */
    public static boolean isStopOffline = true;
}
