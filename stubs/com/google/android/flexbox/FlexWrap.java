package com.google.android.flexbox;

/** Stand-in for flexbox-layout's FlexWrap constants (only the one the app uses). */
public final class FlexWrap {
    /** A row that runs out of width continues on a new row. */
    public static final int WRAP = 1;
}
