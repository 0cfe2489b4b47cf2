// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads is not served by any
// registry). It shows no ads: only the members the app calls, and no ad is ever loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Banner view that the layouts can hold. It stays empty: loadAd does nothing.
 */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        // No ad service: nothing is requested or shown.
    }
}
