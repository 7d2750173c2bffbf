/*
 * Modal login chooser with anonymous, Huawei and close buttons, built from resources looked up by
 * name in the host package through MultiSDKUtils.getIdByName. onCreate inflates the layout and
 * makes the dialog non-cancelable, so only the buttons close it. It wires each button to dismiss
 * the dialog and then call the matching OnClickLoginListener method. Unlike the close button in
 * BindFailDialog, this close button also reports back, through onClickCancle, so each of the three
 * buttons produces a callback.
 */
package com.belvazo.msdk.api.sdk.account.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.belvazo.msdk.api.MultiSDKUtils;

public class LoginDialog extends Dialog {
    private Context mContext;
    private View anonymousLogin;
    private View huaweiLogin;
    private View close;

    public LoginDialog(Context context) {
        super(context, MultiSDKUtils.getIdByName("Mdialog","style",context.getPackageName(),context));
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = MultiSDKUtils.getIdByName("layout_huawei_agc_login", "layout", mContext.getPackageName(), mContext);
        View v = LayoutInflater.from(mContext).inflate(layoutId, null);
        int anonymousLoginId = MultiSDKUtils.getIdByName("anonymous_login", "id", mContext.getPackageName(), mContext);
        int huaweiLoginId = MultiSDKUtils.getIdByName("huawei_login", "id", mContext.getPackageName(), mContext);
        int closeId = MultiSDKUtils.getIdByName("close", "id", mContext.getPackageName(), mContext);
        setContentView(v);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // close is looked up on the inflated view and the other two through the dialog. Both
        // lookups work because setContentView has already run.
        close = v.findViewById(closeId);
        anonymousLogin = findViewById(anonymousLoginId);
        huaweiLogin = findViewById(huaweiLoginId);

        anonymousLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so a listener that shows
                // another dialog does so after this one has been asked to close.
                LoginDialog.this.dismiss();
                if (mListener != null) {
                    mListener.onClickAnonymous();
                }

            }
        });
        huaweiLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginDialog.this.dismiss();
                if (mListener != null) {
                    mListener.onClickHuawei();
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginDialog.this.dismiss();
                if (mListener != null) {
                    mListener.onClickCancle();
                }
            }
        });
    }

    /**
     * Read at click time. If it is null, each button only dismisses the dialog.
     */
    private OnClickLoginListener mListener;

    public void setOnClickLoginListener(OnClickLoginListener onClickLoginListener) {
        mListener = onClickLoginListener;
    }

    /**
     * One method per button. onClickCancle is the one fired by the close button.
     */
    public interface OnClickLoginListener {
        void onClickAnonymous();

        void onClickHuawei();

        void onClickCancle();
    }
}
