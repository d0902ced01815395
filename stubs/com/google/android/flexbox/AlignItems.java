package com.google.android.flexbox;

/** Stand-in for flexbox-layout's AlignItems constants (only the one the app uses). */
public final class AlignItems {
    /** Every item is made as tall as the tallest item of its row. */
    public static final int STRETCH = 4;
}
