/** Stand-in for the Facebook Audience Network SDK, which no reachable registry serves: an ad. */
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}
