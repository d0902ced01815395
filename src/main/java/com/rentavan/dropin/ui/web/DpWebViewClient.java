/*
 * Decides which links a web view loads itself and reports the page lifecycle to a
 * WebCompatInterface. Link clicks go through WebHelper first, and after that only http URLs load
 * in place. A page start resets cookie sync, and a finished page pushes its title, hides the
 * loading indicator and signals onPageFinished. Load errors are forwarded, and certificate errors
 * cancel the load.
 */
package com.rentavan.dropin.ui.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentavan.dropin.common.activity.BaseActivity;
import com.rentavan.dropin.util.LogUtil;
import com.rentavan.dropin.util.UrlUtil;

public class DpWebViewClient extends WebViewClient {

    private static final String TAG = "DpWebViewClient";
    private BaseActivity baseActivity;
    private WebCompatInterface mWebCompatInterface;

    public DpWebViewClient(BaseActivity baseActivity, WebCompatInterface webInterface) {
        this.baseActivity = baseActivity;
        this.mWebCompatInterface = webInterface;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.i( TAG, "shouldOverrideUrlLoading url=" + url );
        // True means the WebView does not load the URL: either WebHelper handled it for the
        // activity, or UrlUtil does not count it as http, such as a custom-scheme link, which the
        // WebView then skips.
        if (WebHelper.isInterceptUrl( baseActivity, url )) {
            return true;
        }
        return !UrlUtil.isHttpUrl( url );
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest( view, request );
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest( view, url );
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap bitmap) {
        LogUtil.i( TAG, "onPageStarted url=" + url );
        super.onPageStarted( view, url, bitmap );

        // Restarts cookie syncing as a new page begins; the full sync happens when progress
        // reaches 100 in the chrome client.
        CookieSyncManager.getInstance().resetSync();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LogUtil.i( TAG, "onPageFinished url=" + url );
        super.onPageFinished( view, url );

        //设置webView页面标题
        if (view != null) {
            // The title of the page just finished is passed on even when it is null.
            String title = view.getTitle();
            if (mWebCompatInterface != null) {
                mWebCompatInterface.setWebTitle( title );
            }
        }

        if (mWebCompatInterface != null) {
            // The indicator is hidden here as well as at 100% progress in the chrome client.
            mWebCompatInterface.hideLoadingProgress();
            mWebCompatInterface.onPageFinished();
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        LogUtil.i( TAG, "loadResource url=" + url );
        super.onLoadResource( view, url );
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        LogUtil.i( TAG, "doUpdateVisitedHistory url=" + url + ",isReload=" + isReload );
        super.doUpdateVisitedHistory( view, url, isReload );
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Do not load pages whose certificate is invalid
        handler.cancel();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError( view, errorCode, description, failingUrl );
        if (mWebCompatInterface != null) {
            // Uses the older error callback that carries an int code, a description and the
            // failing URL.
            mWebCompatInterface.onReceivedError( errorCode, description, failingUrl );
        }
    }
}
