package com.rentavan.dropin;

import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.LiveData;
import android.os.Looper;

import stubserver.StubServer;

/**
 * The host's part for the tests: the backend stand-in, and waiting for replies that arrive on
 * the main looper from the app's io threads.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts the backend stand-in; call it before any screen or ViewModel loads RxService.
     */
    public static StubServer server() {
        return StubServer.start();
    }

    /**
     * Runs the main looper until the condition holds (10 s at most).
     */
    public static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /**
     * The first value the LiveData gets (or has).
     */
    public static <T> T await(final LiveData<T> liveData) throws Exception {
        waitFor(() -> liveData.getValue() != null);
        return liveData.getValue();
    }
}
