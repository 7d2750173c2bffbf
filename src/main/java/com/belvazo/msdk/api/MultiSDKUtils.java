/*
 * Static helpers over one private SharedPreferences file: most account, role and config values are
 * stored as strings under fixed keys and read back with an empty string as default, so an unset
 * value never reads as null. MRequestManager reads gid, pid, refer, dev, key and token from here
 * to build and sign requests, and Platform writes token, user, login code and role fields. Writes
 * use apply, so a later read in the same process sees the new value at once while the disk write
 * happens in the background. Two helpers read the package version name and screen orientation.
 */
package com.belvazo.msdk.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.sy37sdk.utils.Util;

import java.util.UUID;

/**
 * sdk 公用工具：资源 id 查找，以及保存在本机的配置、账号和角色信息
 */
public class MultiSDKUtils {

    private static final String SP_NAME = "sq_multisdk";

    private static final String KEY_REFER = "refer";
    private static final String KEY_GID = "gid";
    private static final String KEY_PID = "pid";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_DEV = "dev";
    private static final String KEY_KEY = "key";
    private static final String KEY_USERID = "userid";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_SERVER_ID = "server_id";
    private static final String KEY_SERVER_NAME = "server_name";
    private static final String KEY_ROLE_ID = "role_id";
    private static final String KEY_ROLE_NAME = "role_name";
    private static final String KEY_CODE_OF_LOGIN = "code_of_login";
    private static final String KEY_LOGINED = "logined";

    /**
     * 按名字查资源 id，找不到时为 0
     */
    public static int getIdByName(String name, String type, String packageName, Context context) {
        return context.getResources().getIdentifier(name, type, packageName);
    }

    /**
     * getSharedPreferences returns the same instance for the same name within a process, so every
     * helper works on shared state.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static String get(Context context, String key) {
        // Reading a key saved with another type, such as the boolean logined, with getString
        // throws ClassCastException.
        return sp(context).getString(key, "");
    }

    private static void set(Context context, String key, String value) {
        // putString with a null value removes the key, so a later get returns an empty string
        // again.
        sp(context).edit().putString(key, value).apply();
    }

    public static String getRefer(Context context) {
        return get(context, KEY_REFER);
    }

    public static void setRefer(Context context, String refer) {
        set(context, KEY_REFER, refer);
    }

    public static String getGID(Context context) {
        return get(context, KEY_GID);
    }

    public static void setGID(Context context, String gid) {
        set(context, KEY_GID, gid);
    }

    public static String getPID(Context context) {
        return get(context, KEY_PID);
    }

    public static void setPID(Context context, String pid) {
        set(context, KEY_PID, pid);
    }

    /**
     * 登录后服务端下发的用户 token，未登录时为空串
     */
    public static String getToken(Context context) {
        return get(context, KEY_TOKEN);
    }

    public static void setToken(Context context, String token) {
        set(context, KEY_TOKEN, token);
    }

    /**
     * 设备号：安装后第一次读取时生成并保存，之后不变
     */
    public static String getDevID(Context context) {
        String dev = get(context, KEY_DEV);
        // Clearing the app's data removes the stored id, and the next call makes a new one.
        if (dev.isEmpty()) {
            // A random UUID is passed through Util.Md5 and lower-cased, giving an id unrelated to
            // the device hardware.
            dev = Util.Md5(UUID.randomUUID().toString()).toLowerCase();
            set(context, KEY_DEV, dev);
        }
        return dev;
    }

    /**
     * 配置中的签名 key（与游戏传入的 appKey 不同）
     */
    public static String getKey(Context context) {
        return get(context, KEY_KEY);
    }

    public static void setKey(Context context, String key) {
        set(context, KEY_KEY, key);
    }

    public static String getUserid(Context context) {
        return get(context, KEY_USERID);
    }

    public static void setUserid(Context context, String userid) {
        set(context, KEY_USERID, userid);
    }

    public static String getUsername(Context context) {
        return get(context, KEY_USERNAME);
    }

    public static void setUsername(Context context, String username) {
        set(context, KEY_USERNAME, username);
    }

    public static String getServerid(Context context) {
        return get(context, KEY_SERVER_ID);
    }

    public static void setServerid(Context context, String serverId) {
        set(context, KEY_SERVER_ID, serverId);
    }

    public static String getServerName(Context context) {
        return get(context, KEY_SERVER_NAME);
    }

    public static void setServerName(Context context, String serverName) {
        set(context, KEY_SERVER_NAME, serverName);
    }

    public static String getRoleid(Context context) {
        return get(context, KEY_ROLE_ID);
    }

    public static void setRoleid(Context context, String roleId) {
        set(context, KEY_ROLE_ID, roleId);
    }

    public static String getRolename(Context context) {
        return get(context, KEY_ROLE_NAME);
    }

    public static void setRolename(Context context, String roleName) {
        set(context, KEY_ROLE_NAME, roleName);
    }

    /**
     * 登录时服务端下发的登录码（请求参数 scut），未下发时为空串
     */
    public static String getCodeOfLogin(Context context) {
        return get(context, KEY_CODE_OF_LOGIN);
    }

    public static void setCodeOfLogin(Context context, String code) {
        set(context, KEY_CODE_OF_LOGIN, code);
    }

    public static void setLogined(Context context, boolean logined) {
        // Stored as a boolean, unlike every other entry, so it has to be read with getBoolean.
        sp(context).edit().putBoolean(KEY_LOGINED, logined).apply();
    }

    public static String getVersionName(Context context) {
        try {
            // Flag 0 asks for no extra package details; only the version name is taken.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup throws, so callers get an empty string instead of
        // an exception.
        return "";
    }

    public static boolean isScreenOriatationPortrait(Context context) {
        // Landscape and undefined orientation both count as not portrait.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
