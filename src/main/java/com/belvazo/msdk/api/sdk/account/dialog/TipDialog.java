/*
 * Shows a message dialog with a tip text, a login button and a close view; back press and outside
 * touches cannot cancel it. setTip stores the text so it works before or after show. Before
 * onCreate, the text is applied when the view is built; afterwards, it goes straight to the
 * TextView. The login button only calls the OnClickLoginListener and leaves the dialog open, while
 * the close view dismisses it.
 */
package com.belvazo.msdk.api.sdk.account.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belvazo.msdk.api.MultiSDKUtils;

public class TipDialog extends Dialog {

    private Context mContext;
    private OnClickLoginListener mListener;
    private View close;
    private TextView tip;
    private TextView huaweiLogin;
    /**
     * Starts empty, so the tip view shows blank text when setTip was never called.
     */
    private String msg = "";

    public TipDialog(Context context) {
        super(context, MultiSDKUtils.getIdByName("Mdialog", "style", context.getPackageName(),
                context));
        mContext = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = MultiSDKUtils.getIdByName("layout_tip_dialog", "layout", mContext.getPackageName(), mContext);
        View root = LayoutInflater.from(mContext).inflate(
                layoutId,
                null);
        int close_id = MultiSDKUtils.getIdByName("close", "id", mContext.getPackageName(), mContext);
        int login_id = MultiSDKUtils.getIdByName("login_hw", "id", mContext.getPackageName(), mContext);
        int tip_id = MultiSDKUtils.getIdByName("tip", "id", mContext.getPackageName(), mContext);

        setContentView(root);
        setCancelable(false);
        // Only the close view or code can close the dialog.
        setCanceledOnTouchOutside(false);
        close = root.findViewById(close_id);
        huaweiLogin = (TextView) findViewById(login_id);
        tip = (TextView) findViewById(tip_id);
        tip.setText(msg);


        huaweiLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClickLogin();
                }

            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


    }


    public interface OnClickLoginListener {
        void onClickLogin();
    }

    public void setOnClickLoginListener(OnClickLoginListener listener) {
        this.mListener = listener;
    }

    public void setTip(String tip) {
        this.msg = tip;
        if (this.tip != null) {
            this.tip.setText(tip);
        }
    }

    /**
     * close is assigned in onCreate, so a call made before the dialog is first shown is ignored
     * and the view keeps the visibility set in its layout.
     */
    public void showClose(boolean isShow) {
        if (close != null) {
            close.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }

    }
}
