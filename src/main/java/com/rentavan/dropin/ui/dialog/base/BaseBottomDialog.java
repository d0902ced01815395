package com.rentavan.dropin.ui.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.rentavan.dropin.R;

/**
 * 底部弹出的全宽Dialog基类
 */
public abstract class BaseBottomDialog extends Dialog {

    /**
     * onCreate() runs inside this constructor, before the subclass's field initializers and
     * constructor body, so the subclass's views exist as soon as the object is built.
     */
    public BaseBottomDialog(@NonNull Context context) {
        super(context);
        Window window = getWindow();
        // Must run before setContentView, which onCreate() calls.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        onCreate();

        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.windowAnimations = R.style.BottomInAndOutStyle;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * 在这里setContentView并找到View
     */
    protected abstract void onCreate();
}
