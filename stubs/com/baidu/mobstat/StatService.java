package com.baidu.mobstat;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for Baidu's analytics SDK (an outside statistics service, not served here). It takes
 * the calls BaiDuStatHelper makes and sends nothing anywhere.
 */
public class StatService {

    public static void setAuthorizedState(Context context, boolean authorized) {
    }

    public static void setDebugOn(boolean debugOn) {
    }

    public static void start(Context context) {
    }

    public static void setUserId(Context context, String userId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, String label, int acc, Map<String, String> attributes) {
    }

    public static void onEventStart(Context context, String eventId, String label) {
    }

    public static void onEventEnd(Context context, String eventId, String label) {
    }

    public static void onEventEnd(Context context, String eventId, String label, Map<String, String> attributes) {
    }
}
