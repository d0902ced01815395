/*
 * Exposes methods to page JavaScript for the article web screen: closing or finishing the page,
 * reading the clipboard, the session token and a version string, starting music, and opening app
 * screens through ARouter routes. Arguments come in as JSON strings parsed with JsonUtil or as
 * plain ints. successSignal and playMusic post their work to the main thread, and isOwnPage waits
 * on the main thread to read the page URL. The articleId given at construction is stamped on any
 * music the page starts.
 */
package com.rentavan.dropin.ui.web;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rentavan.dropin.common.App;
import com.rentavan.dropin.common.activity.BaseActivity;
import com.rentavan.dropin.common.constants.UrlConstant;
import com.rentavan.dropin.common.helper.JumpHelper;
import com.rentavan.dropin.common.helper.LoginHelper;
import com.rentavan.dropin.http.RxService;
import com.rentavan.dropin.model.ency.EncyBean;
import com.rentavan.dropin.model.post.MusicBean;
import com.rentavan.dropin.model.topic.TopicBean;
import com.rentavan.dropin.model.user.UserBean;
import com.rentavan.dropin.ui.web.bean.WebMusicListData;
import com.rentavan.dropin.ui.web.bean.WebPictureListData;
import com.rentavan.dropin.util.CollectionUtil;
import com.rentavan.dropin.util.JsonUtil;
import com.rentavan.dropin.util.MessageEvent;
import com.rentavan.dropin.util.SharedPreferenceUtil;
import com.rentavan.dropin.util.SystemUtil;
import com.rentavan.dropin.util.ThreadUtil;
import com.rentavan.dropin.util.ToastUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.greenrobot.eventbus.EventBus;

/**
 * desc :  WebView JsInterface,JSBridge
 */
public class JsInterface {

    private BaseActivity baseActivity;
    private WebView webView;
    private int articleId;

    public JsInterface(BaseActivity baseActivity, WebView webView, int articleId) {
        this.baseActivity = baseActivity;
        this.webView = webView;
        this.articleId = articleId;
    }

    /**
     * 文章主动取消-关闭页面
     */
    @JavascriptInterface
    public void cancelSignal() {
        closeWebPage();
    }

    /**
     * 文章提交成功-延迟后跳转到首页
     */
    @JavascriptInterface
    public void successSignal() {
        // The 800 ms delay runs on the main looper; after it the home route opens at index 0,
        // subIndex 1, the articleSubmit event goes out, and only then does this activity close.
        new Handler( Looper.getMainLooper() ).postDelayed( new Runnable() {
            @Override
            public void run() {
                ARouter.getInstance().build( "/main/home" ).withInt( "index", 0 ).withInt( "subIndex", 1 ).navigation();
                EventBus.getDefault().post( new MessageEvent( "articleSubmit" ) );
                closeWebPage();
            }
        }, 800 );

    }

    /**
     * 获取剪切板的数据
     */
    @JavascriptInterface
    public String getClipboardData() {
        return SystemUtil.getClipboardData( baseActivity );
    }

    /**
     * 获取token: only a page of the app's own servers gets it; any other page gets "", as when
     * signed out.
     */
    @JavascriptInterface
    public String getUserToken() {
        if (!isOwnPage()) {
            return "";
        }
        return SharedPreferenceUtil.getString( App.getInstance(), "sessionKey" );
    }

    /**
     * Whether the page shown is under the API server's or the web server's address. The bridge
     * runs on its own thread, so the web view's URL is read on the main thread.
     */
    private boolean isOwnPage() {
        // The URL is read by a FutureTask that runs on the main thread; get() blocks the bridge
        // thread until that task has run.
        FutureTask<String> url = new FutureTask<>( new Callable<String>() {
            @Override
            public String call() {
                return webView.getUrl();
            }
        } );
        ThreadUtil.runOnMain( url );
        try {
            String page = url.get();
            // The check is a prefix match against either base address; a null URL, or any failure
            // in get() such as an interruption, gives false.
            return page != null && (page.startsWith( RxService.BASE_URL ) || page.startsWith( UrlConstant.URL_WEB_SERVER_ONLINE ));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 开始音乐播放
     */
    @JavascriptInterface
    public void playMusic(final String jsonStr) {
        ThreadUtil.runOnMain( new Runnable() {
            @Override
            public void run() {
                // Parsing and posting both happen on the main thread. Each non-null song gets this
                // page's articleId and source type "1", and playback starts from index 0; a null
                // or empty list posts nothing.
                WebMusicListData data = JsonUtil.parseJson( jsonStr, WebMusicListData.class );
                if (data != null && CollectionUtil.isNotEmpty( data.list )) {
                    for (MusicBean bean : data.list) {
                        if (bean != null) {
                            bean.articleId = articleId;
                            bean.sourceType = "1";
                        }
                    }
                    MessageEvent event = new MessageEvent( "start_music" );
                    event.setMusicBeanList( data.list );
                    event.setMusicIndex( 0 );
                    EventBus.getDefault().post( event );
                }
            }
        } );
    }

    /**
     * 跳转到百科页面
     */
    @JavascriptInterface
    public void skipEncyclopedia(String jsonStr) {
        EncyBean encyBean = JsonUtil.parseJson( jsonStr, EncyBean.class );
        if (encyBean != null) {
            // The encyclopedia entry opens in another web screen, titled with its name and
            // carrying the bean itself.
            ARouter.getInstance().build( "/h5/web" ).withString( "title", encyBean.name ).withString( "url", encyBean.url ).withSerializable( "data", encyBean ).navigation();
        }
    }

    /**
     * 跳转到频道页
     * @param id 频道id
     */
    @JavascriptInterface
    public void skipChannelDetail(int id) {
        TopicBean topicBean = new TopicBean();
        topicBean.id = id;
        // Only the id is set on the TopicBean passed to the channel screen.
        ARouter.getInstance().build( "/topic/post" ).withSerializable( "data", topicBean ).navigation();
    }

    /**
     * 图片浏览器
     */
    @JavascriptInterface
    public void showImgGallery(final String jsonStr) {
        WebPictureListData data = JsonUtil.parseJson( jsonStr, WebPictureListData.class );
        if (data != null && CollectionUtil.isNotEmpty( data.list )) {
            ArrayList<String> picList = new ArrayList<>();
            int position = 0;
            // Null entries are skipped, so position counts only the pictures kept. For example,
            // [a, null, b(isAct 1), c] gives the list [a, b, c] and index 1; with several active
            // pictures the last one wins, and with none the index is 0.
            for (int i = 0; i < data.list.size(); i++) {
                WebPictureListData.WebPictureBean bean = data.list.get( i );
                if (bean != null) {
                    if (bean.isAct == 1) {
                        position = picList.size();
                    }
                    picList.add( bean.url );
                }
            }
            ARouter.getInstance().build( "/image/browser" ).withStringArrayList( "data", picList ).withInt( "index", position ).navigation();
        }
    }

    /**
     * 跳转到百科反馈错误
     */
    @JavascriptInterface
    public void toTickling(String jsonStr) {
        // Signed-out users are sent to the login screen, and nothing else happens for this call.
        if (!LoginHelper.getInstance().isLogin()) {
            ARouter.getInstance().build( "/main/login" ).navigation();
            return;
        }
        EncyBean encyBean = JsonUtil.parseJson( jsonStr, EncyBean.class );
        if (encyBean == null) {
            ToastUtil.showToast( baseActivity, "百科数据异常，请稍后重试" );
            return;
        }
        // Feedback type 3 is sent with the entry's typeId and dataId; the text shown is the
        // quotation, or the name when the quotation is null or empty.
        ARouter.getInstance().build( "/my/feedback" )
                .withInt( "type", 3 )
                .withInt( "typeId", encyBean.typeId )
                .withInt( "dataId", encyBean.dataId )
                .withString( "data", TextUtils.isEmpty( encyBean.quotation ) ? encyBean.name : encyBean.quotation )
                .navigation();
    }

    /**
     * 跳转到百科反馈列表
     */
    @JavascriptInterface
    public void showAllTickling(String jsonStr) {
        EncyBean encyBean = JsonUtil.parseJson( jsonStr, EncyBean.class );
        ARouter.getInstance().build( "/my/feedbackList" ).withSerializable( "data", encyBean ).navigation();
    }

    /**
     * 跳转到用户详情页
     * @param usrId 用户id
     */
    @JavascriptInterface
    public void toCustomerInfo(int usrId) {
        UserBean bean = new UserBean();
        bean.id = usrId;
        // Only the id is filled in before JumpHelper opens the user screen.
        JumpHelper.jumpToUserCenter( bean );
    }

    /**
     * 启动系统浏览器
     * @param url 跳转url
     */
    @JavascriptInterface
    public void launchSystemBrowser(String url) {
        // Opens the URL outside the app through SystemUtil, with this activity as context.
        SystemUtil.launchSystemBrowser( baseActivity, url );
    }

    /**
     * 关闭当前web页面
     */
    @JavascriptInterface
    public void closeWebPage() {
        // Finishes the hosting activity; cancelSignal and successSignal both end here.
        if (baseActivity != null) {
            baseActivity.finish();
        }
    }

    /**
     * 版本名#版本号
     */
    @JavascriptInterface
    public String getClientVersionInfo() {
        // A fixed string in name#code form, not read from the installed package.
        return "1.2.3#12300";
    }
}
