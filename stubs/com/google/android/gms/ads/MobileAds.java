// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads is not served by any
// registry). It shows no ads: only the members the app calls, and no ad is ever loaded.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
        // Nothing to set up.
    }
}
