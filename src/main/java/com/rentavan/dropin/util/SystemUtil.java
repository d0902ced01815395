/*
 * Wraps Android system services behind static helpers: the debuggable flag, clipboard read and
 * write, browser and settings launches, external storage state, runtime permission checks, the
 * soft keyboard and vibration. Most helpers return early, or return an empty or true result, when
 * given a null context instead of throwing. Keyboard helpers catch and print any exception, and
 * launchSystemBrowser swallows its exceptions silently. StorageUtil relies on isSDCardAvailable
 * and getOsSdkVersion to choose where files go.
 */
package com.rentavan.dropin.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.RequiresPermission;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.rentavan.dropin.common.App;

/**
 * 功能：系统API封装管理类
 */

public class SystemUtil {

    private static final String TAG = "SystemUtil";

    /**
     * Vibrator patterns alternate off and on durations in milliseconds, starting with a delay:
     * wait 50, buzz 50, wait 50, buzz 50. That gives two short pulses.
     */
    private static final long[] VIBRATOR_PATTERN = {50, 50, 50, 50};


    public static boolean isDebug() {
        // True when the installed package carries the debuggable flag, which a debug build sets.
        return App.getInstance().getApplicationInfo() != null
                && (App.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 复制文字到剪贴板中
     *
     * @param context
     * @param text
     */
    @SuppressLint("DeprecatedMethod")
    public static void copyClipData(Context context, String text) {
        if (context == null) {
            return;
        }
        // Above API 10 a plain-text ClipData with a null label is set on the content clipboard;
        // older systems only have the text clipboard that takes a CharSequence.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(null, text);
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        }
    }

    /**
     * 获取粘贴板中的数据
     *
     * @return
     */
    public static String getClipboardData(Context context) {
        if (context == null) {
            return "";
        }

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clipData = clipboard.getPrimaryClip();
            // Only the first item's text is returned. A clip with no items, or whose first item
            // holds no text (for example only a URI), gives "".
            if (clipData != null && clipData.getItemCount() > 0) {
                ClipData.Item item = clipData.getItemAt(0);
                if (item != null && item.getText() != null) {
                    String text = item.getText().toString();
                    return text;
                }
            }
        }
        return "";
    }

    /**
     * 启动系统默认的浏览器
     *
     * @param context
     * @param webUrl
     */
    public static void launchSystemBrowser(Context context, String webUrl) {
        if (context == null) {
            return;
        }
        // Any failure, such as no app being able to open the URL, is swallowed, so the caller gets
        // no signal that nothing opened.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(webUrl));
            // The context may not be an Activity, and starting an activity from a non-Activity
            // context requires FLAG_ACTIVITY_NEW_TASK or the platform throws.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //must add
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 判断外部存储空间是否可用,往外部sdcard写文件的时候需要进行判断
     *
     * @return
     */
    public static boolean isSDCardAvailable() {
        // Only a read-write mount counts; a read-only mount reports a different state and gives
        // false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 检查应用是否获取了这些权限
     *
     * @param context
     * @param permissions
     * @return
     */
    public static boolean checkIsAllPermissionsGranted(Context context, String[] permissions) {
        // Empty or null input is treated as nothing to check, so it returns true.
        if (context == null || permissions == null || permissions.length == 0) {
            return true;
        }
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        int osSdkVersion = SystemUtil.getOsSdkVersion();
        //6.0以下系统和以下targetSdkVersion版本直接返回true
        if (targetSdkVersion < Build.VERSION_CODES.M || osSdkVersion < Build.VERSION_CODES.M) {
            // Before Android 6.0, or for apps targeting below it, permissions are granted at
            // install time, so no runtime check is made.
            return true;
        }
        //动态检查应用是否开启权限
        for (String permission : permissions) {
            // Stops at the first denied permission. For example, with {CAMERA, RECORD_AUDIO} and
            // camera denied, it returns false without checking audio.
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取系统的sdk版本号
     *
     * @return
     */
    public static int getOsSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 显示软键盘
     *
     * @param context
     * @param view
     */
    public static void showSoftInput(Context context, View view) {
        showSoftInput(context, view, 0);
    }

    /**
     * 显示软键盘
     *
     * @param context
     * @param view
     * @param flags
     */
    public static void showSoftInput(Context context, View view, int flags) {
        if (context == null || view == null) {
            return;
        }

        try {
            // Focus is requested first so the view can become the input method's target before
            // isActive is asked.
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // isActive(view) is true only when the input method is currently serving this
                // view. If focus did not land on it, the call does nothing.
                if (imm.isActive(view)) {
                    imm.showSoftInput(view, flags);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏软键盘
     *
     * @param context
     * @param view
     */
    public static void hideSoftInput(Context context, View view) {
        hideSoftInput(context, view, 0);
    }

    /**
     * 隐藏软键盘
     *
     * @param context
     * @param view
     * @param flags
     */
    public static void hideSoftInput(Context context, View view, int flags) {
        if (context == null || view == null) {
            return;
        }

        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                if (imm.isActive(view)) {
                    // Hiding uses the view's window token, so the view must be attached to a
                    // window for this to act.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), flags);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏软键盘
     *
     * @param activity
     */
    public static void hideSoftInput(Activity activity) {
        hideSoftInput(activity, 0);
    }

    /**
     * 隐藏软键盘
     *
     * @param activity
     * @param flags
     */
    public static void hideSoftInput(Activity activity, int flags) {
        if (activity == null) {
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden through whichever view holds focus. With no focused view,
            // nothing is hidden.
            View view = activity.getCurrentFocus();
            if (imm != null && imm.isActive() && view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), flags);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转显示应用程序信息
     *
     * @param context
     */
    public static void showMyApplicationInfo(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 9 the public details-settings action with a "package:" URI is used. Older
        // systems get an explicit intent to the settings app's details screen.
        int osSdkVersion = getOsSdkVersion();
        if (osSdkVersion >= Build.VERSION_CODES.GINGERBREAD) // 2.3（ApiLevel 9）以上，使用SDK提供的接口
        {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
        } else {// 2.3（ApiLevel 9）以下，使用非公开的接口（查看InstalledAppDetails源码）
            // 2.2和2.1中，InstalledAppDetails使用的APP_PKG_NAME不同。
            String packageName = "com.android.settings.ApplicationPkgName";
            // On API 8 the settings screen reads the package name from the extra "pkg"; on API 7
            // and below it reads "com.android.settings.ApplicationPkgName".
            if (osSdkVersion == Build.VERSION_CODES.FROYO) {
                packageName = "pkg";
            }
            String className = "com.android.settings.InstalledAppDetails";
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", className);
            intent.putExtra(packageName, context.getPackageName());
        }
        // No exception is caught here, unlike launchSystemBrowser, so a missing settings screen
        // reaches the caller.
        context.startActivity(intent);
    }

    /**
     * 使得客户端手机震动
     *
     * @param context
     */
    @RequiresPermission(Manifest.permission.VIBRATE)
    public static void vibrate(Context context) {
        if (context == null) {
            return;
        }

        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Devices without vibration hardware report false, and nothing happens.
        if (vibrator.hasVibrator()) {
            // A repeat index of -1 plays the pattern once instead of looping.
            vibrator.vibrate(VIBRATOR_PATTERN, -1);
        }
    }
}
