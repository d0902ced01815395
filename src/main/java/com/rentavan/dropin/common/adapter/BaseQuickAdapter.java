/*
 * Backs a RecyclerView with a list of items, using one layout or several chosen through a
 * MultiTypeDelegate, plus an optional footer row that drives paging. The footer sits at position
 * mData.size(). It is counted only while a load-more listener is set, the list is not empty and
 * the end has not been hidden. Binding the footer asks the listener for the next page. The caller
 * then answers with loadMoreComplete, loadMoreEnd or loadMoreFail, which move the footer's status
 * and rebind it. Item clicks use the holder's position at click time, and child clicks go through
 * BaseViewHolder.
 */
package com.rentavan.dropin.common.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentavan.dropin.common.adapter.util.MultiTypeDelegate;
import com.rentavan.dropin.common.widget.AppLoadingMoreView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView通用Adapter：单/多布局、加载更多、条目及子View点击
 *
 * @param <T> 数据类型
 * @param <K> ViewHolder
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    /**
     * 加载更多条目的viewType，不与业务type冲突
     */
    public static final int LOADING_VIEW = 0x00000222;
    protected static final String TAG = BaseQuickAdapter.class.getSimpleName();

    protected Context mContext;
    protected int mLayoutResId;
    protected List<T> mData;
    private MultiTypeDelegate<T> mMultiTypeDelegate;
    private RecyclerView mRecyclerView;

    /**
     * Footer state: its layout ids plus the status (default, loading, fail, end) that
     * autoLoadMore, the fail-view click and the load-more callbacks move between.
     */
    private AppLoadingMoreView mLoadMoreView = new AppLoadingMoreView();
    private RequestLoadMoreListener mRequestLoadMoreListener;
    /**
     * False once loadMoreEnd has run; together with the view's end-gone flag it decides whether
     * the footer is still counted.
     */
    private boolean mNextLoadEnable = false;
    private boolean mLoadMoreEnable = false;
    /**
     * True from a page request until one of the load-more callbacks runs, so a second request
     * cannot start while one is in flight.
     */
    private boolean mLoading = false;

    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;

    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        // A null list becomes a new empty list, so mData is never null; a non-null list is kept as
        // given, so changes made through this adapter also change the caller's list.
        this.mData = data == null ? new ArrayList<T>() : data;
        this.mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(@Nullable List<T> data) {
        // Layout id 0 here means data rows must get their layout from a MultiTypeDelegate set
        // before rows are created.
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    public void setMultiTypeDelegate(MultiTypeDelegate<T> multiTypeDelegate) {
        mMultiTypeDelegate = multiTypeDelegate;
    }

    public MultiTypeDelegate<T> getMultiTypeDelegate() {
        return mMultiTypeDelegate;
    }

    // ---------------- data ----------------

    @NonNull
    public List<T> getData() {
        return mData;
    }

    /**
     * @return 越界时返回null
     */
    @Nullable
    public T getItem(int position) {
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    public void setNewData(@Nullable List<T> data) {
        // Load-more state is reset only when a listener is set, so a list swapped in after
        // loadMoreEnd can page again.
        this.mData = data == null ? new ArrayList<T>() : data;
        if (mRequestLoadMoreListener != null) {
            mNextLoadEnable = true;
            mLoadMoreEnable = true;
            mLoading = false;
            mLoadMoreView.setLoadMoreStatus(AppLoadingMoreView.STATUS_DEFAULT);
        }
        notifyDataSetChanged();
    }

    public void addData(@NonNull List<T> newData) {
        addData(mData.size(), newData);
    }

    public void addData(int position, @NonNull List<T> newData) {
        mData.addAll(position, newData);
        // Only the inserted range is announced; a shown footer shifts down with it.
        notifyItemRangeInserted(position, newData.size());
    }

    public void remove(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
        // Rows after the removed one are rebound so their bound positions match; for example,
        // removing index 2 from 5 items leaves 4, and 4 - 2 = 2 rows are rebound.
        notifyItemRangeChanged(position, mData.size() - position);
    }

    // ---------------- load more ----------------

    public void setLoadMoreView(AppLoadingMoreView loadingView) {
        this.mLoadMoreView = loadingView;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener, RecyclerView recyclerView) {
        this.mRequestLoadMoreListener = requestLoadMoreListener;
        mNextLoadEnable = true;
        mLoadMoreEnable = true;
        mLoading = false;
        // An adapter already attached keeps its RecyclerView; the argument is used only when none
        // is known yet.
        if (mRecyclerView == null) {
            mRecyclerView = recyclerView;
        }
    }

    /**
     * 底部条目个数：有监听、有数据且未"没有更多并隐藏"时为1
     */
    private int getLoadMoreViewCount() {
        // For example, with a listener set and 10 items the count is 1 and getItemCount is 11.
        // After loadMoreEnd(true) the second check drops it to 0, and with an empty list no footer
        // shows.
        if (mRequestLoadMoreListener == null || !mLoadMoreEnable) {
            return 0;
        }
        if (!mNextLoadEnable && mLoadMoreView.isLoadEndMoreGone()) {
            return 0;
        }
        if (mData.size() == 0) {
            return 0;
        }
        return 1;
    }

    private int getLoadMoreViewPosition() {
        // The footer always follows the last data row.
        return mData.size();
    }

    public void loadMoreComplete() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        // Nothing is updated when no footer is shown. Clearing mLoading and going back to default
        // lets the next bind of the footer request another page.
        mLoading = false;
        mNextLoadEnable = true;
        mLoadMoreView.setLoadMoreStatus(AppLoadingMoreView.STATUS_DEFAULT);
        notifyItemChanged(getLoadMoreViewPosition());
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /**
     * @param gone true：不再显示"没有更多"
     */
    public void loadMoreEnd(boolean gone) {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mNextLoadEnable = false;
        // The gone flag and mNextLoadEnable are set before the notify, so getItemCount already
        // excludes the footer when notifyItemRemoved runs. With gone false the footer stays and
        // shows the end status.
        mLoadMoreView.setLoadMoreEndGone(gone);
        if (gone) {
            notifyItemRemoved(getLoadMoreViewPosition());
        } else {
            mLoadMoreView.setLoadMoreStatus(AppLoadingMoreView.STATUS_END);
            notifyItemChanged(getLoadMoreViewPosition());
        }
    }

    public void loadMoreFail() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        // mNextLoadEnable is left unchanged, so the footer stays, showing fail status until its
        // fail view is tapped.
        mLoading = false;
        mLoadMoreView.setLoadMoreStatus(AppLoadingMoreView.STATUS_FAIL);
        notifyItemChanged(getLoadMoreViewPosition());
    }

    /**
     * 底部条目被绑定时请求下一页
     */
    private void autoLoadMore(int position) {
        // Only the bind of the last row, the footer, counts. The status must be default, so a
        // footer showing loading, fail or end does not ask again.
        if (getLoadMoreViewCount() == 0 || position < getItemCount() - 1) {
            return;
        }
        if (mLoadMoreView.getLoadMoreStatus() != AppLoadingMoreView.STATUS_DEFAULT) {
            return;
        }
        mLoadMoreView.setLoadMoreStatus(AppLoadingMoreView.STATUS_LOADING);
        // mLoading stops a second request before the first is answered.
        if (!mLoading) {
            mLoading = true;
            if (mRecyclerView != null) {
                // Posting runs the listener after the current bind pass, so its own adapter
                // updates do not happen while RecyclerView is laying out; without a RecyclerView
                // the call is made directly.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        mRequestLoadMoreListener.onLoadMoreRequested();
                    }
                });
            } else {
                mRequestLoadMoreListener.onLoadMoreRequested();
            }
        }
    }

    // ---------------- RecyclerView.Adapter ----------------

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        // Data rows plus zero or one footer row.
        return mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the data is the footer.
        if (position >= mData.size()) {
            return LOADING_VIEW;
        }
        if (mMultiTypeDelegate != null) {
            return mMultiTypeDelegate.getDefItemViewType(mData.get(position));
        }
        // With no delegate every data row has type 0 and uses mLayoutResId.
        return super.getItemViewType(position);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context is taken from the parent, so subclasses can use mContext in convert.
        mContext = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        K holder;
        if (viewType == LOADING_VIEW) {
            holder = (K) new BaseViewHolder(inflater.inflate(mLoadMoreView.getLayoutId(), parent, false));
            // The footer layout must contain the fail view id. Tapping it in fail status resets to
            // default and rebinds the footer; that bind calls autoLoadMore again, so the page is
            // requested anew.
            holder.itemView.findViewById(mLoadMoreView.getLoadFailViewId()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击失败条目重新加载
                    if (mLoadMoreView.getLoadMoreStatus() == AppLoadingMoreView.STATUS_FAIL) {
                        mLoadMoreView.setLoadMoreStatus(AppLoadingMoreView.STATUS_DEFAULT);
                        notifyItemChanged(getLoadMoreViewPosition());
                    }
                }
            });
        } else {
            // The layout comes from the delegate's map for this type, or from the single layout
            // when there is no delegate.
            int layoutId = mMultiTypeDelegate != null ? mMultiTypeDelegate.getLayoutId(viewType) : mLayoutResId;
            holder = (K) new BaseViewHolder(inflater.inflate(layoutId, parent, false));
        }
        holder.setAdapter(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final K holder, int position) {
        if (holder.getItemViewType() == LOADING_VIEW) {
            // The footer is never passed to convert; binding it is what triggers paging.
            autoLoadMore(position);
            mLoadMoreView.convert(holder);
            return;
        }
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it stays right after inserts and
                    // removals; NO_POSITION means the row is being removed.
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION && mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, pos);
                    }
                }
            });
        }
        // Here position is below mData.size(), so getItem returns a real item.
        convert(holder, getItem(position));
    }

    // ---------------- click ----------------

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public final OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }
}
