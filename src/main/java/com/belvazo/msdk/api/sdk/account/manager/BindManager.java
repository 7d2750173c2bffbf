/*
 * Binds the signed-in Huawei game player to an AGC account through a chain of asynchronous steps,
 * each started from the previous step's success callback. checkBound asks the server whether the
 * player is already bound. obtainAGCId replaces any current AGC user with a fresh anonymous one.
 * link attaches the player's Huawei game credential to that user, and transferBind reports the
 * binding to the server. Every failure that is not retried ends the chain with
 * AccountListener.onFailure code 203, and only a completed transfer calls onSuccess with an empty
 * Bundle. The singleton holds the request helper and the linkRetry counter, and init must be given
 * a Context before the first getInstance.
 */
package com.belvazo.msdk.api.sdk.account.manager;

import android.content.Context;
import android.os.Bundle;

import com.huawei.agconnect.auth.AGCAuthException;
import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectAuthCredential;
import com.huawei.agconnect.auth.AGConnectUser;
import com.huawei.agconnect.auth.HWGameAuthProvider;
import com.huawei.agconnect.auth.SignInResult;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.jos.games.player.Player;
import com.belvazo.afinal.http.AjaxCallBack;
import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.sdk.account.listener.AccountListener;
import com.belvazo.msdk.api.sdk.account.utils.AccountUtil;
import com.belvazo.msdk.api.sdk.net.BindRequestHelper;
import com.sy37sdk.utils.LogUtil;

import org.json.JSONObject;

public class BindManager {

    /**
     * Generic message passed to onFailure for every error except the already-bound case, which
     * passes the server's tip instead.
     */
    private String erroMsg = "绑定失败";

    /** 绑定超时后最多重试的次数 */
    private static final int MAX_LINK_RETRY = 3;
    /**
     * Counts link retries within one bind. bind resets it to zero, and link's failure handler
     * compares it against MAX_LINK_RETRY.
     */
    private int linkRetry;

    private static BindManager instance;
    private BindRequestHelper mRequest;

    /**
     * Set by init and read only when the singleton is first built, so a later init does not reach
     * the existing request helper.
     */
    private static Context mContext;

    private BindManager() {
        mRequest = new BindRequestHelper(mContext);
    }

    /**
     * 初始化
     * @param context
     */
    public static void init(Context context) {
        mContext = context;
    }

    /**
     * Lazily builds the single instance under a class lock, checking null twice so that concurrent
     * first callers create only one.
     */
    public static BindManager getInstance() {
        if (instance == null) {
            synchronized(BindManager.class) {
                if (instance == null) {
                    instance = new BindManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the chain by showing the loading dialog and resetting the retry count, so each bind
     * gets its own MAX_LINK_RETRY attempts. The result arrives later on accountListener, not on
     * return.
     */
    protected void bind(Player player, AccountListener accountListener) {
        DialogManager.getInstance().showLoadingDialog();
        linkRetry = 0;
        checkBound(player, accountListener);
    }

    /**
     * 检查当前华为账号是否绑定过
     * @param player
     * @param accountListener
     */
    private void checkBound(final Player player, final AccountListener accountListener) {
        // transferBind sends this same player payload again at the end of the chain.
        String params = AccountUtil.getHWLoginData(player);
        mRequest.checkBound(params, new AjaxCallBack() {
            @Override
            public void onSuccess(Object o) {
                try {
                    String result = (String) o;
                    LogUtil.d(result);
                    JSONObject json = new JSONObject(result);
                    // optInt yields 0 when state is absent, so a reply without it counts as
                    // failure.
                    int state = json.optInt("state");
                    if (state == 1) {
                        // optJSONObject returns null when data is missing. The next line then
                        // throws, and the catch reports the failure.
                        JSONObject data = json.optJSONObject("data");
                        boolean isBound = data.optInt("isBound") == 1;
                        String tip = data.optString("tip");
                        if (isBound) {  //已经绑定过
                            sendLog("已经绑定过了");
                            // An already bound player stops the chain here, and the server's tip
                            // becomes the failure message.
                            accountListener.onFailure(203, tip);
                        } else {
                            //将当前账号的agcid和新的华为账号进行关联
                            obtainAGCId(player, accountListener);
                        }
                    } else {    //失败返回
                        accountListener.onFailure(203, erroMsg);
                    }
                } catch (Exception e) {
                    // This catch also covers a response that is not a String or is not valid JSON.
                    e.printStackTrace();
                    accountListener.onFailure(203, erroMsg);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                accountListener.onFailure(203, erroMsg);
            }

        });
    }

    /**
     * 获取当前agc的id
     * @param player
     * @param accountListener
     */
    private void obtainAGCId(final Player player, final AccountListener accountListener) {
        sendLog("登录agc获得agcid");
        // Any existing AGC user is signed out first, so the credential is linked to a newly
        // created anonymous user rather than one left from earlier.
        AGConnectUser user = null;
        user = AGConnectAuth.getInstance().getCurrentUser();
        sendLog("bindHWAccount绑定华为账号");
        if(user == null){
            sendLog("当前没有登录过匿名账号");
        }else{
            sendLog("当前已经登录了匿名账号"+":"+user.getUid()+" ，需登出");
            AGConnectAuth.getInstance().signOut();
            sendLog("已退出当前匿名账号");
        }

        // On success the new anonymous user is the current user, which link relies on when it
        // calls getCurrentUser.
        AGConnectAuth.getInstance().signInAnonymously().addOnSuccessListener(new OnSuccessListener<SignInResult>() {
            @Override
            public void onSuccess(SignInResult signInResult) {
                AGConnectUser user = signInResult.getUser();
                user.getProviderInfo();
                sendLog("agc uid:" + user.getUid() + " providerId:" + user.getProviderId() + " displayname:" + user.getDisplayName()  + " email" + user.getEmail() + " photourl:" + user.getPhotoUrl());
                sendLog("绑定账号时重新登录agc成功");
                link(player, accountListener);

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                sendLog("绑定账号时重新登录agc失败");
                e.printStackTrace();
                accountListener.onFailure(203, erroMsg);
            }
        });
    }


    /**
     * 通过agcid和华为id进行关联
     * @param player
     * @param accountListener
     */
    private void link(final Player player, final AccountListener accountListener) {
        // Reads the user created by the anonymous sign-in in obtainAGCId, since link is only
        // called from that success callback.
        final AGConnectUser user = AGConnectAuth.getInstance().getCurrentUser();
        String url = "";
        // Prefers the high-resolution avatar and falls back to the icon URI.
        if (player.hasHiResImage()){
            url = player.getHiResImageUri().toString();
        }
        else {
            url = player.getIconImageUri().toString();
        }
        // Besides the profile fields, the credential carries the player's signature and sign
        // timestamp.
        AGConnectAuthCredential credential = new HWGameAuthProvider.Builder()
                .setDisplayName(player.getDisplayName())
                .setImageUrl(url)
                .setPlayerId(player.getPlayerId())
                .setPlayerLevel(player.getLevel())
                .setPlayerSign(player.getPlayerSign())
                .setSignTs(player.getSignTs())
                .build();
        AccountUtil.sendLog("link方法：" + "playerinfo: " + player.toString());
        user.link(credential).addOnSuccessListener(new OnSuccessListener<SignInResult>() {
            @Override
            public void onSuccess(SignInResult signInResult) {
                sendLog("sdk关联账号成功,uid:" + signInResult.getUser().getUid());
                transferBind(player, accountListener);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                sendLog("sdk绑定账号失败");
                e.printStackTrace();
                try {
                    // A non-AGC exception makes this cast throw, and the outer catch then ends the
                    // bind.
                    AGCAuthException exception = (AGCAuthException)e;
                    int code = exception.getCode();
                    sendLog("是agc类型异常:" + exception.getMessage());
                    // Only this AGC error code restarts the flow from a new anonymous sign-in, up
                    // to MAX_LINK_RETRY times a bind; any other code ends the bind.
                    if(code == 203818081 && linkRetry++ < MAX_LINK_RETRY) {//绑定大于30S重试
                        sendLog("绑定过程超过了30s");
                        DialogManager.getInstance().hideLoaingDialog();
                        // Restarts from a new anonymous sign-in. linkRetry is tested before it
                        // increments, so the values 0, 1 and 2 pass, giving three retries, and a
                        // fourth such failure sees 3 and ends the bind.
                        obtainAGCId(player,accountListener);
                    }else{
                        sendLog("绑定失败，结束绑定");
                        accountListener.onFailure(203, erroMsg);
                    }
                }catch (Exception exception){
                    sendLog("不是agc类型异常");
                    exception.printStackTrace();
                    accountListener.onFailure(203, erroMsg);
                }
            }
        });
    }

    /**
     * Final step, which tells the server about the new link using the same Huawei player payload
     * as checkBound. Only a state of 1 completes the bind.
     */
    private void transferBind(Player player, final AccountListener accountListener) {
        String params = AccountUtil.getHWLoginData(player);
        mRequest.transferBound(params, new AjaxCallBack() {
            @Override
            public void onSuccess(Object o) {
                try {
                    String result = (String) o;
                    LogUtil.d(result);
                    JSONObject json = new JSONObject(result);
                    int state = json.optInt("state");
                    if (state == 1) {   //绑定成功
                        // The loading dialog is hidden before onSuccess, so the listener runs with
                        // it gone.
                        DialogManager.getInstance().hideLoaingDialog();
                        sendLog("transfer绑定成功");
                        accountListener.onSuccess(new Bundle());
                    } else {    //失败返回
                        accountListener.onFailure(203, erroMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    accountListener.onFailure(203, erroMsg);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                accountListener.onFailure(203, erroMsg);
            }

        });
    }

    /**
     * Prefixes each message with the Huawei tag before handing it to BelvaZoCore, in the same
     * format as AccountUtil.sendLog.
     */
    private static void sendLog(String msg){
        BelvaZoCore.sendLog("华为--》"+msg);
    }
}
