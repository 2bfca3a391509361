/*
 * Stand-in for the ad SDK's interstitial listener under its shrunk name, which no registry here
 * serves. c() is called when an ad closes; the stand-in never shows one.
 */
package com.google.android.gms.ads;

public abstract class a_2 {
    public void c() {
    }
}
