/*
 * Two callbacks a dialog uses to report cancel and OK clicks.
 */
package com.rentavan.dropin.ui.dialog.base;

public interface OnDialogClickListener {
    void onClickCancel();
    void onClickOk();
}
