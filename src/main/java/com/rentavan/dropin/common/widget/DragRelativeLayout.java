/*
 * Lets a header child be dragged up and back down by changing its top margin, sharing one vertical
 * gesture with scrollable content inside it. dispatchTouchEvent runs first on every event. It
 * records the direction and step and checks whether the finger is over content already at its top.
 * It may also restart dispatch with a synthetic cancel and down, so that interception can take or
 * release the gesture mid-stream. onInterceptTouchEvent and onTouchEvent read those fields, and
 * moveYDelta moves the header; on release, a short animation snaps it fully open or fully
 * collapsed.
 */
package com.rentavan.dropin.common.widget;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ScrollingView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.rentavan.dropin.util.LogUtil;

/**
 * 自定义配置下拉大图
 *
 */

public class DragRelativeLayout extends RelativeLayout {
    private String TAG = "DragRelativeLayout";
    /**
     * Direct child whose top margin is changed; it defaults to the first child when the layout is
     * attached.
     */
    private View mDragedView;
    private View mAnchorView;
    /**
     * Every constructor replaces this with the system's scaled touch slop; canScroll uses it as
     * the pixel tolerance for being at the top.
     */
    private int mTouchSlop = 10;
    private float mLastMotionX = 0.0f;
    private float mLastMotionY = 0.0f;
    /**
     * Largest allowed top margin, recorded when the dragged view is chosen; Integer.MIN_VALUE
     * means not yet recorded.
     */
    private int mOrigDragTopMargin = Integer.MIN_VALUE;
    /**
     * Furthest the dragged view may travel up, so the top margin never goes below its negative;
     * Integer.MIN_VALUE means unset, and the first enabled touch fills it in.
     */
    private int mReservedHeight = Integer.MIN_VALUE;
    ValueAnimator mAnimator;
    /**
     * Once true, onInterceptTouchEvent keeps intercepting; it is cleared on up or cancel in
     * onTouchEvent, and in dispatchTouchEvent before interception is re-checked at a bound.
     */
    boolean mBeIntercepted = false;
    /**
     * Guards the two restarts in dispatchTouchEvent so each fires once, until the gesture ends or
     * the header sits between its bounds.
     */
    boolean mBeSwitchTarget = false;
    /**
     * True when the latest move went up; it also picks the snap direction on release.
     */
    boolean mGoUp = false;
    /**
     * True once a synthetic down was sent in this gesture; the final up is then turned into a
     * cancel.
     */
    boolean mTargetChanged;
    /**
     * True for a vertical move over content that is at its top, or over no scrollable content; it
     * is set per move before the intercept and touch handlers read it.
     */
    boolean mMoveUpDown = false;
    boolean mMoveLeftRight = false;
    /**
     * Previous Y minus current Y, so a positive value means the finger moved up.
     */
    int mMoveStepY = 0;

    private DragListener mDragListener;

    /**
     * Reused by findCanScrollView, so a hit test does not allocate each time.
     */
    private Rect mTempRect;
    private int mStatusBarHeight = 0;
    private int mTitleBarHeight = 0;
    private boolean isEnableDragged = true;

    public interface DragListener {
        /**
         * Receives minus the top margin after each move, so the value grows as the header is
         * pushed up, up to the reserved height.
         */
        void onScroll(int dragTop);
    }

    public DragRelativeLayout(Context context) {
        super(context);
        init();
    }

    public DragRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public DragRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        int c = getChildCount();
        // A view chosen earlier through setDragedView is kept; otherwise the first child is
        // dragged. Its params must be RelativeLayout ones, which holds for a direct child.
        if (mDragedView == null && c > 0) {
            mDragedView = getChildAt(0);
            mOrigDragTopMargin = ((LayoutParams) mDragedView.getLayoutParams()).topMargin;
        }
    }

    public void setDragListener(DragListener dragListener) {
        mDragListener = dragListener;
    }

    public void setDragedView(View dragedView) {
        if(dragedView == null)
            return;

        // Climbs from the given view to the ancestor that is a direct child of this layout and
        // drags that one; an image inside a FrameLayout child makes the FrameLayout the dragged
        // view. A view outside this layout changes nothing.
        ViewParent p = dragedView.getParent();
        while (p != null) {
            if (p == this) {
                mDragedView = dragedView;
                mOrigDragTopMargin = ((LayoutParams) mDragedView.getLayoutParams()).topMargin;
                return;
            }

            if (p instanceof View) {
                dragedView = (View) p;
                p = dragedView.getParent();
            } else {
                break;
            }
        }
    }

    /**
     * 设置是否允许拖动
     * @param enableDragged
     */
    public void setEnableDragged(boolean enableDragged) {
        this.isEnableDragged = enableDragged;
    }

    public void setAnchorView(View anchorView) {
        mAnchorView = anchorView;
    }

    /**
     * Overrides the value that dispatchTouchEvent would otherwise derive from the anchor position.
     */
    public void setReservedHeight(int height) {
        mReservedHeight = height;
    }

    public int getReservedHeight() {
        return mReservedHeight;
    }

    public void setStatusBarHeight(int statusBarHeight) {
        mStatusBarHeight = statusBarHeight;
    }

    public void setTitleBarHeight(int titleBarHeight) {
        mTitleBarHeight = titleBarHeight;
    }

    /**
     * Sums getTop of the view and each ancestor below this layout, giving its top in this layout's
     * coordinates; a child at top 40 inside a group at top 100 gives 140. Null, or a view outside
     * this layout, returns 0.
     */
    private int getYOffsetInView(View view) {
        if (view == null) {
            return 0;
        }

        int yoffset = view.getTop();
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent == this) {
                return yoffset;
            } else {
                yoffset += ((ViewGroup) parent).getTop();
                parent = parent.getParent();
            }

            if (parent instanceof ViewGroup == false) {
                break;
            }
        }

        return 0;
    }

    private int getAnchorTop() {
        return getYOffsetInView(mAnchorView);
    }

    /**
     * The code treats 0 as fully expanded and -mReservedHeight as fully collapsed.
     */
    private int getDragTop() {
        return getYOffsetInView(mDragedView);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        // 不允许拖动
        if(!isEnableDragged) {
            return super.dispatchTouchEvent(ev);
        }

        int action = ev.getAction();

        int top = getDragTop();
        // Computed on the first enabled touch rather than at setup: an anchor top of 500, a status
        // bar of 60 and a title bar of 140 give 300 px of travel.
        if (mReservedHeight == Integer.MIN_VALUE) {
            mReservedHeight = getAnchorTop() - mStatusBarHeight - mTitleBarHeight;
        }
        float x = ev.getX();
        float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // A new gesture starts with no restart and stops any snap animation, so the finger
                // takes over from the current position.
                mTargetChanged = false;
                if (mAnimator != null) {
                    mAnimator.cancel();
                    mAnimator = null;
                }

                mLastMotionX = x;
                mLastMotionY = y;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                mBeSwitchTarget = false;
                mLastMotionX = x;
                mLastMotionY = y;

                // After a restart, children were handed a synthetic down, so ending with cancel
                // instead of up keeps them from completing a tap.
                if(mTargetChanged && action == MotionEvent.ACTION_UP) {
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    action = MotionEvent.ACTION_CANCEL;
                }

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // A last Y of 400 and a current Y of 380 give a step of 20, so mGoUp is true.
                mMoveStepY = (int) (mLastMotionY - y);
                mGoUp = mMoveStepY > 0;

                float len = Math.abs(x - mLastMotionX);
                float height = Math.abs(y - mLastMotionY);
                // Any nonzero displacement counts as movement; the larger axis wins, and a tie
                // goes to vertical.
                boolean isToMove = Math.sqrt(len * len + height * height) > 0;
                mMoveUpDown = isToMove && height >= len;
                mMoveLeftRight = isToMove && height < len;

                // A vertical move only counts when the content under the finger is at its top, so
                // a list scrolled away from its top keeps the gesture.
                if(mMoveUpDown) {
                    mMoveUpDown = canScroll((int)x, (int)y);
                }

                // Updated on every move, so each step is measured from the previous event rather
                // than from the down point.
                mLastMotionX = x;
                mLastMotionY = y;
                break;
            }
        }

        // 松手时若停在中间位置，则动画滑到顶部或底部
        if((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && top != 0 && top != -mReservedHeight) {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            if (mGoUp) {
                mAnimator = ValueAnimator.ofInt(top, -mReservedHeight);
            } else {
                mAnimator = ValueAnimator.ofInt(top, 0);
            }
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    moveToY(value);
                }
            });
            mAnimator.setDuration(200);
            mAnimator.start();
        } else {
            // While the header sits strictly between its bounds, vertical moves latch
            // interception, so the layout keeps dragging it.
            if(top < 0 && mReservedHeight + top > 0) {
                mBeSwitchTarget = false;
                mBeIntercepted = mMoveUpDown;
            }
            else if (action == MotionEvent.ACTION_MOVE && mMoveUpDown){
                // Expanded and moving up while children hold the gesture: dispatch restarts so
                // onInterceptTouchEvent can take it, and this move is consumed.
                if(top == 0) {
                    if(mGoUp && !mBeIntercepted && !mBeSwitchTarget) {
                        mBeSwitchTarget = true;
                        switchTouchEvent(ev);
                        return true;
                    }
                }
                else {
                    // At any other bound, interception is re-evaluated from scratch; if it would
                    // now intercept, dispatch restarts once so the layout gets the gesture from a
                    // fresh down.
                    mBeIntercepted = false;
                    if(onInterceptTouchEvent(ev) && !mBeSwitchTarget) {
                        mBeSwitchTarget = true;
                        switchTouchEvent(ev);
                        return true;
                    }
                }
            }
        }

        boolean consume = super.dispatchTouchEvent(ev);
        return consume;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 不允许拖动
        if(!isEnableDragged) {
            return false;
        }

        // Once latched, the rest of the gesture goes to onTouchEvent.
        if(mBeIntercepted) {
            return true;
        }

        int action = ev.getAction();
        int top = getDragTop();
        if (action == MotionEvent.ACTION_DOWN) {
           // do nothing
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Takes the gesture when the header can still collapse on an upward move, or still
            // expand on a downward one; with 300 reserved and top -100, moving up intercepts
            // because 200 is above 0. These fields were set by dispatchTouchEvent for this same
            // event.
            if (mMoveUpDown) {
                if (mGoUp && mReservedHeight + top > 0) {
                    mBeIntercepted = true;
                    return true;
                }
                else if(!mGoUp  && top < 0) {
                    mBeIntercepted = true;
                    return true;
                }
            }

        } else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // do nothing
        }

        boolean isIntercept = super.onInterceptTouchEvent(ev);
        return isIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 不允许拖动
        if(!isEnableDragged) {
            return super.onTouchEvent(ev);
        }

        int action = ev.getAction();
        int top = getDragTop();
        if (action == MotionEvent.ACTION_DOWN) {
            // do nothing
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Hands the gesture back to children once the header reaches the bound it moves
            // toward: up while fully collapsed, or down while top is 0 or more. A zero step never
            // switches.
            boolean bSwitchTarget = mGoUp ? (mReservedHeight + top <= 0) : (mMoveStepY < 0 && top >= 0);
            if(bSwitchTarget) {
                switchTouchEvent(ev);
            }
            else if (mMoveStepY != 0) {
                moveYDelta(mMoveStepY);
            }
        } else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mBeIntercepted = false;
        }

        // Always returns true, so this layout keeps receiving the rest of a gesture it took.
        return true;
    }

    /**
     * The synthetic cancel makes the current child target drop the gesture. The down at the same
     * point lets RelativeLayout choose a target and consult onInterceptTouchEvent afresh. Both
     * events are recycled, and mTargetChanged turns the gesture's final up into a cancel.
     */
    private void switchTouchEvent(MotionEvent src) {
        // cancel
        MotionEvent evCancel = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_CANCEL,
                src.getX(), src.getY(), 0);
        super.dispatchTouchEvent(evCancel);

        // down
        MotionEvent evDown = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN,
                src.getX(), src.getY(), 0);
        super.dispatchTouchEvent(evDown);

        evCancel.recycle();
        evDown.recycle();
        mTargetChanged = true;
    }

    /**
     * Sets an absolute top margin clamped between -mReservedHeight and mOrigDragTopMargin; with
     * 300 reserved and 0 original, -350 becomes -300 and the listener receives 300. The margin
     * applies on the next layout.
     */
    public void moveToY(int y) {
        if (mDragedView != null) {
            LayoutParams lp = (LayoutParams) mDragedView.getLayoutParams();
            lp.topMargin = y;
            if (lp.topMargin > mOrigDragTopMargin) {
                lp.topMargin = mOrigDragTopMargin;
            } else if (lp.topMargin + mReservedHeight < 0) {
                lp.topMargin = -mReservedHeight;
            }
            if(mDragListener != null) {
                mDragListener.onScroll(-lp.topMargin);
            }
            mDragedView.requestLayout();
        }
    }

    /**
     * Positive steps mean the finger went up, so the step is subtracted: margin -100 with step 20
     * gives -130. The int cast truncates toward zero, so a step of 3 from -100 gives -104, clamped
     * as in moveToY.
     */
    public void moveYDelta(int y) {
        if (mDragedView != null) {
            LayoutParams lp = (LayoutParams) mDragedView.getLayoutParams();
            // 大图滚动距离为手指移动距离的1.5倍
            lp.topMargin = (int)(lp.topMargin - y * 1.5);
            if (lp.topMargin > mOrigDragTopMargin) {
                lp.topMargin = mOrigDragTopMargin;
            } else if (lp.topMargin + mReservedHeight < 0) {
                lp.topMargin = -mReservedHeight;
            }
            if(mDragListener != null) {
                mDragListener.onScroll(-lp.topMargin);
            }
            mDragedView.requestLayout();
        }
    }

    /**
     * Depth-first hit test returning the first visible scrollable view under (x, y), given in v's
     * own coordinates, or null if none. Children are tried last to first, so under the default
     * drawing order the topmost child wins.
     */
    private View findCanScrollView(View v, int x, int y) {
        if (mTempRect == null) {
            mTempRect = new Rect();
        }
        Rect tempRect = mTempRect;

        // 不可见
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }

        // 控件是否可滚动
        boolean isScrollView = v instanceof AbsListView ||
                v instanceof RecyclerView ||
                v instanceof ScrollView ||
                v instanceof ScrollingView ||
                v instanceof WebView ? true : false;

        // 控件区域
        v.getHitRect(tempRect);
        // getHitRect reports bounds in the parent's coordinates; shifting by left and top turns
        // them into 0..width by 0..height to match the local point.
        tempRect.offset(-v.getLeft(), -v.getTop());

        // 不在区域内
        if (!tempRect.contains(x, y)) {
            return null;
        }

        if (isScrollView) {
            return v;
        }

        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int n = group.getChildCount();
            // Adding the group's scroll puts the point in content coordinates before each child's
            // position is subtracted; point (70,130) with a child at left 50 and top 100 becomes
            // (20,30).
            x += v.getScrollX();
            y += v.getScrollY();

            // For a ViewPager, only the last child is searched.
            if (v instanceof ViewPager) {
                ViewPager vp = (ViewPager) v;
                if (n > 0) {
                    View child = vp.getChildAt(n - 1);
                    x -= child.getLeft();
                    y -= child.getTop();
                    View view = findCanScrollView(child, x, y);
                    if (view != null) {
                        return view;
                    }
                }
            } else {
                if (n > 0) {
                    for (int i = n - 1; i >= 0; i--) {
                        View child = group.getChildAt(i);
                        int childx = x - child.getLeft();
                        int childy = y - child.getTop();
                        View view = findCanScrollView(child, childx, childy);
                        if (view != null) {
                            return view;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns true when the layout may take a vertical drag: no scrollable view is under the
     * point, or that view is at its top. A WebView or any unlisted type also gives true, as does
     * any exception, which is logged.
     */
    private boolean canScroll(int x, int y) {
        try {
            View canScrollView = findCanScrollView(this, x, y);
            if (canScrollView != null) {
                if(canScrollView instanceof AbsListView) {
                    AbsListView view = (AbsListView) canScrollView;
                    // At the top means position 0 is the first visible row and its top is within
                    // the touch slop of the list's top padding. An empty list has no child 0, so
                    // the call throws and the catch returns true.
                    boolean topIn = Math.abs(view.getChildAt(0).getTop() - view.getListPaddingTop()) < mTouchSlop;
                    boolean fInTop = view.getFirstVisiblePosition() == 0;
                    return topIn && fInTop;
                }

                if(canScrollView instanceof RecyclerView) {
                    RecyclerView view = (RecyclerView) canScrollView;
                    int fInTop = 0;

                    RecyclerView.LayoutManager mgr = view.getLayoutManager();
                    if(mgr instanceof LinearLayoutManager) {
                        LinearLayoutManager lm = (LinearLayoutManager) mgr;
                        fInTop = lm.findFirstVisibleItemPosition();
                    } else if(mgr instanceof StaggeredGridLayoutManager) {
                        StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) mgr;
                        int[] spanFirstPos = sglm.findFirstVisibleItemPositions(new int[sglm.getSpanCount()]);
                        int minFirstPos = Integer.MAX_VALUE;
                        for (int pos : spanFirstPos) {
                            minFirstPos = Math.min(minFirstPos, pos);
                        }
                        fInTop = minFirstPos;
                    }

                    boolean topIn = Math.abs(view.getChildAt(0).getTop() - view.getPaddingTop()) < mTouchSlop;
                    return topIn && fInTop == 0;
                }

                if (canScrollView instanceof ScrollView) {
                    ScrollView view = (ScrollView) canScrollView;
                    return view.getScrollY() == 0;
                }

                if (canScrollView instanceof ScrollingView) {
                    ScrollingView view = (ScrollingView) canScrollView;
                    int offset = view.computeVerticalScrollOffset();
                    return offset == 0;
                }


            }
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, "canScroll fail, reason=" + e);
            return true;
        }
    }
}
