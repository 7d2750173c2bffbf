package com.sy37sdk.utils;

/**
 * 日志工具 (the same as com.belvazo.common.util.LogUtil, under the name these callers import)
 */
public class LogUtil extends com.belvazo.common.util.LogUtil {
}
