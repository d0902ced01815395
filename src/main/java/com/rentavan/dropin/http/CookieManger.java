/*
 * Keeps one cookie map shared by all instances, keyed by host and then cookie name, and mirrors it
 * into a private SharedPreferences file. Each file entry uses the key host|name and holds a Base64
 * string of a serialized OkHttpCookies. The first constructor call loads the file into memory,
 * saveFromResponse updates both memory and file, and loadForRequest reads memory only. Every
 * access to the static map happens while holding its lock.
 */
package com.rentavan.dropin.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * One cookie store for every Api client: kept in memory by host and saved to preferences as
 * serialized OkHttpCookies, so cookies outlive the per-Api clients and the process.
 */
public class CookieManger implements CookieJar {
    private static final String PREFS = "cookie_store";
    /**
     * Static, so every CookieManger instance reads and writes the same cookies.
     */
    private static final Map<String, Map<String, Cookie>> sCookies = new HashMap<>();
    /**
     * Set under the lock on the first construction, so the file is loaded once per process however
     * many instances are created.
     */
    private static boolean sLoaded;
    private final SharedPreferences mPrefs;

    public CookieManger(Context context) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        synchronized (sCookies) {
            if (!sLoaded) {
                sLoaded = true;
                for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
                    Cookie cookie = decode(String.valueOf(entry.getValue()));
                    if (cookie != null) {
                        // The host is the text before the first '|', matching the key format
                        // saveFromResponse writes. Entries that fail to decode are skipped.
                        hostCookies(entry.getKey().substring(0, entry.getKey().indexOf('|'))).put(cookie.name(), cookie);
                    }
                }
            }
        }
    }

    private static Map<String, Cookie> hostCookies(String host) {
        Map<String, Cookie> map = sCookies.get(host);
        if (map == null) {
            map = new HashMap<>();
            sCookies.put(host, map);
        }
        return map;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        synchronized (sCookies) {
            SharedPreferences.Editor editor = mPrefs.edit();
            for (Cookie cookie : cookies) {
                // Keyed by the request host rather than the cookie's domain, so a later cookie
                // with the same name from that host replaces the earlier one.
                String key = url.host() + "|" + cookie.name();
                // An expiry already in the past is how a server deletes a cookie, so it is dropped
                // from memory and from the file.
                if (cookie.expiresAt() < System.currentTimeMillis()) {
                    hostCookies(url.host()).remove(cookie.name());
                    editor.remove(key);
                } else {
                    hostCookies(url.host()).put(cookie.name(), cookie);
                    editor.putString(key, encode(cookie));
                }
            }
            // One editor per response batches all changes; apply writes to disk asynchronously.
            editor.apply();
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        synchronized (sCookies) {
            for (Cookie cookie : hostCookies(url.host()).values()) {
                // Expiry is checked again at read time because stored cookies can lapse. matches
                // also checks domain, path and the secure flag against the URL.
                if (cookie.expiresAt() >= System.currentTimeMillis() && cookie.matches(url)) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }

    private static String encode(Cookie cookie) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(new OkHttpCookies(cookie));
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    private static Cookie decode(String text) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            return ((OkHttpCookies) in.readObject()).getCookies();
        } catch (Exception e) {
            // Any failure, such as bad Base64 or an unexpected class, returns null, so the
            // constructor skips that entry.
            return null;
        }
    }
}
