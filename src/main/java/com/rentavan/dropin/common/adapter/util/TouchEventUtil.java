/*
 * Turns a MotionEvent action code into a readable name through one static switch, falling back to
 * a label that carries the raw number.
 */
package com.rentavan.dropin.common.adapter.util;

import android.view.MotionEvent;

public class TouchEventUtil {

    public static String getTouchAction(int action) {
        // Fallback for any code outside the five cases: ACTION_POINTER_DOWN (5) yields
        // "Unknow:id=5", and so does any action with pointer-index bits set.
        String res = "Unknow:id=" + action;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                res = "ACTION_DOWN";
                break;
            case MotionEvent.ACTION_CANCEL:
                res = "ACTION_CANCEL";
                break;
            case MotionEvent.ACTION_UP:
                res = "ACTION_UP";
                break;
            case MotionEvent.ACTION_MOVE:
                res = "ACTION_MOVE";
                break;
            case MotionEvent.ACTION_OUTSIDE:
                res = "ACTION_OUTSIDE";
                break;
        }
        return res;
    }
}
