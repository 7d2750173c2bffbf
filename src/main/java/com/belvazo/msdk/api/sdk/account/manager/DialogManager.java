/*
 * Keeps the shared account dialogs: a loading spinner, a tip dialog and a bind-failure dialog, and
 * it also builds a fresh login dialog on each request. The tip and bind-failure dialogs are
 * created once and reused, with their listener replaced on each show. The loading dialog is
 * rebuilt only when none is showing. Every dialog is built with the Context passed to init, so
 * init must come before the first show call.
 */
package com.belvazo.msdk.api.sdk.account.manager;

import android.app.ProgressDialog;
import android.content.Context;

import com.belvazo.msdk.api.sdk.account.dialog.BindFailDialog;
import com.belvazo.msdk.api.sdk.account.dialog.LoginDialog;
import com.belvazo.msdk.api.sdk.account.dialog.TipDialog;
import com.belvazo.msdk.api.sdk.account.utils.AccountUtil;
import com.belvazo.msdk.api.sdk.track.ChannelTrackManager;

public class DialogManager {

    private static DialogManager instance;
    /**
     * Captured when each dialog is first created, so a later init does not change dialogs already
     * built.
     */
    private static Context mContext;

    private ProgressDialog loadingDialog;
    private TipDialog tipDialog;
    private BindFailDialog bindFailDialog;

    /**
     * 初始化
     * @param context
     */
    public static void init(Context context) {
        mContext = context;
    }

    public static DialogManager getInstance() {
        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null) {
                    instance = new DialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * 显示登录弹框
     */
    public void showLoginDialog(LoginDialog.OnClickLoginListener listener) {
        // A new LoginDialog is built on each call, unlike the cached dialogs below.
        LoginDialog dialog = new LoginDialog(mContext);
        dialog.setOnClickLoginListener(listener);
        dialog.show();
    }

    public void showLoadingDialog(){
        // A dialog still showing is kept, so hideLoaingDialog always reaches the one on screen.
        if (this.loadingDialog == null || !this.loadingDialog.isShowing()) {
            this.loadingDialog = new ProgressDialog(mContext);
        }
        if(!this.loadingDialog.isShowing()) {
            this.loadingDialog.setMessage("加载中...");
            this.loadingDialog.show();
        }

    }

    public void hideLoaingDialog() {
        // Does nothing when no loading dialog exists or when it is already dismissed.
        if(this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }

    }

    /**
     * 显示提示框
     * @param tip
     */
    public void showTipDialog(String tip, boolean showClose, TipDialog.OnClickLoginListener onClickLoginListener) {
        if (this.tipDialog == null) {
            this.tipDialog = new TipDialog(mContext);
        }
        // The dialog is shown before its text and close button are set. The same instance keeps
        // the last tip until the next call.
        tipDialog.show();
        this.tipDialog.setTip(tip);
        this.tipDialog.showClose(showClose);
        // A wrapper is installed on each call, so a null listener only makes the click do nothing.
        tipDialog.setOnClickLoginListener(new TipDialog.OnClickLoginListener() {
            @Override
            public void onClickLogin() {
                if (onClickLoginListener != null)
                    onClickLoginListener.onClickLogin();
            }
        });
    }

    /**
     * 隐藏提示框
     */
    public void hideTipDialog() {
        if (this.tipDialog != null && tipDialog.isShowing())
            this.tipDialog.dismiss();
    }

    public TipDialog getTipDialog() {
        return this.tipDialog;
    }


    /**
     * 弹出绑定失败的弹窗
     */
    public void showBindFailDialog(BindFailDialog.OnClickListener listener) {
        //埋点
        ChannelTrackManager.track("remind_failure");
        // The remind_failure event is tracked on every call, even when the dialog is already
        // showing.
        AccountUtil.sendLog("弹出绑定失败的弹窗");
        if (bindFailDialog == null) {
            bindFailDialog = new BindFailDialog(mContext);
        }
        // Replaces the previous listener, so only the latest caller hears the click.
        bindFailDialog.setOnClickListener(listener);
        bindFailDialog.show();
    }

    public BindFailDialog getBindFailDialog() {
        return bindFailDialog;
    }
}
