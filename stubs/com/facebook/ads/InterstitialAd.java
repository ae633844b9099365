// Stand-in for Facebook Audience Network's InterstitialAd: a load completes at once with no real ad,
// and show() displays nothing; it only logs, so that a run can tell that the ad was asked for.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd implements Ad {
    private final String placementId;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public InterstitialLoadAdConfigBuilder buildLoadAdConfig() {
        return new InterstitialLoadAdConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        // Never calls onError; Audience Network loads asynchronously.
        config.listener.onAdLoaded(this);
    }

    /**
     * Fires no displayed or dismissed callback, unlike Audience Network.
     */
    public boolean show() {
        Log.i("InterstitialAd", "Audience Network interstitial shown: " + placementId);
        return true;
    }

    public static class InterstitialLoadAdConfig {
        final InterstitialAdListener listener;

        InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }

    public static class InterstitialLoadAdConfigBuilder {
        private InterstitialAdListener listener;

        public InterstitialLoadAdConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }
}
