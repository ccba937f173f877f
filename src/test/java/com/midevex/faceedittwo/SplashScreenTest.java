/*
 * Robolectric tests of the splash screen. Offline, it opens the main screen on a two-second timer.
 * Online, it opens the main screen once the interstitial's close callback runs. In both cases it
 * sets Global.appContext and the screen width on creation and finishes itself when it moves on.
 */
package com.midevex.faceedittwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void offlineOpensMainAfterTwoSeconds() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how this test makes the splash screen see itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertSame(splash, Global.appContext);
        assertTrue(SplashScreen.screenWidth > 0);

        // Nothing is started at 1.9 s, and the main screen is started by 2.1 s, so the delay falls
        // between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void onlineOpensMainWhenTheInterstitialCloses() throws Exception {
        // Online by default. The ad path posts from other threads in real time, so the test polls
        // for up to 5 s instead of advancing the fake clock.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = TestSupport.awaitStartedActivity(splash, 5000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // the splash's onAdClosed clears the interstitial before it opens the main screen
        assertNull(SplashScreen.interstitialAd);
        assertTrue(splash.isFinishing());
    }
}
