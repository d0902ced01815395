/*
 * Sends log messages to Android logcat and, when enabled, appends them as timestamped lines to a
 * per-process text file under the app's external files directory. Each public level method logs to
 * logcat when mIsShowLog is set, then hands the entry to writeLogFile. On its first use,
 * writeLogFile creates the file and starts a background writer thread. Callers and that writer
 * share a static queue: callers put entries, and the writer takes, formats and appends them,
 * starting the file afresh once it passes 1 MiB. init must run first, since both output flags
 * default to off and only init sets them.
 */
package com.rentavan.dropin.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

public class LogUtil {
    private static final String TAG = "dropin";
    /**
     * Gates logcat output and, together with mIsWriteToFile, file output; writeLogFile and
     * createLogFile both return early when it is false.
     */
    private static boolean mIsShowLog;
    private static boolean mIsWriteToFile = false;
    private static String mLogFileDir = "DROPIN_LOG";
    private static String mLogFileName = "DROPIN_LOG";
    private static String mLogFileExt = ".txt";
    private static Context mContext;
    /**
     * Set after the first file-creation attempt whether or not it produced a file, so writeLogFile
     * calls createLogFile at most once.
     */
    private static boolean mHadInitFile;
    /**
     * Used only inside the writer thread's loop, so callers' threads never format with this shared
     * SimpleDateFormat.
     */
    private static final SimpleDateFormat DATE_FORMAT
            = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * 1 MiB (1,048,576 bytes); the check runs after each write, so a file is replaced only once it
     * already exceeds this and can end slightly larger.
     */
    private static final long LOGFILE_LIMIT = 1024 * 1024;
    private static File mLogFile;
    /**
     * Volatile because callers read it on their own threads while the writer sets it to null when
     * it stops; null means entries are no longer queued.
     */
    private static volatile LinkedBlockingQueue<LogItem> mLogQueue;

    /**
     * The timestamp is not stored here but taken when the writer formats the entry, so it reflects
     * write time, not call time.
     */
    private static class LogItem {
        String level;
        String tag;
        String msg;

        LogItem(String level, String tag, String msg) {
            this.level = level;
            this.tag = tag;
            this.msg = msg;
        }
    }

    /**
     * Drains mLogQueue, appending each entry to mLogFile, until an interrupt or an I/O error ends
     * it.
     */
    private static class WriteLogThread extends Thread {

        @Override
        public void run() {
            if (null == mLogFile || null == mLogQueue) {
                return;
            }

            setName("logThread");

            RandomAccessFile raf = null;
            try {
                raf = new RandomAccessFile(mLogFile, "rw");
                // Seeking to the current length appends after entries left by an earlier run with
                // the same pid-based name.
                raf.seek(mLogFile.length());
                StringBuilder logText = new StringBuilder();
                // take() blocks while the queue is empty; an interrupt during it throws and ends
                // the loop through the catch block.
                for (; !isInterrupted(); ) {
                    LogItem item = mLogQueue.take();
                    logText.setLength(0);
                    // Produces lines shaped like "<timestamp>: INFO: dropin: hello"; a null
                    // message is written as the text "null", whereas logcat gets "".
                    logText.append(DATE_FORMAT.format(new Date())).append(": ")
                            .append(item.level).append(": ")
                            .append(item.tag).append(": ")
                            .append(item.msg).append("\n");

                    raf.write(logText.toString().getBytes(StandardCharsets.UTF_8));

                    // Roll over to a new file once the current one grows past the limit
                    if (raf.length() > LOGFILE_LIMIT) {
                        File oldLogFile = mLogFile;
                        createLogFile();
                        // createLogFile assigns a fresh File object whenever it rebuilds the path,
                        // so a changed reference means reopening even for the same path; if it
                        // returned early (storage unmounted, directory not creatable), the
                        // reference is unchanged and writing continues in the current file.
                        if (oldLogFile != mLogFile) {
                            raf.close();
                            raf = new RandomAccessFile(mLogFile, "rw");
                            // The new file may reuse the same path, so it starts empty.
                            raf.setLength(0);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, including an interrupt in take(), lands here and ends the writer
                // for good.
                e.printStackTrace();
                // The writer is gone, so stop queueing entries that nobody drains.
                synchronized (LogUtil.class) {
                    mLogQueue = null;
                }
            } finally {
                try {
                    if (null != raf) {
                        raf.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Holds the application context rather than the given one in the static field.
     */
    public static void init(Context context,
                            boolean isShowLog,
                            boolean isWriteToFile,
                            String logFileDir,
                            String logFileName,
                            String logFileExtension) {
        mContext = context.getApplicationContext();
        mIsShowLog = isShowLog;
        mIsWriteToFile = isWriteToFile;
        // TextUtils.isEmpty treats null and "" alike, so either keeps the current value; e.g.
        // init(ctx, true, true, null, "app", "") gives dir "DROPIN_LOG", name "app" and ext
        // ".txt".
        mLogFileDir = TextUtils.isEmpty(logFileDir) ? mLogFileDir : logFileDir;
        mLogFileName = TextUtils.isEmpty(logFileName) ? mLogFileName : logFileName;
        mLogFileExt = TextUtils.isEmpty(logFileExtension) ? mLogFileExt : logFileExtension;
    }

    /**
     * Logs only the caller-location prefix from addExtrasMsg, under the default tag.
     */
    public static void i() {
        i(TAG, addExtrasMsg());
    }

    public static void i(String msgText) {
        i(TAG, msgText);
    }

    public static void i(String tag, String msgText) {
        if (mIsShowLog) {
            Log.i(tag, null != msgText ? msgText : "");
        }
        writeLogFile("INFO", tag, msgText);
    }

    /**
     * The throwable goes only to logcat; the file entry carries just the message.
     */
    public static void i(String tag, String msgText, Throwable throwable) {
        if (mIsShowLog) {
            Log.i(tag, null != msgText ? msgText : "", throwable);
        }
        writeLogFile("INFO", tag, msgText);
    }

    /**
     * Each level below follows the same pattern as the i overloads, differing only in the logcat
     * call and the level word written to the file.
     */
    public static void d() {
        d(TAG, addExtrasMsg());
    }

    public static void d(String msgText) {
        d(TAG, msgText);
    }

    public static void d(String tag, String msgText) {
        if (mIsShowLog) {
            Log.d(tag, null != msgText ? msgText : "");
        }
        writeLogFile("DEBUG", tag, msgText);
    }

    public static void d(String tag, String msgText, Throwable throwable) {
        if (mIsShowLog) {
            Log.d(tag, null != msgText ? msgText : "", throwable);
        }
        writeLogFile("DEBUG", tag, msgText);
    }

    public static void e() {
        e(TAG, addExtrasMsg());
    }

    public static void e(String msgText) {
        e(TAG, msgText);
    }

    public static void e(String tag, String msgText) {
        if (mIsShowLog) {
            Log.e(tag, null != msgText ? msgText : "");
        }
        writeLogFile("ERROR", tag, msgText);
    }

    public static void e(String tag, String msgText, Throwable throwable) {
        if (mIsShowLog) {
            Log.e(tag, null != msgText ? msgText : "", throwable);
        }
        writeLogFile("ERROR", tag, msgText);
    }

    public static void v() {
        v(TAG, addExtrasMsg());
    }

    public static void v(String msgText) {
        v(TAG, msgText);
    }

    public static void v(String tag, String msgText) {
        if (mIsShowLog) {
            Log.v(tag, null != msgText ? msgText : "");
        }
        writeLogFile("VERBOSE", tag, msgText);
    }

    public static void v(String tag, String msgText, Throwable throwable) {
        if (mIsShowLog) {
            Log.v(tag, null != msgText ? msgText : "", throwable);
        }
        writeLogFile("VERBOSE", tag, msgText);
    }

    public static void w() {
        w(TAG, addExtrasMsg());
    }

    public static void w(String msgText) {
        w(TAG, msgText);
    }

    public static void w(String tag, String msgText) {
        if (mIsShowLog) {
            Log.w(tag, null != msgText ? msgText : "");
        }
        writeLogFile("WARN", tag, msgText);
    }

    public static void w(String tag, String msgText, Throwable throwable) {
        if (mIsShowLog) {
            Log.w(tag, null != msgText ? msgText : "", throwable);
        }
        writeLogFile("WARN", tag, msgText);
    }

    // Builds a "Class-method-Line N: " prefix describing the caller of the public log method
    private static String addExtrasMsg() {
        String functionName = null;
        try {
            // Index 4 skips the stack-walk frames, this method and the no-argument level method,
            // landing on their caller; any extra call level in between changes which frame is
            // read.
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[4];
            StringBuilder sb = new StringBuilder();
            String className;
            String fileName = stackTraceElement.getFileName();
            int index = -1;
            if (null != fileName) {
                index = fileName.lastIndexOf(".");
            }
            if (index >= 0) {
                className = fileName.substring(0, index);
                sb.append(className);
            } else {
                className = stackTraceElement.getClassName();
                index = className.lastIndexOf(".");
                if (index > 0) {
                    className = className.substring(index + 1);
                }
                sb.append(className);
            }
            functionName = sb.append("-").append(
                    stackTraceElement.getMethodName()).append("-").append("Line ")
                    .append(stackTraceElement.getLineNumber()).append(": ").toString();
        } catch (Exception ex) {
            // On any failure, such as a stack shorter than five frames, the result stays null and
            // the log methods print "" to logcat.
            ex.printStackTrace();
        }

        return functionName;
    }

    /**
     * Builds mLogFile when none exists or the current one is over the limit, then starts the
     * writer if no queue exists yet.
     */
    private static void createLogFile() {
        if (!mIsWriteToFile) {
            return;
        }

        if (!mIsShowLog) {
            return;
        }

        // Locking on the class keeps the first caller and the writer's rollover from building the
        // file or starting writers at the same time.
        synchronized (LogUtil.class) {
            do {
                // The do/while(false) runs once; the returns inside leave the whole method, so an
                // unmounted card or failed mkdirs also skips starting the writer.
                if (null == mLogFile || (mLogFile.isFile() && mLogFile.length() > LOGFILE_LIMIT))
                    try {
                        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            return;
                        }

                        // The path is under the app's external files directory, e.g.
                        // "DROPIN_LOG/DROPIN_LOG(1234).txt" for pid 1234. The directory is created
                        // when missing.
                        File logDir = new File(mContext.getExternalFilesDir(null), mLogFileDir);
                        if (!logDir.isDirectory() && !logDir.mkdirs()) {
                            return;
                        }
                        // Including the pid gives each process of the app its own file.
                        mLogFile = new File(logDir, mLogFileName
                                + "(" + Process.myPid() + ")" + mLogFileExt);
                        if (!mLogFile.exists()) {
                            try {
                                // A false result or an exception clears mLogFile, so no writer is
                                // started for it.
                                if (!mLogFile.createNewFile()) {
                                    mLogFile = null;
                                }
                            } catch (IOException e) {
                                mLogFile = null;
                                e.printStackTrace();
                            }
                        }
                        if (mIsShowLog && null != mLogFile) {
                            Log.d(TAG, "Create the file:" + mLogFile.getAbsolutePath());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
            } while (false);

            // Rollover calls run while the queue is set, so they reuse the running writer instead
            // of starting another.
            if (null == mLogQueue && null != mLogFile) {
                mLogQueue = new LinkedBlockingQueue<>();
                new WriteLogThread().start();
            }
        }
    }

    /**
     * Drops the entry without notice unless both flags are on and the storage permission is
     * granted; each check breaks out of the do/while(false).
     */
    private static void writeLogFile(String level, String tag, String msgText) {
        do {
            if (!mIsWriteToFile) {
                break;
            }

            if (!mIsShowLog) {
                break;
            }

            if (!hasPermission()) {
                break;
            }

            // mHadInitFile is read and written without the lock, so two first calls may both enter
            // createLogFile; the lock and null-queue check there still start one writer.
            if (!mHadInitFile) {
                createLogFile();
                mHadInitFile = true;
            }

            // Read once, since the writer clears the field when it stops.
            LinkedBlockingQueue<LogItem> logQueue = mLogQueue;
            if (logQueue != null) {
                try {
                    // The queue has no capacity bound set (Integer.MAX_VALUE), so put waits only
                    // if interrupted.
                    logQueue.put(new LogItem(level, tag, msgText));
                } catch (InterruptedException ex) {
                    // An interrupted caller loses this entry; the error goes to logcat under the
                    // caller's tag regardless of mIsShowLog.
                    Log.e(tag, "writeLogFile error,reason=" + ex);
                }
            }
        } while (false);
    }

    private static boolean hasPermission() {
        // mContext is already set here, because only init can turn on the flags checked before
        // this call.
        return mContext.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE",
                Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
