/*
 * Turns an incoming Intent's data uri into a SchemeBean, then navigates with ARouter according to
 * its type. parseSchemeData only classifies the link and startSchemeRoute acts on it. The lazily
 * created single instance holds no state.
 */
package com.rentavan.dropin.common.scheme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * App链接（scheme）跳转：dropin://app 只打开App；dropin://app/post/detail?id=1 打开路由/post/detail，
 * query参数按路由声明的类型传入；dropin://web?url=... 用内置网页打开
 */
public class SchemeHelper {
    private static volatile SchemeHelper sInstance;

    private SchemeHelper() {
    }

    public static SchemeHelper getInstance() {
        // Double-checked locking; the field is volatile, so another thread never sees a half-built
        // instance.
        if (sInstance == null) {
            synchronized (SchemeHelper.class) {
                if (sInstance == null) {
                    sInstance = new SchemeHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * @return intent不带App链接（没有data或是http(s)链接）时返回null
     */
    public SchemeBean parseSchemeData(Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null || TextUtils.isEmpty(uri.getScheme())
                || "http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        SchemeBean bean = new SchemeBean();
        bean.uri = uri;
        // Host web is checked before the path, so a web-host uri with any path is still web.
        // Otherwise an empty path or "/" only opens the app, and any longer path, such as
        // /post/detail, is a page.
        if ("web".equalsIgnoreCase(uri.getHost())) {
            bean.type = SchemeBean.TYPE_WEB;
        } else if (TextUtils.isEmpty(uri.getPath()) || "/".equals(uri.getPath())) {
            bean.type = SchemeBean.TYPE_OPEN_APP;
        } else {
            bean.type = SchemeBean.TYPE_PAGE;
        }
        return bean;
    }

    /**
     * @return 已跳转返回true；只打开App或找不到路由时返回false
     */
    public boolean startSchemeRoute(Activity activity, SchemeBean schemeBean) {
        if (schemeBean == null || schemeBean.uri == null) {
            return false;
        }
        // An array lets the anonymous callback set the flag; the result relies on onLost being
        // called before navigation returns.
        final boolean[] lost = {false};
        NavCallback callback = new NavCallback() {
            @Override
            public void onLost(Postcard postcard) {
                lost[0] = true;
            }

            @Override
            public void onArrival(Postcard postcard) {
            }
        };
        switch (schemeBean.type) {
            case SchemeBean.TYPE_PAGE:
                // The whole uri is passed, so ARouter takes its path as the route and its query as
                // parameters.
                ARouter.getInstance().build(schemeBean.uri).navigation(activity, callback);
                return !lost[0];
            case SchemeBean.TYPE_WEB:
                String url = schemeBean.uri.getQueryParameter("url");
                if (TextUtils.isEmpty(url)) {
                    return false;
                }
                // Only the url query parameter is passed on; a web link without it returns false
                // without navigating.
                ARouter.getInstance().build("/h5/web").withString("url", url).navigation(activity, callback);
                return !lost[0];
            default:
                return false;
        }
    }
}
