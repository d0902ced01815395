/*
 * Builds the app's storage paths as strings from one root directory plus fixed subfolder names
 * joined with File.separator. The root depends on whether external storage is mounted (via
 * SystemUtil.isSDCardAvailable) and on the OS level (via SystemUtil.getOsSdkVersion). A null
 * context falls back to App.getInstance(). Nothing here creates a directory. The crash and image
 * paths end with a separator; the download and log paths do not.
 */
package com.rentavan.dropin.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.rentavan.dropin.common.App;

import java.io.File;

/**
 * 功能: 应用文件管理类
 */

public class StorageUtil {

    public static final String DIR_ROOT = "dropin";
    public static final String DIR_SUB_CRASH = "crash";
    public static final String DIR_SUB_DOWNLOAD = "download";
    public static final String DIR_SUB_IMAGE = "image";
    public static final String DIR_SUB_LOG = "log";

    public static String getAppRootDir(Context context) {
        if (null == context) {
            context = App.getInstance();
        }
        String appRootDir;
        if (SystemUtil.isSDCardAvailable()) {
            if (SystemUtil.getOsSdkVersion() >= Build.VERSION_CODES.Q) {
                // From API 29 the root is a "dropin" folder inside the app-specific external
                // directory, which the platform deletes with the app.
                appRootDir = context.getExternalFilesDir(DIR_ROOT).getPath();
            } else {
                // Below API 29 the root is a "dropin" folder at the top of shared external
                // storage.
                appRootDir = Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + DIR_ROOT;
            }
        } else {
            // Without mounted external storage the internal files directory is the root itself,
            // with no "dropin" level, so the subfolders sit directly under it.
            appRootDir = context.getApplicationContext().getFilesDir().getAbsolutePath();
        }
        return appRootDir;
    }

    public static String getAppDownloadStorageDir() {
        return getAppRootDir(App.getInstance()) + File.separator + DIR_SUB_DOWNLOAD;
    }

    public static String getAppLogStorageDir(Context context) {
        return getAppRootDir(context) + File.separator + DIR_SUB_LOG;
    }

    public static String getAppCrashStorageDir(Context context) {
        return getAppRootDir(context) + File.separator + DIR_SUB_CRASH + File.separator;
    }

    public static String getAppImageStorageDir(Context context) {
        return getAppRootDir(context) + File.separator + DIR_SUB_IMAGE + File.separator;
    }
}
