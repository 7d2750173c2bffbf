// Stand-in for AppGallery update SDK's upgrade info (com.huawei.updatesdk, not the real SDK): the
// newer version of an app that AppGallery offers, handed over in the update check's Intent.
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
