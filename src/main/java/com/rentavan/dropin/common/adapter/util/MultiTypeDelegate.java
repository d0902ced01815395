/*
 * Maps each item to a view type through getItemType and each registered type to a layout id.
 * BaseQuickAdapter asks for the type when binding and for the layout when creating a row.
 */
package com.rentavan.dropin.common.adapter.util;

import android.support.annotation.LayoutRes;
import android.util.SparseIntArray;

/**
 * 多布局代理：由数据决定itemType，再由itemType找到布局
 */
public abstract class MultiTypeDelegate<T> {
    private final SparseIntArray layouts = new SparseIntArray();

    protected abstract int getItemType(T t);

    public final int getDefItemViewType(T t) {
        return getItemType(t);
    }

    public MultiTypeDelegate registerItemType(int type, @LayoutRes int layoutResId) {
        // Registering the same type again replaces its layout.
        layouts.put(type, layoutResId);
        return this;
    }

    /**
     * @return 未登记的type返回0
     */
    public final int getLayoutId(int viewType) {
        return layouts.get(viewType);
    }
}
