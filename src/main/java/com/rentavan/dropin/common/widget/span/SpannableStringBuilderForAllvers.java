/*
 * Implements the three-argument append of SpannableStringBuilder as a plain append followed by
 * setSpan, so the call is available on any API level, and returns this subclass for chaining.
 */
package com.rentavan.dropin.common.widget.span;

import android.text.SpannableStringBuilder;

/**
 * A SpannableStringBuilder whose append(CharSequence, Object, int) works on every API level.
 */
public class SpannableStringBuilderForAllvers extends SpannableStringBuilder {

    public SpannableStringBuilderForAllvers() {
        super("");
    }

    public SpannableStringBuilderForAllvers(CharSequence text) {
        super(text);
    }

    @Override
    public SpannableStringBuilderForAllvers append(CharSequence text, Object what, int flags) {
        // The old length is recorded first so the span covers exactly the appended text; empty
        // text gives a zero-length span at the end.
        int start = length();
        append(text);
        setSpan(what, start, length(), flags);
        return this;
    }
}
