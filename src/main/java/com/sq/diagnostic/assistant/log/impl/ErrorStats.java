/*
 * Holds fixed integer error codes and matching Chinese message texts for failures in log
 * compression, zip deletion, date checks, empty logs, missing zip files, upload requests and
 * fetching the ping address list; codes in the 10001 to 10006 range cover log handling and 20001
 * covers the ping list.
 */
package com.sq.diagnostic.assistant.log.impl;

/**
 * Each ERROR_CODE_ constant pairs with the ERROR_MSG_ constant of the same suffix, so a new error
 * needs both added together.
 */
public class ErrorStats {

    //压缩日志失败
    public static final int ERROR_CODE_COMPRESSION_LOG_FAIL = 10003;

    //删除日志压缩包失败
    public static final int ERROR_CODE_DELETE_LOG_ZIP_FAIL = 10002;

    //日志日期无效
    public static final int ERROR_CODE_LOG_INVALID_DATE = 10001;

    //没有日志 上传失败
    public static final int ERROR_CODE_LOG_EMPTY = 10004;

    //日志压缩包不存在导致日志上传文件失败
    public static final int ERROR_CODE_LOG_ZIP_FILE_NOT_FOUND = 10005;

    //日志上传请求失败
    public static final int ERROR_CODE_LOG_UPLOAD = 10006;

    //获取Ping 地址列表失败
    public static final int ERROR_CODE_GET_PING = 20001;

    // -------------------------------------------------ErrorMsg-------------------------------------------------

    //压缩日志失败
    public static final String ERROR_MSG_COMPRESSION_LOG_FAIL = "日志文件压缩失败";

    //删除日志压缩包失败
    public static final String ERROR_MSG_DELETE_LOG_ZIP_FAIL = "删除日志压缩包失败";

    //日志日期无效
    public static final String ERROR_MSG_LOG_INVALID_DATE = "上传失败，无效的日志日期";

    //没有日志 上传失败
    public static final String ERROR_MSG_LOG_EMPTY = "所选日期没有日志可以上传，请换个日期再试";

    //日志压缩包不存在 上传失败
    public static final String ERROR_MSG_LOG_ZIP_FILE_NOT_FOUND = "日志压缩包不存在，上传失败";

    //日志上传请求失败
    public static final String ERROR_MSG_LOG_UPLOAD = "日志上传请求失败";

    //获取Ping 地址列表失败
    public static final String ERROR_MSG_GET_PING = "获取 Ping 列表失败";
}
