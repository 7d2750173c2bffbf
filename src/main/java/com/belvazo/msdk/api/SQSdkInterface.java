/*
 * Game account, payment and role calls, each answered through an SQResultListener where it has
 * one, plus the Activity lifecycle, result, intent and permission events the host forwards so a
 * platform can react; Platform implements the shared parts.
 */
package com.belvazo.msdk.api;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/**
 * 渠道平台接口：BaseBelvaZoCore 把游戏的调用交给实现它的平台
 */
public interface SQSdkInterface {

    /**
     * 平台对象创建完成后调用，开始平台初始化
     */
    void initSdk();

    void login(Context context, SQResultListener listener);

    void changeAccount(Context context, SQResultListener listener);

    void logout(Context context, SQResultListener listener);

    /**
     * The order fields are passed unchanged to the server order request that Platform sends before
     * any channel payment.
     */
    void pay(Context context, String doid, String dpt, String dcn, String dsid, String dsname, String dext,
             String drid, String drname, int drlevel, float dmoney, int dradio, SQResultListener payListener);

    void submitRoleInfo(HashMap<String, String> roleInfos);

    void setSwitchAccountListener(SQResultListener listener);

    void setBackToGameLoginListener(SQResultListener listener);

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
