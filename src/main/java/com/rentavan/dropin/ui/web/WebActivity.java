/*
 * Shows a routed URL in a WebView through a WebBridge, set up from Intent extras that ARouter
 * injects in initData. When an EncyBean is passed, the title bar shows a fixed header, a more
 * button, a catch toggle and an optional language switch, all fed by EncyViewModel LiveData.
 * Without one, ordinary pages get a share button. Lifecycle calls, activity results and retry
 * clicks are forwarded to the bridge. initData assigns encyViewModel and initListener observes it,
 * so initData must run first.
 */
package com.rentavan.dropin.ui.web;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.R;
import com.rentavan.dropin.common.activity.BaseTitleActivity;
import com.rentavan.dropin.common.helper.LoginHelper;
import com.rentavan.dropin.common.widget.StateView;
import com.rentavan.dropin.listener.OnDialogItemClickListener;
import com.rentavan.dropin.model.common.Status;
import com.rentavan.dropin.model.ency.EncyBean;
import com.rentavan.dropin.model.ency.EncyCollectResponseData;
import com.rentavan.dropin.ui.dialog.ShareDialog;
import com.rentavan.dropin.util.DialogUtil;
import com.rentavan.dropin.util.LogUtil;
import com.rentavan.dropin.util.MessageEvent;
import com.rentavan.dropin.util.StringUtil;
import com.rentavan.dropin.util.SystemUtil;
import com.rentavan.dropin.util.ToastUtil;
import com.rentavan.dropin.viewmodel.EncyViewModel;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/h5/web")
public class WebActivity extends BaseTitleActivity {

    @Autowired(name = "title")
    protected String title;

    @Autowired(name = "url")
    protected String url;

    /**
     * The default of true survives a missing extra, because the injector passes the field's
     * current value as the fallback.
     */
    @Autowired(name = "showTitle") //   是否展示标题栏
    protected boolean isShowTitle = true;

    @Autowired(name = "prohibitBack") //   是否禁止返回
    protected boolean isProhibitBack = false;

    @Autowired(name = "publishPost") //   是否是发布消息界面
    protected boolean isPublishPost = false;

    /**
     * A non-null value switches initData, showShareDialog, catchEncy and loadEncyCollectData into
     * encyclopedia mode.
     */
    @Autowired(name = "data") //   百科
    protected EncyBean encyBean;

    ProgressBar mLoadingProgressBar;
    View mLoadingProgressLayout;
    private WebView mWebView;
    private WebBridge mWebBridge;
    private EncyViewModel encyViewModel;

    /**
     * In encyclopedia mode these come from the collect-data response. In plain mode shareUrl is
     * overwritten on every share from the WebView's current URL.
     */
    private String shareUrl;
    private String shareTitle;
    private ShareDialog shareDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected boolean isStateViewCenter() {
        return false;
    }

    @Override
    protected void initUI() {
        mWebView = findViewById(R.id.webview);
        mLoadingProgressLayout = findViewById(R.id.web_loading_progress_layout);
        mLoadingProgressBar = findViewById(R.id.progress_loading);
    }

    @Override
    protected void initData() {
        super.initData();
        WebFullScreenAndroidBug5497Fixer.assistActivity(this);
        // Injection must happen before showHeadLayout and the WebBridge constructor, because both
        // read the injected fields, which are still null or defaults until this call.
        ARouter.getInstance().inject(this);
        showHeadLayout(isShowTitle);

        encyViewModel = ViewModelProviders.of(this).get(EncyViewModel.class);
        // The bridge receives url and title at construction. It also takes over the back view,
        // stepping back through web history before finishing the activity.
        mWebBridge = new WebBridge(mActivity, mWebView, url, title, getStateView(), mLoadingProgressLayout,
                mLoadingProgressBar, getBackView(), getTitleView());
        if (encyBean != null) {
            setRightImage(R.mipmap.ic_title_more);
            showRightImageView(true);
            showCatchView(true);
            // Fixed-title mode makes WebBridge.setWebTitle store the page title without writing it
            // over the header set on the next line.
            mWebBridge.setTitleFix(true);
            setHeaderTitle("多频百科");
            // The response arrives through the observer registered in initListener, which fills
            // the share fields and the catch and language views.
            loadEncyCollectData();
        } else {
            setHeaderTitle(title);
            // The share button appears only on ordinary pages. It is skipped on the publish-post
            // screen, for a null url, and on the security-centre page (whatever host opens it).
            boolean needShowShareView = !isPublishPost && url != null && !url.contains("/#/security?url=");
            if (needShowShareView) {
                setRightImage(R.mipmap.ic_title_share);
                showRightImageView(true);
            }
        }
        // Both branches load the page. Only the title-bar setup differs between them.
        startLoadWebView();
    }

    @Override
    protected void initListener() {
        super.initListener();
        setRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (mWebBridge != null) {
                    mWebBridge.reload();
                }
            }
        });
        // A status of 0 means success. On any other status nothing changes, so the share fields
        // stay null and showShareDialog falls back to url, title or the entry name.
        encyViewModel.getEncyCollectLiveData().observe(this, new Observer<Status<EncyCollectResponseData>>() {
            @Override
            public void onChanged(@Nullable Status<EncyCollectResponseData> status) {
                if (status.status == 0) { //获取百科收藏数据成功
                    shareUrl = status.data.encyShareUrl;
                    shareTitle = status.data.name;
                    setCatchState(status.data.isCollect);
                    if (status.data.chooseLang) {
                        showLanguageView(true);
                        setLanguageState(status.data.lang);
                    } else {
                        showLanguageView(false);
                    }
                }
            }
        });

        // The loading dialog opened by onCatchViewClick is closed on every result, including
        // failures. On success the local catch state is flipped instead of being reread from the
        // server. The toast and vibration happen only when the new state is caught, and
        // "catchEncyChanged" is posted on the EventBus for any subscribers.
        encyViewModel.getCollectEncyLiveData().observe(this, new Observer<Status<String>>() {
            @Override
            public void onChanged(@Nullable Status<String> status) {
                dismissLoadingDialog();
                if (status.status == 0) {
                    revertCatchState();
                    if (isCatch()) {
                        ToastUtil.showToast(mActivity, "成功捕捉该百科");
                        SystemUtil.vibrate(mActivity);
                    }
                    EventBus.getDefault().post(new MessageEvent("catchEncyChanged"));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebBridge != null)
            mWebBridge.onResume();
    }

    @Override
    protected void onPause() {
        // The bridge pauses before super.onPause. WebBridge.onPause also hides the soft keyboard.
        if (mWebBridge != null)
            mWebBridge.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebBridge != null)
            mWebBridge.onDestroy();
        // Setting the bridge to null makes the null checks in onResume, onActivityResult and the
        // retry listener skip a destroyed bridge.
        mWebBridge = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the hardware back key, so nothing happens. The title-bar
            // back view is wired separately by WebBridge and ignores this flag.
            if (isProhibitBack) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mWebBridge != null) {
            // Only file-chooser results with request code FILE_SELECTED are taken by the bridge.
            // Others are ignored there.
            mWebBridge.dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRightLayoutClick() {
        super.onRightLayoutClick();
        showShareDialog();
    }

    @Override
    public void onLanguageViewClick(int language) {
        // For language 2 this builds "javascript:languageSwitch(2)", which calls a page function
        // named languageSwitch. The returned value is only logged.
        final String jsCall = String.format("javascript:%s(%s)", "languageSwitch", language);
        LogUtil.d(TAG, "jsCall = " + jsCall);
        mWebView.evaluateJavascript(jsCall, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                LogUtil.d(TAG, "jsCall , value = " + value);
            }
        });
    }

    @Override
    public void onCatchViewClick(boolean isCatch) {
        // A logged-out user is sent to the login route, and the catch state stays unchanged
        // because no request is made.
        if (!LoginHelper.getInstance().isLogin()) {
            ARouter.getInstance().build("/main/login").navigation();
            return;
        }
        showLoadingDialog();
        catchEncy();
    }

    private void startLoadWebView() {
        LogUtil.d(TAG, "startLoadWebView，url = " + url);
        // The state view is reset to content first. The bridge may switch it straight back to
        // retry if the device is offline or the URL is invalid.
        showContentView();
        if (mWebBridge != null) {
            mWebBridge.setWebUrl(url);
            mWebBridge.startLoadWebView();
        }
    }

    private void loadEncyCollectData() {
        if (encyBean != null) {
            encyViewModel.loadEncyCollectData(encyBean.dataId, encyBean.typeId);
        }
    }

    private void catchEncy() {
        if (encyBean != null) {
            encyViewModel.collectEncy(encyBean.dataId, encyBean.typeId);
        }
    }

    private void showShareDialog() {
        if (encyBean != null) {
            // Fallback order: shareUrl goes from the response to the routed url. shareTitle goes
            // from the response to the routed title, then to the entry's name.
            if (StringUtil.isEmpty(shareUrl)) {
                shareUrl = url;
            }
            if (StringUtil.isEmpty(shareTitle)) {
                shareTitle = title;
            }
            if (StringUtil.isEmpty(shareTitle)) {
                shareTitle = encyBean.name;
            }
            shareDialog = new ShareDialog(mActivity, 0, "wiki", encyBean.dataId, shareUrl, shareTitle, "多频百科", new OnDialogItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Item 4 of this dialog opens the feedback route with type 3 and the entry's
                    // typeId, dataId and name.
                    if (position == 4) {
                        ARouter.getInstance().build("/my/feedback")
                                .withInt("type", 3)
                                .withInt("typeId", encyBean.typeId)
                                .withInt("dataId", encyBean.dataId)
                                .withString("data", encyBean.name)
                                .navigation();
                    }
                }
            });
        } else {
            // The title is the last one the bridge recorded (first the routed title, then page
            // titles). The description stays null until a page has finished and its meta tag was
            // read. An empty title is replaced by the share URL.
            String title = mWebBridge.getWebTitle();
            String describe = mWebBridge.getWebDesc();
            shareUrl = mWebBridge.getWebUrl();
            if (StringUtil.isEmpty(shareUrl)) {
                shareUrl = url;
            }
            if (TextUtils.isEmpty(title)) {
                title = shareUrl;
            }
            shareDialog = new ShareDialog(mActivity, -1, shareUrl, title, describe, new OnDialogItemClickListener() {
                @Override
                public void onItemClick(int position) {
                }
            });
        }
        DialogUtil.showDialog(mActivity, shareDialog);
    }

    /**
     * WebBridge calls this after every finished page. Only the publish-post screen shows the guide
     * dialog.
     */
    public void tryShowNewerGuide() {
        LogUtil.d(TAG, "tryShowNewerGuide");
        if (!isPublishPost) {
            return;
        }
        DialogUtil.showNewerGuideDialog(mActivity, "scenePublish");
    }
}
