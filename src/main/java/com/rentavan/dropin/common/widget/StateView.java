package com.rentavan.dropin.common.widget;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.rentavan.dropin.R;

/**
 * 盖在内容上的状态视图：加载中、空数据、加载失败（点击重试）
 */
public class StateView extends FrameLayout {
    private int mLoadingResource = R.layout.base_loading;
    private int mEmptyResource = R.layout.base_empty;
    private int mRetryResource = R.layout.base_retry;
    private final SparseArray<View> mStateViews = new SparseArray<>();
    private OnRetryClickListener mRetryClickListener;

    public StateView(Context context) {
        super(context);
        setVisibility(GONE);
        // 显示时拦截点击，不让点到下面的内容
        setClickable(true);
    }

    /**
     * 把StateView盖到target上。FrameLayout、RelativeLayout、CoordinatorLayout直接加为最上层子View；
     * 其他View用FrameLayout包住后放回原位置；还没有父容器的LinearLayout（如Fragment的根布局）
     * 则把它的子View挪进一个同向的LinearLayout，与StateView一起放进FrameLayout
     */
    public static StateView inject(View target) {
        Context context = target.getContext();
        StateView stateView = new StateView(context);
        ViewGroup.LayoutParams matchParent = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        boolean stackable = (target instanceof FrameLayout && !(target instanceof ScrollView)
                && !(target instanceof NestedScrollView) && !(target instanceof HorizontalScrollView))
                || target instanceof RelativeLayout || target instanceof CoordinatorLayout;
        if (stackable) {
            ((ViewGroup) target).addView(stateView, matchParent);
        } else if (target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            FrameLayout wrapper = new FrameLayout(context);
            parent.removeViewAt(index);
            parent.addView(wrapper, index, target.getLayoutParams());
            wrapper.addView(target, matchParent);
            wrapper.addView(stateView, matchParent);
        } else if (target instanceof LinearLayout) {
            LinearLayout root = (LinearLayout) target;
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(root.getOrientation());
            content.setGravity(root.getGravity());
            while (root.getChildCount() > 0) {
                View child = root.getChildAt(0);
                root.removeViewAt(0);
                content.addView(child);
            }
            FrameLayout wrapper = new FrameLayout(context);
            wrapper.addView(content, matchParent);
            wrapper.addView(stateView, matchParent);
            root.addView(wrapper, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            ((ViewGroup) target).addView(stateView, matchParent);
        }
        return stateView;
    }

    public void setLoadingResource(@LayoutRes int loadingResource) {
        mLoadingResource = loadingResource;
    }

    public void setEmptyResource(@LayoutRes int emptyResource) {
        mEmptyResource = emptyResource;
    }

    public void setRetryResource(@LayoutRes int retryResource) {
        mRetryResource = retryResource;
    }

    public void showLoading() {
        showState(mLoadingResource);
    }

    public void showEmpty() {
        showState(mEmptyResource);
    }

    /**
     * 点击失败视图时先显示加载中，再回调OnRetryClickListener
     */
    public void showRetry() {
        View retryView = showState(mRetryResource);
        retryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRetryClickListener != null) {
                    showLoading();
                    mRetryClickListener.onRetryClick();
                }
            }
        });
    }

    public void showContent() {
        setVisibility(GONE);
    }

    public void setOnRetryClickListener(OnRetryClickListener listener) {
        mRetryClickListener = listener;
    }

    private View showState(@LayoutRes int layoutRes) {
        View stateView = mStateViews.get(layoutRes);
        if (stateView == null) {
            stateView = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
            addView(stateView);
            mStateViews.put(layoutRes, stateView);
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(getChildAt(i) == stateView ? VISIBLE : GONE);
        }
        setVisibility(VISIBLE);
        bringToFront();
        return stateView;
    }

    public interface OnRetryClickListener {
        void onRetryClick();
    }
}
