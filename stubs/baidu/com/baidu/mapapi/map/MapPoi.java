package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK: a labelled place on the base map, only seen as a click-listener
 * parameter (the stand-in draws no base map, so none is ever clicked).
 */
public final class MapPoi {
}
