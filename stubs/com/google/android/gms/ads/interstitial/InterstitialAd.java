// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads is not served by any
// registry). It shows no ads: only the members the app calls, and no ad is ever loaded.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * Interstitial ad. load never delivers one, so callers always see "no ad loaded".
 */
public abstract class InterstitialAd {

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback callback) {
        // No ad service: onAdLoaded is never called.
    }

    public abstract void show(Activity activity);
}
