/*
 * Callbacks telling a floating window to show, hide, or handle app exit.
 */
package com.rentavan.dropin.common.floatwindow;

public interface FloatLifecycleListener {

    void onShow();

    void onHide();

    void onBackToDesktop();
}
