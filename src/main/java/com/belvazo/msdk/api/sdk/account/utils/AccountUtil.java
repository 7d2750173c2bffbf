/*
 * Builds the JSON request bodies that the account flow sends to the server, and shares the Huawei
 * log prefix.
 */
package com.belvazo.msdk.api.sdk.account.utils;

import android.content.Context;

import com.huawei.hms.jos.games.player.Player;
import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.MultiSDKUtils;
import com.belvazo.msdk.api.sdk.Platform;
import com.belvazo.msdk.api.sdk.util.Base64Util;
import com.belvazo.msdk.utils.ZipString;
import com.sy37sdk.utils.Util;

import java.util.HashMap;

public class AccountUtil {

    //华为sdk版本
    private static final String huaweiSDKVersion = "3.0.0.301";

    /**
     * Signs the anonymous-login fields with an MD5 of the fields joined in key order, followed by
     * the expanded app key, then lowercased. For uid 42 at time 100 the signed text is
     * agc=1time=100uid=42 followed by the key.
     */
    public static String getAnonyLoginData(String uid, Context context) {
        HashMap<String, String> params = new HashMap<>();
        String key = MultiSDKUtils.getKey(context);
        String jsonKey = ZipString.zipString2Json(key);
        params.put("uid", uid);
        params.put("agc", "1");
        // Seconds since the epoch, as a decimal string.
        String time = System.currentTimeMillis() / 1000 + "";
        params.put("time", time);
        String sign = "agc=1" + "time=" + time + "uid=" + uid + jsonKey;
        params.put("sign", Util.Md5(sign).toLowerCase());
        return Platform.mapToJson(params);
    }

    /**
     * Payload for checkBound and transferBind, with field values taken straight from the Huawei
     * Player.
     */
    public static String getHWLoginData(Player player) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pversion", huaweiSDKVersion);    //华为sdk版本
        params.put("playerId", player.getPlayerId());
        params.put("playerLevel", player.getLevel() + "");
        params.put("ts", player.getSignTs());
        params.put("playerSSign", player.getPlayerSign());
        // The signature is sent both raw and Base64-encoded from its bytes in the platform default
        // charset.
        params.put("playerSSignEncode", Base64Util.encode(player.getPlayerSign().getBytes()));
        params.put("hms", "1");

        return Platform.mapToJson(params);
    }


    public static void sendLog(String msg) {
        BelvaZoCore.sendLog("华为--》" + msg);
    }

}
