package com.google.android.flexbox;

/** Stand-in for flexbox-layout's JustifyContent constants (only the one the app uses). */
public final class JustifyContent {
    /** Items are packed against the start of their row. */
    public static final int FLEX_START = 0;
}
