/*
 * Checks URL schemes and wraps URL encoding, decoding and query lookup so that bad input gives a
 * plain fallback string instead of an exception. The scheme checks feed decodeUrl, which leaves
 * http and https URLs undecoded. The String overload of getQueryParameter parses the text and
 * delegates to the Uri overload. Each path turns a missing value into "".
 */
package com.rentavan.dropin.util;

import android.net.Uri;
import android.text.TextUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 功能：URL地址处理类
 */

public class UrlUtil {

    public static final String UTF_8 = "utf-8";

    public UrlUtil() {
    }

    /**
     * 判断url是否有http:// 或者ftp://头
     *
     * @param url
     * @return
     */
    public static boolean hasNetUrlHead(String url) {
        Boolean isHasNetUrlHead = isHttpUrl(url) || isFtpUrl(url);
        return isHasNetUrlHead;
    }

    public static boolean isHttpUrl(String url) {
        if (url != null && url.startsWith(" ")) {
            url = url.trim();
        }
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean isFtpUrl(String url) {
        if (url != null && url.startsWith(" ")) {
            url = url.trim();
        }
        return url != null && url.startsWith("ftp://");
    }

    public static String decodeUrl(String url) {
        return decodeUrl(url, UTF_8);
    }

    public static String decodeUrl(String srcUrl, String charset) {
        if (TextUtils.isEmpty(srcUrl)) {
            return "";
        } else if (isHttpUrl(srcUrl)) {
            return srcUrl;
        } else {
            String charsetName = TextUtils.isEmpty(charset) ? UTF_8 : charset;

            try {
                // URLDecoder turns "+" into a space and "%20" into a space. A malformed escape
                // such as "%zz" throws and is caught, and the original string is returned instead.
                srcUrl = URLDecoder.decode(srcUrl, charsetName);
                return srcUrl;
            } catch (Exception e) {
                e.printStackTrace();
                return srcUrl;
            }
        }
    }

    public static String encodeUrl(String url) {
        try {
            // Encodes spaces as "+", and reserved characters such as "/" as "%2F". On any
            // exception the input comes back unchanged.
            return URLEncoder.encode(url, UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return url;
        }
    }

    public static String getQueryParameter(String url, String needParam) {
        String ret;
        if (url != null) {
            try {
                ret = getQueryParameter(Uri.parse(url), needParam);
            } catch (Exception e) {
                ret = "";
            }
        } else {
            ret = "";
        }

        if (ret == null) {
            ret = "";
        }

        return ret;
    }

    public static String getQueryParameter(Uri uri, String needParam) {
        if (uri == null) {
            return "";
        } else {
            String ret = "";

            try {
                // Returns the decoded value of the first matching parameter. Uri throws for
                // non-hierarchical URIs such as "mailto:x"; that case and an absent parameter both
                // give "".
                ret = uri.getQueryParameter(needParam);
            } catch (Exception e) {
            }

            if (ret == null) {
                ret = "";
            }

            return ret;
        }
    }
}
