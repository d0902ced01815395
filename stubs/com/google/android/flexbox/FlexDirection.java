package com.google.android.flexbox;

/** Stand-in for flexbox-layout's FlexDirection constants (only the one the app uses). */
public final class FlexDirection {
    /** Items run left to right in rows. */
    public static final int ROW = 0;
}
