// Stand-in for the AdMob SDK's LoadAdError: the error a failed load would report.
package com.google.android.gms.ads;

/**
 * Carries no code or message, unlike AdMob's.
 */
public class LoadAdError {
}
