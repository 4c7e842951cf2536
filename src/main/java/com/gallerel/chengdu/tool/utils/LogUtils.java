package com.gallerel.chengdu.tool.utils;

/**
 * 日志输出，与 bashi.utils.LogUtils 相同。
 */
public class LogUtils extends com.gallerel.chengdu.bashi.utils.LogUtils {
}
