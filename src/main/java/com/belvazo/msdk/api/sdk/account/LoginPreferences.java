/*
 * Lazily created singleton over the private SharedPreferences file named by SP_LOGIN, storing the
 * login type and two first-login flags. init must be given a Context before the first getInstance
 * call, because the constructor reads the static context and would fail on null. Later init calls
 * do not change an instance that is already built. Writes go through apply, so the disk write is
 * asynchronous, but later reads through the same preferences object see the new value.
 */
package com.belvazo.msdk.api.sdk.account;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginPreferences {

    public static int LOGINT_HUAWEI = 0; // 华为用户登录
    public static int LOGINT_ANONYMOUS = 1; // 匿名登录
    private static Context mContext;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    private String SP_LOGIN = "hwlogin";
    private String LOGIN_TYPE = "login_type";

    private String LOGIN_FIRST = "first"; // 是否第一次登录游戏
    private String LOGIN_FIRST_2 = "first_login"; // 是否第一次使用当前账号登录游戏

    private LoginPreferences() {
        sharedPreferences = mContext.getSharedPreferences(SP_LOGIN, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public static void init(Context context) {
        mContext = context;
    }

    private static LoginPreferences instance;

    public static LoginPreferences getInstance() {
        if (instance == null) {
            synchronized (LoginPreferences.class) {
                // The second null check, inside the lock, stops two threads that both saw null
                // from each building an instance.
                if (instance == null) {
                    instance = new LoginPreferences();
                }
            }
        }
        return instance;
    }

    public void setLoginType(int type) {
        editor.putInt(LOGIN_TYPE, type).apply();
    }

    public int getLoginType() {
        // With nothing stored, the type reads as LOGINT_ANONYMOUS (1). On a fresh install
        // isAnonymousLogined is therefore true and isHuaweiLogined is false.
        return sharedPreferences.getInt(LOGIN_TYPE, LOGINT_ANONYMOUS);
    }

    public void setFirstLogined(boolean first) {
        editor.putBoolean(LOGIN_FIRST, first).apply();
    }

    public boolean isFirstLogin() {
        return sharedPreferences.getBoolean(LOGIN_FIRST, true);
    }

    public boolean isHuaweiLogined() {
        return getLoginType() == LOGINT_HUAWEI;
    }

    public boolean isAnonymousLogined() {
        return getLoginType() == LOGINT_ANONYMOUS;
    }

    public void handleFirstLogin() {
        // Writes false only on the first call. Later calls read false and write nothing.
        if (isFirstLogin()) {
            setFirstLogined(false);
        }
    }

    public boolean isFirstLogin2() {
        // Kept under its own key, apart from isFirstLogin, so both flags default to true and
        // change independently.
        return sharedPreferences.getBoolean(LOGIN_FIRST_2, true);
    }

    public void setFirstLogin2(boolean first) {
        editor.putBoolean(LOGIN_FIRST_2, first).apply();
    }
}
