/*
 * Returns the country code of the default locale, which may be empty.
 */
package com.belvazo.data;

import java.util.Locale;

/**
 * 设备信息
 */
public class DeviceUtils {

    /**
     * 国家代码，取自系统语言设置，例如 "CN"
     */
    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }
}
