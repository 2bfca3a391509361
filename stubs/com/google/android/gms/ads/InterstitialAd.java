/*
 * Stand-in for the ad SDK's interstitial ad, which no registry here serves in a form that runs
 * without the ad network. It never loads an ad: isLoaded() answers false and show() shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    /**
     * Ignores the id, which the SDK's ad keeps for its requests.
     */
    public void setAdUnitId(String adUnitId) {
    }

    /** No ad ever closes, so the listener is never called. */
    public void setAdListener(AdListener listener) {
    }

    /** Asks for an ad; none is ever loaded. */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    /** Shows the loaded ad; with none loaded, nothing is shown. */
    public void show() {
    }
}
