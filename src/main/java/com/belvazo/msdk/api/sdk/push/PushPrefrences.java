/*
 * Keeps three values in the private "push" SharedPreferences file: the push token, the user token
 * recorded at the last successful upload, and a refresh flag. init must be called before the first
 * getInstance, because the instance's field initializers open the file through mContext. When a
 * key was never written, getters return an empty string or false.
 */
package com.belvazo.msdk.api.sdk.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 推送相关的本地存储
 */

public class PushPrefrences {

    private static final String SP_PUSH_NAME = "push";

    private static final String PUSH_TOKEN = "push_token";

    private static final String U_TOKEN = "u_token";

    private static final String PUSH_TOKEN_REFRESH = "push_token_refresh";

    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    private static PushPrefrences instance;

    private PushPrefrences() {
    }

    /**
     * Runs while the instance is constructed. It is declared before editor, which depends on it,
     * so this order must stay.
     */
    private SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_PUSH_NAME, Context.MODE_PRIVATE);


    public static PushPrefrences getInstance() {

        if (instance == null) {
            synchronized (PushPrefrences.class) {
                if (instance == null) {
                    instance = new PushPrefrences();
                }
            }
        }
        return instance;
    }


    /**
     * One editor is reused for every write. Each apply updates the in-memory values at once and
     * writes to disk asynchronously.
     */
    private SharedPreferences.Editor editor = sharedPreferences.edit();

    /**
     * 设置token
     *
     * @param token
     */
    public void setPushToken(String token) {
        editor.putString(PUSH_TOKEN, token).apply();
    }

    public String getPushToken() {
        return sharedPreferences.getString(PUSH_TOKEN, "");
    }
    /**
     * 设置utoken
     *
     * @param utoken
     */
    public void setUToken(String utoken) {
        editor.putString(U_TOKEN, utoken).apply();
    }

    public String getUToken() {
        return sharedPreferences.getString(U_TOKEN, "");
    }
    /**
     * 是否是push-token刷新过来的token
     *
     * @param pushTokenRefresh
     */
    public void setPushTokenRefresh(boolean pushTokenRefresh) {
        editor.putBoolean(PUSH_TOKEN_REFRESH, pushTokenRefresh).apply();
    }

    public boolean getPushTokenRefresh() {
        return sharedPreferences.getBoolean(PUSH_TOKEN_REFRESH, false);
    }
}
