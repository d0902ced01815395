/*
 * Lets a text view holding ClickableSpans also report a tap and a long press on the whole view.
 * For Spannable text, onTouchEvent handles every event itself. DOWN schedules longClickRunnable
 * after the system long-press timeout, and a MOVE beyond touch slop or a CANCEL unschedules it. UP
 * either ends quietly if the long press already fired, or sends the tap to the ClickableSpan under
 * the finger, falling back to the click listener given to setListeners. Non-Spannable text goes
 * through the normal TextView handling.
 */
package com.rentavan.dropin.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.rentavan.dropin.util.LogUtil;

/**
 * 为解决TextView中不能同时响应ClickableSpan点击事件和控件点击事件和长按事件
 */
public class ClickableSpanTextView extends AppCompatTextView {
    private static final String TAG = "ClickableSpanTextView";
    public ClickableSpanTextView(Context context) {
        super(context);
        init();
    }

    public ClickableSpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClickableSpanTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Touch point recorded on DOWN, the origin that MOVE measures travel from.
     */
    private int x,y;
    private View.OnClickListener mOnClickListener;
    private View.OnLongClickListener mOnLongClickListener;
    /**
     * Set when the long-press callback has run, so the following UP is swallowed instead of also
     * counting as a click; DOWN, a large MOVE and CANCEL reset it.
     */
    private boolean isLongClickConsumed = false;//是否已消耗

    public void setListeners(OnClickListener mOnClickListener, OnLongClickListener mOnLongClickListener) {
        this.mOnClickListener = mOnClickListener;
        this.mOnLongClickListener = mOnLongClickListener;
    }

    /**
     * Main-looper handler, so the delayed long-press callback runs on the UI thread.
     */
    private   Handler handler = new Handler(Looper.getMainLooper());
    private   Runnable longClickRunnable = new Runnable() {
        @Override
        public void run() {
            // With no long-click listener the runnable does nothing and isLongClickConsumed stays
            // false, so UP still delivers a normal click or span click.
            if (mOnLongClickListener != null){
                LogUtil.d(TAG,"触发长按事件回调执行====================》");
                isLongClickConsumed = true;
                mOnLongClickListener.onLongClick(ClickableSpanTextView.this);
                handler.removeCallbacks(longClickRunnable);
            }

        }
    };
    private void init() {
        // For Spannable text onTouchEvent never calls super, so span taps are dispatched by the
        // span lookup in the UP branch rather than by this movement method.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        //获取文本
        CharSequence text = getText();
        if (!(text instanceof Spannable)) {
            //普通文本处理
            return super.onTouchEvent(event);
        }

        //Spannable 可识别文本处理
        if (action == MotionEvent.ACTION_DOWN) {
            LogUtil.e(TAG,"触摸事件按下=======");
            //延时发布一个长按回调消息
            handler.postDelayed(longClickRunnable, ViewConfiguration.getLongPressTimeout());
            // Reset on each new press so a long press from an earlier gesture cannot swallow this
            // gesture's tap.
            isLongClickConsumed = false;
            x = (int) event.getX();
            y = (int) event.getY();
        }  else if (action == MotionEvent.ACTION_UP) {
            if (isLongClickConsumed){//判断是否已被长按事件消费
                LogUtil.e(TAG,"长按事件已消耗触摸事件");
                return true;
            }
            LogUtil.d(TAG,"长按事件未消耗触摸事件");
            //移除长按超时任务
            handler.removeCallbacks(longClickRunnable);
            //只处理触摸点击事件
            if(!(text instanceof Spanned)) {
                if(mOnClickListener != null){
                    mOnClickListener.onClick(this);
                }
                return true;
            }

            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts the touch from view coordinates to layout coordinates by subtracting
            // padding and adding scroll; e.g. x=120 with 16px left padding and scrollX 0 becomes
            // layout x=104.
            x -= getTotalPaddingLeft();
            y -= getTotalPaddingTop();

            x += getScrollX();
            y += getScrollY();

            Layout layout = getLayout();
            // Finds the text line at that height and the character offset nearest x on it;
            // getSpans(off, off) then returns the spans covering that offset.
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] spans = ((Spanned) text).getSpans(off, off, ClickableSpan.class);
            // When several spans overlap the offset, only the first one returned is clicked; with
            // none, the view-level click listener gets the tap.
            if(spans.length != 0) {
                //触发span的点击事件
                spans[0].onClick(this);
            }else{
                if(mOnClickListener != null){
                    mOnClickListener.onClick(this);
                }
            }

        } else if(action == MotionEvent.ACTION_MOVE) {
            int moveX = (int) event.getX();
            int moveY = (int) event.getY();
            int mDX = moveX - x;
            int mDY = moveY - y;
            // Touch slop in pixels for this display; a zero or negative value falls back to 25px
            // below.
            int mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            LogUtil.d(TAG,"移动中："+mTouchSlop);

            if (mTouchSlop <= 0)
                mTouchSlop = 25;
            // Travel of slop or more along either axis counts as a drag; e.g. with slop 24, a 30px
            // move to the right cancels the pending long press.
            if (Math.abs(mDX) >= mTouchSlop || Math.abs(mDY) >= mTouchSlop) {
                //如果移动时取消长按事件
                LogUtil.d(TAG,"已移动，取消长按事件");
                handler.removeCallbacks(longClickRunnable);
                isLongClickConsumed = false;
            }

        } else if(action == MotionEvent.ACTION_CANCEL) {
            //事件终止也要移除延时长按消息，防止发生意外
            LogUtil.d(TAG,"事件已取消，移除延时长按消息，否则在滑动过程中，很容易误触为长按事件==============");
            handler.removeCallbacks(longClickRunnable);
            isLongClickConsumed = false;

        }
        // Every event for Spannable text is reported as consumed, so this view keeps receiving the
        // rest of the gesture.
        return true;
    }


}
