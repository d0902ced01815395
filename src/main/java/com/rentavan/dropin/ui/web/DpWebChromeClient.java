/*
 * Handles a web view's browser-side events for a BaseActivity: HTML5 video full screen, page title
 * and load progress, and file upload pickers, passing most results on to a WebCompatInterface.
 * Full screen works as a show/hide pair. onShowCustomView wraps the player view in a
 * WebVideoFullScreenToggle, keeps the WebView's callback and sets mCustomViewShown.
 * onHideCustomView undoes that once, whether it is reached from the WebView, from the player's
 * completion or from the page's video-ended notice through the registered JavaScript bridge. Each
 * file chooser request first cancels an unfinished earlier one and then replaces the interface's
 * upload handler.
 */
package com.rentavan.dropin.ui.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.VideoView;

import com.rentavan.dropin.common.activity.BaseActivity;
import com.rentavan.dropin.common.proguard.AvoidProguard;
import com.rentavan.dropin.util.LogUtil;
import com.rentavan.dropin.util.ThreadUtil;

/**
 * WebView ChromeClient 相关事件，case：视频网站使用 h5 播放
 *
 */
public class DpWebChromeClient extends WebChromeClient implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, AvoidProguard {

    private final String TAG = "DpWebChromeClient";
    private BaseActivity mActivity;
    private WebView mWebView;
    /**
     * Callback the WebView passed to onShowCustomView; it is told once that the custom view is
     * hidden and then cleared.
     */
    private WebChromeClient.CustomViewCallback mVideoViewCallback;

    /**
     * True between a handled onShowCustomView and its matching onHideCustomView; it is set only
     * when the shown view is a ViewGroup.
     */
    private boolean mCustomViewShown;

    private WebCompatInterface mWebCompatInterface;
    /**
     * Wrapper for the view now in full screen; toggle() is called once to enter and once to leave,
     * and the wrapper is dropped after leaving.
     */
    private WebVideoFullScreenToggle mFullScreenToggle;

    public DpWebChromeClient(BaseActivity activity, WebView webView, WebCompatInterface webInterface) {
        this.mActivity = activity;
        this.mWebView = webView;
        this.mWebCompatInterface = webInterface;
        // The page-side listener injected in onShowCustomView calls this object when the video ends.
        if (webView != null) {
            // Bridge methods are called on a thread other than the main one, so notifyVideoEnd
            // posts the hide to the main thread; the injected page script reaches this object
            // under the name given below.
            webView.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void notifyVideoEnd() {
                    ThreadUtil.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            onHideCustomView();
                        }
                    });
                }
            }, "_VideoEnabledWebView");
        }
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
    }

    /**
     * H5 视频全屏
     */
    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        super.onShowCustomView( view, callback );
        LogUtil.d(TAG,"onShowCustomView,view = "+view);
        if (view instanceof ViewGroup) {
            // A toggle left over from an earlier view is detached from its parent and dropped, so
            // the new player view gets its own toggle.
            if (mFullScreenToggle != null && mFullScreenToggle.getToggleView() != view) {
                View toggleView = mFullScreenToggle.getToggleView();
                if (toggleView != null) {
                    ViewParent parent = toggleView.getParent();
                    if (parent != null) {
                        ((ViewGroup) parent).removeView( toggleView );
                    }
                }
                mFullScreenToggle = null;
            }

            if (mFullScreenToggle == null) {
                mFullScreenToggle = new WebVideoFullScreenToggle(mActivity, view);
            }

            View focusedChild = ((ViewGroup) view).getFocusedChild();

            // The callback is kept before toggling so that the hide which follows can always
            // answer it.
            mVideoViewCallback = callback;
            mFullScreenToggle.toggle();

            // A native VideoView reports its own end, and that end then leaves full screen through
            // onCompletion.
            if (focusedChild instanceof VideoView) {
                VideoView videoView = (VideoView) focusedChild;
                // Handle all the required events
                videoView.setOnPreparedListener( this );
                videoView.setOnCompletionListener( this );
                videoView.setOnErrorListener( this );
            } else if (mWebView != null && mWebView.getSettings().getJavaScriptEnabled()) {
                // No VideoView: listen for the end of the page's first <video> element via JavaScript
                String js = "javascript:";
                // The var redeclaration keeps its earlier value, so entering full screen again on
                // the same element adds no second 'ended' listener; only the first <video> on the
                // page is watched, and its end calls notifyVideoEnd on the bridge.
                js += "var _ytrp_html5_video_last;";
                js += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
                js += "if (_ytrp_html5_video != undefined && _ytrp_html5_video != _ytrp_html5_video_last) {";
                js += "_ytrp_html5_video_last = _ytrp_html5_video;";
                js += "function _ytrp_html5_video_ended() {";
                js += "_VideoEnabledWebView.notifyVideoEnd();";
                js += "}";
                js += "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);";
                js += "}";
                mWebView.loadUrl( js );
            }

            mCustomViewShown = true;
        }
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The requested orientation is ignored; full screen goes through the same path as the
        // two-argument form.
        onShowCustomView( view, callback );
    }

    @Override
    public void onHideCustomView() {
        LogUtil.d(TAG,"onHideCustomView == ");
        // A hide with no matching handled show only gets the default handling, so the toggle is
        // never restored twice, for example when both the player's completion and the page's ended
        // event arrive.
        if (!mCustomViewShown) {
            super.onHideCustomView();
            return;
        }

        mCustomViewShown = false;

        if (mVideoViewCallback != null) {
            mVideoViewCallback.onCustomViewHidden();
            mVideoViewCallback = null;
        }

        //视频全屏恢复
        mFullScreenToggle.toggle();
        // Dropped so that the next show builds a fresh toggle for its own view.
        mFullScreenToggle = null;
        super.onHideCustomView();
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult arg){
        return super.onJsAlert(view,url,message,arg);
    }

    @Override
    public void onCompletion(MediaPlayer moviePlayer) {
        onHideCustomView();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtil.w( TAG, "onError mp=" + mp + ",what=" + what + ",extra=" + extra );
        // Returning false reports that the error was not handled here; this method does not leave
        // full screen itself.
        return false;
    }

    @Override
    public void onReceivedTitle(WebView view, final String title) {
        super.onReceivedTitle( view, title );
        // The title is applied on the main thread.
        if (mWebCompatInterface != null) {
            ThreadUtil.runOnMain( new Runnable() {
                @Override
                public void run() {
                    mWebCompatInterface.setWebTitle( title );
                }
            } );
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        LogUtil.w( TAG,"onProgressChanged newProgress=" + newProgress + ",url=" + view.getUrl());
        if (mWebCompatInterface != null) {
            // Progress arrives as 0 to 100 and is passed on as a fraction, so 45 becomes 0.45f; at
            // 100 the cookies are synced and the loading indicator is hidden.
            mWebCompatInterface.updateProgress( (float) newProgress / 100f );
            if (newProgress >= 100) {
                CookieSyncManager.getInstance().sync();
                mWebCompatInterface.hideLoadingProgress();
            }
        }
    }

    //for < 5.0
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        // Older WebViews call these overloads by name; a missing accept type or capture argument
        // becomes an empty string.
        openFileChooser( uploadMsg, "" );
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        openFileChooser( uploadMsg, acceptType, "" );
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // Settles any pending request and installs a fresh handler before this request is handed
        // over.
        cancelPreCallBack();
        if (mWebCompatInterface != null) {
            WebFileUploadHandler uploadHandler = mWebCompatInterface.getWebFileUploadHandler();
            if (uploadHandler != null) {
                uploadHandler.openFileChooserInner( uploadMsg, acceptType, capture );
            }
        }
    }

    /**
     * Same flow for a caller that wants String paths; here the capture flag is passed as a
     * boolean.
     */
    public void showFileChooser(ValueCallback<String[]> filePathCallback, String acceptType, boolean capture) {
        cancelPreCallBack();
        if (mWebCompatInterface != null) {
            WebFileUploadHandler uploadHandler = mWebCompatInterface.getWebFileUploadHandler();
            if (uploadHandler != null) {
                uploadHandler.openFileChooserInner( filePathCallback, acceptType, capture );
            }
        }
    }

    //for>= 5.0
    @TargetApi(21)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        cancelPreCallBack();
        if (mWebCompatInterface != null) {
            WebFileUploadHandler uploadHandler = mWebCompatInterface.getWebFileUploadHandler();
            if (uploadHandler != null) {
                uploadHandler.openFileChooserInner( filePathCallback, fileChooserParams, fileChooserParams != null ? fileChooserParams.getAcceptTypes() : null );
            }
        }
        // True tells the WebView that the app takes the request; it is returned whether or not a
        // handler was found.
        return true;
    }

    /**
     * An earlier handler that never delivered a result is answered with RESULT_CANCELED and no
     * data, so its callback is not left waiting. A new handler for this activity is then installed
     * on the interface, so each request has its own. Without an interface nothing happens and no
     * handler is created.
     */
    private void cancelPreCallBack() {
        if (mWebCompatInterface != null) {
            WebFileUploadHandler preHandler = mWebCompatInterface.getWebFileUploadHandler();
            if (preHandler != null && !preHandler.isHandled()) {
                preHandler.onResult( Activity.RESULT_CANCELED, null );
            }
            WebFileUploadHandler handler = new WebFileUploadHandler( mActivity );
            mWebCompatInterface.setWebFileUploadHandler( handler );
        }
    }
}
