/*
 * Singleton that runs the game's sign-in. Depending on the isAnonymous manifest flag and stored
 * preferences, it either starts a Huawei ID sign-in through startActivityForResult or signs in
 * anonymously with AGConnect. The host must call init(Context) with an Activity before
 * getInstance(), and must pass the sign-in activity result to hwLogin(). A Huawei result fetches
 * the current game Player, then either runs the bind flow or has the server verify a token; the
 * anonymous result goes straight to server verification. The shared loginParams flags and type are
 * set before each sign-in and are read later in the async callbacks to choose the listener call,
 * dialog and tracking event.
 */
package com.belvazo.msdk.api.sdk.account.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectUser;
import com.huawei.agconnect.auth.SignInResult;
import com.huawei.hmf.tasks.OnCanceledListener;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.belvazo.msdk.BaseBelvaZoCore;
import com.belvazo.msdk.api.MRequestCallBack;
import com.belvazo.msdk.api.MRequestManager;
import com.belvazo.msdk.api.sdk.account.LoginParams;
import com.belvazo.msdk.api.sdk.account.LoginPreferences;
import com.belvazo.msdk.api.sdk.account.dialog.BindFailDialog;
import com.belvazo.msdk.api.sdk.account.dialog.LoginDialog;
import com.belvazo.msdk.api.sdk.account.dialog.TipDialog;
import com.belvazo.msdk.api.sdk.account.listener.AccountListener;
import com.belvazo.msdk.api.sdk.account.utils.AccountUtil;
import com.belvazo.msdk.api.sdk.track.ChannelTrackManager;
import com.sy37sdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * Registered with AuthManager in the constructor, so AuthManager can call the loginHuaWei()
 * override below to force a Huawei bind.
 */
public class AccountManager implements AuthManager.ReportDevEndingCallBack {

    /**
     * State of the sign-in in progress. Every entry point overwrites it, and the async callbacks
     * read whatever was set last.
     */
    private LoginParams loginParams;


    //登录的类型
    private static final int NORMAL_TYPE = 0;
    /**
     * Values of loginParams.type(). They only pick tracking event names, except SWITCH_TYPE, which
     * login() carries into the next Huawei sign-in.
     */
    private static final int AUTO_TYPE = 1;
    private static final int PAY_TYPE = 2;
    private static final int ANTI_TYPE = 3;
    private static final int REBIND_TYPE = 4;
    private static final int SWITCH_TYPE = 5;


    /**
     * Keys of the Bundle passed to onSuccess after server verification: the LoginPreferences login
     * type, the raw verify response and, for Huawei sign-in only, the Player.
     */
    public static final String KEY_LOGIN_TYPE = "login_type";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_PLAYER = "player";
    private AccountListener accountListener;
    /**
     * Player from the latest successful getCurrentPlayer(). Both bind() and the Huawei success
     * Bundle read it, so it is set before either of them runs.
     */
    private Player mPlayer;

    /**
     * Set by init(Context) and cast to Activity for sign-in intents, HMS clients and
     * runOnUiThread, so it must be an Activity.
     */
    private static Context mContext;
    private static AccountManager instance;
    /**
     * Request code used for the Huawei sign-in intent. hwLogin() does not check it, so the host
     * has to match it before forwarding the result.
     */
    public static final int LOGIN_REQUEST_CODE = 8980;
    /**
     * Error code that onFailure receives when the user chooses to switch account in the bind-fail
     * dialog. It differs from the 203 and SDK status codes used for other failures.
     */
    public static final int BACK_TO_GAME_CODE = 1000;

    /**
     * Reads mContext, so init(Context) has to run before the first getInstance().
     */
    private AccountManager() {
        loginParams = new LoginParams();
        AuthManager.getInstance(mContext).setReportDevEndingCallBack(this);
    }

    /**
     * Stores the context and initialises the dialog, bind and preference helpers that the flows
     * below reach through their getInstance().
     */
    public static void init(Context context) {

        mContext = context;

        DialogManager.init(mContext);

        BindManager.init(mContext);

        LoginPreferences.init(context);

    }

    /**
     * Created lazily on first call; by then init(Context) must have set mContext, because the
     * constructor passes it to AuthManager.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * 充值的时候提示登录或者绑定
     *
     * @param listener
     */
    public void bindForPay(final AccountListener listener) {
        // Only the tip dialog appears here; the listener is stored and the sign-in is started only
        // after the user taps login.
        ChannelTrackManager.track("remind_pay");
        DialogManager.getInstance().showTipDialog("为了保障您的账户安全，请登录后再充值", true, new TipDialog.OnClickLoginListener() {
            @Override
            public void onClickLogin() {
                ChannelTrackManager.track("bind_pay");
                DialogManager.getInstance().hideTipDialog();

                accountListener = listener;

                // needLogin false with needBind true sends the Huawei result into bind() instead
                // of the server login. bindForPay makes bind() report success to the listener, and
                // makes handleLoginFailed dismiss the tip instead of showing it again.
                loginParams.setNeedLogin(false).setNeedBind(true).setBindForPay(true).setType(PAY_TYPE);

                loginHW();
            }
        });
    }

    /**
     * 登录
     *
     * @param accountListener 登录结果回调
     */
    public void login(final AccountListener accountListener) {
        // Stored before any branch, because every path reports through this field from async
        // callbacks.
        this.accountListener = accountListener;

        //判断是否有配置匿名登录
        boolean isAnonymous = false;

        // Reads the boolean meta-data isAnonymous from the app manifest. A missing key or a
        // NameNotFoundException leaves it false, which forces Huawei sign-in.
        try {
            isAnonymous = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getBoolean("isAnonymous", false);
            BaseBelvaZoCore.sendLog("读取到 isAnonymous 配置 " + isAnonymous);
        } catch (PackageManager.NameNotFoundException e) {
            BaseBelvaZoCore.sendLog("读取到 isAnonymous 配置出错！");
            e.printStackTrace();
        }


        // Non-anonymous builds always go to Huawei. Otherwise stored state decides: on first
        // launch a chooser is shown, a stored Huawei login signs in again with Huawei, and
        // anything else signs in anonymously.
        if (!isAnonymous) {
            //一定要登录到华为
            loginParams.setNeedLogin(true).setNeedBind(false).setBindForPay(false).setType(NORMAL_TYPE);
            loginHW();
        } else {
            //匿名登录
            if (LoginPreferences.getInstance().isFirstLogin()) {
                firstLogin();
            } else {
                if (LoginPreferences.getInstance().isHuaweiLogined()) {
                    AccountUtil.sendLog("已经登录了华为账号");
                    // SWITCH_TYPE comes from the bind-fail dialog's onLogin and is kept here so
                    // the success path can track the switch. It is set back to AUTO_TYPE only
                    // after a server login succeeds.
                    if (loginParams.type() == SWITCH_TYPE) {
                        loginParams.setNeedLogin(true).setNeedBind(false).setBindForPay(false).setType(SWITCH_TYPE);
                    } else {
                        loginParams.setNeedLogin(true).setNeedBind(false).setBindForPay(false).setType(AUTO_TYPE);
                        ChannelTrackManager.track("hw_login_auto");
                    }
                    loginHW();
                } else {
                    ChannelTrackManager.track("visitor_login_auto");
                    AccountUtil.sendLog("已经登录了匿名账号");
                    loginParams.setNeedLogin(true).setNeedBind(false).setBindForPay(false).setType(AUTO_TYPE);
                    loginAGC();
                }
            }
        }

    }

    /**
     * 第一次登录,弹出窗口让用户选择登录方式
     */
    private void firstLogin() {
        // Both choices use NORMAL_TYPE, so a success tracks hw_succ or visitor_succ. Cancel
        // reports 203 without starting any sign-in.
        ChannelTrackManager.track("login_mode");
        AccountUtil.sendLog("首次登录，弹窗选择登录方式");
        DialogManager.getInstance().showLoginDialog(new LoginDialog.OnClickLoginListener() {
            @Override
            public void onClickHuawei() {
                ChannelTrackManager.track("hw");
                loginParams.setNeedLogin(true).setNeedBind(false).setBindForPay(false).setType(NORMAL_TYPE);
                loginHW();
            }

            @Override
            public void onClickAnonymous() {
                ChannelTrackManager.track("visitor");
                loginParams.setNeedLogin(true).setNeedBind(false).setBindForPay(false).setType(NORMAL_TYPE);
                loginAGC();
            }

            @Override
            public void onClickCancle() {
                accountListener.onFailure(203, "取消登录");
            }
        });
    }

    /**
     * 登录华为
     */
    protected void loginHW() {
        // Only launches the sign-in activity. The outcome comes back through the host's
        // onActivityResult into hwLogin(), which reads the loginParams the caller set before this
        // call.
        AccountUtil.sendLog("调用华为登录");

        AccountAuthParams authParams = new AccountAuthParamsHelper().setId().createParams();
        AccountAuthService authService = AccountAuthManager.getService((Activity) mContext, authParams);
        ((Activity) mContext).startActivityForResult(authService.getSignInIntent(), LOGIN_REQUEST_CODE);
    }

    // 使用默认参数初始化防沉迷服务
    private void init() {
        // Initialises the HMS apps client with an anti-addiction callback that finishes the
        // activity and exits the process. On success it calls login() again with the stored
        // listener. On the two status codes below it retries itself on the UI thread, and any
        // other failure ends here without calling the listener.
        JosAppsClient appsClient = JosApps.getJosAppsClient((Activity) mContext);
        appsClient.init(new AppParams(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME, new AntiAddictionCallback() {
            @Override
            public void onExit() {
                // 防沉迷生效，退出应用
                LogUtil.i("belvazo 华为防沉迷生效");
                ((Activity) mContext).finish();
                System.exit(0);
            }
        })).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                BaseBelvaZoCore.sendLog("appsClient.init-->success");
                // Goes back through login(), not loginHW(), so the isAnonymous and preference
                // checks run again and loginParams is set afresh.
                login(accountListener);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                BaseBelvaZoCore.sendLog("addOnFailureListener");
                if (e instanceof ApiException) {
                    int statusCode = ((ApiException) e).getStatusCode();
                    BaseBelvaZoCore.sendLog("statusCode: " + statusCode);
                    if (statusCode == 907135003 || statusCode == 7401) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                init();
                            }
                        });
                    }
                }

            }
        });
    }

    /**
     * 华为登录的回调
     *
     * @param data 回调的结果
     */
    public void hwLogin(Intent data, int requestCode) {

        // requestCode is ignored here. If parsing succeeds, the current Player is fetched and the
        // next step depends on loginParams; if it fails, the status code selects either a direct
        // listener call or handleLoginFailed.
        Task<AuthHuaweiId> parseAuthResultFromIntentTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
        parseAuthResultFromIntentTask.addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
            @Override
            public void onSuccess(AuthHuaweiId authHuaweiId) {
                String unionid = authHuaweiId.getUnionId();
                String openid = authHuaweiId.getOpenId();

                AccountUtil.sendLog("hw id: " + unionid + " hw openid:" + openid);

                // The Player is fetched for the account that just signed in. Its id goes to
                // AuthManager before the bind or login branch is chosen.
                Task<Player> playerTask = Games.getPlayersClient((Activity) mContext, authHuaweiId).getCurrentPlayer();
                playerTask.addOnSuccessListener(new OnSuccessListener<Player>() {
                    @Override
                    public void onSuccess(Player player) {
                        if (player != null) {
                            BaseBelvaZoCore.sendLog("获取player成功,playerid:" + player.getPlayerId());
                            AuthManager.getInstance(mContext).setPlayerId(player.getPlayerId());
                            mPlayer = player;
                            // needBind is checked before needLogin. If both were false, the player
                            // would be stored and no listener called.
                            if (loginParams.isNeedBind()) {
                                AccountUtil.sendLog("需要关联账号,请求接口判断是否能绑定");
                                //需要关联账号,绑定账号
                                bind();
                            } else {
                                //不需要关联,直接登录
                                if (loginParams.isNeedLogin()) {
                                    // Huawei login data for the server is built from the Player,
                                    // and the login type is recorded as Huawei only once the
                                    // server accepts it.
                                    loginToServer(AccountUtil.getHWLoginData(player), LoginPreferences.LOGINT_HUAWEI);
                                }
                            }

                        } else {
                            handleLoginFailed(203, "获取player失败");
                            BaseBelvaZoCore.sendLog("获取player失败");
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        BaseBelvaZoCore.sendLog("login on failure");
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            BaseBelvaZoCore.sendLog("获取player失败statusCode-->" + apiException.getStatusCode());
                            // These codes start init() and also report the failure, so the
                            // listener gets onFailure first, and init() may call login() again
                            // later if it succeeds.
                            if (7400 == apiException.getStatusCode() || 7018 == apiException.getStatusCode()) {
                                //防沉迷拉起
                                //防沉迷弹框
                                //防沉迷退服
                                init();
                            }

                            handleLoginFailed(apiException.getStatusCode(), e.getMessage());
                        }
                    }
                });
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

                ApiException apiException = (ApiException) e;
                int errorCode = apiException.getStatusCode();
                BaseBelvaZoCore.sendLog("登录回调失败 errorCode --> " + errorCode + " --- " + apiException.toString());
                // Code 13 skips handleLoginFailed, so the listener is called directly and no
                // bind-fail dialog appears, even during a bind.
                if (errorCode == 13) {
                    BaseBelvaZoCore.sendLog("取消华为移动服务安装");
                    accountListener.onFailure(errorCode, "登录失败,取消华为移动服务安装");
                } else if (errorCode == 2012 || errorCode == 7004) {
                    //取消登录
                    BaseBelvaZoCore.sendLog("sign in huawei is cancel");
                    // During a bind, if a tip dialog is still held, it is dismissed and the
                    // listener is told directly instead of showing the bind-fail dialog. Without a
                    // tip dialog, handleLoginFailed handles it.
                    if (loginParams.isNeedBind()) {
                        //如果需要绑定，则自动取消绑定
                        TipDialog tipDialog = DialogManager.getInstance().getTipDialog();
                        if (tipDialog != null) {
                            tipDialog.dismiss();
                            accountListener.onFailure(errorCode, e.getMessage());
                        } else {
                            handleLoginFailed(errorCode, e.getMessage());
                        }

                    } else {
                        handleLoginFailed(errorCode, e.getMessage());
                    }
                    return;
                } else if (7400 == apiException.getStatusCode() || 7018 == apiException.getStatusCode()) {
                    //防沉迷拉起
                    //防沉迷弹框
                    //防沉迷退服
                    init();
                    handleLoginFailed(errorCode, e.getMessage());
                } else {

                    BaseBelvaZoCore.sendLog("sign in huawei is failure");
                    handleLoginFailed(errorCode, e.getMessage());
                }

            }
        });


    }

    /**
     * Bind flows never reach the listener from here. For a pay bind the tip is dismissed,
     * otherwise it is shown again, and in both cases the bind-fail dialog offers to switch account
     * or retry. A plain login reports onFailure with a login-failed prefix added to msg, and if
     * needLogin is false as well nothing is reported.
     */
    private void handleLoginFailed(int errorCode, String msg) {
        DialogManager.getInstance().hideLoaingDialog();
        if (loginParams.isNeedBind()) {
            TipDialog tipDialog = DialogManager.getInstance().getTipDialog();
            if (loginParams.isBindForPay()) {
                if (tipDialog != null) {
                    tipDialog.dismiss();
                }
            } else {
                if (tipDialog != null) {
                    tipDialog.show();
                }
            }

            // The user's choice in this dialog decides what happens next, through
            // bindFailDialogClickListener.
            DialogManager.getInstance().showBindFailDialog(bindFailDialogClickListener);

        } else {
            if (loginParams.isNeedLogin()) {
                if (accountListener != null) {
                    accountListener.onFailure(errorCode, "登录失败," + msg);
                }
            }
        }
    }

    /**
     * onLogin gives up the bind: it stores Huawei as the login type, sets SWITCH_TYPE and reports
     * BACK_TO_GAME_CODE. A later login() in an anonymous build that sees a stored Huawei login
     * then keeps SWITCH_TYPE for tracking.
     */
    private BindFailDialog.OnClickListener bindFailDialogClickListener = new BindFailDialog.OnClickListener() {
        @Override
        public void onLogin() {
            ChannelTrackManager.track("hw_switch");
            AccountUtil.sendLog("选择切换华为账号，重新登录");
            loginParams.setType(SWITCH_TYPE);
            LoginPreferences.getInstance().setLoginType(LoginPreferences.LOGINT_HUAWEI);
            DialogManager.getInstance().hideLoaingDialog();
            DialogManager.getInstance().hideTipDialog();
            accountListener.onFailure(BACK_TO_GAME_CODE, "绑定失败，返回游戏重新登录");
        }

        @Override
        public void onBind() {
            ChannelTrackManager.track("bind_failure");
            DialogManager.getInstance().hideLoaingDialog();
            DialogManager.getInstance().hideTipDialog();
            // Retries the Huawei sign-in in bind mode and keeps whether the bind was for payment.
            // REBIND_TYPE makes a later bind success track bind_failure_succ.
            loginParams.setNeedLogin(false).setNeedBind(true).setBindForPay(loginParams.isBindForPay()).setType(REBIND_TYPE);
            loginHW();
        }
    };


    /**
     * 执行绑定账号流程
     */
    private void bind() {
        // Hands mPlayer to BindManager. On success it dismisses the tip, stores Huawei as the
        // login type and tracks by type, but calls the listener only for pay binds, so ANTI_TYPE
        // binds and non-pay REBIND_TYPE binds end without onSuccess. On failure, handleLoginFailed
        // shows the bind-fail dialog, because needBind is still true.
        BindManager.getInstance().bind(mPlayer, new AccountListener() {
            @Override
            public void onSuccess(Bundle data) {

                TipDialog tipDialog = DialogManager.getInstance().getTipDialog();
                if (tipDialog != null) {
                    tipDialog.dismiss();
                }

                //绑定成功后,记录登录的类型为华为
                LoginPreferences.getInstance().setLoginType(LoginPreferences.LOGINT_HUAWEI);

                if (loginParams.type() == PAY_TYPE) {
                    ChannelTrackManager.track("bind_pay_succ");
                } else if (loginParams.type() == ANTI_TYPE) {
                    ChannelTrackManager.track("bind_time_succ");
                } else if (loginParams.type() == REBIND_TYPE) {
                    ChannelTrackManager.track("bind_failure_succ");
                }

                // The empty Bundle carries no token or player, unlike a server login success.
                if (loginParams.isBindForPay()) {
                    //仅仅是绑定,返回成功
                    accountListener.onSuccess(new Bundle());
                }

            }

            @Override
            public void onFailure(int errorCode, String errorString) {
                //绑定失败,直接返回失败
                handleLoginFailed(errorCode, errorString);
            }
        });
    }

    /**
     * 登录AGC
     */
    protected void loginAGC() {
        // Anonymous AGConnect sign-in, whose uid becomes the server login data. Failure and cancel
        // both report 203 through handleLoginFailed; the complete listener only logs, alongside
        // them.
        AGConnectAuth.getInstance().signInAnonymously().addOnSuccessListener(new OnSuccessListener<SignInResult>() {
            @Override
            public void onSuccess(SignInResult signInResult) {
                AGConnectUser user = signInResult.getUser();

                user.getProviderInfo();
                //获取user的uid
                String uid = user.getUid();
                AccountUtil.sendLog("agc uid:" + uid + " providerId:" + user.getProviderId() + " displayname:" + user.getDisplayName() + " email" + user.getEmail() + " photourl:" + user.getPhotoUrl());

                // Preferences record the anonymous type only after the server accepts this data.
                loginToServer(AccountUtil.getAnonyLoginData(uid, mContext), LoginPreferences.LOGINT_ANONYMOUS);

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                AccountUtil.sendLog("agc login onfailure");
                handleLoginFailed(203, "agc login onfailure");
            }
        }).addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {
                AccountUtil.sendLog("agc login oncancle");
                handleLoginFailed(203, "agc login oncancel");
            }
        }).addOnCompleteListener(new OnCompleteListener<SignInResult>() {
            @Override
            public void onComplete(Task<SignInResult> task) {
                AccountUtil.sendLog("agc login oncomplete");
            }
        });
    }

    /**
     * 登录到服务器
     *
     * @param pdata 登录到服务器的数据
     */
    private void loginToServer(final String pdata, final int loginType) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread; its callers are HMS and AGConnect task listeners. Any
                // failure here, including an exception thrown by the listener's onSuccess inside
                // the try, is reported as 203 through handleLoginFailed.
                new MRequestManager(mContext).verifyTokenRequst(pdata, "0", new MRequestCallBack() {
                                    @Override
                                    public void onRequestSuccess(String verifyInfo) {
                                        try {
                                            JSONObject json = new JSONObject(verifyInfo);
                                            // For example, {"state":1} passes, while a response
                                            // without state gives optInt 0 and is treated as a
                                            // rejected token.
                                            if (json.optInt("state") == 1) {

                                                AccountUtil.sendLog((loginType == LoginPreferences.LOGINT_HUAWEI ? "华为账号" : "匿名账号") + "登录成功");

                                                // Preferences change only after the server accepts
                                                // the token, so a rejected token leaves the stored
                                                // login type as it was.
                                                LoginPreferences.getInstance().setLoginType(loginType);
                                                LoginPreferences.getInstance().handleFirstLogin();
                                                Bundle b = new Bundle();
                                                b.putInt(KEY_LOGIN_TYPE, loginType);
                                                // KEY_TOKEN holds the whole verify response string,
                                                // not a single field taken from it.
                                                b.putString(KEY_TOKEN, verifyInfo);

                                                if (loginType == LoginPreferences.LOGINT_HUAWEI) {
                                                    b.putParcelable(KEY_PLAYER, mPlayer);
                                                    if (loginParams.type() == AUTO_TYPE) {
                                                        ChannelTrackManager.track("hw_login_auto_succ");
                                                    } else if (loginParams.type() == NORMAL_TYPE) {
                                                        ChannelTrackManager.track("hw_succ");
                                                    } else if (loginParams.type() == SWITCH_TYPE) {
                                                        ChannelTrackManager.track("hw_switch_succ");
                                                        // Reset so that only the first success after a
                                                        // switch is tracked as hw_switch_succ; later
                                                        // automatic Huawei logins track hw_login_auto_succ.
                                                        loginParams.setType(AUTO_TYPE);
                                                    }
                                                } else {
                                                    if (loginParams.type() == AUTO_TYPE) {
                                                        ChannelTrackManager.track("visitor_login_auto_succ");
                                                    } else if (loginParams.type() == NORMAL_TYPE) {
                                                        ChannelTrackManager.track("visitor_succ");
                                                    }
                                                }

                                                accountListener.onSuccess(b);


                                                if(loginType == LoginPreferences.LOGINT_ANONYMOUS){
                                                    // Runs after onSuccess returns, and only for
                                                    // anonymous logins.
                                                    AuthManager.getInstance(mContext).reportDev();
                                                }
                                            } else {
                                                AccountUtil.sendLog((loginType == LoginPreferences.LOGINT_HUAWEI ? "华为账号" : "匿名账号") + "登录失败");
                                                handleLoginFailed(203, "token 验证失败：" + verifyInfo);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            AccountUtil.sendLog((loginType == LoginPreferences.LOGINT_HUAWEI ? "华为账号" : "匿名账号") + "登录失败");
                                            handleLoginFailed(203, "token 验证失败：" + verifyInfo);
                                        }
                                    }

                                    @Override
                                    public void onRequestError(String errorInfo) {
                                        // A request error is reported as 203 with the raw error
                                        // text, as a rejected token is.
                                        AccountUtil.sendLog((loginType == LoginPreferences.LOGINT_HUAWEI ? "华为账号" : "匿名账号") + "登录失败");
                                        handleLoginFailed(203, errorInfo);

                                    }
                                }, true

                );
            }
        });


    }

    /**
     * Called by AuthManager through the callback registered in the constructor. Unlike bindForPay,
     * it passes false to showTipDialog. On tap it starts a non-pay bind with ANTI_TYPE, whose
     * success tracks bind_time_succ but does not call the listener.
     */
    @Override
    public void loginHuaWei() {

        AccountUtil.sendLog("强制绑定华为账号");
        ChannelTrackManager.track("remind_time");

        DialogManager.getInstance().showTipDialog("游客体验已结束，请登录华为账号继续游戏", false, new TipDialog.OnClickLoginListener() {
            @Override
            public void onClickLogin() {
                ChannelTrackManager.track("bind_time");
                DialogManager.getInstance().hideTipDialog();
                loginParams.setNeedLogin(false).setNeedBind(true).setBindForPay(false).setType(ANTI_TYPE);
                loginHW();
            }
        });
    }
}
