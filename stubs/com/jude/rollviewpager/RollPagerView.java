package com.jude.rollviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.jude.rollviewpager.adapter.LoopPagerAdapter;

import java.lang.reflect.Field;

/**
 * Stand-in for rollviewpager's RollPagerView: a ViewPager that moves on to the next page every
 * play delay (paused while touched or off screen), with a HintView along the bottom that shows
 * which page is current. A LoopPagerAdapter makes the pages go round.
 */
public class RollPagerView extends RelativeLayout {
    private final ViewPager pager;
    private PagerAdapter adapter;
    private HintView hintView;
    private int delay;
    private int[] hintPadding = new int[4];
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            initHint();
            play();
        }
    };
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            int n = pager.getCurrentItem() + 1;
            if (n < adapter.getCount()) {
                pager.setCurrentItem(n, true);
            } else {
                pager.setCurrentItem(adapter instanceof LoopPagerAdapter ? ((LoopPagerAdapter) adapter).getStartPosition() : 0, false);
            }
            play();
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    /**
     * The XML attributes go unread, whereas the library takes play delay, hint gravity, colours
     * and padding from them; here those come only from the setters.
     */
    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (hintView != null && realCount() > 0) {
                    hintView.setCurrent(position % realCount());
                }
            }
        });
    }

    public void setPlayDelay(int delay) {
        this.delay = delay;
        play();
    }

    /** Every page change, by hand or by play, takes this many milliseconds. */
    public void setAnimationDurtion(final int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(pager, new Scroller(getContext(), new AccelerateDecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (Exception e) {
            // The pager keeps its own scroll speed.
        }
    }

    public void setHintPadding(int left, int top, int right, int bottom) {
        hintPadding = new int[]{left, top, right, bottom};
        if (hintView != null) {
            ((View) hintView).setPadding(left, top, right, bottom);
        }
    }

    public void setHintView(HintView hintView) {
        if (this.hintView != null) {
            removeView((View) this.hintView);
        }
        this.hintView = hintView;
        View view = (View) hintView;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        view.setPadding(hintPadding[0], hintPadding[1], hintPadding[2], hintPadding[3]);
        addView(view, lp);
        initHint();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        pager.setAdapter(adapter);
        adapter.registerDataSetObserver(observer);
        if (adapter instanceof LoopPagerAdapter) {
            pager.setCurrentItem(((LoopPagerAdapter) adapter).getStartPosition(), false);
        }
        initHint();
        play();
    }

    private int realCount() {
        if (adapter == null) {
            return 0;
        }
        return adapter instanceof LoopPagerAdapter ? ((LoopPagerAdapter) adapter).getRealCount() : adapter.getCount();
    }

    private void initHint() {
        if (hintView != null && adapter != null) {
            // The gravity is always centre, whatever hint gravity the library's attribute would
            // give.
            hintView.initView(realCount(), 1);
            if (realCount() > 0) {
                hintView.setCurrent(pager.getCurrentItem() % realCount());
            }
        }
    }

    /** (Re)schedules the next page, when there is a delay and more than one page. */
    private void play() {
        removeCallbacks(next);
        if (delay > 0 && realCount() > 1) {
            postDelayed(next, delay);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(next);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            play();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        play();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
