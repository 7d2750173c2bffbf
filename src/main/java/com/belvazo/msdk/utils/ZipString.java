package com.belvazo.msdk.utils;

/**
 * The code's own string hiding (keys, app ids). In this project both directions hand the string
 * back as given.
 */
public class ZipString {

    /**
     * Any string, null included, comes back unchanged.
     */
    public static String json2ZipString(String str) {
        return str;
    }

    public static String zipString2Json(String str) {
        return str;
    }
}
