package com.rentavan.dropin.common.proguard;

/**
 * Marker for classes whose fields are read by name (Gson, the web bridge) and so must keep them.
 */
public interface AvoidProguard {
}
