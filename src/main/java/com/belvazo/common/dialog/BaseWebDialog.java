package com.belvazo.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 全屏网页 Dialog：setUrl 后 show，在应用内打开该网页
 */
public class BaseWebDialog extends FullScreenDialog {

    /**
     * Must be set before show. onCreate loads it once, so a later setUrl does not reload the page.
     */
    private String mUrl;

    public BaseWebDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar);
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(getContext());
        // Scripts are enabled for the loaded page.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links inside the page stay in this dialog instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(mUrl);
    }
}
