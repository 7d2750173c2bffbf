/*
 * Modal dialog offering bind, login and close buttons after a failed bind. Its style, layout and
 * view ids are resolved by name at runtime through MultiSDKUtils.getIdByName against the host
 * package, so those resource names must exist. onCreate inflates the layout and wires each button.
 * Bind and login dismiss the dialog and then call the matching OnClickListener method, while close
 * only dismisses. The listener is read at click time, so it may be set before or after show.
 */
package com.belvazo.msdk.api.sdk.account.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.belvazo.msdk.api.MultiSDKUtils;

public class BindFailDialog extends Dialog {
    private Context mContext;
    private View bind;
    private View close;
    private View login;

    public BindFailDialog(Context context) {
        super(context, MultiSDKUtils.getIdByName("Mdialog","style",context.getPackageName(),context));
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = MultiSDKUtils.getIdByName("layout_bind_failed_dialog", "layout", mContext.getPackageName(), mContext);
        View v = LayoutInflater.from(mContext).inflate(layoutId, null);
        int bindId = MultiSDKUtils.getIdByName("bind", "id", mContext.getPackageName(), mContext);
        int closeId = MultiSDKUtils.getIdByName("close", "id", mContext.getPackageName(), mContext);
        int loginId = MultiSDKUtils.getIdByName("login", "id", mContext.getPackageName(), mContext);
        setContentView(v);
        // Back presses and outside touches cannot dismiss it, so the three buttons are the only
        // way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // findViewById finds the buttons only because setContentView has already run above. Called
        // earlier, it would return null and setting the click listener would throw.
        login = findViewById(loginId);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onLogin();
                }
            }
        });
        bind = findViewById(bindId);
        bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onBind();
                }
            }
        });

        close = findViewById(closeId);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Optional. When it is null, the bind and login buttons just dismiss the dialog.
     */
    private OnClickListener mListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        mListener = onClickListener;
    }

    /**
     * Callback for the two actionable buttons. The close button has no callback.
     */
    public interface OnClickListener {
        void onBind();

        void onLogin();
    }
}
