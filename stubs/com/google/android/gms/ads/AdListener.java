/*
 * Stand-in for the ad SDK's interstitial listener, which no registry here serves in a form that
 * runs without the ad network. onAdClosed() is called when an ad closes; the stand-in never shows
 * one.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
