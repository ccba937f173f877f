/*
 * Entry screen that shows an interstitial ad or waits, then opens MainActivity and finishes.
 * Offline it opens MainActivity after two seconds. Online it starts loading the ad and a Timer
 * that posts a check to the main thread every 500 ms. A loaded ad is shown and the timer stopped,
 * and MainActivity opens once the ad is closed. After 15 ticks without a loaded ad the timer stops
 * and MainActivity opens directly; the screen size and this activity are also kept in static
 * fields.
 */
package com.midevex.faceedittwo;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreen extends AppCompatActivity {

    /**
     * Static handle to this activity, also copied to Global.appContext, so other classes can reach
     * a context.
     */
    static Context appContext;
    boolean isOnline;
    ConnectionDetector connectionDetector;
    /**
     * Display pixel size, stored statically for other screens.
     */
    public static int screenWidth;
    public static int screenHeight;

    Timer timer;
    TimerTask timerTask;
    final Handler handler = new Handler();
    /**
     * Timer ticks so far, incremented on the timer thread before each check is posted.
     */
    int elapsedTicks = 0;
    /**
     * Public and static, so other classes can reach the entry ad; set to null once it is closed.
     */
    public static InterstitialAd interstitialAd;
    private void loadInterstitialAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Back is ignored, so the splash cannot be left before the ad or the delay hands over to
     * MainActivity.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_splash_screen);
            appContext = this;
            Global.appContext = SplashScreen.this;
            DisplayMetrics metric = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(metric);
            screenWidth = metric.widthPixels;
            screenHeight = metric.heightPixels;

            connectionDetector = new ConnectionDetector(this);
            isOnline = connectionDetector.isConnectingToInternet();

            if (isOnline) {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_Ad_id_entry));
                loadInterstitialAd();
                startTimer();

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Log.e(" Ad loading ", "  ========   Splashscreen  ===========   ");
                        // Cleared before leaving so the closed ad is not kept.
                        interstitialAd = null;
                        openMainActivity();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }
                });
            } else {
                // With no connection there is no ad, so a fixed two-second delay takes its place.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        openMainActivity();
                    }
                }, 2000);
            }
        } catch (final Exception e) {

        }

    }

    /**
     * Converts dp to pixels using the horizontal dpi over the 160 dpi baseline rather than the
     * density bucket, rounding to the nearest pixel; e.g. an xdpi of 320 gives a factor of 2, so 5
     * dp becomes 10 px.
     */
    public static int dpToPx(int dp, Context context) {

        Resources r = context.getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        float f = metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT;
        return Math.round(dp * f);
    }

    public void startTimer() {
        //set a new Timer
        timer = new Timer();

        //initialize the TimerTask's job
        initializeTimerTask();

        //run the task right away and then every 500ms
        timer.schedule(timerTask, 0, 500);
    }

    /**
     * The timer thread only counts, and the ad is checked on the main thread through handler.
     * Ticks come every 500 ms starting at 0, so elapsedTicks > 14 gives up on the 15th check,
     * about 7 seconds after the start.
     */
    public void initializeTimerTask() {

        timerTask = new TimerTask() {
            public void run() {
                //check the interstitial on the main thread
                elapsedTicks++;
                handler.post(new Runnable() {
                    public void run() {

                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            // The null check skips the cancel when an earlier check has already
                            // stopped and cleared the timer.
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                                timerTask.cancel();
                            }
                        } else {

                            if (elapsedTicks > 14) {

                                Log.e("splash", "hello world else if" + elapsedTicks);
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                    timerTask.cancel();
                                }
                                openMainActivity();
                            } else {
                                Log.e("splash", "hello world else else" + elapsedTicks);
                            }
                        }
                    }
                });
            }
        };
    }
}
