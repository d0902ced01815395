/*
 * Abstract dialog whose constructor inflates the subclass layout, sets it as content and then
 * calls initView and initData. Both hooks run during the super constructor, before any subclass
 * field initializers, so they must not depend on subclass state. show and dismiss do nothing once
 * AppManager reports the context's activity destroyed.
 */
package com.rentavan.dropin.ui.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;

import com.rentavan.dropin.main.home.util.AppManager;

/**
 * description: 顶层dialog抽象类
 */
public abstract class BaseDialog extends Dialog{

    public BaseDialog(@NonNull Context context) {
        this(context,0);
    }

    public BaseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);

        // With a null parent, the root's layout_* attributes from the XML are not applied.
        View layout = LayoutInflater.from(context).inflate(getLayoutId(),null);
        setContentView(layout);
        initView(layout);
        initData();
    }

    public abstract int getLayoutId();

    public abstract void initView(@NonNull View rootView);

    public abstract void initData();

    @Override
    public void show() {
        //判断上下文如果是Activity，必须还处于生命周期内才可以显示Dialog
        if(!AppManager.getInstance().isActivityDestroyed(getContext()))
            super.show();
    }

    @Override
    public void dismiss() {
        if(!AppManager.getInstance().isActivityDestroyed(getContext()))
            super.dismiss();
    }

}
