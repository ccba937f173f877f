// Stand-in for the ad SDK's AdListener (the SDK is not served here): the callbacks that the
// screens override, with empty bodies.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}
