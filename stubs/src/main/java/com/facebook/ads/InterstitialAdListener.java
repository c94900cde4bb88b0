/** Stand-in for the Facebook Audience Network SDK, which no reachable registry serves: interstitial callbacks. */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    /** The interstitial was shown. */
    void d(Ad ad);

    /** The interstitial was dismissed. */
    void e(Ad ad);
}
