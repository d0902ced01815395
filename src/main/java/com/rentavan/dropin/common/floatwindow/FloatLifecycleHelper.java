/*
 * Watches every activity in the app to tell registered listeners when a floating window should
 * show, hide, or react to the app leaving the foreground. init must be called with the Application
 * before any events flow; it registers this helper as the lifecycle callback and sets the activity
 * filter. On each resume, needShow picks show or hide from that filter. Running counts of started
 * and resumed activities detect when no activity is left, and either count reaching zero fires
 * onBackToDesktop, so one exit can produce it from both paths. All callbacks and the delayed check
 * run on the main thread.
 */
package com.rentavan.dropin.common.floatwindow;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.rentavan.dropin.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class FloatLifecycleHelper implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "MusicService-FloatLifecycleHelper";
    private List<FloatLifecycleListener> floatLifecycleListeners = new ArrayList<>();
    /**
     * Activity classes matched by needShow; null means no filter.
     */
    private Class[] activities;
    /**
     * True makes the listed classes show the window; false makes them the ones that hide it.
     */
    private boolean showFlag;
    private int resumeCount;
    private int startCount;
    /**
     * Set true when the delayed pause check finds no resumed activity, and false on every resume.
     */
    private boolean appBackground;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Milliseconds to wait after a pause, long enough for the next activity in the app to resume
     * so a switch inside the app is not taken as leaving it.
     */
    private static final long delay = 300;

    private FloatLifecycleHelper() {
    }

    private static FloatLifecycleHelper sInstance;

    public static FloatLifecycleHelper getInstance() {
        if (sInstance == null) {
            synchronized (FloatLifecycleHelper.class) {
                if (sInstance == null) {
                    sInstance = new FloatLifecycleHelper();
                }
            }
        }
        return sInstance;
    }

    public void init(Application application, boolean showFlag, Class[] activities) {
        application.registerActivityLifecycleCallbacks(this);
        this.showFlag = showFlag;
        this.activities = activities;
    }


    public void registerFloatLifecycleListener(FloatLifecycleListener listener) {
        // Duplicates are ignored, so a listener receives each event once.
        if (!floatLifecycleListeners.contains(listener)) {
            floatLifecycleListeners.add(listener);
        }
    }

    public void unregisterFloatLifecycleListener(FloatLifecycleListener listener) {
        if (floatLifecycleListeners.contains(listener)) {
            floatLifecycleListeners.remove(listener);
        }
    }

    /**
     * Example: activities = {A} with showFlag true shows on A and hides elsewhere; with showFlag
     * false it hides on A and shows elsewhere. Subclasses match too, through isInstance.
     */
    private boolean needShow(Activity activity) {
        if (activities == null) {
            return true;
        }

        for (Class activityClass : activities) {
            if (activityClass.isInstance(activity)) {
                return showFlag;
            }
        }
        return !showFlag;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LogUtil.d(TAG, "onActivityCreated:" + activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumeCount++;
        LogUtil.d(TAG, "onActivityResumed:" + activity + " ,resumeCount = " + resumeCount);
        if (needShow(activity)) {
            dispatchShowEvent();
        } else {
            dispatchHideEvent();
        }
        appBackground = false;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // While switching activities this can reach zero briefly, because the old activity pauses
        // before the new one resumes.
        resumeCount = resumeCount - 1;
        LogUtil.d(TAG, "onActivityPaused:" + activity + ", resumeCount = " + resumeCount);
        //App下前台切换Activity没有回调
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The count is read when the task runs, not when it was posted, so a resume within
                // the delay cancels the back-to-desktop event.
                if (resumeCount == 0) {
                    appBackground = true;
                    LogUtil.d(TAG, "onActivityPaused,onBackToDesktop");
                    dispatchBackToDesktopEvent();
                }
            }
        }, delay);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startCount = startCount - 1;
        LogUtil.d(TAG, "onActivityStopped:" + activity + " ,startCount = " + startCount);
        // Zero started activities means none is visible, as when the app goes behind the home
        // screen.
        if (startCount == 0) {
            LogUtil.d(TAG, "onActivityStopped,onBackToDesktop");
            dispatchBackToDesktopEvent();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    private void dispatchShowEvent() {
        // Null entries are skipped; listeners are called in the order they registered.
        for (FloatLifecycleListener l : floatLifecycleListeners) {
            if (l != null) {
                l.onShow();
            }
        }
    }

    private void dispatchHideEvent() {
        for (FloatLifecycleListener l : floatLifecycleListeners) {
            if (l != null) {
                l.onHide();
            }
        }
    }

    private void dispatchBackToDesktopEvent() {
        for (FloatLifecycleListener l : floatLifecycleListeners) {
            if (l != null) {
                l.onBackToDesktop();
            }
        }
    }
}
