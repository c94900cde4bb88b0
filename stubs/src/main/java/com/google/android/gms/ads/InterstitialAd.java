/** Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: requests nothing, reports no fill. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Requests nothing: the listener set when the callback runs hears "no fill" (3) on the main looper. */
    public void loadAd(AdRequest request) {
        // There is no ad unit id check here, while the real InterstitialAd throws
        // IllegalStateException without one.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(3);
            }
        });
    }

    /** Nothing is ever loaded, so nothing is shown. */
    public void show() {
    }
}
