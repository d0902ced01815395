/*
 * Adds a click listener for subclasses; mListener is assigned only after the super constructor has
 * already run initView and initData, so it is still null inside those hooks.
 */
package com.rentavan.dropin.ui.dialog.base;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * des: 点击右自行处理的对话框基类
 */
public abstract class BaseListenerDialog extends BaseDialog {
    protected OnDialogClickListener mListener;

    public BaseListenerDialog(@NonNull Context context, OnDialogClickListener listener) {
        this(context, 0,listener);
    }

    public BaseListenerDialog(@NonNull Context context, int themeResId, OnDialogClickListener listener) {
        super(context, themeResId);
        mListener = listener;
    }
}
