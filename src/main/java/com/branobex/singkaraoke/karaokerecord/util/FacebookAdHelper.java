/*
 * Wraps the com.facebook.ads SDK for banners and interstitials. Banners are created in a given
 * container whose visibility follows the load result. Interstitials get a listener that requests a
 * fresh ad after each one is dismissed. No method keeps state; each works only on what it is
 * passed, and banner loading and ad destruction catch and print exceptions rather than throw them.
 */
package com.branobex.singkaraoke.karaokerecord.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.branobex.singkaraoke.karaokerecord.config.AdConfig;

public class FacebookAdHelper {
    public static void initAdSettings() {
        AdSettings.a(true);
        AdSettings.b(true);
    }

    /**
     * Does nothing for a null activity or container. The placement id comes from
     * AdConfig.fbBannerPlacement. The container becomes visible when an ad loads and GONE on
     * error, so a failed banner takes no layout space.
     */
    public static void loadBannerAd(Activity activity, final ViewGroup container, AdSize size) {
        if(activity == null || container == null) {
            return;
        }

        try {
            final AdView adView = new AdView(activity, AdConfig.fbBannerPlacement, size);
            // The container is not cleared first, so calling this again adds another view.
            // destroyAds only reaches the first one.
            container.addView(adView);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    container.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    container.setVisibility(View.GONE);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });

            adView.loadAd();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * useAlt selects BANNER_HEIGHT_90; otherwise BANNER_HEIGHT_50 is used.
     */
    public static void loadBannerVariant(Activity activity, ViewGroup container, boolean useAlt) {
        if(useAlt) {
            loadBannerAd(activity, container, AdSize.BANNER_HEIGHT_90);
        } else {
            loadBannerAd(activity, container, AdSize.BANNER_HEIGHT_50);
        }
    }

    /**
     * Only the first child is checked, and it is destroyed only if it is an AdView. A null or
     * empty container is a no-op.
     */
    public static void destroyAds(ViewGroup container) {
        try {
            if(container != null && container.getChildCount() > 0) {
                View v = container.getChildAt(0);
                if(v instanceof AdView) {
                    ((AdView) v).destroy();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Null is ignored, and exceptions from destroy are printed rather than thrown.
     */
    public static void destroyAd(Ad interstitialAd) {
        if(interstitialAd != null) {
            try {
                interstitialAd.destroy();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void loadInterstitial(InterstitialAd interstitialAd) {
        if(interstitialAd != null) {
            // The listener is attached before the request below is made. Of its callbacks, only
            // onInterstitialDismissed does any work.
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError error) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Reloads the same ad object passed to the callback, so the next interstitial
                    // is ready for a later show.
                    ad.loadAd();
                }
            });

            interstitialAd.loadAd();
        }
    }
}
