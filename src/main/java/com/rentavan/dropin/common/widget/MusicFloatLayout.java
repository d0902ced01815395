package com.rentavan.dropin.common.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * 悬浮在应用之上的音乐盒子：show()把它（所在布局的根View）加为悬浮窗，靠右停靠；
 * 可拖动，拖动时告诉外部是否在底部删除区域（屏幕底部60dp）内，松手后回到右边
 */
public class MusicFloatLayout extends LinearLayout {
    private static final int DELETE_AREA_HEIGHT_DP = 60;

    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
    private final int mTouchSlop;
    private View mWindowView;
    private boolean isShowing;
    private OnDragListener mOnDragListener;
    private OnClickListener mOnCustomClickListener;

    private float mDownRawX, mDownRawY;
    private int mDownX, mDownY;
    private boolean isDragging;

    public MusicFloatLayout(Context context) {
        this(context, null);
    }

    public MusicFloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (Build.VERSION.SDK_INT >= 26) {
            mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        mParams.format = PixelFormat.RGBA_8888;
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mParams.gravity = Gravity.TOP | Gravity.START;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mParams.y = dm.heightPixels * 2 / 3;
    }

    public void setOnCustomClickListener(OnClickListener listener) {
        mOnCustomClickListener = listener;
    }

    /**
     * 显示悬浮窗，已显示时只更新拖动监听
     */
    public void show(OnDragListener listener) {
        mOnDragListener = listener;
        if (isShowing) {
            return;
        }
        mWindowView = getRootView();
        if (mWindowView.getParent() != null) {
            return;
        }
        if (mParams.x == 0) {
            mWindowView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            mParams.x = getScreenWidth() - mWindowView.getMeasuredWidth();
        }
        mWindowManager.addView(mWindowView, mParams);
        isShowing = true;
    }

    public void dismiss() {
        if (!isShowing) {
            return;
        }
        isShowing = false;
        try {
            mWindowManager.removeView(mWindowView);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 以给定宽度靠右停靠
     */
    public void alignToWindowRight(int widthPx) {
        mParams.x = getScreenWidth() - widthPx;
        if (isShowing) {
            mWindowManager.updateViewLayout(mWindowView, mParams);
        }
    }

    private int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    private boolean isDeleteArea(float rawY) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return rawY >= dm.heightPixels - DELETE_AREA_HEIGHT_DP * dm.density;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 子View（播放、下一首）照常收到点击；移动超过阈值后由本View处理拖动
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return isDragging || Math.abs(ev.getRawX() - mDownRawX) > mTouchSlop
                        || Math.abs(ev.getRawY() - mDownRawY) > mTouchSlop;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - mDownRawX;
                float dy = ev.getRawY() - mDownRawY;
                if (!isDragging && (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop)) {
                    isDragging = true;
                    if (mOnDragListener != null) {
                        mOnDragListener.onDragStart();
                    }
                }
                if (isDragging) {
                    mParams.x = mDownX + (int) dx;
                    mParams.y = mDownY + (int) dy;
                    if (isShowing) {
                        mWindowManager.updateViewLayout(mWindowView, mParams);
                    }
                    if (mOnDragListener != null) {
                        mOnDragListener.onDragging(isDeleteArea(ev.getRawY()));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    isDragging = false;
                    alignToWindowRight(mWindowView != null ? mWindowView.getWidth() : getWidth());
                    if (mOnDragListener != null) {
                        mOnDragListener.onDragEnd(isDeleteArea(ev.getRawY()));
                    }
                } else if (mOnCustomClickListener != null) {
                    mOnCustomClickListener.onClick(this);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    isDragging = false;
                    if (mOnDragListener != null) {
                        mOnDragListener.onDragEnd(false);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startTouch(MotionEvent ev) {
        mDownRawX = ev.getRawX();
        mDownRawY = ev.getRawY();
        mDownX = mParams.x;
        mDownY = mParams.y;
        isDragging = false;
    }

    public interface OnDragListener {
        void onDragStart();

        void onDragging(boolean isDeleteArea);

        void onDragEnd(boolean isDeleteArea);
    }
}
