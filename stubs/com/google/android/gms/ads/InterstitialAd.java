// Stand-in for the AdMob SDK's InterstitialAd: a load completes at once with no real ad,
// and show() displays nothing; it only logs, so that a run can tell that the ad was asked for.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Reports no load outcome to the listener, unlike AdMob.
     */
    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.i("InterstitialAd", "AdMob interstitial shown: " + adUnitId);
        if (listener != null) {
            // Opened and closed back to back.
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }
}
