/*
 * Abstract bottom dialog that adds nothing to BaseBottomDialog; its constructor only passes the
 * context through.
 */
package com.rentavan.dropin.main.login.ctrl;

import android.content.Context;
import android.support.annotation.NonNull;

import com.rentavan.dropin.ui.dialog.base.BaseBottomDialog;

/**
 * 底部弹出的Dialog，同BaseBottomDialog
 */
public abstract class BottomDialogBase extends BaseBottomDialog {

    public BottomDialogBase(@NonNull Context context) {
        super(context);
    }
}
