package com.rentavan.dropin.common.widget.span;

import android.view.View;

/**
 * Tap on a link found in a text: the url and the whole text it was found in.
 */
public interface UrlSpanClickListener {
    void onClick(View view, String url, String content);
}
