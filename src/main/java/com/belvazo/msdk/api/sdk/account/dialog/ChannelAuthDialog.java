/*
 * Full-screen dialog that shows a web authentication page in a WebView and reports the outcome
 * through CloseListener. showAuthDialog sets the force flag, URL and listener before show, because
 * the WebView is set up in onCreate and reads mUrl only then. A URL set after the first show is
 * not loaded. The page signals completion by calling enClose on the JavaScript object registered
 * as "fee", which dismisses the dialog and hands tag and data to the listener on the main thread.
 * A main-frame load error, or a back press when not forced, also reports a close, with empty tag
 * and data.
 */
package com.belvazo.msdk.api.sdk.account.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.sy37sdk.utils.AppUtils;
import com.sy37sdk.utils.LogUtil;
import com.sy37sdk.utils.Util;

public class ChannelAuthDialog extends Dialog {
    private Handler mHandler;
    private Context context;
    private WebView mWebView;
    private String mUrl;
    private boolean isForce = false;
    public static final String AUTH_RESULT_SUCCESS = "0";
    private CloseListener mCloseListener;

    public ChannelAuthDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        // This handler is bound to the main looper. JavaScript interface calls arrive on a WebView
        // background thread, and this handler moves the listener call and the Toast onto the UI
        // thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public ChannelAuthDialog(Context context) {
        // The style is resolved by name at runtime from the host package.
        this(context, Util.getIdByName("ChannelAuthDialog", "style", context.getPackageName(), context));
    }

    public static void showAuthDialog(Context context, String url, boolean forceAuth, CloseListener closeListener) {
        ChannelAuthDialog channelAuthDialog = new ChannelAuthDialog(context);
        channelAuthDialog.setForce(forceAuth);
        channelAuthDialog.setUrl(url);
        channelAuthDialog.setCloseListener(closeListener);
        channelAuthDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(Util.getIdByName("auth_dialog",
                "layout", context.getPackageName(), context), null);
        mWebView = view.findViewById(Util.getIdByName("auth_webView",
                "id", context.getPackageName(), context));
        initWebView();
        setContentView(view);
        Window win = getWindow();
        // Applied after setContentView so the window fills the screen instead of wrapping its
        // content.
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void initWebView() {
        // With an empty URL the WebView gets no settings, client or JavaScript bridge and stays
        // blank. Only a log line records this.
        if (!TextUtils.isEmpty(mUrl)) {
            // Color 0 is fully transparent, so the dialog's own style shows behind the page.
            mWebView.setBackgroundColor(0);
            mWebView.getSettings().setAppCacheMaxSize(5 * 1024 * 1024);// 5MB
            String dir = context.getApplicationContext().getCacheDir()
                    .getAbsolutePath();
            mWebView.getSettings().setAppCachePath(dir);
            mWebView.getSettings().setAllowFileAccess(true);
            mWebView.getSettings().setAppCacheEnabled(true);
            mWebView.getSettings().setBuiltInZoomControls(false);
            mWebView.getSettings().setSupportZoom(false);
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            //WebView加载web资源
            mWebView.getSettings().setJavaScriptEnabled(true);
            // Page scripts reach enClose, enToast and sqOpenUrl through the global name fee.
            mWebView.addJavascriptInterface(new JsObj(context), "fee");
            mWebView.setWebViewClient(new AuthWebViewClient());
            // Without a network connection nothing is loaded and no error callback fires. The
            // dialog stays open on a blank page, and only a non-forced dialog can then be closed
            // with back.
            if (Util.isNetworkConnected(context)) {
                mWebView.loadUrl(mUrl);
            }
        }else{
            LogUtil.i("实名认证界面url为空");
        }

    }

    public void setUrl(String url) {
        // Stores the URL after AppUtils.constructWebUrlParam adds its parameters. It uses
        // getContext, so it works before onCreate.
        mUrl = AppUtils.constructWebUrlParam(getContext(), url);
    }

    public void setForce(boolean force) {
        // A forced dialog is non-cancelable, so back neither closes it nor notifies the listener.
        setCancelable(!force);
        isForce = force;
    }

    public void setCloseListener(CloseListener closeListener) {
        mCloseListener = closeListener;
    }

    public void onBackPressed() {
        super.onBackPressed();
        // Reports a user cancel with empty tag and data. A forced dialog skips this, and super
        // does not dismiss it because it is not cancelable.
        if (!isForce && mCloseListener != null) {
            mCloseListener.onClose("", "");
        }
    }

    private class AuthWebViewClient extends WebViewClient {
        public AuthWebViewClient() {
            super();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            LogUtil.i("ChannelAuthDialog:加载出错!");
            // Only a failed page load closes the dialog and notifies the listener with empty
            // values, even when authentication is forced; a failed sub-resource leaves it open.
            if (!request.isForMainFrame()) {
                return;
            }
            dismiss();
            if (mCloseListener != null) {
                mCloseListener.onClose("","");
            }
        }
    }

    public class JsObj {

        private Context jsContext;

        public JsObj(Context context) {
            jsContext = context;
        }

        @JavascriptInterface
        public void enClose(final String tag, final String data) {
            LogUtil.i("tag:" + tag + ",data:" + data);
            dismiss();
            // The listener runs through the main-thread handler rather than directly on the
            // JavaScript thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCloseListener != null) {
                        mCloseListener.onClose(tag, data);
                    }
                }
            });
        }

        @JavascriptInterface
        public void enToast(final String toast) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Uses the dialog's constructor context rather than jsContext. The post moves
                    // the Toast onto the main thread.
                    Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @JavascriptInterface
        public void sqOpenUrl(String url) {
            LogUtil.i("sq web open url by browser:"+url);
            // No thread hop here: the URL goes straight to AppUtils.toSdkUrl on the JavaScript
            // thread.
            AppUtils.toSdkUrl(getContext(),url);
        }

    }

    /**
     * tag and data come from the page through enClose. Both are empty for a back press or a load
     * error.
     */
    public interface CloseListener {
        void onClose(String tag, String data);
    }
}
