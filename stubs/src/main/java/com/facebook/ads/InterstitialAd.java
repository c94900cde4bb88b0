/** Stand-in for the Facebook Audience Network SDK, which no reachable registry serves: requests nothing, reports no fill. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    /** The listener hears "No fill" on the main looper. */
    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onError(this, new AdError(1001, "No fill"));
            }
        });
    }

    /**
     * Empty here, while the real InterstitialAd's destroy releases the loaded ad.
     */
    @Override
    public void destroy() {
    }

    /** Nothing is ever loaded, so nothing is shown. */
    public void show() {
    }
}
