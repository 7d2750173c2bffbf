/*
 * Shows a full-screen WebView dialog that loads an agreement page and reports the user's choice to
 * a ProtocolListener. The page calls back through a JavaScript object registered as "fee".
 * protocolOnSuccess and protocolOnFailure dismiss the dialog and call onSuccess or onFailure on
 * the main thread, enToast shows a toast, and sqOpenUrl hands a URL to AppUtils. The URL must be
 * set before the first show, because onCreate builds the WebView and loads whatever mUrl holds at
 * that point; showProtocolDialog makes these calls in that order.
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
import android.view.ViewGroup.LayoutParams;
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

public class ProtocolDialog extends Dialog {
	private WebView mWebView;
	private Handler mHandler;
	private Context context;
	private String mUrl;
	private boolean isForce = false;
	private ProtocolListener mProtocolListener;

	public ProtocolDialog(Context context) {
		this(context, Util.getIdByName("ProtocolDialog", "style", context.getPackageName(), context));
	}

	public ProtocolDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		// Bound to the main looper because JavaScript interface calls arrive off the UI thread;
		// posting through it lets them dismiss the dialog and call the listener on the UI thread.
		mHandler = new Handler(Looper.getMainLooper());
		
	}
	
	public static void showProtocolDialog(Context context, String url, boolean isForce, ProtocolListener l) {
		// Uses the TransparentActivity style, not the ProtocolDialog style chosen by the
		// one-argument constructor.
		ProtocolDialog pd = new ProtocolDialog(context, context.getResources().getIdentifier("TransparentActivity", "style", context.getPackageName()));
		pd.setForce(isForce);
		pd.setUrl(url);
		pd.setProtocolListener(l);
		pd.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflate.inflate(Util.getIdByName("auth_dialog", "layout", context.getPackageName(), context), null);
		mWebView = (WebView) dialogView.findViewById(Util.getIdByName("auth_webView", "id", context.getPackageName(), context));
		initWebView();
		
		setContentView(dialogView);		
		Window dialogWindow = getWindow();	
		// Set after setContentView so the window fills the screen in both directions.
		dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
	
	
	private void initWebView() {
		// With no URL the WebView stays unconfigured and empty, and the listener is never called.
		if (!TextUtils.isEmpty(mUrl)) {
			mWebView.setBackgroundColor(0); // 设置背景色
			String appCacheDir = context.getApplicationContext().getCacheDir().getAbsolutePath();
			mWebView.getSettings().setAppCachePath(appCacheDir);
			mWebView.getSettings().setAllowFileAccess(true); // 可以读取文件缓存(manifest生效)
			mWebView.getSettings().setAppCacheEnabled(true);
			mWebView.getSettings().setBuiltInZoomControls(false);
			mWebView.getSettings().setSupportZoom(false);
			mWebView.getSettings().setUseWideViewPort(true);
			mWebView.getSettings().setLoadWithOverviewMode(true);
			mWebView.getSettings()
					.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			mWebView.getSettings().setJavaScriptEnabled(true);
			// Exposes JsObj to the page as window.fee; only its @JavascriptInterface methods can
			// be called from script.
			mWebView.addJavascriptInterface(new JsObj(context), "fee");

			mWebView.setWebViewClient(new ProtocolWebViewClient());
			// With no network the page is never loaded, and the listener is answered as a refusal.
			if (Util.isNetworkConnected(context)) {
				mWebView.loadUrl(mUrl);

			} else {
				new JsObj(context).protocolOnFailure();
			}
		} else {
			LogUtil.i("订阅商品协议界面url为空");
		}
	}
	
	public void setUrl(String url) {
		// Stores the URL as rewritten by AppUtils.constructWebUrlParam; the raw argument is not
		// kept.
		this.mUrl = AppUtils.constructWebUrlParam(getContext(), url);
	}
	
	public void setForce(boolean isForce) {
		
		// A forced dialog cannot be closed by back press, so the user has to answer through the
		// page.
		setCancelable(isForce ? false : true);
		this.isForce = isForce;
	}
	
	public void setProtocolListener(ProtocolListener l) {
		this.mProtocolListener = l;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	private class ProtocolWebViewClient extends  WebViewClient {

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
			LogUtil.i("ProtocolDialog:加载出错!");
			// Only a failed page load closes the dialog, answering the listener as a refusal; a
			// failed sub-resource leaves it open.
			if (!request.isForMainFrame()) {
				return;
			}
			dismiss();
			new JsObj(context).protocolOnFailure();
		}

	}

	public class JsObj {
		private Context jsContext;

		public JsObj(Context context) {
			jsContext = context;
		}

		@JavascriptInterface
		public void protocolOnSuccess() {
			LogUtil.i("protocolOnSuccess");
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					dismiss();
					if (mProtocolListener != null) {
						mProtocolListener.onSuccess();
					}
				}
			});
		}

		@JavascriptInterface
		public void protocolOnFailure() {
			LogUtil.i("protocolOnFailure");
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					dismiss();
					if (mProtocolListener != null) {
						mProtocolListener.onFailure();
					}
				}
			});
		}
		
		@JavascriptInterface
		public void enToast(final String toast) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// Uses the dialog's context field rather than jsContext.
					Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
				}
			});
		}

		@JavascriptInterface
		public void sqOpenUrl(String url) {
			LogUtil.i("sq web open url by browser:" + url);
			// Runs directly on the JavaScript bridge thread instead of being posted to the handler
			// like the other methods.
			AppUtils.toSdkUrl(getContext(), url);
		}
	}
	
	/**
	 * onFailure is also called when there is no network or when the main page fails to load, not
	 * only when the page reports a refusal.
	 */
	public interface ProtocolListener{
		/**
		 * 同意协议
		 */
		public void onSuccess();
		
		/**
		 * 拒绝协议
		 */
		public void onFailure();
	}

}
