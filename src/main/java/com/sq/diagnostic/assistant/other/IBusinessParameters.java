/*
 * The integrating app implements this contract to supply the strings sent with a report: game,
 * channel, device and user ids, app version, location, network, server and role, and SDK versions.
 */
package com.sq.diagnostic.assistant.other;

/**
 * 上报时附带的业务参数，由接入方提供
 */
public interface IBusinessParameters {

    String getGid();

    String getPid();

    String getReferer();

    String getDeviceId();

    String getUserId();

    String getUserName();

    String getGameName();

    String getPackageName();

    String getVersionName();

    String getVersionCode();

    String getCountry();

    String getProvince();

    String getCity();

    String getNetworkType();

    String getIpAddress();

    String getCarrier();

    String getServerId();

    String getServerName();

    String getRoleId();

    String getRoleName();

    String getSdkVersion();

    String getGwVersion();
}
