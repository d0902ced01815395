/*
 * Loads a remote image as a Bitmap through Glide and reports the result to a listener. loadBitmap
 * does the blocking Glide fetch inside a ThreadUtil.runOnWorker task, then calls the listener
 * inside a ThreadUtil.runOnMain task with either the bitmap or a failure.
 */
package com.rentavan.dropin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.Glide;

import java.util.concurrent.TimeUnit;

public class ImageLoaderUtil {

    public static interface OnBitmapLoadListener {
        void onSuccess(String imageUrl, Bitmap bitmap);

        void onFailure();
    }

    public static void loadBitmap(final Context context, final String imageUrl, final OnBitmapLoadListener onBitmapLoadListener) {
        // A null listener or empty URL returns at once without any callback, so callers cannot
        // expect onFailure in that case.
        if (onBitmapLoadListener == null || TextUtils.isEmpty(imageUrl)) {
            return;
        }

        ThreadUtil.runOnWorker(new Runnable() {
            @Override
            public void run() {
                Bitmap result = null;
                // Any exception, including a fetch that takes longer than 20 seconds, is swallowed
                // and leaves result null, which is then reported as onFailure.
                try {
                    // 以原始尺寸加载
                    result = Glide.with(context).asBitmap().load(imageUrl)
                            .submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get(20, TimeUnit.SECONDS);
                } catch (Exception ignore) {
                }
                final Bitmap finalBitmap = result;
                // The listener is always called from this runOnMain task, exactly once per call
                // that gets past the early return.
                ThreadUtil.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (finalBitmap != null) {
                            onBitmapLoadListener.onSuccess(imageUrl, finalBitmap);
                        } else {
                            onBitmapLoadListener.onFailure();
                        }
                    }
                });
            }
        });
    }

}
