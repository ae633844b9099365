/*
 * Loads one Audience Network interstitial and shows it as soon as it arrives, logging each
 * lifecycle callback. Each call to loadInterstitial puts a new ad in the public interstitialAd
 * field and starts a new load. The listener reads that field when the load finishes. There is no
 * separate show step.
 */
package com.solrilin.pkd.phonebook.contacts;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FacebookInterstitialHelper {
    public com.facebook.ads.InterstitialAd interstitialAd ;

    /**
     * The tag comes from BackupProgressActivity's simple name, so these log lines appear under
     * that activity's tag.
     */
    public final String logTag = BackupProgressActivity.class.getSimpleName();

    public void loadInterstitial(Context context) {
        interstitialAd = new com.facebook.ads.InterstitialAd(context,"YOUR_PLACEMENT_ID");
        // Create listeners for the Interstitial Ad
        com.facebook.ads.InterstitialAdListener interstitialAdListener = new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e(logTag, "fb_Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(logTag, "fb_Interstitial ad dismissed.");
            }

            // Errors are only logged, so a failed load is neither retried nor shown.
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(logTag, "fb_Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            // Showing from this callback is what makes the ad appear right after loading; callers
            // never call show themselves.
            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(logTag, "fb_Interstitial ad is loaded and ready to be displayed!");
                // Show the ad
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(logTag, "fb_Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(logTag, "fb_Interstitial ad impression logged!");
            }
        };

        // The listener is attached through a load config built from the same ad object.
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }
}
