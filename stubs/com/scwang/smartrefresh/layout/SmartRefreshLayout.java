package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Stand-in for SmartRefreshLayout 1.x: pull-to-refresh around one content view. The support
 * library's SwipeRefreshLayout does the pulling and the spinner; the header set with
 * setRefreshHeader is shown above the content (which moves down by its height) from the start of a
 * refresh until finishRefresh.
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    private RefreshHeader header;
    // Named in full: inside this class the plain name is SwipeRefreshLayout's own listener type.
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener listener;
    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            if (!isRefreshing()) {
                return;
            }
            setRefreshing(false);
            int stay = header == null ? 0 : header.onFinish(SmartRefreshLayout.this, true);
            postDelayed(hideHeader, Math.max(stay, 0));
        }
    };
    private final Runnable hideHeader = new Runnable() {
        @Override
        public void run() {
            if (header != null && !isRefreshing()) {
                header.getView().setVisibility(GONE);
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                startRefresh();
            }
        });
    }

    private void startRefresh() {
        removeCallbacks(finish);
        removeCallbacks(hideHeader);
        if (header != null) {
            header.getView().setVisibility(VISIBLE);
            // The library passes the header's set height and its maximum drag height. Here the
            // view was GONE until the line above, so its height is 0 on a first refresh, and the
            // layout's height is passed as the drag height.
            header.onStartAnimator(this, header.getView().getHeight(), getHeight());
        }
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (this.header != null) {
            removeView(this.header.getView());
        }
        this.header = header;
        View view = header.getView();
        view.setVisibility(isRefreshing() ? VISIBLE : GONE);
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        setEnabled(enabled);
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        removeCallbacks(finish);
        postDelayed(finish, delayed);
        return this;
    }

    /** Starts a refresh as if the user had pulled, unless refreshing is off or one is running. */
    @Override
    public boolean autoRefresh() {
        if (!isEnabled() || isRefreshing()) {
            return false;
        }
        // Unlike the library, which animates the header down from the top, the spinner and header
        // appear at once.
        setRefreshing(true);
        startRefresh();
        return true;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (header != null && header.getView().getVisibility() != GONE) {
            measureChild(header.getView(), widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View view = header == null ? null : header.getView();
        if (view != null && view.getVisibility() != GONE && getChildCount() > 2) {
            int h = view.getMeasuredHeight();
            view.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + view.getMeasuredWidth(), getPaddingTop() + h);
            // Child 0 is SwipeRefreshLayout's spinner; the first other child is the content.
            View content = getChildAt(1) != view ? getChildAt(1) : getChildAt(2);
            if (content != null) {
                content.offsetTopAndBottom(h);
            }
        }
    }
}
