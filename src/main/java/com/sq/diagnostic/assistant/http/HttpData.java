/*
 * Immutable holder for one parsed response body of type T.
 */
package com.sq.diagnostic.assistant.http;

/**
 * 请求结果：解析后的响应体
 */
public class HttpData<T> {

    private final T data;

    public HttpData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
