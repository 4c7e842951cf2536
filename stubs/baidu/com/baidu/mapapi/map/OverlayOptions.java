package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK: the options an Overlay is made from by BaiduMap.addOverlay.
 */
public abstract class OverlayOptions {

	abstract Overlay createOverlay();
}
