/*
 * Reads package data from the PackageManager: an apk file's package info with its activities, and
 * this app's own version code. Each falls back to null or 0 when the lookup fails.
 */
package com.rentavan.dropin.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtil {

    /**
     * The package an apk file holds, or null when it cannot be read.
     */
    public static PackageInfo getPackageInfoByPath(Context context, String apkPath) {
        try {
            return context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
