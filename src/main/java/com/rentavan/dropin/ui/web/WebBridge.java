/*
 * Drives a WebView for a host activity: it installs the custom clients, loads or reloads the URL
 * depending on connectivity, switches the StateView between content and retry, and animates a
 * timed progress bar. The clients report back through WebCompatInterface, giving progress, page
 * finish, errors, title and the file-upload handler, and the bridge records title and meta
 * description for sharing. mProgressPercent is shared between UpdateProgressBarRun and the
 * progress methods, all run through a main-looper Handler. Callers set the URL, call
 * startLoadWebView, forward lifecycle and activity results, and end with onDestroy.
 */
package com.rentavan.dropin.ui.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentavan.dropin.common.activity.BaseActivity;
import com.rentavan.dropin.common.constants.ActivityRequestCode;
import com.rentavan.dropin.common.widget.StateView;
import com.rentavan.dropin.util.LogUtil;
import com.rentavan.dropin.util.NetworkUtil;
import com.rentavan.dropin.util.SystemUtil;
import com.rentavan.dropin.util.ThreadUtil;

public class WebBridge implements WebCompatInterface {

    private static final String TAG = WebBridge.class.getSimpleName();

    /**
     * The animation reposts every 150 ms and creeps toward PROGRESS_STOP of the bar's width, where
     * it waits for real progress from updateProgress.
     */
    static final int TIMER_INTERVAL = 150;
    static final float PROGRESS_STOP = 0.1f; // 加载停顿点
    static final int TIMER_TOTAL = 9 * 1000; // 进度总时长

    /**
     * Fraction of the progress layout's width shown by the timed animation. It is reset to 0 by
     * showLoadingProgress and pinned to PROGRESS_STOP by updateProgress.
     */
    private float mProgressPercent = 0;
    private Handler mHandler;
    private UpdateProgressBarRun mUpdateProgressBarRun;
    private String mWebUrl;
    private String mWebTitle;
    private String mWebDesc;
    private WebFileUploadHandler mWebFileUploadHandler;

    private BaseActivity mActivity;
    private WebView mWebView;
    private StateView mContentStateView;
    private View mLoadingProgressLayout;
    private ProgressBar mLoadingProgressBar;
    private View mBackView;
    private TextView mTitleView;

    //是否处于固定标题模式
    private boolean isTitleFix;

    public WebBridge(BaseActivity mActivity, WebView mWebView, String mWebUrl, String mWebTitle, StateView mContentStateView, View mLoadingProgressLayout, ProgressBar mLoadingProgressBar, View mBackView, TextView mTitleView) {
        this.mActivity = mActivity;
        this.mWebView = mWebView;
        this.mWebUrl = mWebUrl;
        this.mWebTitle = mWebTitle;
        this.mContentStateView = mContentStateView;
        this.mLoadingProgressLayout = mLoadingProgressLayout;
        this.mLoadingProgressBar = mLoadingProgressBar;
        this.mBackView = mBackView;
        this.mTitleView = mTitleView;
        init();
    }

    /**
     * Self-reposting runnable on mHandler that grows the bar until it reaches PROGRESS_STOP or the
     * layout is hidden.
     */
    class UpdateProgressBarRun implements Runnable {
        long lastTime = System.currentTimeMillis();
        static final float PROGRESS_STEP = 0.6f / 360.0f; // 加载共60步，150ms * 60 = 9s

        public void run() {
            // lastTime is reset only when the percentage is 0, so later runs measure the time
            // since the animation started rather than since the previous run.
            if (mProgressPercent == 0) {
                lastTime = System.currentTimeMillis();
            }

            float duration = System.currentTimeMillis() - lastTime;

            if (mProgressPercent < PROGRESS_STOP) { // 加载停顿在10%
                // Each run adds one step scaled by the total elapsed time divided by 150 ms. Runs
                // at 0, 150 and 300 ms add 1, 1 and 2 steps, so the increments grow as time
                // passes.
                mProgressPercent += PROGRESS_STEP * (duration > 0 ? duration / TIMER_INTERVAL : 1.0f);
            }

            // Reaching the stop point, or a layout hidden by hideLoadingProgress, clamps the value
            // and stops reposting. The width is still applied once below.
            if (mProgressPercent >= PROGRESS_STOP || mLoadingProgressLayout.getVisibility() == View.GONE) {
                mProgressPercent = PROGRESS_STOP;
                mHandler.removeCallbacks(this);
            } else {
                mHandler.postDelayed(this, TIMER_INTERVAL);
            }

            // The fraction is turned into pixels; for example, a 1080 px layout at 0.1 gives 108
            // px. The int argument selects the private overload.
            int progress = (int) (mLoadingProgressLayout.getMeasuredWidth() * mProgressPercent);
            updateProgress(progress);
        }
    }

    private void init() {
        // The main looper keeps the runnable and every view change on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
        mUpdateProgressBarRun = new UpdateProgressBarRun();

        setWebView(mWebView);

        if (mBackView != null) {
            mBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Back goes through web history first and finishes the activity only when the
                    // WebView has no earlier page.
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        mActivity.finish();
                    }
                }
            });
        }

    }

    public void onResume() {
        mWebView.onResume();
    }

    public void onPause() {
        mWebView.onPause();
        SystemUtil.hideSoftInput(mActivity, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void onDestroy() {
        // The WebView is destroyed first, then pending progress runs are dropped. An upload
        // handler that has not been handled gets RESULT_CANCELED with null data before the
        // reference is cleared.
        destroyWebView(mWebView);
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        if (mWebFileUploadHandler != null && !mWebFileUploadHandler.isHandled()) {
            mWebFileUploadHandler.onResult(Activity.RESULT_CANCELED, null);
        }
        mWebFileUploadHandler = null;
    }

    private void destroyWebView(WebView webView) {
        if (webView == null) return;
        // The view is detached from its parent before stopLoading and destroy. A failed removal is
        // only printed, and destruction continues.
        ViewParent parent = webView.getParent();
        if (parent != null) {
            try {
                ((ViewGroup) parent).removeView(webView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }

    public void setWebUrl(String url) {
        mWebUrl = url;
    }

    /**
     * @param titleFix 是否是固定标题模式
     */
    public void setTitleFix(boolean titleFix) {
        isTitleFix = titleFix;
    }

    @SuppressLint("JavascriptInterface")
    public void setWebView(WebView webview) {
        DpWebViewClient webViewClient = new DpWebViewClient(mActivity, WebBridge.this);
        // Both clients receive this bridge as their WebCompatInterface. The chrome client gets the
        // mWebView field, not the parameter.
        DpWebChromeClient chromeClient = new DpWebChromeClient(mActivity, mWebView, WebBridge.this);

        webview.setWebViewClient(webViewClient);
        webview.setWebChromeClient(chromeClient);
        WebHelper.setUpWebView(mActivity, webview, -1);
    }

    @Override
    public void setWebTitle(String title) {
        mWebTitle = title;
        // The title is always stored for sharing, but the bar is left alone when there is no title
        // view or fixed-title mode is on.
        if (mTitleView == null || isTitleFix) return;
        mTitleView.setText(title);
    }

    public String getWebDesc() {
        return mWebDesc;
    }

    public String getWebTitle() {
        return mWebTitle;
    }

    public String getWebUrl() {
        // Returns the WebView's current URL, which may differ from mWebUrl after redirects or
        // navigation and is null before any load.
        return mWebView.getUrl();
    }

    public void reload() {
        startLoadWebView();
    }

    public void startLoadWebView() {
        // Each attempt starts from the content state. When offline, the retry page is shown and
        // the WebView is not touched.
        hideCustomErrorPage();
        if (NetworkUtil.isConnected(mActivity)) {
            onNetworkAvailable();
        } else {
            onNetworkUnavailable();
        }
    }

    private void onNetworkAvailable() {
        startLoadWebViewInner();
    }

    /**
     * 网络异常
     */
    private void onNetworkUnavailable() {
        hideLoadingProgress();
        showCustomErrorPage();
    }

    private void startLoadWebViewInner() {
        if (mWebUrl == null || !mWebUrl.contains("://")) {
            showCustomErrorPage();
        } else {
            WebView view = mWebView;
            // When the WebView already has a page, that page is reloaded instead of mWebUrl.
            // Hiding and then showing the progress restarts the animation from 0.
            if (mWebView.getUrl() != null) {
                hideLoadingProgress();
                showLoadingProgress();
                view.stopLoading();
                view.setNetworkAvailable(true);
                view.clearView();
                view.clearHistory();
                view.reload();
            } else {
                showLoadingProgress();
                view.setNetworkAvailable(true);
                loadWebView(view, mWebUrl);
            }
        }
    }

    private void loadWebView(WebView webView, String url) {
        LogUtil.d(TAG, "loadWebView,url = " + url);
        // Connectivity is checked again, so a connection lost since startLoadWebView still ends on
        // the retry page.
        if (!NetworkUtil.isConnected(mActivity)) {
            hideLoadingProgress();
            showCustomErrorPage();
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    public void showLoadingProgress() {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                mLoadingProgressLayout.setVisibility(View.VISIBLE);
                // Resetting to 0 also makes the runnable reset its start time. Removing before
                // posting keeps only one copy queued.
                mProgressPercent = 0;
                mHandler.removeCallbacks(mUpdateProgressBarRun);
                mHandler.post(mUpdateProgressBarRun);
            }
        });
    }

    @Override
    public void hideLoadingProgress() {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                mHandler.removeCallbacks(mUpdateProgressBarRun);
                mLoadingProgressLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void updateProgress(final float percent) {
        // Real progress stops the timed animation. Pinning the value makes any run that is already
        // queued stop at once.
        mProgressPercent = PROGRESS_STOP;
        mHandler.removeCallbacks(mUpdateProgressBarRun);
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                float p = percent;
                // The value is clamped to [0.1, 100] and then multiplied directly by the measured
                // width, so 0.5 on a 1000 px layout gives 500 px.
                if (p > 100) {
                    p = 100;
                } else if (p < 0.1f) {
                    p = 0.1f;
                }
                updateProgress((int) (p * mLoadingProgressLayout.getMeasuredWidth()));
            }
        });
    }

    @Override
    public void onPageFinished() {
        // Only WebActivity hosts get the newer-guide check.
        if(mActivity instanceof WebActivity)
        {
            ((WebActivity)mActivity).tryShowNewerGuide();
        }

        // The description is read again after every finished page, so sharing uses the latest
        // page's meta tag.
        loadWebMetaDescription(mWebView);

    }

    @Override
    public void onReceivedError(final int errorCode, String description, String uri) {
        LogUtil.d(TAG, "onReceivedError : errorCode = " + errorCode + ", description = " + description);

        hideLoadingProgress();
        showCustomErrorPage();
    }

    private void showCustomErrorPage() {
        // The retry view's click is handled by the host; WebActivity calls reload, which runs
        // startLoadWebView again.
        mContentStateView.showRetry();
    }

    private void hideCustomErrorPage() {
        mContentStateView.showContent();
    }

    /**
     * 获取JS公开的分享描述
     */
    private void loadWebMetaDescription(WebView webView) {
        // Defines a page-global function that returns the content of the last meta tag named
        // "description" (case-insensitive), or '' when there is none.
        String js = "javascript: function webDesCallBack() {\n" +
                "            var meta = document.getElementsByTagName('meta');\n" +
                "            var share_desc = '';\n" +
                "            for (i in meta) {\n" +
                "                if (meta[i].name != undefined && meta[i].name.toLowerCase() == 'description') {\n" +
                "                    share_desc = meta[i].content;\n" +
                "                }\n" +
                "            }\n" +
                "            return share_desc\n" +
                "        }";
        webView.evaluateJavascript(js, null);
        // WebView returns the result JSON-encoded, so the surrounding quotes are stripped; for
        // example, "\"Hello\"" becomes Hello, and a page without the tag gives an empty string.
        webView.evaluateJavascript("javascript:webDesCallBack()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String desc) {
                LogUtil.d(TAG, "网页Description：" + desc);
                if (desc != null) {
                    if (desc.startsWith("\"")) desc = desc.substring(1);
                    if (desc.endsWith("\"")) desc = desc.substring(0, desc.length() - 1);
                }
                mWebDesc = desc;
            }
        });
    }

    private void updateProgress(int width) {
        // Sets the bar width in pixels and requests layout. It also makes the progress layout
        // visible again.
        mLoadingProgressBar.getLayoutParams().width = width;
        mLoadingProgressLayout.setVisibility(View.VISIBLE);
        mLoadingProgressLayout.requestLayout();
    }

    @Override
    public void setWebFileUploadHandler(WebFileUploadHandler webFileUploadHandler) {
        mWebFileUploadHandler = webFileUploadHandler;
    }

    @Override
    public WebFileUploadHandler getWebFileUploadHandler() {
        return mWebFileUploadHandler;
    }

    @Override
    public boolean dispatchActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        // Only FILE_SELECTED results with a registered handler are consumed and return true.
        // Everything else returns false.
        if (requestCode == ActivityRequestCode.FILE_SELECTED) {
            if (mWebFileUploadHandler != null) {
                mWebFileUploadHandler.onResult(resultCode, intent);
                return true;
            }
        }
        return false;
    }
}
