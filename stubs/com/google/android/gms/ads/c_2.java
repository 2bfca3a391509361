/*
 * Stand-in for the ad SDK's ad request under its shrunk name, which no registry here serves.
 * The builder c_2.a takes a test device (b) and builds the request (a); no ad is ever asked for.
 */
package com.google.android.gms.ads;

public class c_2 {
    public static class a {
        public a b(String testDevice) {
            return this;
        }

        public c_2 a() {
            return new c_2();
        }
    }
}
