// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads is not served by any
// registry). It shows no ads: only the members the app calls, and no ad is ever loaded.
package com.google.android.gms.ads;

/**
 * An ad request with no options.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
