// Stand-in for the AdMob SDK's InitializationStatus: what initialising reports.
package com.google.android.gms.ads.initialization;

/**
 * Lacks getAdapterStatusMap.
 */
public interface InitializationStatus {
}
