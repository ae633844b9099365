/*
 * Wraps a single Google Mobile Ads interstitial held in one field. initialize starts the SDK,
 * builds the ad with its listener, and requests an ad. show displays that ad only once it has
 * finished loading. Because the field is set only by initialize, calling show first does nothing
 * instead of failing.
 */
package com.solrilin.pkd.phonebook.contacts;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AdMobInterstitialHelper {

    private InterstitialAd interstitial;

    /**
     * Load an Ad from the Ads SDK.
     */
    private void loadAd() {
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        adRequestBuilder.setRequestAgent("android_studio:ad_template");
        AdRequest adRequest = adRequestBuilder.build();
        // Needs interstitial to be set already, which initialize does just before calling this; on
        // a null field it would throw a NullPointerException.
        interstitial.loadAd(adRequest);
    }

    /**
     * Create an AdmobInterstitial object.
     */
    private InterstitialAd createInterstitial(Activity activity) {
        // Create an AdmobInterstitial Object
        InterstitialAd newInterstitial = new InterstitialAd(activity);
        newInterstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Each override only calls super, so failures, opening and closing change nothing here; a
        // closed or failed ad is not reloaded.
        newInterstitial.setAdListener(new AdListener() {
            /**
             * Called when an ad request failed.
             */
            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });
        return newInterstitial;
    }

    private void showIfLoaded() {
        // isLoaded is false while the request is pending or after it failed, so show is skipped
        // silently in those cases.
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    public void initialize(Activity activity) {
        // Initialize the Mobile Ads SDK
        MobileAds.initialize(activity,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        // Do nothing
                    }
                });
        // Create an Interstitial object.
        interstitial = createInterstitial(activity);
        // The load is requested right after MobileAds.initialize, without waiting for its
        // completion callback, which is empty.
        loadAd();
    }

    public void show(){
        showIfLoaded();
    }


}
