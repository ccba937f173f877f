package com.midevex.faceedittwo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

/**
 * Helpers shared by the screen tests.
 */
final class TestSupport {
    private TestSupport() {
    }

    /**
     * Runs the main looper until the activity starts another one (timer threads post to it in
     * real time), at most timeoutMillis.
     */
    static Intent awaitStartedActivity(Activity activity, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no activity started within " + timeoutMillis + " ms");
    }
}
