package com.gallerel.chengdu.tool.utils;

/**
 * 请求参数值的编码与解码，与 bashi.utils.EncodingHandlerUtil 相同。
 */
public class EncodingHandlerUtil extends com.gallerel.chengdu.bashi.utils.EncodingHandlerUtil {
}
