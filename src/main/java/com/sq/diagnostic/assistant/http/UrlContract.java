/*
 * Relative endpoint paths without a leading slash, for fetching ping settings, fetching log tasks
 * and uploading log files.
 */
package com.sq.diagnostic.assistant.http;

public class UrlContract {

    /** 获取 Ping 配置*/
    public static final String GET_NETWORK_CONFIG = "api/bugless/ping/config/v2";
    /** 获取日志任务*/
    public static final String SDK_LOG_TASK = "api/bugless/sdk_log_task";
    /** 上传日志文件*/
    public static final String UPLOAD_LOG_FILE = "api/bugless/sdk_log/upload";

}
