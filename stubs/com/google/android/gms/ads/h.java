/*
 * Stand-in for the ad SDK's interstitial ad under its shrunk name, which no registry here serves.
 * It never loads an ad: a() answers false and b() shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class h {
    public h(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
    }

    /** Sets the listener told when an ad closes; no ad ever closes. */
    public void a(a_2 listener) {
    }

    /** Asks for an ad; none is ever loaded. */
    public void a(c_2 request) {
    }

    /** Whether an ad is loaded: never. */
    public boolean a() {
        return false;
    }

    /** Shows the loaded ad; with none loaded, nothing is shown. */
    public void b() {
    }
}
