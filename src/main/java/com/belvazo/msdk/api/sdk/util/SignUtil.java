/*
 * Signs text with SHA256withRSA using an RSA private key given as base64 PKCS#8, and returns the
 * signature as base64.
 */
package com.belvazo.msdk.api.sdk.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA 签名
 */
public class SignUtil {

    /**
     * 用 PKCS8 base64 私钥对 text（UTF-8）做 SHA256withRSA 签名，返回 base64；失败时返回 ""
     */
    public static String newSign(String text, String privateKey) {
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(key);
            signature.update(text.getBytes("UTF-8"));
            return Base64Util.encode(signature.sign());
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure lands here, including a key that is not valid base64 or PKCS#8 and a
            // null argument, so callers must check for an empty string.
            return "";
        }
    }
}
