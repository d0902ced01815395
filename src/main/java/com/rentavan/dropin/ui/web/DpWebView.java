/*
 * A WebView that takes focus when touched and uses the Back key for page history. Before a touch
 * is dispatched, the view asks for focus if it lacks it; Back goes to the previous page while
 * there is one and otherwise falls back to the default key handling.
 */
package com.rentavan.dropin.ui.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;

public class DpWebView extends WebView {

    public DpWebView(Context context) {
        super( context );
    }

    public DpWebView(Context context, AttributeSet attrs) {
        super( context, attrs );
    }

    public DpWebView(Context context, AttributeSet attrs, int defStyle) {
        super( context, attrs, defStyle );
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any exception from requestFocus is printed, and the touch is still dispatched.
        if (!hasFocus()) {
            try {
                requestFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.dispatchTouchEvent( event );
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && canGoBack()){
            goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
