// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads is not served by any
// registry). It shows no ads: only the members the app calls, and no ad is ever loaded.
package com.google.android.gms.ads.interstitial;

/**
 * Receives the loaded interstitial. With this stand-in, onAdLoaded is never called.
 */
public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }
}
