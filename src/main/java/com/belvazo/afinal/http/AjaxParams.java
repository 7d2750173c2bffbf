package com.belvazo.afinal.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：按放入顺序保存，toString 得到 url 编码后的 key=value&key=value
 */
public class AjaxParams {

    /**
     * Insertion order is kept, so the query follows put order. Putting a key again replaces its
     * value but keeps its first position.
     */
    private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        // A null value is sent as an empty string, so the key still takes part in the request.
        params.put(key, value == null ? "" : value);
    }

    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // "&" only goes between pairs, so empty params give "".
                if (sb.length() > 0) {
                    sb.append("&");
                }
                // Keys and values are form-encoded. For example "a b" becomes "a+b".
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
