/*
 * Shows a full-screen login dialog that the user cannot cancel. Its layout is chosen by the
 * running package name, or by screen orientation for any package not listed. A toggle image
 * records whether the user accepted the agreements, and its state is saved under
 * SP_KEY_AGREE_PROTOL so the choice carries over to later dialogs. The login button calls the
 * OnClickLoginListener only while that toggle is selected; otherwise it vibrates and shows a
 * toast. Each agreement text gets a tappable leading span that opens its URL in an in-app web
 * dialog.
 */
package com.belvazo.msdk.api.sdk.account.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvazo.common.dialog.BaseWebDialog;
import com.belvazo.common.dialog.FullScreenDialog;
import com.belvazo.common.util.LogUtil;
import com.belvazo.common.util.SpUtils;
import com.belvazo.common.util.ToastUtil;
import com.belvazo.msdk.api.MultiSDKUtils;
import com.belvazo.msdk.api.sdk.util.VibratorUtil;

public class NewLoginDialog extends FullScreenDialog {
    /**
     * Preference key for the accepted-agreement flag, read when the view is built and written on
     * each toggle. It is public, so code outside the dialog can read or reset the same flag.
     */
    public  static final String SP_KEY_AGREE_PROTOL = "sp_kry_agree_protol";

    private final Context mContext;
    private final String userprotol;
    private final String privacyprotol;
    private VibratorUtil mVibratorUtil;

    /**
     * Package names compared with the running package in onCreate; a match selects the layout
     * named in the matching case.
     */
    private static final String DLDLWHJX = "com.hnzh.dldlwhjx.huawei";
    private static final String GMMX = "com.sy.gmmx.huawei";
    private static final String MTDL = "com.sy.mtdl.huawei";
    private static final String DLDLHSDJ = "com.sy.dldlhsdj.huawei";
    private static final String XXYG = "com.sy.xxyg.huawei";
    private static final String YDCS = "com.sy.ydcs.huawei";
    private static final String YSCZG =  "com.sy.ysczglyqh.huawei";
    private static final String JLSD = "com.dtszj.khd.huawei";
    private static final String DLDLH5 = "com.m37.dldl.HUAWEI";
    private OnClickLoginListener onClickLoginListener;

    /**
     * The context is cast to Activity for VibratorUtil, so passing any other kind of Context
     * throws ClassCastException here. The two protocol strings become the URLs of the
     * user-agreement and privacy-policy links.
     */
    public NewLoginDialog(Context context, String userprotol, String privacyprotol) {
        super(context, MultiSDKUtils.getIdByName("bottom_dialog_bg_style", "style", context.getPackageName(),context));
        mContext = context;
        this.userprotol = userprotol;
        this.privacyprotol = privacyprotol;
        mVibratorUtil = new VibratorUtil((Activity)context);


    }

    /**
     * Runs when the dialog is first created and builds the whole view: layout, agreement toggle,
     * links and login button. Every view id is resolved by resource name at runtime, so each
     * candidate layout must define the same ids or findViewById returns null and the following
     * calls throw.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String packagename  = mContext.getPackageName();
        LogUtil.i("packagename: "+packagename);
        int  layoutId =0;
        // Each listed package gets its own layout, others fall back to the orientation layout
        switch (packagename) {
            case DLDLWHJX:
                layoutId = MultiSDKUtils.getIdByName("layout_huawei_new_login_dialog_dldl2d", "layout", mContext.getPackageName(), mContext);
                break;

            case YSCZG:
                layoutId = MultiSDKUtils.getIdByName("layout_huawei_new_login_dialog_ysczg", "layout", mContext.getPackageName(), mContext);
                break;

            case GMMX:
                layoutId = MultiSDKUtils.getIdByName("layout_huawei_new_login_dialog_gmmx", "layout", mContext.getPackageName(), mContext);
                break;

            case MTDL:
                layoutId = MultiSDKUtils.getIdByName("layout_huawei_new_login_dialog_mtdl", "layout", mContext.getPackageName(), mContext);
                break;

            case DLDLHSDJ:
                layoutId = MultiSDKUtils.getIdByName("layout_huawei_new_login_dialog_dldl3d", "layout", mContext.getPackageName(), mContext);
                break;

            case XXYG:
                layoutId = MultiSDKUtils.getIdByName("layout_huawei_new_login_dialog_xxyg", "layout", mContext.getPackageName(), mContext);
                break;

            case YDCS:
                layoutId = MultiSDKUtils.getIdByName("layout_huawei_new_login_dialog_ydcs", "layout", mContext.getPackageName(), mContext);
                break;

            case JLSD:
                layoutId = MultiSDKUtils.getIdByName("layout_huawei_new_login_dialog_jlsd", "layout", mContext.getPackageName(), mContext);
                break;

            case DLDLH5:
                layoutId = MultiSDKUtils.getIdByName("layout_huawei_new_login_dialog_dldlh5", "layout", mContext.getPackageName(), mContext);
                break;

            default:
                // Orientation is read only at creation time, so a device held in landscape here
                // gets the landscape layout.
                layoutId = isScreenOriatationPortrait(mContext) ? MultiSDKUtils.getIdByName("layout_huawei_new_login_dialog_portrait", "layout", mContext.getPackageName(), mContext):MultiSDKUtils.getIdByName("layout_huawei_new_login_dialog_landscape", "layout", mContext.getPackageName(), mContext);
        }


        View root = LayoutInflater.from(mContext).inflate(
                layoutId,
                null);
        setContentView(root);
        // Back press cannot close the dialog; only code can dismiss it.
        setCancelable(false);

        int loginButtonId = MultiSDKUtils.getIdByName("ll_huawei_login", "id", mContext.getPackageName(),mContext);

        LogUtil.i("loginButtonId: "+loginButtonId);
        int userAgreementId = MultiSDKUtils.getIdByName("tv_user_agreement", "id", mContext.getPackageName(), mContext);
        int privacyPolicyId = MultiSDKUtils.getIdByName("tv_privacy_policy", "id", mContext.getPackageName(), mContext);
        final ImageView ivChooseAgreeMent = (ImageView) root.findViewById(MultiSDKUtils.getIdByName("iv_choose_agreement", "id", mContext.getPackageName(), mContext));
        TextView tvUserAgreement = (TextView) root.findViewById(userAgreementId);
        TextView tvPrivacyPolicy = (TextView) root.findViewById(privacyPolicyId);

        // The toggle starts from the saved flag and defaults to not accepted when nothing has been
        // stored yet.
        ivChooseAgreeMent.setSelected(SpUtils.get(mContext).getBoolean(SP_KEY_AGREE_PROTOL, false));
        ivChooseAgreeMent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The negated state is saved before the view flips, so the stored value always
                // matches the new selection. For example, a selected toggle stores false and then
                // shows unselected.
                SpUtils.get(mContext).put(SP_KEY_AGREE_PROTOL, !ivChooseAgreeMent.isSelected());
                ivChooseAgreeMent.setSelected(!ivChooseAgreeMent.isSelected());
            }
        });

        // Only the first 11 and 10 characters become links, so each text resource must be at least
        // that long or setSpan throws IndexOutOfBoundsException.
        setLink(tvUserAgreement, tvUserAgreement.getText().toString(), 0, 11, userprotol);
        setLink(tvPrivacyPolicy, tvPrivacyPolicy.getText().toString(), 0, 10, privacyprotol);

        // Looked up through the dialog after setContentView, so it resolves within root; the view
        // must be an ImageView or the cast fails.
        ImageView huaweiLogin = (ImageView) findViewById(loginButtonId);
        huaweiLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener a tap does nothing at all, not even the vibration or the
                // toast.
                if (onClickLoginListener != null) {
                    if (ivChooseAgreeMent.isSelected()) {
                        onClickLoginListener.onClick();
                    }else{
                        //震动+toast
                        mVibratorUtil.startVibrator(500l);
                        ToastUtil.showToast(mContext,"请先同意协议,才可以进行后续登录～");
                    }
                }
            }
        });
    }

    /**
     * Compares only against ORIENTATION_PORTRAIT, so landscape and undefined orientations both
     * select the landscape layout.
     */
    private boolean isScreenOriatationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation 
                == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 给指定的TextView设置一部分的链接
     *
     * @param textView     TextView对象
     * @param str          TextView的 所有文本内容
     * @param startIndex   设置链接文本的起始位置
     * @param endIndex     设置链接文本的终止位置
     * @param linkUrl      设置链接地址
     */
    protected SpannableString setLink(TextView textView, String str, int startIndex, int endIndex,
                                      String linkUrl) {
        // The span covers [startIndex, endIndex) with SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted
        // later at either edge does not become part of the link.
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new URLSpanNoUnderline(linkUrl), startIndex,
                endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        // 必须要设置，否则不会响应URLSpan
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Removes the coloured background the link would otherwise show while pressed.
        textView.setHighlightColor(Color.TRANSPARENT);

        // Returned for callers that need the styled text; the two calls in onCreate ignore it.
        return spannableString;
    }

    @Override
    public void show() {
        // Showing is skipped for an activity that is finishing. Non-Activity contexts go straight
        // to super.show().
        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) { //判断activity是否finishing了
                return;
            }
        }
        super.show();
    }


    /**
     * Returns 0 when no string resource of that name exists in the running package.
     */
    public static int getStringId(Context context, String name){
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    /**
     * Inner, non-static class so it can reach mContext. It replaces URLSpan's default browser
     * launch with an in-app web dialog and draws the link without an underline.
     */
    public class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void onClick(View view) {
            String url = getURL();
            LogUtil.i("url "+url);
            // An empty or null URL, such as a null userprotol passed to the constructor, makes the
            // tap do nothing.
            if (TextUtils.isEmpty(url)) {
                return;
            }

            BaseWebDialog webDialog = new BaseWebDialog(mContext);
            webDialog.setCancelable(true);
            webDialog.setUrl(url);
            webDialog.show();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the link colour and underline first; both are then overridden.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#f8f59e"));
        }
    }

    /**
     * Static synchronized, so concurrent calls lock on the NewLoginDialog class. If syNewAppName
     * is not defined, the id is 0 and getString throws Resources.NotFoundException.
     */
    public static synchronized String getAppName(Context context){
        return context.getString(getStringId(context, "syNewAppName"));
    }

    /**
     * The click handler reads this field on each tap, so it can be set before or after show.
     */
    public void setOnClickLoginListener(OnClickLoginListener onClickLoginListener) {
        this.onClickLoginListener = onClickLoginListener;
    }

    public interface OnClickLoginListener{
        void onClick();
    }
}
