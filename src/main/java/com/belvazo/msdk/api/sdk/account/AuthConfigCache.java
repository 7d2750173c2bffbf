package com.belvazo.msdk.api.sdk.account;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 防沉迷配置缓存（antiindulge/pcheck 返回的 data）
 * <p>
 * data 形如 {"isAuth":"1","needAddiction":"1"}：isAuth 为 1 时要做防沉迷处理，needAddiction 为 1
 * 时要上报在线时长。
 */
public class AuthConfigCache {

    /**
     * These flags are static, so they are shared by the whole process. Both read false until
     * saveAuthConfig first runs.
     */
    private static boolean isAuth;

    private static boolean needAddiction;

    public static void saveAuthConfig(String data) {
        try {
            JSONObject json = new JSONObject(data);
            // Only "1", or the number 1, counts as true. A missing key counts as false.
            isAuth = "1".equals(json.optString("isAuth"));
            needAddiction = "1".equals(json.optString("needAddiction"));
        } catch (JSONException e) {
            // An unreadable config counts as "nothing to do", like a server that asks for nothing.
            isAuth = false;
            needAddiction = false;
            e.printStackTrace();
        }
    }

    public static boolean getIsAuth() {
        return isAuth;
    }

    public static boolean needAddiction() {
        return needAddiction;
    }
}
