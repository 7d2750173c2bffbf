package com.belvazo.msdk.api.sdk.track;

/**
 * 渠道 埋点常量
 *
 */
public class ChannelTrackEventKey {

    //启动
    public static final String OPEN_GAME = "open_game";

    //活跃用户
    public static final String ACTIVE = "active";

    /**
     * 提醒 回调
     */
    public  static final String REMIND_TIME ="remind_time";

    /**
     * 绑定延时回调
     */
    public  static final String BIND_TIME ="bind_time";

    /**
     * bind key/syskey
     */
    public  static final String BIND_PAY ="bind_pay";

    /**
     * bindsyskey_success
     */
    public  static final String BIND_PAY_SUCC ="bind_pay_succ";

    /**
     * bind失败
     */
    public  static final String BIND_FAILURE ="bind_failure";

    /**
     * bind_time_succ
     */
    public  static final String BIND_TIME_SUCC = "bind_time_succ";

    /**
     * bind_failure_succ
     */
    public  static final String BIND_FAILURE_SUCC ="bind_failure_succ";

    /**
     * remind key/syskey
     */
    public  static final String REMIND_PAY ="remind_pay";

    /**
     * remind失败
     */
    public  static final String REMIND_FAILURE ="remind_failure";

    /**
     * 华为bindkey/syskey判断成功
     */
    public  static final String HW_SUCC ="hw_succ";

    //账号获取方式
    public  static final String LOGIN_MODE = "login_mode";

    /**
     * 华为账号登陆
     */
    public  static final String HW = "hw";

    /**
     * 本地账号登陆
     */
    public  static final String VISITOR = "visitor";

    /**
     * 华为反射成功
     */
    public  static final String HW_GET_EXTRA_INFO_SUCC = "hw_get_extra_info_succ";

    /**
     * 华为反射失败
     */
    public  static final String HW_GET_EXTRA_INFO_FAILURE = "hw_get_extra_info_failure";

    /**
     * 华为反射发起
     */
    public  static final String HW_GET_REFER_START = "hw_get_refer_start";

    /**
     * 华为反射结果,成功 失败 exception
     */
    public  static final String HW_GET_REFER_RESULT = "hw_get_refer_result";

    /**
     * 华为channel成功数
     */
    public  static final String HW_GET_REFER_SUCC = "hw_get_refer_succ";

    /**
     * 华为channel失败数
     */
    public  static final String HW_GET_REFER_FAILURE = "hw_get_refer_failure";

    /**
     * 华为switch
     */
    public  static final String HW_SWITCH = "hw_switch";

    /**
     * 华为switch成功
     */
    public  static final String HW_SWITCH_SUCC = "hw_switch_succ";

    /**
     * 华为绑定auth = ok
     */
    public  static final String HW_LOGIN_AUTO = "hw_login_auto";

    /**
     * 华为绑定auth = ok success
     */
    public  static final String HW_LOGIN_AUTO_SUCC = "hw_login_auto_succ";

    /**
     * 华为反射失败
     */
    public  static final String HW_REFLECT_FAILURE = "hw_reflect_failure";

    /**
     * 华为refer成功但反射失败
     */
    public  static final String HW_REFER_SUCC_REFLECT_FAILURE = "hw_refer_succ_reflect_failure";

    /**
     * 游客bind
     */
    public  static final String VISITOR_LOGIN_AUTO = "visitor_login_auto";

    /**
     * 游客bind success
     */
    public  static final String VISITOR_LOGIN_AUTO_SUCC= "visitor_login_auto_succ";

    /**
     * 注册游客id，游客
     */
    public  static final String VISITOR_SUCC = "visitor_succ";
}
