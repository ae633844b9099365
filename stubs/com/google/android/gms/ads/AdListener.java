// Stand-in for the AdMob SDK's AdListener (the served SDK cannot run here): the callbacks the app overrides, doing nothing.
package com.google.android.gms.ads;

/**
 * Lacks AdMob's onAdLoaded and onAdClicked callbacks.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
