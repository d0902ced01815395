/*
 * Lazily creates the single GlideEngine instance passed to EasyPhotos as its image loader, using a
 * check, a lock on the class, and a second check inside getInstance.
 */
package com.rentavan.dropin.main.home.util;

import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * EasyPhotos的图片加载引擎（Glide）
 */
public class GlideEngine implements ImageEngine {
    private static GlideEngine sInstance;

    private GlideEngine() {
    }

    public static GlideEngine getInstance() {
        if (sInstance == null) {
            synchronized (GlideEngine.class) {
                if (sInstance == null) {
                    sInstance = new GlideEngine();
                }
            }
        }
        return sInstance;
    }
}
