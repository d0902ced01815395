/*
 * Writes a bitmap off the main thread and reports back on it. The worker uses the app's external
 * pictures dir, or the internal files dir when that is null, and compresses the bitmap to a
 * timestamped JPEG. On success it broadcasts a media scan for the file, then the listener's
 * onSuccess or onFailure runs through ThreadUtil.runOnMain.
 */
package com.rentavan.dropin.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves a picture as a JPEG in the pictures folder and tells the gallery; the listener hears
 * back on the main thread.
 */
public class SaveBitmapUtil {

    public interface OnSaveBitmapListener {
        void onSuccess(File file);

        void onFailure();
    }

    public static void saveImage2Gallery(final Context context, final Bitmap bitmap, final OnSaveBitmapListener listener) {
        ThreadUtil.runOnWorker(new Runnable() {
            @Override
            public void run() {
                File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                final File file = new File(dir == null ? context.getFilesDir() : dir, "dropin_" + System.currentTimeMillis() + ".jpg");
                boolean saved;
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // Quality 100 is the highest JPEG setting. A false return from compress and
                    // any exception during the write both end as onFailure.
                    saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } catch (Exception e) {
                    saved = false;
                }
                if (saved) {
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                }
                // The inner Runnable can capture only effectively final locals, and saved is
                // assigned in two branches, so a final copy is made here.
                final boolean ok = saved;
                ThreadUtil.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            listener.onSuccess(file);
                        } else {
                            listener.onFailure();
                        }
                    }
                });
            }
        });
    }
}
