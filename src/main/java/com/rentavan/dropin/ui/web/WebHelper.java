/*
 * Gives WebViews the app's shared settings and JavaScript bridge, and decides which links the app
 * routes itself. setUpWebView turns on JavaScript, DOM and database storage, file access, autoplay
 * and mixed content, then exposes a JsInterface as window.android. isInterceptUrl passes links
 * that are not web addresses through SchemeHelper's parse and route steps.
 */
package com.rentavan.dropin.ui.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.rentavan.dropin.common.activity.BaseActivity;
import com.rentavan.dropin.common.scheme.SchemeBean;
import com.rentavan.dropin.common.scheme.SchemeHelper;
import com.rentavan.dropin.util.UrlUtil;

/**
 * WebView 公共设置与 App 自己处理的链接.
 */
public class WebHelper {

    /**
     * 网页调用 App 能力时使用的 JS 对象名：window.android.xxx()
     */
    public static final String JS_INTERFACE_NAME = "android";

    /**
     * @param articleId 网页所属的帖子 id（非帖子页面为 -1），JsInterface 播放音乐时带上
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    public static void setUpWebView(BaseActivity activity, WebView webView, int articleId) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The bridge gets the activity, the view and articleId. Pages reach it through
        // JS_INTERFACE_NAME, so renaming that constant breaks every page call.
        webView.addJavascriptInterface(new JsInterface(activity, webView, articleId), JS_INTERFACE_NAME);
    }

    /**
     * 网页里的 App 链接（scheme）交给 App 路由处理；http(s) 页面仍在 WebView 内打开.
     *
     * @return true 已由 App 处理，WebView 不再加载
     */
    public static boolean isInterceptUrl(BaseActivity activity, String url) {
        // Null links and links that UrlUtil sees as web addresses return false, so the WebView
        // loads them itself.
        if (url == null || UrlUtil.hasNetUrlHead(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        SchemeBean schemeBean = SchemeHelper.getInstance().parseSchemeData(intent);
        // The result is also false when the link yields no scheme data or the route does not
        // handle it, which leaves the WebView to load it.
        return schemeBean != null && SchemeHelper.getInstance().startSchemeRoute(activity, schemeBean);
    }
}
