/*
 * Switches one view, such as an embedded web video, between its normal place in the layout and a
 * landscape fullscreen presentation, and back again. The constructor records the view's parent and
 * layout params, and toggle or toggleTo then pick one of two strategies through canDirectFull. The
 * direct strategy leaves the view where it is: it hides every sibling at each ancestor level and
 * stretches the view and its ancestors, keeping the old state in four maps until it is restored.
 * The holder strategy moves the view into a black FullscreenHolder added to the window's decor
 * view and hides the decor's other children. Both strategies set FLAG_FULLSCREEN and request
 * landscape on entry, and reverse both on exit.
 */
package com.rentavan.dropin.ui.web;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.rentavan.dropin.R;
import com.rentavan.dropin.util.ReflectUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class WebVideoFullScreenToggle {
    /**
     * Parent captured at construction; the holder path re-adds the view here with mOldLayoutParams
     * when leaving fullscreen, and canDirectFull inspects this parent rather than the current one.
     */
    private ViewGroup mOldParentView;
    private ViewGroup.LayoutParams mOldLayoutParams;
    private Activity mActivity;

    /**
     * Black container that is placed in the decor view on the holder path; a new one is created on
     * each entry and the field is set to null once it is detached.
     */
    private FullscreenHolder mFullscreenHolder;
    /**
     * Visibility of every view hidden during fullscreen, keyed by view, so restore returns each
     * one to its exact value, including INVISIBLE or GONE views that were recorded but left
     * unchanged.
     */
    private Map<View, Integer>mSaveViewVisibility = new HashMap<View, Integer>();
    /**
     * Copies of the width and height of the toggle view and of each ancestor that the direct path
     * stretched to MATCH_PARENT.
     */
    private Map<View, ViewGroup.LayoutParams>mSaveLayoutParams = new HashMap<View,ViewGroup.LayoutParams>();
    /**
     * Padding zeroed on the direct path, stored as left, top, right, bottom in a Rect.
     */
    private Map<View,Rect> mSaveViewPadding = new HashMap<View,Rect>();
    /**
     * Margins zeroed on the direct path; only views whose params are MarginLayoutParams get an
     * entry.
     */
    private Map<View,Rect> mSaveViewMargin = new HashMap<View,Rect>();
    private View mToggleView ;

    /**
     * If the view has no parent yet, mOldParentView is null, so canDirectFull returns false and
     * leaving the holder path does not re-attach the view.
     */
    public WebVideoFullScreenToggle(Activity activity, View view){
        mToggleView = view;
        mOldParentView = (ViewGroup)view.getParent();
        mOldLayoutParams = mToggleView.getLayoutParams();
        mActivity = activity;
    }
    public View getToggleView() {
        return mToggleView;
    }

    /**
     * Returns true only when there is a parent and no ancestor in the chain is an AdapterView. For
     * the toggle view the parent captured at construction is used, because while the view sits in
     * a FullscreenHolder its current parent is the holder.
     */
    private boolean canDirectFull(View view){
        ViewParent parent = view.getParent();
        if(view == mToggleView) {
            parent = mOldParentView;
        }
        if(parent==null){
            return false;
        }
        while(parent!=null){
            if(parent instanceof AdapterView)
                return false;
            parent = parent.getParent();
        }
        return true;
    }

    public boolean canDirectFull(){
       return canDirectFull(mToggleView);
    }

    /**
     * Every requested orientation except portrait and reverse portrait counts as fullscreen, so an
     * activity with an unspecified orientation reports true.
     */
    public static boolean isFull(Activity activity){
        int orientation = activity.getRequestedOrientation();
        if ( orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == OrientationEventListener.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Routes like toggle, but moves to an explicit target orientation instead of flipping the
     * current one.
     */
    public void toggleTo(int orientation){
        if(canDirectFull(mToggleView)){
            toggleDirectFull(orientation);
        } else {
            toggleWithFullHolder(orientation);
        }
    }

    /**
     * Flips between normal and fullscreen. The strategy check reads the parent saved at
     * construction, so an entry and its exit take the same path unless that parent's ancestors
     * change in between.
     */
    public void toggle(){
        if(canDirectFull(mToggleView)){
            toggleDirectFull();
        } else {
            toggleWithFullHolder();
        }
    }

    /**
     * Landscape or reverse landscape enters fullscreen, portrait or reverse portrait leaves it,
     * and any other value does nothing. The layout is changed only when the previous orientation
     * was on the other side, so landscape to reverse landscape just rotates and keeps the state
     * saved on first entry instead of overwriting it with already stretched values.
     */
    private void toggleDirectFull(int to) {
        WindowManager.LayoutParams attrs;
        int requestedOrientation;

        attrs = mActivity.getWindow().getAttributes();
        // Read before setRequestedOrientation below, so it holds the orientation being left, not
        // the new one.
        requestedOrientation = mActivity.getRequestedOrientation();
        ViewParent directFullViewParent = mToggleView.getParent();
        if (to == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || to == OrientationEventListener.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            //由正常屏幕到full
            try {
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                mActivity.getWindow().setAttributes(attrs);
                mActivity.setRequestedOrientation(to);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || requestedOrientation == OrientationEventListener.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                //隐藏visable
                View child = mToggleView;
                //清除
                mSaveViewVisibility.clear();
                // Emptied before recording, so a later restore applies only the state saved by
                // this entry.
                mSaveLayoutParams.clear();
                mSaveViewMargin.clear();
                mSaveViewPadding.clear();
                // Walks up from the direct parent. At each level the siblings of the current child
                // are hidden and the child is stretched, then the parent becomes the child. The
                // walk stops at the first parent that is not a ViewGroup, the window root above
                // the decor view.
                while (directFullViewParent instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) directFullViewParent;
                    makeInvisible(parent, child);
                    //更新变量
                    child = (View) directFullViewParent;
                    directFullViewParent = directFullViewParent.getParent();
                }
            }
            if(mToggleView!=null) {
                // Requests a layout pass so the stretched params take effect.
                mToggleView.requestLayout();
            }
        } else if (to == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || to == OrientationEventListener.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            //由full到正常
            try {
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                mActivity.getWindow().setAttributes(attrs);
                mActivity.setRequestedOrientation(to);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Restores only when coming from landscape; portrait to reverse portrait just rotates.
            if(requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || requestedOrientation == OrientationEventListener.SCREEN_ORIENTATION_REVERSE_LANDSCAPE){
                makeVisible();
                //清除
                mSaveViewVisibility.clear();
                // Cleared after restoring, so a repeated exit finds nothing to apply and the next
                // entry starts fresh.
                mSaveLayoutParams.clear();
                mSaveViewMargin.clear();
                mSaveViewPadding.clear();
            }
            if(mToggleView!=null) {
                mToggleView.requestLayout();
            }
        }
    }


    /**
     * 直接全屏，不需要用到fullView
     */
    private void toggleDirectFull(){
        // The direction comes from the current requested orientation. Portrait or reverse portrait
        // always enters landscape fullscreen. Any other value, including unspecified, takes the
        // exit branch and restores whatever the maps hold, which is nothing if fullscreen was
        // never entered.
        int requestedOrientation;
        WindowManager.LayoutParams attrs;
        View child;

        requestedOrientation = mActivity.getRequestedOrientation();
        attrs = mActivity.getWindow().getAttributes();
        ViewParent directFullViewParent = mToggleView.getParent();
        if (requestedOrientation==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || requestedOrientation == OrientationEventListener.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {//正常屏幕到full
            try {
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                mActivity.getWindow().setAttributes(attrs);
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Same ancestor walk as in the targeted variant: hide siblings and stretch each level
            // up to the window root.
            child = mToggleView;
            //清除
            mSaveViewVisibility.clear();
            mSaveLayoutParams.clear();
            mSaveViewMargin.clear();
            mSaveViewPadding.clear();
            while (directFullViewParent instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) directFullViewParent;
                makeInvisible(parent, child);
                //更新变量
                child = (View) directFullViewParent;
                directFullViewParent = directFullViewParent.getParent();
            }
        } else {//full到正常屏幕
            try {
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                mActivity.getWindow().setAttributes(attrs);
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Restores before clearing, because makeVisible reads all four maps.
            makeVisible();
            //清除
            mSaveViewVisibility.clear();
            mSaveLayoutParams.clear();
            mSaveViewMargin.clear();
            mSaveViewPadding.clear();
        }
    }

    /**
     * Handles one level of the hierarchy. Each child except doNotInvisibleChild has its visibility
     * recorded, and only VISIBLE ones become GONE, so they take no space. The kept child lies on
     * the path to the toggle view and is stretched instead. Example: a parent holding header,
     * video container and footer leaves the container MATCH_PARENT with no margins or padding, and
     * header and footer GONE.
     */
    private void makeInvisible(ViewGroup parent,View doNotInvisibleChild){
        final int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if(child != doNotInvisibleChild) {
                mSaveViewVisibility.put(child, child.getVisibility());
                if(child.getVisibility()==View.VISIBLE) {
                    child.setVisibility(View.GONE);
                }
            } else {
                //设置占满屏幕
                ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                if(layoutParams!=null){
                    // The copy keeps only width and height, which is all makeVisible restores; the
                    // live params object is then edited in place.
                    mSaveLayoutParams.put(child,new ViewGroup.LayoutParams(layoutParams));
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    if(layoutParams instanceof ViewGroup.MarginLayoutParams){
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)layoutParams;
                        Rect marginRect = new Rect(marginLayoutParams.leftMargin,marginLayoutParams.topMargin,marginLayoutParams.rightMargin,marginLayoutParams.bottomMargin);
                        mSaveViewMargin.put(child,marginRect);
                        // Margins are zeroed only when the params support them; other params
                        // receive just the size change.
                        marginLayoutParams.setMargins(0,0,0,0);
                    }
                }
                //上下左右边距
                Rect rect = new Rect(child.getPaddingLeft(),child.getPaddingTop(),child.getPaddingRight(),child.getPaddingBottom());
                mSaveViewPadding.put(child,rect);
                child.setPadding(0, 0, 0, 0);

            }
        }
    }
    /**
     * Reverses makeInvisible for every recorded view, applying size, then visibility, then
     * margins, then padding, each map independently. A view whose current params are null, or no
     * longer MarginLayoutParams, keeps its present size or margins. The maps are not cleared here;
     * the callers clear them.
     */
    private void makeVisible(){
        Set<Map.Entry<View, ViewGroup.LayoutParams>>layoutParamses = mSaveLayoutParams.entrySet();
        Set<Map.Entry<View, Integer>> viewVisibilities = mSaveViewVisibility.entrySet();
        if(layoutParamses!=null) {
            for (Map.Entry<View, ViewGroup.LayoutParams> entry : layoutParamses) {
                ViewGroup.LayoutParams cacheLayoutParams = entry.getValue();
                View view = entry.getKey();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams != null  && cacheLayoutParams!=null) {
                    // Only width and height come back; no other field of the params was changed.
                    layoutParams.height = cacheLayoutParams.height;
                    layoutParams.width = cacheLayoutParams.width;
                }
            }
        }
        if(viewVisibilities!=null) {
            for (Map.Entry<View, Integer> entry : viewVisibilities) {
                View view = entry.getKey();
                Integer visiblity = entry.getValue();
                if (visiblity != null) {
                    view.setVisibility(visiblity);
                }
            }
        }
        Set<Map.Entry<View, Rect>>views = mSaveViewMargin.entrySet();
        if(views!=null) {
            for (Map.Entry<View, Rect> entry : views) {
                View view = entry.getKey();
                Rect rect = entry.getValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (rect != null && layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    marginLayoutParams.setMargins(rect.left, rect.top, rect.right, rect.bottom);
                }
            }
        }
        Set<Map.Entry<View, Rect>>viewRects = mSaveViewPadding.entrySet();
        if(viewRects!=null) {
            for (Map.Entry<View, Rect> entry : viewRects) {
                View view = entry.getKey();
                Rect rect = entry.getValue();
                if (rect != null) {
                    view.setPadding(rect.left, rect.top, rect.right, rect.bottom);
                }
            }
        }
    }



    /**
     * Turns accelerometer readings into one of four ActivityInfo screen orientations and reports
     * each change to a listener on the main thread. registerMe and unregisterMe bracket the sensor
     * subscription and do nothing when the device has no accelerometer. The outer class also uses
     * its reverse-orientation constants in its comparisons.
     */
    private static class OrientationEventListener implements SensorEventListener,Runnable{
        public static interface OrientationListener{
            void onOrientationChanged(int orientation);
        }
        /**
         * These start as the plain portrait and landscape values. The static block replaces them
         * with ActivityInfo's reverse constants when reflection finds Integer fields, so where
         * those fields are absent a reverse check matches the plain orientation.
         */
        public static  int SCREEN_ORIENTATION_REVERSE_PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        public static  int SCREEN_ORIENTATION_REVERSE_LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

        static {
            Object obj = ReflectUtil.getStaticFieldValue(ActivityInfo.class,"SCREEN_ORIENTATION_REVERSE_PORTRAIT");
            if(obj instanceof Integer){
                SCREEN_ORIENTATION_REVERSE_PORTRAIT = (Integer)obj;
            }
            Object obj1 = ReflectUtil.getStaticFieldValue(ActivityInfo.class,"SCREEN_ORIENTATION_REVERSE_LANDSCAPE");
            if(obj1 instanceof Integer){
                SCREEN_ORIENTATION_REVERSE_LANDSCAPE = (Integer)obj1;
            }
        }
        Context mContext;
        OrientationListener mOrientationListener;
        private Sensor mSensor;

        private SensorManager mSensorManager =null;

        /**
         * Last reported orientation; it starts from the configuration's orientation value and
         * afterwards holds the ActivityInfo constants computed below.
         */
        int mOrientation = 0;
        /**
         * Bound to the main looper; used both to deliver callbacks and to identify the main
         * thread.
         */
        Handler mHandler = null;

        public OrientationEventListener(Context context,OrientationListener listener) {
            mContext = context;
            mOrientation = context.getResources().getConfiguration().orientation;
            mOrientationListener = listener;
            mHandler = new Handler(mContext.getMainLooper());
            mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);//得到SensorManager引用
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);//加速重力
        }

        public void registerMe(){
            if(null != mSensor){
                mSensorManager.registerListener(this,mSensor,SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
        public void unregisterMe(){
            if(null != mSensor){
                mSensorManager.unregisterListener(this);
            }
        }

        /**
         * The readings are negated, and the x–y tilt is trusted only when x²+y² is at least a
         * quarter of z², so a device lying nearly flat keeps the last orientation. The angle of
         * (x, -y) in degrees gives orientation = 90 - angle. Upright example: values (0, 9.8, 0)
         * give x=0 and y=-9.8; atan2(9.8, 0) is 90°, so orientation is 0, which is portrait.
         */
        @Override
    public void onSensorChanged(SensorEvent event) {
            float x,y,z;
            if(event == null || event.values == null){
                return ;
            }
            x = -event.values[0];
            y = -event.values[1];
            z = -event.values[2];
            float magnitude = x  * x + y * y ;// Don't trust the angle if the magnitude is small compared to the z value
            int newOrientation ;
            if(magnitude * 4 >= z * z) {
                // Degrees per radian.
                float oneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-y, x) * oneEightyOverPi;
                int orientation = 90 - Math.round(angle);
                // normalize to 0 - 359 range
                while(orientation >= 360) {
                    orientation -= 360;
                }
                while(orientation < 0) {
                    orientation += 360;
                }
                int screenOrientation = 0;
                // Adding 45 and then flooring to a multiple of 90 snaps each 90° sector centred on
                // 0, 90, 180 or 270. Example: 300 becomes 345, giving quadrant 270, landscape. 330
                // becomes 375, giving quadrant 360, which the modulo folds back to 0, portrait.
                orientation += 45;
                int quadrant = (orientation / 90) * 90;
                quadrant %=360;
                switch (quadrant) {
                    case 0:
                        screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        break;
                    case 90:
                        screenOrientation = SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        break;
                    case 180:
                        screenOrientation = SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                        break;
                    case 270:
                        screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        break;
                    default:
                        screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        break;
                }
                newOrientation =screenOrientation;
            } else {
                newOrientation = mOrientation;
            }

            // The listener hears only changes. Off the main thread the object itself is posted,
            // and run reads mOrientation when it executes, so it delivers the newest value, which
            // may be later than the one that triggered the post.
            if(mOrientation != newOrientation){
                mOrientation = newOrientation;
                if(mOrientationListener !=null){
                    if(isUIThread()) {
                        mOrientationListener.onOrientationChanged(mOrientation);
                    } else {
                        mHandler.post(this);
                    }
                }
            }
    }

        @Override
        public void run() {
            mOrientationListener.onOrientationChanged(mOrientation);
        }
        private boolean isUIThread(){
            // Compares the id of the handler's looper thread with the id of the calling thread.
            long mainThreadId = mHandler.getLooper().getThread().getId();
            long curThreadId = Thread.currentThread().getId();
            return (mainThreadId == curThreadId) ? true : false;
        }

        @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
    }

    /**
     * The R.id.viewdata tag marks a holder that was rotated by hand. Entry happens only when that
     * mark is not true and the requested orientation is portrait or reverse portrait; every other
     * state exits. Entry detaches the view into a new FullscreenHolder spanning the decor view,
     * and exit re-attaches it to the original parent.
     */
    private void toggleWithFullHolder(){
        int requestedOrientation;
        WindowManager.LayoutParams attrs;
        ViewGroup decorView;

        requestedOrientation = mActivity.getRequestedOrientation();
        attrs = mActivity.getWindow().getAttributes();
        decorView = (ViewGroup)mActivity.getWindow().getDecorView();
        // While in fullscreen this is the holder, so the same removeView call works in both
        // directions.
        ViewGroup parent = (ViewGroup)mToggleView.getParent();


        Object state = mToggleView.getTag(R.id.viewdata);
        boolean flag = state!=null&&state instanceof Boolean&&(Boolean)state;
        if (!flag&&(requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || requestedOrientation == OrientationEventListener.SCREEN_ORIENTATION_REVERSE_PORTRAIT) ) {//正常屏幕到full
            if(parent!=null) {
                parent.removeView(mToggleView);
            }
            // A holder still attached from an earlier entry is detached before a new one is made,
            // so the decor view holds at most one.
            if(mFullscreenHolder!=null){
                ViewGroup fullScreenHolderParent = (ViewGroup)mFullscreenHolder.getParent();
                if(fullScreenHolderParent!=null){
                    fullScreenHolderParent.removeView(mFullscreenHolder);
                    mFullscreenHolder = null;
                }
            }
            mFullscreenHolder = new FullscreenHolder(mActivity);
            FrameLayout.LayoutParams fullscreenFrameLayoutParams =new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            mFullscreenHolder.addView(mToggleView,fullscreenFrameLayoutParams);
            // Children are counted and hidden before the holder is added, so the holder is never
            // recorded or hidden.
            int count = decorView.getChildCount();
            for(int index =0;index<count ;index++){
                View child = decorView.getChildAt(index);
                mSaveViewVisibility.put(child, child.getVisibility());
                if(child.getVisibility()==View.VISIBLE) {
                    child.setVisibility(View.GONE);
                }
            }
            // The same params instance is given to both the toggle view and the holder, so the
            // size swap in the catch branch affects both.
            decorView.addView(mFullscreenHolder,fullscreenFrameLayoutParams);
            try {
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                mActivity.getWindow().setAttributes(attrs);
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                // False records that the system rotation is in use.
                mToggleView.setTag(R.id.viewdata,false);
            } catch (Exception e) {
                e.printStackTrace();
                // rotate the holder by hand around its top-left corner
                fullscreenFrameLayoutParams.height = decorView.getMeasuredWidth();
                fullscreenFrameLayoutParams.width = decorView.getMeasuredHeight();
                mFullscreenHolder.setPivotX(0);
                mFullscreenHolder.setPivotY(0);
                mFullscreenHolder.setRotation(90f);
                mFullscreenHolder.setTranslationX(decorView.getMeasuredWidth());
                // True marks the manual rotation, so the next toggle takes the exit branch
                // whatever the requested orientation is.
                mToggleView.setTag(R.id.viewdata,true);
            }
        } else {//full到正常屏幕--直接横向到正向
            if(parent!=null) {
                parent.removeView(mToggleView);
            }
            // The mark is cleared before restoring, so a later toggle can enter again.
            mToggleView.setTag(R.id.viewdata,false);
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            mActivity.getWindow().setAttributes(attrs);
            try {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(mOldParentView!=null){
                // addView without an index appends, so the view returns as the last child of its
                // original parent, with the params captured at construction.
                mOldParentView.addView(mToggleView,mOldLayoutParams);
            }
            int count = decorView.getChildCount();
            for(int index =0;index<count ;index++){
                View child = decorView.getChildAt(index);
                // Only decor children with a recorded visibility are restored; the holder has no
                // entry and is removed below.
                Integer visible = mSaveViewVisibility.get(child);
                if(visible!=null) {
                    child.setVisibility(visible);
                }
            }
            if(mFullscreenHolder!=null){
                ViewGroup fullScreenHolderParent = (ViewGroup)mFullscreenHolder.getParent();
                if(fullScreenHolderParent!=null){
                    fullScreenHolderParent.removeView(mFullscreenHolder);
                    mFullscreenHolder = null;
                }
            }
        }
    }
    private void toggleWithFullHolder(int to){
    }

    /**
     * Black full-size container for the holder path; onTouchEvent returns true, so touches the
     * video view leaves unhandled stop here.
     */
    static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }
}
