/*
 * Holds a parsed app link: the original uri and one of the three type constants, which
 * SchemeHelper chooses in parseSchemeData and switches on in startSchemeRoute.
 */
package com.rentavan.dropin.common.scheme;

import android.net.Uri;

/**
 * 解析后的App链接（scheme）请求
 */
public class SchemeBean {
    /**
     * 只打开App，不路由
     */
    public static final int TYPE_OPEN_APP = 1;
    /**
     * 打开App内页面：uri的path即ARouter路由，query为参数
     */
    public static final int TYPE_PAGE = 2;
    /**
     * 打开网页：query参数url
     */
    public static final int TYPE_WEB = 3;

    public int type;
    public Uri uri;
}
