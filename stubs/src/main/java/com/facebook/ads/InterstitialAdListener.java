/** Stand-in for the Facebook Audience Network SDK, which no reachable registry serves: interstitial callbacks. */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
