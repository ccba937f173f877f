package com.midevex.faceedittwo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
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

    /**
     * The host's part: GPUImage wants the device to report OpenGL ES 2.
     */
    static void useGles2(Context context) {
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
    }
}
