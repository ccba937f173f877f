/*
 * Helpers shared by the Robolectric screen tests. awaitStartedActivity waits in real time for an
 * activity start posted from another thread. useGles2 and the NoEgl shadow let the GPUImage code
 * construct and then fail in the way the editor handles. openEditor builds the Age/Ugly editor
 * from the same shared state that MainActivity fills in, with thumbnail tasks run synchronously.
 */
package com.midevex.faceedittwo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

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
        // The deadline uses the wall clock because posts from timer threads arrive in real time.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            // Idling first runs anything posted since the last pass, so its startActivity can be
            // seen.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // Gives other threads time to post before the next pass.
            Thread.sleep(20);
        }
        throw new AssertionError("no activity started within " + timeoutMillis + " ms");
    }

    /**
     * The host's part: GPUImage wants the device to report OpenGL ES 2.
     */
    static void useGles2(Context context) {
        ConfigurationInfo info = new ConfigurationInfo();
        // Encodes the GL ES version with the major number in the high 16 bits, which gives 2.0.
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
    }

    /**
     * The host has no EGL: rendering a GPUImage filter fails with an exception, as the editor
     * expects, instead of an UnsatisfiedLinkError.
     */
    @Implements(className = "jp.co.cyberagent.android.gpuimage.PixelBuffer", isInAndroidSdk = false)
    public static class NoEgl {
        @Implementation
        protected void __constructor__(int width, int height) {
            throw new IllegalStateException("no EGL under Robolectric");
        }
    }

    /**
     * Opens the Age/Ugly editor the way MainActivity does: the booth in SharedData.appType and the
     * picked photo in EditedImage.sourceBitmap. Its thumbnail tasks run inline, so the test class
     * needs @Config(shadows = TestSupport.NoEgl.class).
     */
    static UglyAgeBoothActivity openEditor(int appType) {
        // Makes AsyncTasks run on the calling thread, so thumbnails are ready when setup()
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SharedData.appType = appType;
        // A 400×300 single-colour photo stands in for the picked image.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 150, 120));
        EditedImage.sourceBitmap = photo;
        // Must run before the activity is built, because GPUImage checks the reported GL version.
        useGles2(RuntimeEnvironment.getApplication());
        UglyAgeBoothActivity editor = Robolectric.buildActivity(UglyAgeBoothActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }
}
