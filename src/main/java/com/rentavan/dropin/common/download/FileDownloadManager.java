/*
 * Downloads an update APK through the system DownloadManager to one fixed file, keeps the enqueued
 * download id in shared preferences, and installs the file once it is complete. startDownload
 * reads the saved id and checks its status. A pending or running task is only reported. A finished
 * task whose file is a newer, correctly signed build is installed. Any other state has its entry
 * removed before the download is enqueued again. download registers a broadcast receiver that
 * installs the file when the saved id completes and then unregisters itself. No file reaches the
 * installer unless its package name and signature set match the installed app. The context,
 * DownloadManager and receiver are static fields that the nested receiver reaches through
 * getInstance().
 */
package com.rentavan.dropin.common.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;

import com.rentavan.dropin.R;
import com.rentavan.dropin.common.App;
import com.rentavan.dropin.util.AppInstallUtil;
import com.rentavan.dropin.util.AppUtil;
import com.rentavan.dropin.util.LogUtil;
import com.rentavan.dropin.util.SharedPreferenceUtil;
import com.rentavan.dropin.util.StorageUtil;
import com.rentavan.dropin.util.ToastUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 应用下载
 */

public class FileDownloadManager {

    private static final String TAG = FileDownloadManager.class.getSimpleName();
    /**
     * Every download is written to this one file, so a new download replaces the previous package;
     * the install and version checks read this path, not the location reported by DownloadManager.
     */
    private static final String PATH_APK_DOWNLOAD = StorageUtil.getAppDownloadStorageDir()+File.separator+"update.apk";

    /**
     * Preference key for the id of the last enqueued download; -1 is read back when none has been
     * saved.
     */
    private static final String KEY_DOWNLOAD_ID = "downloadId";

    private static final String NOTIFY_TITLE = "正在升级下载中";
    private static final String NOTIFY_DESCRIPTION = "升级中";

    private static FileDownloadManager mInstance;

    private static Context mContext;
    /**
     * Set in the constructor from the application context; because these fields are static, the
     * receiver and every caller share them.
     */
    private static DownloadManager mDownloadManager;

    /**
     * Non-null only while a completion receiver is registered, so repeated downloads do not
     * register a second one.
     */
    private static DownloadStatusReceiver mDownloadStatusReceiver;

    private FileDownloadManager() {
        mContext = App.getInstance();
        mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two threads
     * that both saw null from each constructing one.
     */
    public static FileDownloadManager getInstance() {
        if (mInstance == null) {
            synchronized (FileDownloadManager.class) {
                if (mInstance == null) {
                    mInstance = new FileDownloadManager();
                }
            }
        }
        return mInstance;
    }

    public void startDownload(String url) {
        LogUtil.d(TAG, "startDownload,url = " + url);
        // Example: saved id 42 whose row reports STATUS_FAILED, or whose row no longer exists
        // (status -1), falls to the default branch: entry 42 is removed and a fresh download is
        // enqueued.
        long downloadId = getDownloadId();
        if (downloadId != -1) {
            LogUtil.d(TAG, "存在下载id = " + downloadId);
            int downloadStatus = getDownloadStatus(downloadId);
            switch (downloadStatus) {
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    ToastUtil.showToast(mContext, "任务已在下载中");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    LogUtil.d(TAG, "已下载完成=======");
                    // When this check fails it may already have deleted the file, and the stale
                    // entry is removed before downloading again.
                    if (isUpdateApkDownloaded()) {
                        //下载文件存在,且是更新版本，直接安装
                        LogUtil.d(TAG, "下载文件存在,且是更新版本，直接安装======");
                        installApk();
                    } else {
                        //下载文件存在,但没有下载完成或文件有误，删除再下载
                        LogUtil.d(TAG, "下载文件存在,但没有下载完成或文件有误，删除再下载======");
                        cancelDownload(downloadId);
                        download(url);
                    }
                    break;
                default:
                    cancelDownload(downloadId);
                    download(url);
                    break;
            }
        } else {
            LogUtil.d(TAG, "不存在下载id，重新下载");
            download(url);
        }
    }

    /**
     * Each call enqueues a new request and overwrites the saved id, so only the newest download is
     * ever matched by the receiver.
     */
    private void download(String url) {
        ToastUtil.showToast(mContext, "升级下载中，下载进度可通过通知栏查看");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The notification stays visible while the download runs and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(mContext.getResources().getString(R.string.app_name)+NOTIFY_TITLE);
        request.setDescription(NOTIFY_DESCRIPTION);
        // Roaming is disallowed, so the system holds the download while the device roams.
        request.setAllowedOverRoaming(false);
        request.setDestinationUri(Uri.fromFile(new File(PATH_APK_DOWNLOAD)));
        long mId = mDownloadManager.enqueue(request);
        // The id must be saved before the receiver is registered, because onReceive compares each
        // broadcast's id with the saved one.
        saveDownloadId(mId);
        registerDownloadReceiver();
    }

    private void cancelDownload(long downloadId) {
        // Removes the entry from the system download list; the system also deletes any file it has
        // downloaded for it.
        mDownloadManager.remove(downloadId);
    }

    /**
     * Returns percent of bytes received. The multiplication is done in long before dividing.
     * Example: 512 of 2048 bytes gives (512*100)/2048 = 25. A total of zero or no matching row
     * gives 0.
     */
    private int getDownloadPercent(long downloadId) {
        DownloadManager.Query pausedQuery = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = mDownloadManager.query(pausedQuery);
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
            long total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            long progress = cursor.getLong(columnIndex);
            if (total == 0) {
                return 0;
            } else {
                return (int) ((progress * 100L) / total);
            }
        }
        return 0;
    }

    /**
     * Returns a DownloadManager STATUS_ constant, or -1 when the cursor is null, has no row or
     * cannot be read; the cursor is closed in every case.
     */
    private int getDownloadStatus(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = mDownloadManager.query(query);
        int status = -1;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return status;
    }

    /**
     * Returns the local URI string of the download, or null when there is no row or it cannot be
     * read.
     */
    private String getDownloadPath(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = mDownloadManager.query(query);
        String path = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    private Uri getDownloadUri(long downloadId) {
        // Non-null only for a download that finished successfully, so callers use it as the test
        // for completion.
        return mDownloadManager.getUriForDownloadedFile(downloadId);
    }

    private long getDownloadId() {
        return SharedPreferenceUtil.getLong(mContext, KEY_DOWNLOAD_ID, -1);
    }

    private void saveDownloadId(long downloadId) {
        SharedPreferenceUtil.putLong(mContext, KEY_DOWNLOAD_ID, downloadId);
    }

    /**
     * The signature check runs first; a mismatched file is deleted and a failure toast is shown
     * instead of installing.
     */
    public void installApk() {
        File file = new File(PATH_APK_DOWNLOAD);
        if (!hasSameSignature(file.getPath())) {
            LogUtil.e(TAG, "installApk,下载文件签名不一致");
            deleteDownloadFile(file);
            ToastUtil.showToast(mContext, "下载失败");
            return;
        }
        AppInstallUtil.installAPK(mContext, file);
    }

    /**
     * True only when the archive parses, has the same package name as this app and the same set of
     * signers as the installed app. Both sides are compared as sets, so order and duplicates do
     * not matter. Missing signatures or any exception gives false.
     */
    private boolean hasSameSignature(String apkPath) {
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || !mContext.getPackageName().equals(archiveInfo.packageName)
                    || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            Set<Signature> archiveSignatures = new HashSet<>(Arrays.asList(archiveInfo.signatures));
            Set<Signature> installedSignatures = new HashSet<>(Arrays.asList(installedInfo.signatures));
            return archiveSignatures.equals(installedSignatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isUpdateApkDownloaded() {
        //以下载id仍然存在作为缓存是否有效的判断条件
        String fileName = null;
        long downloadId = getDownloadId();
        // Only whether a valid system entry still exists for the saved id is used here; the file
        // itself is always read from the fixed path.
        fileName = getDownloadUri(downloadId) == null ? null : PATH_APK_DOWNLOAD;
        if (fileName == null) {
            return false;
        }

        //与当前安装的版本对比，判断是否为更新版本
        PackageInfo pkgInfo = AppUtil.getPackageInfoByPath(mContext,PATH_APK_DOWNLOAD);
        if (pkgInfo == null) {
            LogUtil.d(TAG, "isUpdateApkDownloaded,下载文件不存在");
            return false;
        }
        // Example: downloaded versionCode 12, installed 11 and matching signers gives true;
        // versionCode 11 or other signers deletes the file and gives false.
        if (new File(PATH_APK_DOWNLOAD).exists() && pkgInfo.versionCode > AppUtil.getAppVersionCode(mContext)
                && hasSameSignature(PATH_APK_DOWNLOAD)) {
            LogUtil.d(TAG, "isUpdateApkDownloaded,下载文件存在,且是更新版本");
            return true;
        } else {
            LogUtil.d(TAG, "isUpdateApkDownloaded,下载文件是不是更新版本，需要移除");
            //不是更新版本，删除下载文件
            File invalidDownloadFile = new File(PATH_APK_DOWNLOAD);
            deleteDownloadFile(invalidDownloadFile);
            return false;
        }
    }

    private void deleteDownloadFile(File file) {
        // A null file is ignored, and the result of delete is not checked.
        if (file == null) {
            return;
        }
        try {
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerDownloadReceiver() {
        if (mDownloadStatusReceiver == null) {
            mDownloadStatusReceiver = DownloadStatusReceiver.register(mContext);
        }
    }

    /**
     * Clearing the field lets a later download register a fresh receiver.
     */
    private void unregisterDownloadReceiver() {
        DownloadStatusReceiver.unregister(mContext, mDownloadStatusReceiver);
        mDownloadStatusReceiver = null;
    }

    /**
     * Registered dynamically against the application context, so it only receives broadcasts while
     * this process is running.
     */
    private static class DownloadStatusReceiver extends BroadcastReceiver {

        private static final String TAG = FileDownloadManager.TAG + "$" + DownloadStatusReceiver.class.getSimpleName();

        @Override
        public void onReceive(Context context, Intent intent) {
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Completion broadcasts for other downloads are ignored, and the receiver stays
                // registered for the saved one.
                if (downloadId == getInstance().getDownloadId()) {
                    installApk(context, downloadId);
                    getInstance().unregisterDownloadReceiver();
                }
            } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
                // A notification click opens the system downloads list; FLAG_ACTIVITY_NEW_TASK is
                // needed because the activity is started from a receiver context.
                Intent activityIntent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
                activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(activityIntent);
            }
        }

        private static void installApk(Context context, long downloadId) {
            // A completion broadcast is also sent for failed downloads, so the URI check tells
            // success from failure before installing.
            if (getInstance().getDownloadUri(downloadId) != null) {
                getInstance().installApk();
            } else {
                ToastUtil.showToast(context, "下载失败");
                LogUtil.e(TAG, "download error============");
            }
        }

        public static DownloadStatusReceiver register(Context context) {
            DownloadStatusReceiver downloadReceiver = new DownloadStatusReceiver();
            // One receiver handles both completion and notification-click broadcasts.
            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
            context.registerReceiver(downloadReceiver, intentFilter);
            return downloadReceiver;
        }

        public static void unregister(Context context, BroadcastReceiver receiver) {
            if (receiver != null) {
                context.unregisterReceiver(receiver);
            }
        }
    }
}
