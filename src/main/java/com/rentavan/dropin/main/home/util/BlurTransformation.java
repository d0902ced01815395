/*
 * Glide transformation that approximates a Gaussian blur. It draws the source, shrunk by sampling,
 * into a pooled bitmap, then runs three horizontal-plus-vertical box-blur passes over its pixel
 * array. The result keeps the reduced size rather than outWidth and outHeight. equals, hashCode
 * and the disk cache key all depend on radius and sampling, so different settings are cached
 * separately.
 */
package com.rentavan.dropin.main.home.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide高斯模糊（近似）：先按sampling缩小，再做三次半径为radius的盒式模糊
 */
public class BlurTransformation extends BitmapTransformation {
    private static final String ID = "com.rentavan.dropin.main.home.util.BlurTransformation";
    private final int radius;
    private final int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        this.radius = radius;
        // A sampling below 1 becomes 1, which keeps the divisions in transform valid.
        this.sampling = Math.max(1, sampling);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // For example, 1080x720 with sampling 4 gives 270x180; each side is at least 1 pixel.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The canvas scale maps the full-size source onto the smaller bitmap.
        canvas.scale(1f / sampling, 1f / sampling);
        canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] temp = new int[pixels.length];
        // Three successive box blurs approximate a Gaussian. Each pass blurs rows from pixels into
        // temp, then columns from temp back into pixels.
        for (int pass = 0; pass < 3; pass++) {
            // Rows: each line is width long, with neighbors 1 apart and line starts width apart.
            boxBlur(pixels, temp, width, height, 1, width);
            // Columns: each line is height long, with neighbors width apart and line starts 1
            // apart.
            boxBlur(temp, pixels, height, width, width, 1);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 沿一个方向做盒式模糊。lines条线，每条len个像素；step是线内相邻像素的下标差，lineStep是相邻线起点的下标差
     */
    private void boxBlur(int[] in, int[] out, int len, int lines, int step, int lineStep) {
        // Caps the radius to the line length; for example, radius 25 on a 10-pixel line gives r 9
        // and window 19.
        int r = Math.min(radius, len - 1);
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, red = 0, g = 0, b = 0;
            // Primes the sums with the window centered on pixel 0. Clamped reads count pixel 0 r +
            // 1 times.
            for (int i = -r; i <= r; i++) {
                int p = in[base + clamp(i, len) * step];
                a += p >>> 24;
                red += (p >> 16) & 0xFF;
                g += (p >> 8) & 0xFF;
                b += p & 0xFF;
            }
            for (int i = 0; i < len; i++) {
                // Each channel is the window average, truncated by integer division. Alpha is read
                // with >>> so its top bit is not sign-extended.
                out[base + i * step] = ((a / window) << 24) | ((red / window) << 16) | ((g / window) << 8) | (b / window);
                // Slides the window one step: drops the pixel leaving on the left and adds the one
                // entering on the right, both clamped to the line ends.
                int pOut = in[base + clamp(i - r, len) * step];
                int pIn = in[base + clamp(i + r + 1, len) * step];
                a += (pIn >>> 24) - (pOut >>> 24);
                red += ((pIn >> 16) & 0xFF) - ((pOut >> 16) & 0xFF);
                g += ((pIn >> 8) & 0xFF) - ((pOut >> 8) & 0xFF);
                b += (pIn & 0xFF) - (pOut & 0xFF);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        // Combines the ID with both parameters, so equal transformations produce equal hashes.
        return ID.hashCode() + radius * 1000 + sampling * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The cache key is the ID followed by the decimal radius and sampling.
        messageDigest.update((ID + radius + sampling).getBytes(Charset.forName("UTF-8")));
    }
}
