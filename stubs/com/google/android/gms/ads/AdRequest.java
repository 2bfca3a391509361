/*
 * Stand-in for the ad SDK's ad request, which no registry here serves in a form that runs without
 * the ad network. The Builder takes a test device and builds the request; no ad is ever asked for.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        /**
         * Drops the id, which the SDK's builder records.
         */
        public Builder addTestDevice(String testDevice) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
