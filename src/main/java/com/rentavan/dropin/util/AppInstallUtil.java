/*
 * Opens the system package installer for an APK given as a File or a Uri. The File overload checks
 * the file, then turns it into a Uri with convertFileToUri and passes it to the Uri overload. The
 * Uri overload builds an ACTION_VIEW intent with the APK mime type and starts it. When both the
 * app's target SDK and the device are at Android N or later, it also grants URI read/write access
 * to every package whose activity resolves that intent. Missing input shows a toast instead of an
 * install screen.
 */
package com.rentavan.dropin.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.rentavan.dropin.common.App;

import java.io.File;
import java.util.List;

/**
 * DESC: 用于处理 App 安装的
 */
public class AppInstallUtil {

    private static final String TAG = "AppInstallUtil";
    /**
     * Must match a FileProvider authority declared by the app, or FileProvider.getUriForFile
     * throws IllegalArgumentException.
     */
    private static final String AUTHORITY = "com.rentavan.dropin.fileprovider";

    public static void installAPK(Context context, final File apkFile) {
        // A file of 1024 bytes or fewer gets the same toast as a missing file, so a 500-byte file
        // never reaches the installer.
        if (apkFile != null && apkFile.exists() && apkFile.length() > 1024) {
            installAPK(context, convertFileToUri(apkFile));
        } else {
            ToastUtil.showToast(context, "安装包不存在，请重新下载");
        }
    }

    /**
     * The Uri can be a content Uri or a file Uri from convertFileToUri; a null Uri only shows the
     * toast.
     */
    public static void installAPK(Context context, final Uri apkUri) {
        if (apkUri != null) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            // Android 7.0 起需通过 FileProvider 并授予 Uri 读写权限
            if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The flags cover a receiver reached through the intent, and the explicit grants
                // below cover each resolved installer package; both run only under the same
                // N-or-later check that convertFileToUri uses to choose a content Uri.
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                grantUriPermissionToSystemInstaller(context, install, apkUri);
            }
            // Needed because the context may be a non-Activity context, which cannot start an
            // activity without a new task.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            context.startActivity(install);
        } else {
            ToastUtil.showToast(context, "安装包不存在，请重新下载");
        }
    }

    // 授予安装应用的权限
    private static void grantUriPermissionToSystemInstaller(Context context, Intent install, Uri apkUri) {
        // Each resolved activity's package is granted read and write access; a null list or
        // entries without activityInfo or packageName are skipped.
        List<ResolveInfo> resInfoList = context.getPackageManager()
                .queryIntentActivities(install, PackageManager.GET_ACTIVITIES);
        if (resInfoList != null && resInfoList.size() > 0) {
            for (ResolveInfo resolveInfo : resInfoList) {
                if (resolveInfo != null && resolveInfo.activityInfo != null) {
                    String pkgName = resolveInfo.activityInfo.packageName;
                    if (pkgName != null) {
                        context.grantUriPermission(pkgName, apkUri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                }
            }
        }
    }

    /**
     * Uses the App instance, not a caller context. It returns a content Uri only when target SDK
     * and device are both at N or later. For example, a target of 23 on an API 24 device still
     * gets a plain file Uri.
     */
    public static Uri convertFileToUri(File apkFile) {
        if (apkFile == null) return null;

        ApplicationInfo applicationInfo = App.getInstance().getApplicationInfo();
        if (applicationInfo.targetSdkVersion >= Build.VERSION_CODES.N
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(App.getInstance(), AUTHORITY, apkFile);
        } else {
            return Uri.fromFile(apkFile);
        }
    }

}
