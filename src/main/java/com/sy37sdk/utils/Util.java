package com.sy37sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belvazo.common.util.SpUtils;
import com.belvazo.msdk.api.MultiSDKUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * sdk 通用工具
 */
public class Util {

    private static final String SP_KEY_APP_KEY = "sp_key_app_key";

    /**
     * 32 位小写十六进制 MD5（UTF-8）
     */
    public static String Md5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes positive, and %02x pads to two digits, so
                // each of the 16 bytes gives two characters, e.g. -1 gives ff and 10 gives 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // MD5 and UTF-8 are part of every Java platform
            throw new IllegalStateException(e);
        }
    }

    /**
     * 按名称取资源 id，没有时为 0
     */
    public static int getIdByName(String name, String type, String packageName, Context context) {
        return MultiSDKUtils.getIdByName(name, type, packageName, context);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the info is null, which counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * 把响应里的 \\uXXXX 转义还原成文字，便于在日志里阅读中文
     */
    public static String encodingtoStr(String str) {
        // A null input stays null instead of becoming an empty string.
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < str.length()) {
            char c = str.charAt(i);
            if (c == '\\' && i + 5 < str.length() && str.charAt(i + 1) == 'u') {
                try {
                    sb.append((char) Integer.parseInt(str.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                } catch (NumberFormatException e) {
                    // not an escape: copied as it is
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    /**
     * 保存接入方传入的 appKey（BelvaZoCore.init），BindRequestHelper 用它签名
     */
    public static void setAppKey(Context context, String appKey) {
        SpUtils.get(context).put(SP_KEY_APP_KEY, appKey);
    }

    public static String getAppKey(Context context) {
        // Gives an empty string when no key was saved.
        return SpUtils.get(context).getString(SP_KEY_APP_KEY, "");
    }
}
