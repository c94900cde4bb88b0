/** Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: ad callbacks, all empty. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
