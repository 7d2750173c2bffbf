package com.belvazo.msdk.api.sdk.track;

/**
 * 华为的 操作事件
 */

public class HuaweTracEventKey {
    /**
     * 提交角色信息
     */
    public static final String SUBMITROLEINFO = "submit_role_info";
}
