package com.sq.diagnostic.assistant.http;

/**
 * 请求结果：解析后的响应体
 */
public class HttpData<T> {
}
